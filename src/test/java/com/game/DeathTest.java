/*
 * Opens level 2 (index 1) and kills the player three times through die, each time checking a
 * different button of the failure menu. The open-level file is written before GameHost boots the
 * game, so playLevel(1) can enter that index. die waits until animPlaying clears, then passes the
 * player's remaining HP to onSignal. It records whether Enemy.deathPlaying was seen and returns
 * the dead player. That lets retry check that the level built a new player.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.game.actor.Enemy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * The end of a level by death: HP at 0, the death sequence, the failure menu (7); continue asks
 * for the revive, retry plays the level again, menu quits to the hub through 32.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeathTest {

    @Test
    public void deathOpensTheFailureMenuWhoseButtonsReviveRetryAndQuit() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "rs_GoddessPlane_OpenLevel").toPath(), new byte[]{1, 1, 0, 0, 0, 0});
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        assertTrue(host.playLevel(1));
        // The payment client is cast to its class so the test can call paid itself later.
        android.pay.b pay = (android.pay.b) Game.payClient;

        // Continue without payment asks for the revive (5) and grants nothing.
        die(host);
        // Continue with nothing paid: after two frames the screen must still be 7 with HP at or
        // below 0.
        host.tap(240, 382);
        host.frames(2);
        assertEquals(7, Game.currentScreen);
        assertTrue(Game.player.params[18] <= 0);
        // Paid, the player comes back to play in place with full HP.
        pay.paid();
        host.frames(2);
        assertEquals(5, Game.currentScreen);
        assertEquals(Game.player.params[19], Game.player.params[18]);

        // Retry plays the level again from its entry, with a new player.
        Enemy dead = die(host);
        host.tap(240, 542);
        // The entry must appear within three frames of the tap; the 600 frames that follow wait
        // out the entry before the next death.
        assertTrue(host.until(30, 3));
        assertNotSame(dead, Game.player);
        assertEquals(Game.player.params[19], Game.player.params[18]);
        assertEquals(0, Game.killCount);
        assertTrue(host.until(5, 600));

        // Menu asks first: no stays, yes goes to the hub through 32.
        die(host);
        // The first tap opens the question and the second answers it. The same first tap then
        // comes again, this time with the other answer.
        host.tap(240, 462);
        host.tap(330, 460);
        host.frames(2);
        assertEquals(7, Game.currentScreen);
        host.tap(240, 462);
        host.tap(150, 460);
        assertTrue(host.until(32, 3));
        assertTrue(host.until(3, 200));
    }

    /**
     * Once the player's invincibility is over, a hit takes all its HP; the death sequence plays
     * and then the failure menu opens. Returns the dead player.
     */
    static Enemy die(GameHost host) throws InterruptedException {
        // The wait is capped at 300 frames, so an animation that never ends makes the asserts
        // below fail instead of hanging the test.
        for (int i = 0; i < 300 && Game.player.animPlaying; i++) {
            host.frames(1);
        }
        Enemy player = Game.player;
        // The damage passed is params[18], the HP left, so the hit takes exactly all of it.
        player.onSignal(player.params[18]);
        boolean sequence = false;
        for (int i = 0; i < 200 && Game.currentScreen == 5; i++) {
            host.frames(1);
            // Sampled every frame and ORed in, so a sequence that is over by the time screen 7
            // opens still counts.
            sequence |= Enemy.deathPlaying;
        }
        assertTrue(sequence);
        assertEquals(7, Game.currentScreen);
        return player;
    }
}
