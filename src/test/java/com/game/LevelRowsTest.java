/*
 * Calls Game's private checkSpawns by reflection with Game.cameraY set by hand. It uses level 1's
 * data while the entry screen keeps frames from producing rows on their own. actorSlots maps each
 * row id to its state: -1 while the row waits, a slot of 0 or more once produced, -2 once removed.
 * The second test feeds initActors a table built in place, after replacing GameDataLoader's frame
 * arrays. It then reads the team lists that initActors fills, along with the flags it rewrites.
 */
package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.data.GameDataLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.Arrays;

/** The level rows: when Game.checkSpawns produces a row, and which team lists Game.initActors puts it on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelRowsTest {

    @Test
    public void eachSpawnModeWaitsForItsDistance() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        host.tap(240, 258);
        // Level 1 waits on tutorial card 0, so only the calls below produce rows.
        assertTrue(host.until(30, 400));
        // checkSpawns is private, hence setAccessible. It is called with a null target because it
        // is static.
        Method checkSpawns = Game.class.getDeclaredMethod("checkSpawns");
        checkSpawns.setAccessible(true);
        int id = 4;
        while (Game.actorBaseInfo[id][0] != 3) {
            id++;
        }
        short[] row = Game.actorBaseInfo[id];
        // The last row serves as the boss row in the checks below.
        int boss = Game.actorBaseInfo.length - 1;

        // Modes 0..4 wait for the view top to pass the row's bottom + 30, bottom + 16 - 200,
        // bottom + 16 - 400, top - 600 and top - 800; mode 4 also waits for the row named in [17]
        // to be produced or removed.
        int[] lastOut = {row[13] + 30, row[13] + 16 - 200, row[13] + 16 - 400, row[11] - 600, row[11] - 800};
        // Columns 11 and 13 are the row's top and bottom. Each lastOut entry is the last cameraY
        // at which the row still waits. With a bottom of 1000, mode 1 waits at 816 and produces at
        // 815. [17] names row 1, whose slot is still -1, so mode 4 keeps waiting past its
        // distance.
        row[17] = 1;
        for (int mode = 0; mode < 5; mode++) {
            row[16] = (short) mode;
            Game.cameraY = lastOut[mode];
            checkSpawns.invoke(null);
            assertEquals(-1, Game.actorSlots[id]);
            // One less than the threshold crosses it.
            Game.cameraY--;
            checkSpawns.invoke(null);
            if (mode == 4) {
                assertEquals(-1, Game.actorSlots[id]);
                // Marking row 1 removed (-2) is what releases mode 4.
                Game.actorSlots[1] = -2;
                checkSpawns.invoke(null);
            }
            assertTrue("mode " + mode, Game.actorSlots[id] >= 0);
            // The produced actor is removed and the slot set back to -1, so the next mode starts
            // from a waiting row.
            Game.removeActor(Game.actors[Game.actorSlots[id]]);
            Game.actorSlots[id] = -1;
        }
        // A row without the active bit waits for ever; a removed row is not produced again.
        row[2] &= ~2;
        // cameraY is still one past mode 4's threshold and row 1 is still removed, so only the
        // cleared bit holds the row back.
        checkSpawns.invoke(null);
        assertEquals(-1, Game.actorSlots[id]);
        row[2] |= 2;
        // With the bit set again, the -2 must survive a call at that same distance.
        Game.actorSlots[id] = -2;
        checkSpawns.invoke(null);
        assertEquals(-2, Game.actorSlots[id]);

        // A boss row sets the boss pool while it waits and shows the boss bar once produced.
        Game.bossHp = Game.bossMaxHp = 0;
        // This is mode 0's last waiting point, so both checks rely on the boss row using mode 0.
        // The zeroed pools show that bossMaxHp comes from column 19 during the wait.
        Game.cameraY = Game.actorBaseInfo[boss][13] + 30;
        checkSpawns.invoke(null);
        assertEquals(-1, Game.actorSlots[boss]);
        assertEquals(Game.actorBaseInfo[boss][19], Game.bossMaxHp);
        assertFalse(Game.bossShown);
        Game.cameraY--;
        checkSpawns.invoke(null);
        assertTrue(Game.actorSlots[boss] >= 0);
        assertTrue(Game.bossShown);
    }

    @Test
    public void teamFlagsAndSolidClassesPickTheLists() {
        // 101 entries keep index 50 in range. Only index 50 has type 1, the solid class.
        GameDataLoader.frameFlags = new byte[101];
        GameDataLoader.frameTypes = new byte[101];
        GameDataLoader.frameTypes[50] = 1;
        // Rows 3..8: enemy; enemy key and my team; my key team; my team; neither; a solid class.
        short[][] rows = new short[9][20];
        // Rows 0 to 2 use flags 2 and are not checked. Row 8 matches row 3's 0x22 and differs only
        // in class 50, so the solid class alone keeps it off the enemy list.
        short[] flags = {2, 2, 2, 0x22, 0x4A, 0x12, 0x0A, 0x02, 0x22};
        for (int i = 0; i < rows.length; i++) {
            // Rows 0 to 7 use frame indexes 0 to 7, whose types stay 0.
            rows[i][0] = (short) (i < 8 ? i : 50);
            rows[i][1] = (short) i;
            rows[i][2] = flags[i];
        }
        GameDataLoader.actorCount = rows.length;
        Game.initActors(rows);

        assertArrayEquals(new short[]{5, 6}, Arrays.copyOf(Game.myTeamList, Game.myTeamCount));
        assertArrayEquals(new short[]{5}, Arrays.copyOf(Game.myKeyTeamList, Game.myKeyTeamCount));
        assertArrayEquals(new short[]{3, 4}, Arrays.copyOf(Game.enemyTeamList, Game.enemyTeamCount));
        assertArrayEquals(new short[]{4}, Arrays.copyOf(Game.enemyKeyTeamList, Game.enemyKeyTeamCount));
        assertArrayEquals(new short[]{7}, Arrays.copyOf(Game.midTeamList, Game.midTeamCount));
        // The enemy bits win: row 4 loses its my-team bit in the data itself.
        assertEquals(0x42, rows[4][2]);
        // The level's ids are followed by 154 free ones for drops, all waiting.
        assertEquals(rows.length + 154, Game.actorSlots.length);
        // The last drop id, rows.length + 153, starts at -1.
        assertEquals(-1, Game.actorSlots[rows.length + 153]);
    }
}
