/*
 * Plays level 2 and takes the three HUD buttons through each way they can resolve. Item counts and
 * coins are set directly between steps rather than earned. paid() decides each request's answer,
 * and the frames(1) after it lets the game poll and grant. All checks run over one shared Game
 * state, so counts from the purchase loop carry into later steps unless they are overwritten.
 */
package com.game;

import static org.junit.Assert.assertArrayEquals;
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
 * the bomb, swap a C item to refill HP; with nothing to spend each asks for a purchase, which the
 * billing stand-in leaves unpaid until the test pays it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayHudTest {

    /**
     * x centres of the HUD buttons in 480-wide units; all three sit at y 764.
     */
    private static final int SWAP = 144;
    private static final int SKILL = 240;
    private static final int FIRE = 336;

    @Test
    public void itemsCoinsAndPurchaseRequests() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        // Level 2 is unlocked directly so that playLevel(1), which is zero-based as PlayTest's
        // levelIndex check shows, can open it.
        Game.stageUnlocked[1] = true;
        assertTrue(host.playLevel(1));
        android.pay.b pay = (android.pay.b) Game.payClient;

        // Nothing to spend: a press that slides off the button asks for nothing when released on
        // it, so a paid answer grants nothing; each button shows pressed while held and asks for
        // its purchase on release, whose paid answer grants 15 A, 5 B and 10 C items.
        host.press(FIRE, 764);
        host.drag(FIRE, 600);
        // The press slid off and came back before release, so no request is made. paid() then has
        // nothing to grant, and B stays 0.
        host.release(FIRE, 764);
        pay.paid();
        host.frames(1);
        assertEquals(0, Game.itemCountB);
        assertEquals("0", host.number("num", Game.coinDigitsA, 14, 14));
        // Each row is a button followed by the A, B and C counts expected after its paid purchase.
        // Counts add up: skill leaves 15/0/0, then fire adds 5 B, then swap adds 10 C.
        int[][] asks = {{SKILL, 15, 0, 0}, {FIRE, 15, 5, 0}, {SWAP, 15, 5, 10}};
        for (int[] ask : asks) {
            // Samples a pixel 40 left of the button centre at y 790. It must change while the
            // button is held and return to its unpressed colour on release.
            int up = host.game.frame.getPixel(ask[0] - 40, 790);
            host.press(ask[0], 764);
            assertNotEquals(up, host.game.frame.getPixel(ask[0] - 40, 790));
            host.release(ask[0], 764);
            assertEquals(up, host.game.frame.getPixel(ask[0] - 40, 790));
            pay.paid();
            host.frames(1);
            assertArrayEquals(new int[]{ask[1], ask[2], ask[3]},
                    new int[]{Game.itemCountA, Game.itemCountB, Game.itemCountC});
        }

        // Skill waits for the entry's shield to drop, then spends an A item on a new one.
        Game.itemCountA = 2;
        Game.itemCountB = 1;
        Game.itemCountC = 1;
        host.tap(SKILL, 764);
        // The first tap spends nothing because the entry's shield is still up (animPlaying), so A
        // stays 2.
        assertEquals(2, Game.itemCountA);
        // Allows at most 210 frames for the tutorial's shield to run out.
        for (int i = 0; i < 210 && Game.player.animPlaying; i++) {
            host.frames(1);
        }
        assertFalse(Game.player.animPlaying);
        host.tap(SKILL, 764);
        assertEquals(1, Game.itemCountA);
        assertTrue(Game.player.animPlaying);
        assertEquals("1", host.number("num", Game.coinDigitsA, 14, 14));

        // Fire: the B item first, then 200 coins; 199 are not enough. Coins that the plane picks
        // up meanwhile (the bomb's victims drop some) go to the bonus as well.
        Game.coins = 250;
        // With a B item left, the bomb uses it, leaves the coins alone and adds no fade effect.
        host.tap(FIRE, 764);
        assertEquals(0, Game.itemCountB);
        assertEquals(0, Game.fadeEffects.size());
        assertTrue(Enemy.introPlaying);
        int bonus = Game.bonus;
        Game.coins = 250;
        host.tap(FIRE, 764);
        // With no B item, the second fire takes 200 of the 250 coins. Coins picked up in between
        // also land and are counted by the bonus delta; a bonus rise of 30, for example, leaves
        // 80.
        assertEquals(50 + Game.bonus - bonus, Game.coins);
        assertEquals(1, Game.fadeEffects.size());
        host.press(FIRE, 764);
        bonus = Game.bonus;
        // Coins are set between press and release, so the check on release sees 199. That is below
        // 200, so nothing is taken.
        Game.coins = 199;
        host.release(FIRE, 764);
        assertEquals(199 + Game.bonus - bonus, Game.coins);

        // Swap spends nothing at full HP and refills it otherwise.
        host.tap(SWAP, 764);
        assertEquals(1, Game.itemCountC);
        Game.player.params[18] = 50;
        host.tap(SWAP, 764);
        assertEquals(0, Game.itemCountC);
        assertEquals(200, Game.player.params[18]);
    }
}
