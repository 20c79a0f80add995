/*
 * Makes one run through level 2 with GameHost. Touches steer the plane, then bounded loops step
 * frames until the game reaches each state, and Game's static fields and pixels of the last frame
 * confirm it. Bars are checked by sampling a pixel near their filled end, which changes colour as
 * the value falls. The last step spawns a pick-up directly instead of waiting for one.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.game.actor.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Level 2 in play (5): the plane follows the finger inside the view, the stage scrolls, enemies
 * and the player hit each other, the HP bar and the boss bar show it, and a wingman joins from
 * its pick-up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    @Test
    public void planeStageEnemiesBarsAndWingman() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        Game.stageUnlocked[1] = true;
        assertTrue(host.playLevel(1));
        assertEquals(1, Game.levelIndex);

        // A drag past the view's corners keeps the plane 15 px inside them.
        host.press(240, 500);
        host.drag(100, 200);
        host.drag(2, 2);
        // params[8] and params[9] are the plane's world position; subtracting the camera gives its
        // place in the 480x800 view, which is held to 15..465 and 15..785.
        assertEquals(15, Game.player.params[8] - Game.cameraX);
        assertEquals(15, Game.player.params[9] - Game.cameraY);
        host.drag(479, 799);
        assertEquals(465, Game.player.params[8] - Game.cameraX);
        assertEquals(785, Game.player.params[9] - Game.cameraY);
        host.drag(240, 400);
        host.release(240, 400);

        // The view climbs a pixel a frame, and the level's time runs down with it.
        int cameraY = Game.cameraY;
        // currentValue falls with each frame the view climbs, so 10 frames lower both by 10.
        int time = Game.currentValue;
        host.frames(10);
        assertEquals(cameraY - 10, Game.cameraY);
        assertEquals(time - 10, Game.currentValue);

        // Enemies come in from the rows and fire; both sides take hits.
        Bitmap frame = host.game.frame;
        // Samples 3 px in from the right end of the HP bar, whose width is hpImage.b(). That pixel
        // changes once HP drops, while the one 3 px in from the left keeps its full colour.
        int full = frame.getPixel(Game.hpBarPos[0] + Game.hpImage.b() - 3, Game.hpBarPos[1] + 3);
        // Runs at most 2000 frames, until the player has lost HP and at least one enemy is killed.
        for (int i = 0; i < 2000 && (Game.player.params[18] == 200 || Game.killCount == 0); i++) {
            host.frames(1);
        }
        assertTrue(Game.player.params[18] < 200);
        assertTrue(Game.killCount > 0);
        assertNotEquals(full, frame.getPixel(Game.hpBarPos[0] + Game.hpImage.b() - 3, Game.hpBarPos[1] + 3));
        assertEquals(full, frame.getPixel(Game.hpBarPos[0] + 3, Game.hpBarPos[1] + 3));

        // The boss row sets the boss bar's pool when the view reaches it; hits drain the bar.
        for (int i = 0; i < 2000 && !Game.bossShown; i++) {
            host.frames(1);
        }
        assertTrue(Game.bossShown);
        // The boss frame sits 10 from the right edge and is centred on y 400, and the fill is 7
        // inside it. The sample is 3 into the fill and 3 above its lower end. For example, a frame
        // 40 wide gives x = 440.
        int x = 480 - Game.bossHpFrameImage.b() - 10 + 7 + 3;
        int bottom = 400 - Game.bossHpFrameImage.c() / 2 + 7 + Game.bossHpFillImage.c() - 3;
        // One frame so the bar is drawn with the pool that was just set.
        host.frames(1);
        assertEquals(340, Game.bossMaxHp);
        int filled = frame.getPixel(x, bottom);
        // Comparing bossHp*4 with bossMaxHp*3 tests three quarters without integer division. With
        // 340, the loop stops once HP is 255 or less.
        for (int i = 0; i < 1000 && Game.bossHp * 4 > Game.bossMaxHp * 3; i++) {
            host.frames(1);
        }
        assertTrue(Game.bossHp * 4 <= Game.bossMaxHp * 3);
        assertNotEquals(filled, frame.getPixel(x, bottom));

        // A wingman pick-up dropped on the plane joins the right team.
        short[] wing = null;
        // Takes the last base-info row whose first value is 63; if none matches, wing stays null.
        for (short[] row : Game.actorBaseInfo) {
            if (row[0] == 63) {
                wing = row;
            }
        }
        Actor drop = Game.spawnDrop(wing);
        // Placing the drop on the plane's position lets the following frames collect it.
        drop.setOffset(Game.player.params[8], Game.player.params[9]);
        host.frames(10);
        assertEquals(1, Game.rightTeamSlots.size());
    }
}
