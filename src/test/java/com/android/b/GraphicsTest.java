/*
 * Draws into a white 100 by 100 bitmap through g under Robolectric's native graphics and checks
 * single pixels: where a 10-pixel square drawn with mode 40 ends, whether a scale set before a
 * rectangle changes how far the rectangle reaches, and whether b(128) turns black over white into
 * mid grey.
 */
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
        // With a white start, any pixel left untouched compares equal to Color.WHITE.
        target.eraseColor(Color.WHITE);
        gfx = new g(new android.graphics.Canvas(target));
    }

    private static h square(int color) {
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return new h(b);
    }

    @Test
    public void aBottomRightAnchorEndsTheImageAtThePoint() {
        gfx.a(square(Color.BLUE), 30, 30, 40);
        // The square drawn at (30, 30) is expected to cover 20 to 29, so (20, 20) is blue and (30,
        // 30) is still white.
        assertEquals(Color.BLUE, target.getPixel(20, 20));
        assertEquals(Color.WHITE, target.getPixel(30, 30));
    }

    @Test
    public void aScaleAppliesToTheDrawsThatFollow() {
        gfx.a(0x000000);
        gfx.a(2f, 2f, 10f, 10f);
        gfx.b(10, 10, 10, 10);
        // The 10 by 10 rectangle at (10, 10) is expected to reach (25, 25) but not (31, 31).
        assertEquals(Color.BLACK, target.getPixel(25, 25));
        assertEquals(Color.WHITE, target.getPixel(31, 31));
    }

    @Test
    public void alphaBlends() {
        gfx.b(128);
        gfx.a(square(Color.BLACK), 0, 0, 20);
        int half = Color.red(target.getPixel(5, 5));
        // Black over white at about half opacity leaves red near 127; the delta of 2 allows for
        // rounding.
        assertEquals(127, half, 2);
    }
}
