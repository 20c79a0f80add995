package com.android.b;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

    private Bitmap target;
    private g gfx;

    @Before
    public void setUp() {
        target = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        target.eraseColor(Color.WHITE);
        gfx = new g(new android.graphics.Canvas(target));
    }

    private static h square(int color) {
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return new h(b);
    }

    @Test
    public void anchorsPlaceTheImage() {
        gfx.a(square(Color.RED), 50, 50, 3);
        assertEquals(Color.RED, target.getPixel(45, 45));
        assertEquals(Color.RED, target.getPixel(54, 54));
        assertEquals(Color.WHITE, target.getPixel(55, 55));

        gfx.a(square(Color.BLUE), 30, 30, 40);
        assertEquals(Color.BLUE, target.getPixel(20, 20));
        assertEquals(Color.WHITE, target.getPixel(30, 30));

        gfx.a(square(Color.GREEN), 80, 80, 20);
        assertEquals(Color.GREEN, target.getPixel(80, 80));
        assertEquals(Color.WHITE, target.getPixel(79, 79));
    }

    @Test
    public void aClipReplacesTheLastOne() {
        gfx.a(0, 0, 10, 10);
        gfx.a(50, 50, 20, 20);
        gfx.a(0x000000);
        gfx.b(0, 0, 100, 100);
        assertEquals(Color.WHITE, target.getPixel(5, 5));
        assertEquals(Color.BLACK, target.getPixel(60, 60));
        assertEquals(Color.WHITE, target.getPixel(75, 75));
    }

    @Test
    public void scaleAppliesUntilRestored() {
        gfx.a(0x000000);
        gfx.a(2f, 2f, 10f, 10f);
        gfx.b(10, 10, 10, 10);
        gfx.c();
        gfx.a(0xFF0000);
        gfx.b(60, 60, 10, 10);
        assertEquals(Color.BLACK, target.getPixel(25, 25));
        assertEquals(Color.WHITE, target.getPixel(31, 31));
        assertEquals(Color.RED, target.getPixel(69, 69));
        assertEquals(Color.WHITE, target.getPixel(71, 71));
    }

    @Test
    public void alphaBlendsUntilReset() {
        gfx.b(128);
        gfx.a(square(Color.BLACK), 0, 0, 20);
        gfx.b();
        gfx.a(square(Color.BLACK), 20, 0, 20);
        int half = Color.red(target.getPixel(5, 5));
        assertEquals(127, half, 2);
        assertEquals(Color.BLACK, target.getPixel(25, 5));
    }
}
