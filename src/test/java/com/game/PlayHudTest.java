package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.game.actor.Enemy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The HUD in play: skill spends an A item for the shield, fire a B item or else 200 coins for
 * the bomb, swap a C item to refill HP; with nothing to spend each asks for a purchase. The gift
 * icons open the shop panel. The billing stand-in leaves every request unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayHudTest {

    private static final int SWAP = 144;
    private static final int SKILL = 240;
    private static final int FIRE = 336;

    @Test
    public void itemsCoinsAndPurchaseRequests() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        Game.stageUnlocked[1] = true;
        assertTrue(host.playSecondLevel());
        android.pay.b pay = (android.pay.b) Game.payClient;

        // Nothing to spend: each button shows pressed while held and asks for its purchase on
        // release; a press that slides off does not.
        int[][] asks = {{SKILL, 2}, {FIRE, 4}, {SWAP, 3}};
        for (int[] ask : asks) {
            int up = host.game.frame.getPixel(ask[0] - 40, 790);
            host.press(ask[0], 764);
            assertNotEquals(up, host.game.frame.getPixel(ask[0] - 40, 790));
            host.release(ask[0], 764);
            assertEquals(up, host.game.frame.getPixel(ask[0] - 40, 790));
            assertEquals(ask[1], pay.requested);
        }
        pay.requested = -1;
        host.press(FIRE, 764);
        host.drag(FIRE, 600);
        host.release(FIRE, 600);
        assertEquals(-1, pay.requested);
        assertEquals("0", host.number("num", Game.coinDigitsA, 14, 14));

        // Skill waits for the entry's shield to drop, then spends an A item on a new one.
        Game.itemCountA = 2;
        Game.itemCountB = 1;
        Game.itemCountC = 1;
        host.tap(SKILL, 764);
        assertEquals(2, Game.itemCountA);
        for (int i = 0; i < 210 && Game.player.animPlaying; i++) {
            host.frames(1);
        }
        assertFalse(Game.player.animPlaying);
        host.tap(SKILL, 764);
        assertEquals(1, Game.itemCountA);
        assertTrue(Game.player.animPlaying);
        assertEquals("1", host.number("num", Game.coinDigitsA, 14, 14));

        // Fire: the B item first, then 200 coins, then a purchase request. Coins the plane picks
        // up meanwhile (3 each, counted in Game.bonus) come on top.
        Game.coins = 250;
        host.tap(FIRE, 764);
        assertEquals(0, Game.itemCountB);
        assertEquals(0, Game.fadeEffects.size());
        assertTrue(Enemy.introPlaying);
        int bonus = Game.bonus;
        Game.coins = 250;
        host.tap(FIRE, 764);
        assertEquals(50 + Game.bonus - bonus, Game.coins);
        assertEquals(1, Game.fadeEffects.size());
        bonus = Game.bonus;
        Game.coins = 180;
        host.tap(FIRE, 764);
        assertEquals(180 + Game.bonus - bonus, Game.coins);
        assertEquals(4, pay.requested);

        // Swap spends nothing at full HP and refills it otherwise.
        host.tap(SWAP, 764);
        assertEquals(1, Game.itemCountC);
        Game.player.params[18] = 50;
        host.tap(SWAP, 764);
        assertEquals(0, Game.itemCountC);
        assertEquals(200, Game.player.params[18]);

        // The gift icons open the shop panel; its X closes it, its get button sends the request.
        host.tap(450, 125);
        assertTrue(Game.smsVisible);
        host.tap(335, 240);
        assertFalse(Game.smsVisible);
        host.tap(450, 205);
        assertEquals(1, Game.smsMode);
        host.tap(240, 570);
        assertFalse(Game.smsVisible);
        assertEquals(1, pay.requested);
        host.frames(5);
        assertEquals(1, Game.itemCountA);
        assertEquals(0, Game.itemCountB + Game.itemCountC);
    }
}
