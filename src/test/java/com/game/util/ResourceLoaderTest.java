package com.game.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.android.b.g;
import com.android.b.h;
import com.game.Game;
import com.game.config.StoryText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {

    @Test
    public void readValueReadsWidthsZeroOneAndTwoBigEndianSigned() {
        byte[] data = {(byte) 0xFF, 0x01, 0x02, (byte) 0xFF, (byte) 0xFE};
        // Width 0 reads nothing, even past the end.
        assertEquals(0, ResourceLoader.readValue(data, data.length, 0));
        assertEquals(-1, ResourceLoader.readValue(data, 0, 1));
        assertEquals(258, ResourceLoader.readValue(data, 1, 2));
        assertEquals(-2, ResourceLoader.readValue(data, 3, 2));
    }

    @Test
    public void inRectTakesXYWidthHeight() {
        short[] rect = {420, 100, 60, 50};
        assertTrue(ResourceLoader.inRect(rect, 450, 120));
        assertTrue(ResourceLoader.inRect(rect, 420, 100));
        assertTrue(ResourceLoader.inRect(rect, 479, 149));
        assertFalse(ResourceLoader.inRect(rect, 480, 120));
        assertFalse(ResourceLoader.inRect(rect, 450, 150));
        assertFalse(ResourceLoader.inRect(rect, 419, 120));
    }

    @Test
    public void inRectWithCornersIncludesTheEdges() {
        // w = 10 around a view at 0: x from -10 to 490.
        assertTrue(ResourceLoader.inRect(240, 400, -10, -10, 490, 810));
        assertTrue(ResourceLoader.inRect(-10, 400, -10, -10, 490, 810));
        assertTrue(ResourceLoader.inRect(490, 810, -10, -10, 490, 810));
        assertFalse(ResourceLoader.inRect(491, 400, -10, -10, 490, 810));
        assertFalse(ResourceLoader.inRect(240, -11, -10, -10, 490, 810));
    }

    @Test
    public void overlapsTestsCornerRectsAndCountsTouchingEdges() {
        short[] box = {10, 10, 20, 20};
        assertTrue(ResourceLoader.overlaps(new short[]{15, 15, 40, 40}, box));
        assertTrue(ResourceLoader.overlaps(new short[]{20, 0, 30, 10}, box));
        assertFalse(ResourceLoader.overlaps(new short[]{21, 10, 30, 20}, box));
        assertFalse(ResourceLoader.overlaps(new short[]{10, 21, 20, 30}, box));
        assertTrue(ResourceLoader.overlaps(new float[]{0f, 0f, 10f, 10f}, box));
        assertFalse(ResourceLoader.overlaps(new float[]{0f, 0f, 9.5f, 30f}, box));
    }

    @Test
    public void translateMovesTheCornersInPlaceAndAcceptsAnEmptyArray() {
        short[] rect = {1, 2, 3, 4};
        ResourceLoader.translate(rect, 10, 20);
        assertArrayEquals(new short[]{11, 22, 13, 24}, rect);
        ResourceLoader.translate(new short[0], 10, 20);
    }

    @Test
    public void anglesHave256StepsWithZeroRightAndSixtyFourDown() {
        assertEquals(0, ResourceLoader.angleBetween(10, 0));
        assertEquals(64, ResourceLoader.angleBetween(0, 10));
        assertEquals(128, ResourceLoader.angleBetween(-10, 0));
        assertEquals(192, ResourceLoader.angleBetween(0, -10));
        assertEquals(32, ResourceLoader.angleBetween(7, 7));

        assertEquals(5, ResourceLoader.velocityX(5, 0));
        assertEquals(0, ResourceLoader.velocityY(5, 0));
        assertEquals(0, ResourceLoader.velocityX(5, 64));
        assertEquals(5, ResourceLoader.velocityY(5, 64));
        assertEquals(0, ResourceLoader.velocityX(5, 192));
        assertEquals(-5, ResourceLoader.velocityY(5, 192));
        assertEquals(7, ResourceLoader.velocityX(10, 32));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawNumberTakesGlyphDAtDTimesTheCellWidth() {
        // A strip of ten 4x3 cells, cell d filled with the colour (d * 20, 0, 0).
        Bitmap strip = Bitmap.createBitmap(40, 3, Bitmap.Config.ARGB_8888);
        for (int d = 0; d < 10; d++) {
            for (int x = 0; x < 4; x++) {
                for (int y = 0; y < 3; y++) {
                    strip.setPixel(d * 4 + x, y, Color.rgb(d * 20, 0, 0));
                }
            }
        }
        Bitmap target = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        target.eraseColor(Color.WHITE);

        ResourceLoader.drawNumber(new g(new Canvas(target)), new h(strip), "93", new short[]{5, 7}, 4, 3);

        assertEquals(Color.rgb(180, 0, 0), target.getPixel(5, 7));
        assertEquals(Color.rgb(180, 0, 0), target.getPixel(8, 9));
        assertEquals(Color.rgb(60, 0, 0), target.getPixel(9, 7));
        assertEquals(Color.rgb(60, 0, 0), target.getPixel(12, 9));
        // Nothing of the strip shows outside the two cells.
        assertEquals(Color.WHITE, target.getPixel(4, 7));
        assertEquals(Color.WHITE, target.getPixel(13, 7));
        assertEquals(Color.WHITE, target.getPixel(5, 10));
    }

    /** Needs Game, FontImage and the font asset: the font is loaded as Game loads it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wrapTextKeepsEveryLineWithinTheWidth() {
        com.android.b.c.a = org.robolectric.RuntimeEnvironment.getApplication();
        Game.fontImage = Game.loadFont();
        String text = StoryText.alerts[0];
        String[] lines = ResourceLoader.wrapText(text, 200);
        assertTrue(lines.length > 1);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(Game.fontImage.stringWidth(lines[i]) <= 200);
            if (i + 1 < lines.length) {
                // A line ends only where the next character would not fit.
                assertTrue(Game.fontImage.stringWidth(lines[i] + lines[i + 1].charAt(0)) > 200);
            }
            joined.append(lines[i]);
        }
        assertEquals(text, joined.toString());
    }
}
