/*
 * Covers two play sessions. In the first, the player is steered under a map unit until the unit is
 * finished. In the second, Squadron's state is written by hand and the pan is checked after one
 * frame. posX and posY hold the pan, count holds the step, and timer is reset to 103 to enter a
 * step. Units in activeUnits are CountdownSprites with a state and a position. Game.stageUnlocked
 * and the open-level file make the chosen level playable. The second test puts the static hub page
 * back afterwards.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.actor.CountdownSprite;
import com.game.map.Squadron;
import com.game.menu.GameScreen2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * The map's numbered units in level 2: a player who keeps under one destroys it with its fire;
 * the kill counts toward the target, blinks the counter and throws sparks that are drawn. Level
 * 6's map script: how its steps pan and when they hold for a unit in the zone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapUnitsTest {

    @Test
    public void aimedFireDestroysAUnit() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        // Unlocked in memory before playLevel, so index 1, level 2, can be entered.
        Game.stageUnlocked[1] = true;
        assertTrue(host.playLevel(1));
        // The finger starts at the player's screen position: its world position minus the camera.
        int fingerX = Game.player.params[8] - Game.cameraX;
        int fingerY = Game.player.params[9] - Game.cameraY;
        host.press(fingerX, fingerY);
        CountdownSprite unit = null;
        // At most 1500 frames, since each drag runs one.
        for (int i = 0; i < 1500 && (unit == null || !unit.isFinished()); i++) {
            if (unit == null) {
                for (CountdownSprite each : Game.squadron.activeUnits) {
                    // Among units in state 2 or above, the one with the greatest y is chosen. Once
                    // chosen, it is kept until it is finished.
                    if (each.getState() >= 2 && (unit == null || each.getPosY() > unit.getPosY())) {
                        unit = each;
                    }
                }
            }
            if (unit != null) {
                // The finger moves by the player's gap to the unit in x and to screen y 700 in y,
                // which keeps the player in the unit's column at y 700.
                fingerX += (int) unit.getPosX() - (Game.player.params[8] - Game.cameraX);
                fingerY += 700 - (Game.player.params[9] - Game.cameraY);
                host.drag(fingerX, fingerY);
            } else {
                host.frames(1);
            }
        }
        assertTrue(unit.isFinished());
        assertTrue(Game.roundCounterShown);
        // A single kill has produced eight sparks.
        assertEquals(8, Game.sparkEffects.size());
        // On the frame of the kill the sparks stand on the unit's centre, at full strength.
        int spark = host.game.frame.getPixel((int) unit.getPosX(), (int) unit.getPosY());
        // The hex string of the pixel becomes the failure message.
        assertTrue(Integer.toHexString(spark), spark == 0xFFFFF078 || spark == 0xFFFFA03C
                || spark == 0xFFFF5A28 || spark == 0xFFC8C8C8);
    }

    /**
     * Level 6 in play, its map script put at a step through step 103, which enters the step with
     * the units placed at the new pan and those in view in the list: step 8 reaching 0 with a
     * unit in the zone (x 240 to 480, y from 500) and the last unit outside it jumps to -320 and
     * holds for the long pause; step 14 pans on from -240 toward -360 a pixel a frame, and step
     * 9, entered at -480 as step 23 leaves it, pans toward -320 two pixels a frame.
     */
    @Test
    public void level6sMapStepsPanAndHoldForAUnitInTheZone() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // All six bytes are set, so playLevel(5), the sixth level, is open.
        Files.write(new File(dir, "rs_GoddessPlane_OpenLevel").toPath(), new byte[]{1, 1, 1, 1, 1, 1});
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        assertTrue(host.playLevel(5));
        Squadron map = Game.squadron;

        // Step 8 pans 241 frames from -241 to 0, taking units into the list as they come in view.
        enter(host, map, 8, -241, -240);
        // The zone is checked here, one frame before the frame whose jump the asserts below read.
        host.frames(240);
        boolean inZone = false;
        for (CountdownSprite unit : map.activeUnits) {
            inZone |= inZone(unit);
        }
        // Some unit must be in the zone while the last one in the list is outside it.
        assertTrue(inZone && !inZone(map.activeUnits.lastElement()));
        host.frames(1);
        // Compared as doubles with a delta of 0, so the pan must be exact.
        assertEquals(-320, map.posX, 0);
        assertEquals(101, map.timer);
        // count has moved from 8 to 10 along with the jump.
        assertEquals(10, map.count);

        enter(host, map, 14, -240, -640);
        host.frames(1);
        // -240 to -241: one pixel in one frame toward -360.
        assertEquals(-241, map.posX, 0);
        assertEquals(14, map.timer);

        enter(host, map, 9, -480, -640);
        host.frames(1);
        // -480 to -478: two pixels in one frame toward -320.
        assertEquals(-478, map.posX, 0);
        assertEquals(9, map.timer);
        // The hub's page outlives the game; the other test starts from level 1's.
        GameScreen2.selectedIndex = 0;
    }

    private static boolean inZone(CountdownSprite unit) {
        // Both x bounds are inclusive, and y has no upper bound.
        return unit.getPosX() >= 240 && unit.getPosX() <= 480 && unit.getPosY() >= 500;
    }

    private static void enter(GameHost host, Squadron map, int step, int x, int y)
            throws InterruptedException {
        // Step and pan are written first. The timer is rewritten before each of the two frames, so
        // both run the step's entry.
        map.count = step;
        map.posX = x;
        map.posY = y;
        // The first frame places the units, the second takes those now in view into the list.
        for (int i = 0; i < 2; i++) {
            map.timer = 103;
            host.frames(1);
        }
    }
}
