/*
 * Seeds seven scores through insertScore, opens the high-score screen from the hub, and reads the
 * five shown values back from the frame. Only the top five survive, so 30 and 9 drop out.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.sprite.SpriteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** High scores (23): the best five, top down; back by its button and by the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoresTest {

    @Test
    public void theBestFiveScoresAreShownInOrder() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        for (int score : new int[]{120, 4500, 30, 800, 9, 70, 2000}) {
            Game.insertScore(score);
        }
        host.tap(291, 745);
        assertTrue(host.until(23, 3));
        host.tap(240, 400);
        host.frames(2);
        assertEquals(23, Game.currentScreen);
        String[] shown = new String[5];
        // Layout rows for ranks 1 to 5: the best score sits in row 3, and the others run from row
        // 7 down to row 4.
        int[] rows = {3, 7, 6, 5, 4};
        for (int i = 0; i < 5; i++) {
            shown[i] = host.number("fm/topscore", SpriteLayout.getBounds(2, rows[i]), 24, 26);
        }
        assertEquals("4500 2000 800 120 70", String.join(" ", shown));
        // The button at (240, 668) returns to the hub (3); the back key is then tried from the
        // same screen.
        host.tap(240, 668);
        host.frames(3);
        assertEquals(3, Game.currentScreen);
        host.tap(291, 745);
        assertTrue(host.until(23, 3));
        host.back();
        assertTrue(host.until(3, 3));
    }
}
