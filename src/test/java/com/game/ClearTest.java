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
 * The end of a level by its level object's success: run-out (31), result (8) with its score,
 * time, bonus and gold, the saves it writes, and next, retry and the missed-target panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClearTest {

    private static final int RED = 0xFFC82828;

    @Test
    public void aClearedLevelScoresSavesUnlocksTheNextAndRetryReplays() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int score : new int[]{5000, 1000, 0, 0, 0, 0, 0, 0, 0, 0}) {
            out.writeInt(score);
        }
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "rs_GoddessPlane_Score").toPath(), bytes.toByteArray());
        GameHost host = new GameHost();
        toPlayOnLevelOne(host);

        // One target left: the result unlocks nothing, and next shows the missed panel.
        Game.killCount = Game.totalTargetCount - 1;
        bossGone(host, 1800);
        int missedRound = Game.roundScore;
        assertFalse(Game.stageUnlocked[1] || Game.stageCleared[0]);
        host.tap(114, 496);
        assertEquals(RED, host.game.frame.getPixel(120, 320));
        host.tap(240, 465);
        assertEquals(8, Game.currentScreen);

        // Retry plays the level again from its entry.
        host.tap(366, 496);
        assertTrue(host.until(30, 3));
        assertEquals(0, Game.killCount);
        assertEquals(3600, Game.currentValue);
        playTutorial(host);

        // 21 of 14 targets and 1199 of 3600 frames left: 150 % and 33 %; the gold is
        // 20 * 150 + 6 * 33 + the bonus of the coins picked up, and goes to the money.
        Game.killCount = Game.totalTargetCount * 3 / 2;
        int coins = bossGone(host, 1199);
        int gold = 3198 + Game.bonus;
        assertEquals("150 33 " + Game.bonus + " " + gold, shown(host, 16) + " " + shown(host, 17)
                + " " + shown(host, 18) + " " + shown(host, 19));
        assertEquals(coins + gold, Game.coins);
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
        assertArrayEquals(new int[]{5000, gold, missedRound, 1000, 0, 0, 0, 0, 0, 0}, Game.highScores);

        // Next loads level 2.
        host.tap(114, 496);
        assertTrue(host.until(4, 3));
        assertTrue(host.until(30, 400));
        assertEquals(1, Game.levelIndex);
    }

    /** The number drawn at the result's row (7, row). */
    private static String shown(GameHost host, int row) throws java.io.IOException {
        return host.number("run/jiesuan", SpriteLayout.getBounds(7, row), 30, 31);
    }

    /** Hub, level 1's picture, then its tutorial. */
    private static void toPlayOnLevelOne(GameHost host) throws InterruptedException {
        assertTrue(host.toHub());
        host.tap(240, 258);
        assertTrue(host.until(30, 400));
        playTutorial(host);
    }

    /** The tutorial's card on 30, then its cards 2, 4 and 6 in play. */
    private static void playTutorial(GameHost host) throws InterruptedException {
        host.tap(240, 400);
        assertTrue(host.until(5, 600));
        for (int wait : new int[]{25, 55, 85}) {
            host.frames(wait);
            host.tap(240, 400);
        }
        assertFalse(Game.studyActive);
    }

    /**
     * Marks the enemy key team (the boss) destroyed, so that the level object reports success;
     * sets the frames left on the run-out (31), which asks for the result (8) after 200 frames.
     * Returns the coins just before the result.
     */
    private static int bossGone(GameHost host, int framesLeft) throws InterruptedException {
        for (int i = 0; i < Game.enemyKeyTeamCount; i++) {
            Game.actorSlots[Game.enemyKeyTeamList[i]] = -2;
        }
        assertTrue(host.until(31, 3));
        Game.currentValue = framesLeft;
        int runOut = 0;
        while (Game.nextScreen == 31) {
            host.frames(1);
            runOut++;
        }
        assertTrue(runOut > 190 && runOut <= 200);
        int coins = Game.coins;
        host.frames(3);
        assertEquals(8, Game.currentScreen);
        return coins;
    }
}
