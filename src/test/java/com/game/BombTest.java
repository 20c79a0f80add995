/*
 * Plays level index 1 with one B item and taps the bomb button, then follows the next 30 frames.
 * In each frame the drawn top of the player's box must differ from its unshaken row by the
 * Camera.offset read just before that frame, at least one frame must be shaken, and downward shots
 * must appear. After 80 more frames the intro flag is off, the offset is back to 0 and the box is
 * at its unshaken row.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.engine.map.Camera;
import com.game.actor.Enemy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bomb in play: its sweep fires volleys of the player's burst, which fly in every direction,
 * down too, and its shake moves the play view (the player with it) and settles back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BombTest {

    @Test
    public void sweepFiresVolleysAndShakesTheView() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        // Level index 1 must be unlocked before playLevel can start it.
        Game.stageUnlocked[1] = true;
        assertTrue(host.playLevel(1));
        // No player bullet flies down before the bomb, so the later downward shots come from it.
        assertEquals(0, downwardShots());
        Game.itemCountB = 1;
        host.tap(336, 764);
        assertTrue(Enemy.introPlaying);
        boolean shaken = false;
        for (int i = 0; i < 30; i++) {
            // Read before the frame, this is the offset the next frame draws with.
            int offset = Camera.offset;
            host.frames(1);
            assertEquals(offset, playerTop(host) - (Game.player.params[9] - Game.cameraY - 28));
            shaken |= offset != 0;
        }
        assertTrue(shaken);
        assertTrue(downwardShots() > 0);
        host.frames(80);
        assertFalse(Enemy.introPlaying);
        assertEquals(0, Camera.offset);
        assertEquals(Game.player.params[9] - Game.cameraY - 28, playerTop(host));
    }

    /** The player's bullets that fly down: only the bomb's bursts do. */
    private static int downwardShots() {
        int count = 0;
        for (int[] bullet : Game.bulletManager.bullets) {
            // Null entries are empty slots in the bullet pool and are skipped.
            if (bullet != null && bullet[15] == 0 && bullet[18] > 0) {
                count++;
            }
        }
        return count;
    }

    /** The first row of the player's box on screen, in a column clear of its letter. */
    private static int playerTop(GameHost host) {
        // The player's world x minus cameraX gives its screen column.
        int x = Game.player.params[8] - Game.cameraX - 20;
        for (int y = 0; y < 800; y++) {
            if (host.game.frame.getPixel(x, y) == 0xFF286EFF) {
                return y;
            }
        }
        // Returns -1 when no pixel in the column has the box colour, which makes the equality
        // asserts fail.
        return -1;
    }
}
