/*
 * Runs whole levels through GameHost and drives the end of a level by setting Game's counters
 * during the run-out, before the result reads them. The first test seeds the score table, ends
 * level 1 once a target short and once with extra kills and little time, checks the numbers the
 * result draws, reloads the saves through GameSaves, and uses the next and retry buttons. The
 * second records how many enemies level 3 has spawned by frame 830 and expects that count again
 * after each kind of retry that follows its camera jump.
 */
package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.menu.GameScreen2;
import com.game.save.GameSaves;
import com.game.sprite.SpriteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The end of a level by its level object's success, once the player's fire has destroyed the
 * boss: run-out (31), result (8) with its score, time, bonus and gold, the saves it writes, and
 * next, menu, retry and the missed-target panel; on level 3, each retry after its camera jump,
 * and its end with strike routes that give no row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClearTest {

    private static final int RED = 0xFFC82828;

    @Test
    public void aClearedLevelScoresSavesUnlocksTheNextAndRetryReplays() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Ten high scores with the top two seeded, so the new scores must be ranked among them.
        for (int score : new int[]{5000, 1000, 0, 0, 0, 0, 0, 0, 0, 0}) {
            out.writeInt(score);
        }
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "rs_GoddessPlane_Score").toPath(), bytes.toByteArray());
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        assertTrue(host.playFirstLevel());

        // The plane stays in its start column, under the boss, until its fire destroys the boss
        // and the run-out begins. One target left: the result unlocks nothing.
        assertTrue(host.until(31, 3000));
        // Set during the run-out, before the result reads it.
        Game.killCount = Game.totalTargetCount - 1;
        result(host);
        // Kept to find this round's score later in the reloaded table.
        int missedRound = Game.roundScore;
        assertFalse(Game.stageUnlocked[1] || Game.stageCleared[0]);

        // Menu asks first: no closes it, so next shows the missed panel, whose OK closes it; then
        // menu and yes go to the hub through 32.
        host.tap(240, 496);
        host.tap(330, 460);
        host.tap(114, 496);
        // The missed-target panel shows up as the red at (120, 320).
        assertEquals(RED, host.game.frame.getPixel(120, 320));
        host.tap(240, 465);
        host.tap(240, 496);
        host.tap(150, 460);
        assertTrue(host.until(32, 3));
        assertTrue(host.until(3, 200));

        // Level 1 again, 21 of 14 targets and 1199 of 3600 frames left: 150 % and 33 %; the gold
        // is 20 * 150 + 6 * 33 + the bonus of the coins picked up, and goes to the money.
        assertTrue(host.playFirstLevel());
        assertTrue(host.until(31, 3000));
        // Half again the total: with 14 targets, 21 kills give 150 %.
        Game.killCount = Game.totalTargetCount * 3 / 2;
        // 1199 of 3600 frames is 33 % by integer division.
        Game.currentValue = 1199;
        int coins = result(host);
        // 20 * 150 + 6 * 33 = 3000 + 198 = 3198, plus the bonus of the coins picked up.
        int gold = 3198 + Game.bonus;
        assertEquals("150 33 " + Game.bonus + " " + gold, shown(host, 16) + " " + shown(host, 17)
                + " " + shown(host, 18) + " " + shown(host, 19));
        // The gold is added on top of the coins held before the result.
        assertEquals(coins + gold, Game.coins);
        // Clearing level 1 moves the selection to level 2, index 1.
        assertEquals(1, GameScreen2.selectedIndex);

        // The money, the unlock, the portrait and both rounds' scores, in order, are in the saves.
        Game.coins = 0;
        Arrays.fill(Game.stageUnlocked, false);
        Arrays.fill(Game.stageCleared, false);
        Arrays.fill(Game.highScores, 0);
        GameSaves.loadMoney();
        GameSaves.loadLevelState();
        GameSaves.loadMMFace();
        GameSaves.loadScore();
        assertEquals(coins + gold, Game.coins);
        assertTrue(Game.stageUnlocked[1] && Game.stageCleared[0]);
        assertFalse(Game.stageUnlocked[2] || Game.stageCleared[1]);
        // The clear scored the gold and ranks between 5000 and the missed round, and both new
        // scores rank above the seeded 1000, so the table stays ordered from high to low.
        assertArrayEquals(new int[]{5000, gold, missedRound, 1000, 0, 0, 0, 0, 0, 0}, Game.highScores);

        // Next loads level 2; retry on its result plays it again from its entry.
        host.tap(114, 496);
        // Next passes through screen 4 on the way to the entry (30) and play (5).
        assertTrue(host.until(4, 3));
        assertTrue(host.until(30, 400) && host.until(5, 600));
        // levelIndex counts from 0, so 1 is level 2.
        assertEquals(1, Game.levelIndex);
        assertTrue(host.until(31, 3000));
        result(host);
        host.tap(366, 496);
        assertTrue(host.until(30, 3));
        // Retry resets the kills to 0 and the frame counter to its full 3600.
        assertEquals(0, Game.killCount);
        assertEquals(3600, Game.currentValue);
    }

    @Test
    public void everyRetryAfterLevel3sJumpBringsItsEarlyEnemiesAgain() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // One byte per level flag: levels 1 to 3 are open.
        Files.write(new File(dir, "rs_GoddessPlane_OpenLevel").toPath(), new byte[]{1, 1, 1, 0, 0, 0});
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        assertTrue(host.playLevel(2));
        host.frames(830);
        // The spawns by frame 830, before the jump, are the count every retry must match.
        int early = Game.spawnedEnemyCount;

        // The spawn point moves the view on to 750, and rows below it are no longer produced
        // in that round. Each RETRY (pause, failure menu, result) brings the early rows again.
        jump(host);
        // The pause button, then retry on the pause menu.
        host.tap(48, 764);
        host.tap(240, 500);
        assertEarly(host, early);
        jump(host);
        DeathTest.die(host);
        // After the death, retry on the failure menu is at (240, 542).
        host.tap(240, 542);
        assertEarly(host, early);
        jump(host);
        // This round the spawn point's routes give no strike row (-1) wherever the plane is: the
        // strikers finish at the end of their move, and the level still runs out.
        Arrays.fill((int[]) Game.strikeRoutes.get(0), -1);
        assertTrue(host.until(31, 3000));
        result(host);
        host.tap(366, 496);
        assertEarly(host, early);
    }

    /** Plays on until the spawn point has moved the view on. */
    private static void jump(GameHost host) throws InterruptedException {
        // Capped at 700 frames, so a jump that never comes fails the assert instead of hanging.
        for (int i = 0; i < 700 && !Game.cameraRetargetDone; i++) {
            host.frames(1);
        }
        assertTrue(Game.cameraRetargetDone);
    }

    /** From a RETRY: the entry (30), play (5), and as many enemies by frame 830 as the first round. */
    private static void assertEarly(GameHost host, int early) throws InterruptedException {
        assertTrue(host.until(30, 3) && host.until(5, 600));
        host.frames(830);
        // An equal count shows that the rows below the jump point are produced again after the
        // retry.
        assertEquals(early, Game.spawnedEnemyCount);
    }

    /** The number drawn at the result's row (7, row). */
    private static String shown(GameHost host, int row) throws java.io.IOException {
        // The result's numbers come from the run/jiesuan digit strip, with cells 30 by 31.
        return host.number("run/jiesuan", SpriteLayout.getBounds(7, row), 30, 31);
    }

    /** The run-out (31) asks for the result (8) after 200 frames; returns the coins before it. */
    private static int result(GameHost host) throws InterruptedException {
        int runOut = 0;
        // nextScreen stays 31 while the run-out plays, and the loop counts its frames.
        while (Game.nextScreen == 31) {
            host.frames(1);
            runOut++;
        }
        // The run-out has already begun when this is called, so the count may come in a few frames
        // short of 200.
        assertTrue(runOut > 190 && runOut <= 200);
        // The coins are read before the result adds the gold.
        int coins = Game.coins;
        host.frames(3);
        assertEquals(8, Game.currentScreen);
        return coins;
    }
}
