/*
 * Writes three save files before the game starts, boots through GameHost, and checks that the
 * splash holds until the loaders have filled the data tables and that the saves reach Game's
 * fields. It then starts the hub from the title, reads the money back from the drawn digits and
 * checks the lock colour as the level selection moves. Finally it pauses and resumes twice while
 * holding the game's monitor, so that a loop thread left waiting ends after its frame and only the
 * newest one goes on.
 */
package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.audio.SoundManager;
import com.game.bullet.BulletData;
import com.game.data.GameDataLoader;
import com.game.menu.GameScreen2;
import com.game.sprite.SpriteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Boot and title: the splash stays while LoadingThread loads; the saves it loads are what the hub
 * shows; leaving the app and coming back keeps one loop thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BootTest {

    private static final int LOCK = 0xFFC82828;

    @Test
    public void splashLoadsDataAndSavesThenTheTitleStartsTheHub() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // One flag per level: levels 1 and 2 are open.
        for (boolean open : new boolean[]{true, true, false, false, false, false}) {
            out.writeBoolean(open);
        }
        // save writes the bytes in the buffer and then resets it, so each file gets only what was
        // written since the previous save.
        save("OpenLevel", bytes);
        out.writeInt(345);
        save("Money", bytes);
        out.writeInt(3);
        out.writeInt(4);
        out.writeInt(5);
        save("TOOLS", bytes);

        GameHost host = new GameHost();
        // Screen 0 must still be showing after 20 more frames; the title, 50, may take up to 2000
        // frames while loading runs.
        assertTrue(host.until(0, 5));
        host.frames(20);
        assertEquals(0, Game.currentScreen);
        assertTrue(host.until(50, 2000));
        assertNotNull(GameDataLoader.blockOffsets);
        assertNotNull(BulletData.tripleTable);
        assertNotNull(SpriteLayout.pages);
        assertNotNull(Game.smsBackground);
        assertArrayEquals(new boolean[]{true, true, false, false, false, false}, Game.stageUnlocked);
        assertEquals(345, Game.coins);
        assertArrayEquals(new int[]{3, 4, 5}, new int[]{Game.itemCountA, Game.itemCountB, Game.itemCountC});
        assertTrue(SoundManager.getInstance().musicEnabled && SoundManager.getInstance().effectsEnabled);

        // A tap beside the start button stays on the title; start opens the hub.
        host.tap(60, 400);
        host.frames(3);
        assertEquals(50, Game.currentScreen);
        host.tap(245, 710);
        assertTrue(host.until(3, 5));
        host.frames(2);
        // The hub draws the money at layout row (0, 10) from the fm/num digit strip, whose cells
        // are 19 by 21.
        assertEquals("345", host.number("fm/num", SpriteLayout.getBounds(0, 10), 19, 21));
        // Level 2, opened by the save, has no lock; level 3 has.
        host.tap(398, 258);
        assertEquals(1, GameScreen2.selectedIndex);
        assertNotEquals(LOCK, host.game.frame.getPixel(240, 230));
        host.tap(398, 258);
        assertEquals(2, GameScreen2.selectedIndex);
        assertEquals(LOCK, host.game.frame.getPixel(240, 230));

        // The app left and shown again while its loop thread waits to run a frame: only the new
        // loop thread goes on; the old one ends after that frame.
        Thread old;
        // While the test holds the game's monitor, the first resumed loop thread is seen blocked
        // on it, and the second pause and resume replaces that thread before it can run its frame.
        synchronized (host.game) {
            host.controller.pause().resume();
            old = Game.gameThread;
            while (old.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            host.controller.pause().resume();
        }
        Thread loop = Game.gameThread;
        // Once the monitor is released, the old thread must end within a second, after its single
        // frame.
        old.join(1000);
        boolean oldRunning = old.isAlive();
        // Pausing stops the newest loop too, so both joins return.
        host.controller.pause();
        old.join();
        loop.join();
        assertFalse(oldRunning);
    }

    private static void save(String name, ByteArrayOutputStream bytes) throws IOException {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The name prefix must match the one the game's save reader uses, in the app's files
        // directory.
        Files.write(new File(dir, "rs_GoddessPlane_" + name).toPath(), bytes.toByteArray());
        bytes.reset();
    }
}
