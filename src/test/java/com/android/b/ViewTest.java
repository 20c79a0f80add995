package com.android.b;

import static org.junit.Assert.assertArrayEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTest {

    static class Probe extends a_2 {
        int[] pressed;

        @Override
        protected void a(g canvas) {
        }

        @Override
        public void b(int x, int y) {
            pressed = new int[]{x, y};
        }
    }

    @Test
    public void aTouchArrivesIn480By800Units() {
        c.a = RuntimeEnvironment.getApplication();
        Probe view = new Probe();
        view.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 240, 400);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120f, 100f, 0));
        view.d();
        assertArrayEquals(new int[]{240, 200}, view.pressed);
    }
}
