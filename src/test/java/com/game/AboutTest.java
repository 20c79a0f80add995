/*
 * Boots through GameHost to the hub, opens About with its button and counts white pixels in the
 * text area to see text drawn. A tap in the middle of the screen must keep About open, and both
 * the return button and the back key must lead back to screen 3.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** About (15): shows its text, returns to the hub by its button and by the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {

    @Test
    public void aboutShowsItsTextAndReturnsToTheHub() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        host.tap(209, 745);
        assertTrue(host.until(15, 3));
        host.tap(240, 400);
        host.frames(3);
        assertEquals(15, Game.currentScreen);
        int white = 0;
        for (int y = 215; y < 575; y++) {
            for (int x = 40; x < 440; x++) {
                white += host.game.frame.getPixel(x, y) == 0xFFFFFFFF ? 1 : 0;
            }
        }
        // More than 500 pure white pixels in the 400 by 360 area count as drawn text.
        assertTrue(white > 500);
        host.tap(240, 633);
        // The tap at (240, 633) is the return button, which leads back to the hub.
        host.frames(3);
        assertEquals(3, Game.currentScreen);
        host.tap(209, 745);
        assertTrue(host.until(15, 3));
        host.back();
        assertTrue(host.until(3, 3));
    }
}
