package com.game.sprite;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteLayoutTest {

    @Test
    public void changingReturnedBoundsLeavesTheTableAsItWas() {
        SpriteLayout.rows = new short[][][]{{{20, 500, 440, 200, -1, -1, -1, 0}}};
        short[] bounds = SpriteLayout.getBounds(0, 1);
        bounds[1] = (short) (bounds[1] - 10);
        bounds[3] = (short) (bounds[3] + 20);
        assertArrayEquals(new short[]{20, 500, 440, 200}, SpriteLayout.getBounds(0, 1));
    }
}
