/*
 * Drives BulletManager by hand while level 1's entry screen keeps the rest of the game still. Each
 * case loads patterns at a chosen point and calls update once, then reads HP and action from the
 * actors. The player and the spawned enemy share the params layout: 8 and 9 are the position, 18
 * is HP, 3 is the action and 20 decides whether player shots can land. In the bullet rows, slot 21
 * reads 1 when the shot was stopped by a hit and 0 when it flew on. Each case calls allocate
 * before loading, so row 0 is always the newest shot.
 */
package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.actor.Actor;
import com.game.actor.Enemy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * BulletManager's hits: enemy bullets cost the player HP unless it is protected after a hit,
 * player bullets cost enemies HP unless they are showing a hit or cannot be targeted, and no
 * side hits itself; a pattern's bullets keep their own directions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollisionTest {

    @Test
    public void bulletsHitTheOtherSideOnly() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        host.tap(240, 258);
        // Level 1 waits on tutorial card 0: nothing moves but the bullets updated below.
        assertTrue(host.until(30, 400));
        BulletManager bullets = Game.bulletManager;
        Enemy player = Game.player;
        // Action 2 is set before the first shot. The hit then moves the player to action 1, and
        // the second round depends on that protection.
        player.setAction((short) 2);
        // The entry's shield is dropped.
        player.animPlaying = false;
        // Every shot on the player is loaded at its own position, so it overlaps the player on the
        // first update.
        int x = player.params[8];
        int y = player.params[9];

        // An enemy shot (pattern 4, 5 damage) on the player hits once, then the player is
        // protected (action 1); the player's own shot (pattern 0) never hits it.
        bullets.loadPattern(x, y, 4, 1, -1);
        bullets.update();
        // 195 after one hit of 5 means the player starts this test with 200 HP.
        assertEquals(195, player.params[18]);
        assertEquals(1, player.params[3]);
        assertEquals(1, bullets.bullets[0][21]);
        bullets.allocate();
        // Both shots go into one update. At action 1 neither may take HP, so HP must stay at 195.
        bullets.loadPattern(x, y, 4, 1, -1);
        bullets.loadPattern(x, y, 0, 0, -1);
        bullets.update();
        assertEquals(195, player.params[18]);
        // An aimed shot (pattern 5) hits a player out of protection the same way.
        player.setAction((short) 3);
        bullets.allocate();
        bullets.loadPattern(x, y, 5, 1, -1);
        bullets.update();
        assertEquals(190, player.params[18]);

        // A player shot (10 damage) on an enemy of the level's rows hits it and stops; a second
        // one stops on it without damage while it shows the hit (action 2); an enemy that cannot
        // be targeted lets shots through.
        int id = 4;
        // The scan starts at row 4 and stops at the first level row whose column 0 is 3. Level 1
        // must hold such a row.
        while (Game.actorBaseInfo[id][0] != 3) {
            id++;
        }
        // The spawned enemy is put at x 240, 200 past Game.cameraY, and every later shot is loaded
        // on that point.
        Actor enemy = Game.spawnDrop(Game.actorBaseInfo[id]);
        enemy.setOffset((short) 240, (short) (Game.cameraY + 200));
        // HP is read after spawning, so the asserts hold whatever HP the row gives.
        int hp = enemy.params[18];
        bullets.allocate();
        bullets.loadPattern(240, Game.cameraY + 200, 0, 0, -1);
        bullets.update();
        // One shot of 10 gives hp - 10, and the enemy moves to action 2 to show the hit.
        assertEquals(hp - 10, enemy.params[18]);
        assertEquals(2, enemy.params[3]);
        assertEquals(1, bullets.bullets[0][21]);
        bullets.allocate();
        bullets.loadPattern(240, Game.cameraY + 200, 0, 0, -1);
        bullets.update();
        assertEquals(hp - 10, enemy.params[18]);
        assertEquals(1, bullets.bullets[0][21]);
        // Clearing the action ends the hit display, which leaves params[20] at 0 as the only thing
        // holding the third shot back. Unchanged HP and a 0 in slot 21 show that the shot flew
        // through.
        enemy.params[3] = 0;
        enemy.params[20] = 0;
        bullets.allocate();
        bullets.loadPattern(240, Game.cameraY + 200, 0, 0, -1);
        bullets.update();
        assertEquals(hp - 10, enemy.params[18]);
        assertEquals(0, bullets.bullets[0][21]);
        // Enemy shots pass through enemies.
        enemy.params[20] = 1;
        bullets.allocate();
        bullets.loadPattern(240, Game.cameraY + 200, 4, 1, -1);
        bullets.update();
        assertEquals(hp - 10, enemy.params[18]);

        // The eight-way ring (pattern 7, angles 256 down to 32 in steps of 32) keeps each
        // bullet's direction in slot 22: eighths 0, 7, 6 ... 1.
        bullets.allocate();
        // Pattern 7 fills rows 0 to 7 in one call, and slot 22 is the angle divided by 32, modulo
        // 8. So 256 gives 8 mod 8 = 0, 224 gives 7, and 32 gives 1.
        bullets.loadPattern(240, Game.cameraY + 400, 7, 1, -1);
        int[] eighths = new int[8];
        for (int k = 0; k < 8; k++) {
            eighths[k] = bullets.bullets[k][22];
        }
        assertArrayEquals(new int[]{0, 7, 6, 5, 4, 3, 2, 1}, eighths);
    }
}
