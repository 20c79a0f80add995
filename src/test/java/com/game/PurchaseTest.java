/*
 * Runs the purchase flow end to end from the HUD gift icons, then checks both the in-memory counts
 * and the file the game writes. The get button's request waits in the pay client until paid()
 * marks it paid, and the frames after that let the game poll, grant and save.
 */
package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Purchases in play: the gift icons open the SMS panel, whose get button asks the billing
 * stand-in; a paid answer is granted once and saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {

    @Test
    public void aPaidGiftIsGrantedOnceAndSaved() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        assertTrue(host.playFirstLevel());
        android.pay.b pay = (android.pay.b) Game.payClient;

        // Gift 1 opens the panel in mode 0 and its X closes it; gift 2 opens mode 1, whose get
        // button asks for purchase 1. Paid, it grants 10 of each item, once, and saves them.
        host.tap(450, 125);
        assertTrue(Game.smsVisible);
        assertEquals(0, Game.smsMode);
        host.tap(335, 240);
        assertFalse(Game.smsVisible);
        host.tap(450, 205);
        assertEquals(1, Game.smsMode);
        // The get button closes the panel as it sends the request; nothing is granted before
        // paid().
        host.tap(240, 570);
        assertFalse(Game.smsVisible);
        pay.paid();
        // Three frames for the result to be polled, granted and written.
        host.frames(3);
        assertArrayEquals(new int[]{10, 10, 10}, items());
        // The save file starts with the three counts in A, B, C order, which DataInputStream reads
        // as big-endian ints.
        try (DataInputStream in = new DataInputStream(new FileInputStream(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "rs_GoddessPlane_TOOLS")))) {
            assertArrayEquals(new int[]{10, 10, 10}, new int[]{in.readInt(), in.readInt(), in.readInt()});
        }
    }

    private static int[] items() {
        return new int[]{Game.itemCountA, Game.itemCountB, Game.itemCountC};
    }
}
