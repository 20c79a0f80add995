package com.game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {

    @Test
    public void theActivityBootsThroughTheSplashToTheTitle() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.until(0, 5));
        assertTrue(host.until(50, 2000));
    }
}
