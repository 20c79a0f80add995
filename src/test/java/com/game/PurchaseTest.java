package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.actor.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Purchases in play: the gift icons open the SMS panel, empty item buttons and the failure menu's
 * continue ask the billing stand-in; unpaid grants nothing, a paid answer is granted once and
 * saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {

    @Test
    public void giftsItemButtonsAndTheReviveAskTheStandIn() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        host.tap(240, 258);
        assertTrue(host.until(30, 300));
        host.tap(240, 400);
        assertTrue(host.until(5, 300));
        for (int card : new int[]{30, 60, 90}) {
            host.frames(card);
            host.tap(240, 400);
        }
        android.pay.b pay = (android.pay.b) Game.payClient;

        // Gift 1 opens the panel in mode 0 and its X closes it; gift 2 opens mode 1, whose get
        // button asks for purchase 1. Unpaid, nothing is granted and play goes on.
        host.tap(450, 125);
        assertTrue(Game.smsVisible);
        assertEquals(0, Game.smsMode);
        host.tap(335, 240);
        assertFalse(Game.smsVisible);
        host.tap(450, 205);
        assertEquals(1, Game.smsMode);
        host.tap(240, 570);
        assertFalse(Game.smsVisible);
        assertEquals(1, pay.requested);
        host.frames(5);
        assertArrayEquals(new int[]{0, 0, 0}, items());
        assertEquals(5, Game.currentScreen);

        // The empty shield, heal and bomb (under 200 gold) buttons ask for 2, 3 and 4.
        int[] asked = new int[3];
        int[][] buttons = {{240, 764}, {144, 764}, {336, 764}};
        for (int i = 0; i < 3; i++) {
            host.tap(buttons[i][0], buttons[i][1]);
            asked[i] = pay.requested;
        }
        assertArrayEquals(new int[]{2, 3, 4}, asked);

        // A paid answer for gift 2 is granted once and saved.
        pay.paid(1);
        host.frames(3);
        assertArrayEquals(new int[]{10, 10, 10}, items());
        try (DataInputStream in = new DataInputStream(new FileInputStream(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "rs_GoddessPlane_TOOLS")))) {
            assertArrayEquals(new int[]{10, 10, 10}, new int[]{in.readInt(), in.readInt(), in.readInt()});
        }

        // Once the tutorial's shield is over, the last life is lost: the failure menu's continue
        // asks for the revive, which brings play back only when paid.
        host.frames(200);
        Game.player.params[23] = 1;
        Game.player.onSignal(Game.player.params[18]);
        assertTrue(host.until(7, 300));
        host.tap(240, 382);
        assertEquals(5, pay.requested);
        host.frames(5);
        assertEquals(7, Game.currentScreen);
        pay.paid(5);
        assertTrue(host.until(5, 3));
        host.frames(20);
        assertFalse(Actor.frozen);
        assertEquals(Game.player.params[19], Game.player.params[18]);
    }

    private static int[] items() {
        return new int[]{Game.itemCountA, Game.itemCountB, Game.itemCountC};
    }
}
