/*
 * Pins ResourceLoader's arithmetic helpers with small hand-worked cases, edges included, and
 * checks wrapText against the font Game loads. Two rectangle forms are covered: x, y, width,
 * height in a short array, and pairs of corners.
 */
package com.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        // A single byte 0xFF is sign-extended to -1.
        assertEquals(-1, ResourceLoader.readValue(data, 0, 1));
        // 0x01 0x02 read big-endian gives 1*256 + 2 = 258.
        assertEquals(258, ResourceLoader.readValue(data, 1, 2));
        // 0xFF 0xFE as a signed 16-bit value is 65534 - 65536 = -2.
        assertEquals(-2, ResourceLoader.readValue(data, 3, 2));
    }

    @Test
    public void inRectTakesXYWidthHeight() {
        // Covers x 420..479 and y 100..149; the far edges at x+w and y+h fall outside.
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
        // The box has corners (10,10) and (20,20). The first rect reaches into it and the second
        // touches it at x 20, which counts; rects starting at 21 miss.
        short[] box = {10, 10, 20, 20};
        assertTrue(ResourceLoader.overlaps(new short[]{15, 15, 40, 40}, box));
        assertTrue(ResourceLoader.overlaps(new short[]{20, 0, 30, 10}, box));
        assertFalse(ResourceLoader.overlaps(new short[]{21, 10, 30, 20}, box));
        assertFalse(ResourceLoader.overlaps(new short[]{10, 21, 20, 30}, box));
        // Float boxes use the same corner form: touching at 10.0 overlaps, but 9.5 stops short of
        // 10.
        assertTrue(ResourceLoader.overlaps(new float[]{0f, 0f, 10f, 10f}, box));
        assertFalse(ResourceLoader.overlaps(new float[]{0f, 0f, 9.5f, 30f}, box));
    }

    @Test
    public void anAngleUpTheScreenWrapsInto256Steps() {
        // (0, -10) points straight up the screen. A full turn is 256 steps, and up comes out as
        // 192, three quarters of a turn.
        assertEquals(192, ResourceLoader.angleBetween(0, -10));
    }

    /** Needs Game, FontImage and the font asset: the font is loaded as Game loads it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wrapTextEndsALineOnlyWhereTheNextCharacterWouldNotFit() {
        // Set before loadFont, since no GameActivity runs in this test.
        com.android.b.c.a = org.robolectric.RuntimeEnvironment.getApplication();
        Game.fontImage = Game.loadFont();
        String[] lines = ResourceLoader.wrapText(StoryText.alerts[0], 200);
        for (int i = 0; i + 1 < lines.length; i++) {
            // Each line plus the next line's first character must be wider than 200, so no break
            // came early. The loop stops before the last line, which has no next.
            assertTrue(Game.fontImage.stringWidth(lines[i] + lines[i + 1].charAt(0)) > 200);
        }
    }
}
