/*
 * Plays one round from a fresh start, restarts the activity over the same files, and compares what
 * loads with what was there before. Game's fields are static and outlive the stopped activity, so
 * the test zeroes them itself; only values that come back after that can have been read from the
 * saves. The second half checks that the hub, the high-score screen and the HUD draw those loaded
 * values.
 */
package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.game.actor.Trail;
import com.game.menu.GameScreen2;
import com.game.sprite.SpriteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Saves: what a round writes (money, high score, unlock, cleared, items, wingmen) comes back when
 * the app is stopped and a new GameActivity starts over the same files; no files read as the
 * defaults.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavesTest {

    /**
     * The colour at (240, 230) on the hub when a level shows as locked; level 2 must not show it
     * after the reload.
     */
    private static final int LOCK = 0xFFC82828;

    @Test
    public void aRoundsSavesComeBackAfterARestart() throws Exception {
        // No store yet: only level 1 is open.
        GameHost host = new GameHost();
        // Allows up to 2000 frames to reach screen 50 before the tap at (245, 710) leads on to the
        // hub (3).
        assertTrue(host.until(50, 2000));
        assertArrayEquals(new boolean[]{true, false, false, false, false, false}, Game.stageUnlocked);
        host.tap(245, 710);
        assertTrue(host.until(3, 5));
        assertTrue(host.playFirstLevel());

        // In play, once the shield the tutorial gave is over: a shield is spent, a wingman joins
        // (as its pickup does), and play goes on until the boss falls, with the target met.
        host.frames(210);
        Game.itemCountA = 3;
        Game.itemCountB = 4;
        Game.itemCountC = 5;
        host.tap(240, 764);
        assertEquals(2, Game.itemCountA);
        // Adds a wingman without a pick-up; the check below expects kind 2 among the wingmen.
        Game.grantBonus((byte) 1, 2);
        // The waits for screens 31 and then 8 after the round are capped at 6000 and 400 frames.
        assertTrue(host.until(31, 6000));
        assertTrue(host.until(8, 400));
        host.frames(2);
        int coins = Game.coins;
        // Cloned because the array itself is zeroed below.
        int[] scores = Game.highScores.clone();
        String wingmen = wingmen();
        assertTrue(coins > 0 && scores[0] > 0 && wingmen.contains("2"));

        // Stop the app and forget what the saves hold.
        host.controller.pause().stop().destroy();
        Game.coins = 0;
        Arrays.fill(Game.highScores, 0);
        // Index 0 (level 1) stays unlocked, as on a fresh start.
        Arrays.fill(Game.stageUnlocked, 1, 6, false);
        Arrays.fill(Game.stageCleared, false);
        Game.itemCountA = Game.itemCountB = Game.itemCountC = 0;
        Game.rightTeamSlots.clear();
        GameScreen2.selectedIndex = 0; // the hub's page, which a new process starts at 0

        // A new start loads them: the fields, the hub's gold and open level 2, the high scores.
        host = new GameHost();
        assertTrue(host.until(50, 2000));
        assertEquals(coins, Game.coins);
        assertArrayEquals(scores, Game.highScores);
        assertArrayEquals(new boolean[]{true, true, false, false, false, false}, Game.stageUnlocked);
        assertArrayEquals(new boolean[]{true, false, false, false, false, false}, Game.stageCleared);
        assertEquals(wingmen, wingmen());
        host.tap(245, 710);
        assertTrue(host.until(3, 5));
        host.frames(2);
        // Reads the gold back from the frame, so the loaded value must also be what the hub draws.
        assertEquals(String.valueOf(coins), host.number("fm/num", SpriteLayout.getBounds(0, 10), 19, 21));
        host.tap(398, 258);
        // (398, 258) selects level 2; the pixel at (240, 230) not being the lock colour shows it
        // loaded as open.
        assertNotEquals(LOCK, host.game.frame.getPixel(240, 230));
        host.tap(291, 745);
        assertTrue(host.until(23, 3));
        host.frames(2);
        assertEquals(String.valueOf(scores[0]), host.number("fm/topscore", SpriteLayout.getBounds(2, 3), 24, 26));
        host.tap(240, 668);
        assertTrue(host.until(3, 3));

        // The next round runs with the loaded wingmen, and its HUD shows the items.
        host.tap(83, 258);
        assertTrue(host.playFirstLevel());
        host.frames(20);
        // Layout bounds 12, 14 and 13 hold the A, B and C counts: 2 A remain from the spend before
        // the restart, while B 4 and C 5 were set directly.
        assertEquals("2", host.number("num", SpriteLayout.getBounds(9, 12), 14, 14));
        assertEquals("4", host.number("num", SpriteLayout.getBounds(9, 14), 14, 14));
        assertEquals("5", host.number("num", SpriteLayout.getBounds(9, 13), 14, 14));
    }

    /** The kinds of the wingmen, in order. */
    private static String wingmen() {
        StringBuilder kinds = new StringBuilder();
        for (Object trail : Game.rightTeamSlots) {
            kinds.append(((Trail) trail).getKind());
        }
        return kinds.toString();
    }
}
