/*
 * Drives one continuous run through GameHost. Each step feeds touches or frames, then reads Game's
 * static fields and the last rendered frame to check the outcome. Static state carries from step
 * to step, so order matters: the tutorial step counter must reach each card before the next tap
 * dismisses it. Images are checked by matching one asset pixel against the frame, not by comparing
 * whole images.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.game.actor.Enemy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStream;

/** Level 1 from the hub: loading (4), the entry (30) with tutorial card 0, play (5) with cards 2, 4 and 6. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayEntryTest {

    @Test
    public void levelOneLoadsEntersAndRunsItsTutorialCards() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        host.tap(240, 258);
        // until returns false if the screen id is not reached within the frame budget. Here the
        // loader gets 5 frames to appear after the hub tap.
        assertTrue(host.until(4, 5));
        // The loader resets the level once its rows are loaded: level 1's player, no camera jump.
        assertTrue(host.until(30, 400));
        assertEquals(0, Game.levelIndex);
        assertEquals(-1, Game.scrollLowerBound);
        // params[18] is the value the swap button refills to 200 in PlayHudTest, so level 1 starts
        // at full HP.
        assertEquals(200, Game.player.params[18]);

        // Card 0 holds the entry; a tap beside its play button leaves it up.
        int y = Game.player.params[9];
        // (60, 600) is away from the play button, which the next step hits at (240, 400). The
        // plane's y staying put shows the stage has not started.
        host.tap(60, 600);
        host.frames(10);
        assertEquals(0, Game.studyStep);
        assertEquals(y, Game.player.params[9]);
        assertTrue(drawn(host, "study/0_0", 0, 80));

        // Play: the plane rises 4 px an update until the stage hands over to play.
        host.tap(240, 400);
        y = Game.player.params[9];
        host.frames(5);
        // Five updates at 4 px up each lower y by 20, since screen y grows downward.
        assertEquals(y - 20, Game.player.params[9]);
        assertTrue(host.until(5, 600));
        assertEquals(2, Game.sceneMode);
        // Once play begins, the plane sits in the upper half of the 800-unit view.
        assertTrue(Game.player.params[9] - Game.cameraY < 400);

        // Cards 2, 4 and 6 come after 20, 50 and 80 updates and stop the stage while they show.
        int[] waits = {20, 50, 80};
        String[] cards = {"study/1_0", "study/2_0", "study/3_0"};
        int[][] at = {{240, 320}, {380, 740}, {380, 640}};
        for (int card = 0; card < 3; card++) {
            // Steps one frame at a time, capped at the stated wait plus one, so a card that never
            // comes ends the loop and the assertion below reports it. Card k is study step 2k+2;
            // for example, card 1 is step 4.
            for (int i = 0; i < waits[card] + 1 && Game.studyStep != card * 2 + 2; i++) {
                host.frames(1);
            }
            assertEquals(card * 2 + 2, Game.studyStep);
            int cameraY = Game.cameraY;
            host.frames(10);
            // Ten frames with an unchanged cameraY show that the stage is stopped while the card
            // is up.
            assertEquals(cameraY, Game.cameraY);
            Bitmap image = asset(host, cards[card]);
            // at[card] gives each card's centre x and bottom y, so its top-left is x - width/2, y
            // - height. For example, a 200×100 card at (240, 320) starts at (140, 220).
            assertTrue(drawn(host, cards[card], at[card][0] - image.getWidth() / 2, at[card][1] - image.getHeight()));
            host.tap(240, 400);
            if (card == 1) {
                // Leaving the bomb card sets the bomb off.
                assertTrue(Enemy.introPlaying);
            }
        }
        // The last card ends the tutorial with the shield up, and the stage scrolls on.
        assertFalse(Game.studyActive);
        assertTrue(Game.player.animPlaying);
        int cameraY = Game.cameraY;
        host.frames(10);
        // The camera climbs one unit per frame again: 10 over 10 frames.
        assertEquals(cameraY - 10, Game.cameraY);
    }

    /**
     * Decodes a PNG from the app's assets. The stream is closed by try-with-resources even if
     * decoding throws.
     */
    private static Bitmap asset(GameHost host, String path) throws IOException {
        try (InputStream in = host.activity.getAssets().open(path + ".png")) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Whether the image's top-left pixel is on the last frame at (x, y) + (4, 4). */
    private static boolean drawn(GameHost host, String path, int x, int y) throws IOException {
        // Only one pixel is compared, so a match shows where the image was placed, not that all of
        // it was drawn.
        return asset(host, path).getPixel(4, 4) == host.game.frame.getPixel(x + 4, y + 4);
    }
}
