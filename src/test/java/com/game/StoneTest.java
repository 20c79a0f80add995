/*
 * Opens the stone panel from the hub with coins set beforehand, checks the value drawn there, then
 * leaves the panel both ways. Two taps away from the panel's buttons come first, and the screen
 * must still be 24 after them.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.sprite.SpriteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The stone panel (24): shows the gold; close returns to the opener, the back key to the hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoneTest {

    @Test
    public void stonePanelShowsTheGoldAndReturnsToTheHub() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        Game.coins = 207;
        host.tap(429, 38);
        assertTrue(host.until(24, 3));
        // Taps that hit none of the panel's controls must not close it.
        host.tap(156, 394);
        host.tap(20, 20);
        host.frames(2);
        assertEquals(24, Game.currentScreen);
        // The gold is read from the frame within layout bounds (10, 6), so 207 must be drawn, not
        // just stored.
        assertEquals("207", host.number("run/curstone", SpriteLayout.getBounds(10, 6), 10, 14));
        host.tap(240, 603);
        host.frames(3);
        assertEquals(3, Game.currentScreen);
        host.tap(429, 38);
        assertTrue(host.until(24, 3));
        host.back();
        assertTrue(host.until(3, 3));
    }
}
