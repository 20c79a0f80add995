/*
 * Opens help from the hub twice: it is left once by the tap at (447, 767) and once by the back
 * key, and each time it must land back on the hub.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Help (16): opened from the hub, left by OK and by the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

    @Test
    public void helpReturnsToTheHubByOkAndByTheBackKey() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        host.tap(45, 745);
        assertTrue(host.until(16, 3));
        // A tap in the middle of help must not leave it; three frames later the screen is still
        // 16.
        host.tap(240, 400);
        host.frames(3);
        assertEquals(16, Game.currentScreen);
        host.tap(447, 767);
        host.frames(3);
        assertEquals(3, Game.currentScreen);
        host.tap(45, 745);
        assertTrue(host.until(16, 3));
        host.back();
        assertTrue(host.until(3, 3));
    }
}
