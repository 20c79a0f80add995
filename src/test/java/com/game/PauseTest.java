/*
 * Plays level 2, made open by a file written before boot, and walks the pause menu's buttons in
 * turn, each case starting and ending in play (5). Game.currentValue and the player's x are the
 * values checked for standing still. currentValue must not move while paused, and retry must put
 * it back at 3600. The menu button and its question work as on the failure menu.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * Pause (6), opened by the PAUSE button or the back key in play: play stands still; resume, its
 * X and the back key return to it, retry plays the level again, menu quits to the hub through 32.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {

    @Test
    public void pauseHoldsPlayAndResumesRetriesOrQuits() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "rs_GoddessPlane_OpenLevel").toPath(), new byte[]{1, 1, 0, 0, 0, 0});
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        assertTrue(host.playLevel(1));
        host.frames(20);

        // A drag that ends on PAUSE without starting there does not pause.
        host.press(240, 600);
        // The press starts at (240, 600), away from PAUSE, and the drags end on it.
        host.drag(150, 700);
        host.drag(48, 764);
        host.release(48, 764);
        host.frames(2);
        assertEquals(5, Game.currentScreen);

        // PAUSE: time and the player stand still while the menu is up; resume goes on from there.
        host.tap(48, 764);
        // The tap's two frames are enough for the pause to open.
        assertEquals(6, Game.currentScreen);
        int left = Game.currentValue;
        short x = Game.player.params[8];
        // Twenty frames while paused must leave both currentValue and x unchanged.
        host.frames(20);
        assertEquals(left, Game.currentValue);
        host.tap(240, 332);
        assertEquals(5, Game.currentScreen);
        // At most 1 is lost across the resume tap's frames.
        assertTrue(left - Game.currentValue <= 1);
        assertEquals(x, Game.player.params[8]);

        // The back key opens and closes it; so does its X.
        host.back();
        assertEquals(6, Game.currentScreen);
        host.back();
        assertEquals(5, Game.currentScreen);
        host.back();
        // The back key opens pause again so that its X at (378, 230) can close it.
        host.tap(378, 230);
        assertEquals(5, Game.currentScreen);

        // Retry plays the level again from its entry.
        host.tap(48, 764);
        host.tap(240, 500);
        assertTrue(host.until(30, 3));
        assertEquals(0, Game.killCount);
        // 3600 is the value a fresh entry starts with.
        assertEquals(3600, Game.currentValue);
        assertTrue(host.until(5, 600));

        // Menu asks first: no stays, yes goes to the hub through 32.
        host.tap(48, 764);
        host.tap(240, 416);
        // (240, 416) is menu, and the answer at (330, 460) must leave pause open after two frames.
        host.tap(330, 460);
        host.frames(2);
        assertEquals(6, Game.currentScreen);
        host.tap(240, 416);
        host.tap(150, 460);
        assertTrue(host.until(32, 3));
        assertTrue(host.until(3, 200));
    }
}
