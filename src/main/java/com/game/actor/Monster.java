/*
 * Runs one actor per instance: enemies with a positive kind in params[22], pickups with a negative
 * kind, and boss types 30 to 35. init loads a parameter row, copies its effect rows from
 * BulletData.patterns and builds its movement sequences from BulletData.tripleTable. update
 * advances the actor each tick and dispatches on the action in params[3], and draw renders it.
 * Most actions call updateState, which steps the running sequence by relative offsets, chains move
 * into strike into cast (or, for pickups, into strike, cast, dodge or fall) and tests contact with
 * Game.player. onSignal and contact move the actor into action 1, where update fires its final
 * effects, rolls drops or applies the pickup, and sets the finished flag that update returns.
 * Bosses also drive a warning and beam cycle through counters held in Game.
 */
package com.game.actor;

import com.android.b.g;
import com.game.Game;
import com.game.effects.ShakeEffect;
import com.game.audio.SoundManager;
import com.game.util.ResourceLoader;

import java.util.Random;

/**
 * Parameter slots read here: 0 type, 3 current action, 8 and 9 position, 18 and 19 hit points and
 * maximum, 22 kind, 23 scroll flag, 24 to 26 effect rows, 27, 29 and 31 move, strike and cast rows
 * with 28, 30 and 32 as their pass counts, 51 effect layer, 52 sequence cursor, 53 and 54 linked
 * spawns, and 55 strike route index. Pickups also use 33 and 35 as dodge and fall rows. Other
 * kinds use 34 to 37 for bulk drops, 38 to 49 as item drop pairs and 50 to allow both drops.
 */
public final class Monster extends Actor {
    /**
     * Replay counters of the move and strike paths, and castReplays, shared by
     * cast, dodge and fall.
     */
    int strikeReplays = 0, castReplays = 0, moveReplays = 0;
    /**
     * Only draw changes these flags, while the actor is in action 1 with params[20] == 0. In this
     * class introTimer is only read, so from its initial 0 the first such draw clears introPending
     * and the next six raise introSteps to 6. The eighth sets introDone, and canAttack turns true
     * on the ninth.
     */
    boolean introPending = true;
    boolean introDone = false;
    int introTimer = 0;
    int introSteps = 0;

    /**
     * Parameter slots whose values pick rows of BulletData.patterns. Position k here becomes layer
     * k of effectRows, so params[24] feeds layer 0, params[25] layer 1 and params[26] layer 2.
     */
    private static final byte[] layerSlots = {24, 25, 26};
    /**
     * Layer 1 (3 − 2). When action 1 begins, each of its rows fires on its own random chance.
     */
    private static final byte randomLayer = (byte) (layerSlots.length - 2);
    /**
     * Layer 2 (3 − 1). All of its rows fire at once when action 1 begins.
     */
    private static final byte fullLayer = (byte) (layerSlots.length - 1);

    /**
     * Static, so all instances share it. Each updateState step stores column 4 of the sequence row
     * it reads, so the field holds the value from whichever instance stepped last.
     */
    public static short frameCode = -1;

    /**
     * reset picks animation ids here as animTable[typeRows[type]][action][params[15]]. Each
     * innermost row has 8 entries, so params[15] must be 0 to 7. Most tables have 5 action rows,
     * covering actions 0 to 4. Table 11 has 14, covering actions 0 to 13.
     */
    public static final short[][][] animTable = {
            {{0, 1, 2, 3, 4, 5, 6, 7},
                    {0, 1, 2, 3, 4, 5, 6, 7},
                    {0, 1, 2, 3, 4, 5, 6, 7},
                    {0, 1, 2, 3, 4, 5, 6, 7},
                    {0, 1, 2, 3, 4, 5, 6, 7}},
            {{2, 2, 0, 1, 1, 0, 0, 0},
                    {2, 2, 0, 1, 1, 0, 0, 0},
                    {2, 2, 0, 1, 1, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {2, 2, 0, 1, 1, 0, 0, 0}},
            {{0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {1, 1, 1, 1, 1, 1, 1, 1},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0}},
            {{0, 1, 2, 3, 4, 5, 6, 7},
                    {8, 8, 8, 8, 8, 8, 8, 8},
                    {0, 1, 2, 3, 4, 5, 6, 7},
                    {0, 1, 2, 3, 4, 5, 6, 7},
                    {0, 1, 2, 3, 4, 5, 6, 7}},
            {{0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0}},
            {{0, 2, 0, 2, 0, 2, 1, 2},
                    {0, 2, 0, 2, 0, 2, 1, 2},
                    {0, 2, 0, 2, 0, 2, 1, 2},
                    {0, 2, 0, 2, 0, 2, 1, 2},
                    {0, 2, 0, 2, 0, 2, 1, 2}},
            {{0, 0, 0, 0, 0, 0, 0, 0},
                    {2, 2, 2, 2, 2, 2, 2, 2},
                    {1, 1, 1, 1, 1, 1, 1, 1},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0}},
            {{0, 0, 0, 0, 0, 0, 0, 0},
                    {1, 1, 1, 1, 1, 1, 1, 1},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0}},
            {{1, 1, 1, 1, 1, 1, 1, 1},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {1, 1, 1, 1, 1, 1, 1, 1},
                    {1, 1, 1, 1, 1, 1, 1, 1},
                    {0, 0, 0, 0, 0, 0, 0, 0}},
            {{3, 4, 1, 4, 2, 4, 0, 4},
                    {3, 4, 1, 4, 2, 4, 0, 4},
                    {3, 4, 1, 4, 2, 4, 0, 4},
                    {3, 4, 1, 4, 2, 4, 0, 4},
                    {3, 4, 1, 4, 2, 4, 0, 4}},
            {{2, 2, 2, 2, 2, 2, 2, 2},
                    {3, 3, 3, 3, 3, 3, 3, 3},
                    {2, 2, 2, 2, 2, 2, 2, 2},
                    {2, 2, 2, 2, 2, 2, 2, 2},
                    {1, 1, 1, 1, 1, 1, 1, 1}},
            {{0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {1, 1, 1, 1, 1, 1, 1, 1},
                    {2, 2, 2, 2, 2, 2, 2, 2},
                    {3, 3, 3, 3, 3, 3, 3, 3},
                    {4, 4, 4, 4, 4, 4, 4, 4},
                    {5, 5, 5, 5, 5, 5, 5, 5},
                    {6, 6, 6, 6, 6, 6, 6, 6},
                    {7, 7, 7, 7, 7, 7, 7, 7},
                    {8, 8, 8, 8, 8, 8, 8, 8}},
            {{0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {2, 2, 2, 2, 2, 2, 2, 2},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0}},
            {{0, 0, 0, 0, 0, 0, 3, 0},
                    {2, 2, 2, 2, 2, 2, 3, 2},
                    {1, 1, 1, 1, 1, 1, 3, 1},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0}},
            {{0, 0, 0, 0, 0, 0, 0, 0},
                    {1, 1, 1, 1, 1, 1, 1, 1},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {1, 1, 1, 1, 1, 1, 1, 1}},
            {{0, 0, 0, 0, 0, 0, 0, 0},
                    {2, 2, 2, 2, 2, 2, 2, 2},
                    {1, 1, 1, 1, 1, 1, 1, 1},
                    {0, 0, 0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0}}
    };

    /**
     * Maps the type in params[0] to a row of animTable. Its 101 entries cover types 0 to 100, and
     * each value lies in 0 to 15. For example, type 9 uses table 12. Types 39 to 41, which init
     * starts in action params[7] + 5, use table 11, the only one with 14 action rows.
     */
    public static final short[] typeRows = {
            4, 4, 4, 15, 15, 15, 15, 15,
            15, 12, 5, 0, 0, 4, 3, 3,
            3, 3, 3, 3, 3, 3, 3, 7,
            10, 6, 15, 2, 2, 2, 15, 13,
            13, 13, 13, 3, 3, 3, 3, 11,
            11, 11, 3, 7, 10, 6, 2, 2,
            2, 2, 6, 6, 6, 6, 6, 6,
            6, 6, 6, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4
    };

    /**
     * Beam hitboxes in world coordinates, laid out as left, top, right, bottom. init allocates
     * them only for types 30 to 35, and update refills them on each beam tick whose stageOrder
     * entry is not negative.
     */
    short[] leftBox;
    short[] rightBox;

    /**
     * One array per layer, each row a per-instance copy of a pattern row laid out as [pattern,
     * period, shots left, tick counter]. fireEffects changes columns 2 and 3 of these copies, and
     * BulletData.patterns is left unchanged. A layer stays null when its slot held -1 at init.
     */
    private short[][][] effectRows;
    /**
     * Each sequence row is [pointTable row, repeat count, repeats done, position, frame code],
     * built from a tripleTable row whose three columns fill slots 0, 1 and 4. A sequence stays
     * null when its row id is -1.
     */
    private short[][] moveSeq;
    private short[][] strikeSeq;
    private short[][] castSeq;
    private short[][] dodgeSeq;
    private short[][] fallSeq;

    /**
     * Set when the actor should end. update clears it before stepping and returns its value, so it
     * reports only the current tick.
     */
    private boolean finished;
    private int tickCount;

    int stepX;
    int stepY;
    int startX;
    int startY;
    int targetX;
    int targetY;

    /**
     * Static scratch box shared by all instances and refilled from getFrames before each contact
     * test. The copy uses the frame's own length, so getFrames must return at most four values
     * here.
     */
    public static short[] scratchBounds = new short[4];
    /**
     * Last box returned by getFrameAt. It is read at sequence ends to decide whether the actor is
     * still near the screen.
     */
    short[] route;
    /**
     * init draws it once as 1 to 4. For pickups it names the state slot that opens after the move
     * sequence: strike, cast, dodge or fall.
     */
    public int variant;
    /**
     * Written only through onParam.
     */
    public int pose;

    /**
     * Per-path flags, -1 off and 0 running, indexed move 0, strike 1, cast 2, dodge 3, fall 4.
     * Pickups (params[22] below -2) get five slots and others get three, so slots 3 and 4 are
     * touched only under the pickup test.
     */
    public short[] state;
    /**
     * True for a boss with a cast row (params[31] >= 0). It lets the strike path jump to cast at
     * half hit points and lets update enter rageMode, which stops the boss beam cycle.
     */
    boolean hasBoost;
    boolean rageMode;
    /**
     * Ten alpha steps. The length also bounds homing: startHoming divides the distance by it, and
     * update ends homing when moveStep reaches 10.
     */
    public static final int[] alphaTable = {255, 255, 255, 255, 210, 170, 120, 80, 60, 10};

    /**
     * Starts true. draw overwrites it with introDone whenever it runs in action 1 with params[20]
     * == 0, and update's action 1 needs it before finishing an actor that has a move sequence.
     */
    boolean canAttack = true;
    /**
     * World box that sequence ends test against. Its x span, -100 to cameraX + 680, is taken at
     * construction and never rewritten in this class. Each check resets the vertical edges from
     * cameraY.
     */
    short[] bounds = new short[]{-100, (short) Game.cameraY, (short) (Game.cameraX + 480 + 200), (short) (Game.cameraY + 800)};

    /**
     * Homing state. moveStep counts ticks since startHoming and indexes alphaTable in draw.
     */
    public boolean moving = false;
    public int moveStep = 0;
    /**
     * Homing speed starts at 1 and grows by stepAccel before each move, giving steps of 5, 9, 13
     * and so on.
     */
    int stepSpeed = 1;
    int stepAccel = 4;

    /**
     * One generator shared by all instances for variant, the drop rolls and the drop scatter.
     */
    static Random random = new Random();
    int roll;

    /**
     * Fires the due shots of one layer. After each shot it switches the actor to action 3, so an
     * actor in action 0 or 2 is pulled into the post-shot action. update's case 3 keeps stepping
     * it until the animation is idle and then restores action 0.
     */
    private void fireEffects(int originX, int originY, int layerIdx) {
        // No effects fire while currentScreen is 31, or when the origin is within 20 of cameraY + 800.
        if (Game.currentScreen == 31 || originY > Game.cameraY + 800 - 20) {
            return;
        }

        // A layer is null when its params slot held -1 at init.
        if (effectRows[layerIdx] == null) {
            return;
        }

        // Each effect row is [pattern, period, shots left, tick counter]. The counter grows every
        // tick, even when no shots remain. A shot fires when the counter is a multiple of period /
        // speedFactor; for example, period 60 with divisor 2 fires every 30 ticks. That
        // quotient must not be 0, or the modulo throws ArithmeticException.
        for (int i = 0; i < effectRows[layerIdx].length; i++) {
            effectRows[layerIdx][i][3]++;
            // A shot count of zero stops firing. A negative count is also nonzero, and each
            // decrement moves it further from zero, so it keeps firing.
            if (effectRows[layerIdx][i][2] < 0 || effectRows[layerIdx][i][2] > 0) {
                if (effectRows[layerIdx][i][3] != 0
                        && effectRows[layerIdx][i][3] % (effectRows[layerIdx][i][1] / Game.speedFactor) == 0) {
                    // Callers pass the actor's current position as the origin, so shots start
                    // where the actor stands.
                    Game.bulletManager.loadPattern(originX, originY, effectRows[layerIdx][i][0], 1, spriteIndex);
                    effectRows[layerIdx][i][2]--;
                    effectRows[layerIdx][i][3] = 0;
                    setAction((short) 3);
                }
            }
        }
    }

    /**
     * Runs one tick of the active path and then the contact test with Game.player. With params[52]
     * at -1 (no move row at init) it only turns to face the player, and only when params[21] == 1.
     * Otherwise it picks the running sequence, moves by one pointTable step, updates facing and
     * advances the cursor. At the end of a sequence it replays it, opens the next path or sets
     * finished. Some end checks return early and skip the contact test for that tick.
     */
    private void updateState() {
        short[][] frameData;
        if (params[52] == -1) {
            if (params[21] == 1) {
                setLayerValue(relativeDirection(Game.player.params[8], Game.player.params[9]));
            }
        } else if (params[52] != -1) {
            // pointTable rows are flat lists of (dx, dy) pairs. The old position is kept so the
            // facing can be derived from the move.
            frameData = com.game.bullet.BulletData.pointTable;
            short originX = params[8];
            short originY = params[9];
            short frameId;
            short numFrames;

            // Path priority: move first, then strike. For pickups with cast off, dodge runs if its
            // slot is set and fall otherwise. Every other case reads the cast sequence, so the
            // matching sequence array must have been built by init or chooseRoute.
            if (state[0] != -1) {
                frameId = moveSeq[params[52]][0];
                numFrames = moveSeq[params[52]][3];
                frameCode = moveSeq[params[52]][4];
            } else if (state[1] != -1) {
                frameId = strikeSeq[params[52]][0];
                numFrames = strikeSeq[params[52]][3];
                frameCode = strikeSeq[params[52]][4];
            } else if (params[22] < -2 && state[2] == -1) {
                if (state[3] != -1) {
                    frameId = dodgeSeq[params[52]][0];
                    numFrames = dodgeSeq[params[52]][3];
                    frameCode = dodgeSeq[params[52]][4];
                } else {
                    frameId = fallSeq[params[52]][0];
                    numFrames = fallSeq[params[52]][3];
                    frameCode = fallSeq[params[52]][4];
                }
            } else {
                frameId = castSeq[params[52]][0];
                numFrames = castSeq[params[52]][3];
                frameCode = castSeq[params[52]][4];
            }

            // pointTable rows hold (dx, dy) pairs, and the position picks one pair; for example,
            // position 3 reads entries 6 and 7. The pair is added to the current position, so
            // every step is a relative move.
            setOffset((short) (params[8] + frameData[frameId][numFrames << 1]),
                    (short) (params[9] + frameData[frameId][(numFrames << 1) + 1]));

            int dx;
            int dy;
            short dir;
            // params[21] == 1 always faces the player. Otherwise the actor faces its own direction
            // of travel, but only when it actually moved this step. Type 41 keeps its facing while
            // its move sequence runs.
            if (params[21] == 1) {
                dir = relativeDirection(Game.player.params[8], Game.player.params[9]);
                setLayerValue(dir);
            } else {
                dx = params[8] - originX;
                dy = params[9] - originY;
                if (dx != 0 || dy != 0) {
                    dir = toDirection(dx, dy);
                    if (params[0] != 41 || state[0] == -1) {
                        setLayerValue(dir);
                    }
                }
            }

            short count;
            short next;

            // Advances the path chosen above. The position counts steps: with a pointTable row of
            // 8 entries (4 pairs), the steps read pairs 1, 2 and 3, and the step that raises the
            // position to 4 completes one pass. Positions start and restart at 1, so pair 0 is
            // never read.
            if (state[0] != -1) {
                moveSeq[params[52]][3]++;
                if (moveSeq[params[52]][3] >= frameData[moveSeq[params[52]][0]].length >> 1) {
                    moveSeq[params[52]][2]++;
                    // The repeat count in column 1 sets the number of passes. With 2, the row runs
                    // twice before the cursor moves on.
                    if (moveSeq[params[52]][2] < moveSeq[params[52]][1]) {
                        moveSeq[params[52]][3] = 1;
                    } else {
                        // Moving to the next row resets only its repeats done. Its position is
                        // still 1, from init or from the last full reset.
                        params[52]++;
                        if (params[52] < moveSeq.length) {
                            moveSeq[params[52]][2] = 0;
                        } else {
                            // params[28] == -1 loops the move sequence while the actor's box still
                            // overlaps the camera band widened by 200 above and 100 below, with
                            // the top clamped at 0 near the start. Off that band, types 30 to 35
                            // still loop and every other type finishes.
                            if (params[28] == -1) {
                                route = getFrameAt();
                                bounds[1] = (short) (Game.cameraY - 200);
                                bounds[3] = (short) (Game.cameraY + 800);
                                if (Game.cameraY < 200) {
                                    bounds[1] = 0;
                                    bounds[3] = (short) (Game.cameraY + 800 + 100);
                                } else {
                                    bounds[1] = (short) (Game.cameraY - 200);
                                    bounds[3] = (short) (Game.cameraY + 800 + 100);
                                }

                                //判断route是否在bounds里面，如果不在则销毁子弹
                                if (!ResourceLoader.overlaps(route, bounds)) {
                                    if (params[0] >= 30 && params[0] <= 35) {
                                        params[52] = 0;
                                        for (count = 0; count < moveSeq.length; count++) {
                                            for (next = 0; next < moveSeq[0].length; next++) {
                                                moveSeq[count][2] = 0;
                                                moveSeq[count][3] = 1;
                                            }
                                        }
                                    } else {
                                        finished = true;
                                        return;
                                    }
                                } else {
                                    params[52] = 0;
                                    for (count = 0; count < moveSeq.length; count++) {
                                        for (next = 0; next < moveSeq[0].length; next++) {
                                            moveSeq[count][2] = 0;
                                            moveSeq[count][3] = 1;
                                        }
                                    }
                                }

                            } else if (params[28] > moveReplays + 1) {
                                // params[28] counts total passes. With 3, the first end sees 3 > 1
                                // and replays (moveReplays 1), the second sees 3 > 2 and replays
                                // (moveReplays 2), and the third sees 3 > 3 false and goes on.
                                // Values 0 and 1 both give a single pass.
                                params[52] = 0;
                                for (count = 0; count < moveSeq.length; count++) {
                                    for (next = 0; next < moveSeq[0].length; next++) {
                                        moveSeq[count][2] = 0;
                                        moveSeq[count][3] = 1;
                                    }
                                }
                                moveReplays++;
                            } else {
                                if (params[22] >= -2) {
                                    // Non-pickups move on to the strike sequence. chooseRoute
                                    // returns false when params[55] is negative or the route
                                    // gives row -1; params[29] then decides between finishing and
                                    // striking with the row loaded in init.
                                    if (chooseRoute()) {
                                        state[0] = -1;
                                        state[1] = 0;
                                        params[52] = 0;
                                    } else {
                                        if (params[29] == -1) {
                                            finished = true;
                                        } else {
                                            state[0] = -1;
                                            state[1] = 0;
                                            params[52] = 0;
                                        }
                                    }
                                } else {
                                    // Pickups instead pick one of strike, cast, dodge or fall from
                                    // variant (1..4, drawn in init) and stop scrolling by
                                    // clearing params[23]. The sequence for the chosen slot must
                                    // have been built in init.
                                    state[4] = this.state[3] = this.state[2] = this.state[1] = this.state[0] = -1;
                                    // Example: variant 3 sets state[3] = 0, so the next step takes
                                    // the dodge branch. state[0] at -1 keeps the move path from
                                    // running again.
                                    state[variant] = 0;
                                    params[52] = 0;
                                    params[23] = 0;
                                    System.out.println("当前需要执行的路径是---->" + variant);
                                }
                            }
                        }
                    }
                }
            } else if (state[1] != -1) {//执行进攻帧数部分
                // A boss with a cast row cuts the strike short once its hit points reach half of
                // the maximum. The limit uses integer division, so a bossMaxHp of 1001 gives 500.
                // It switches to cast and returns, skipping both step counting and the contact
                // test for this tick.
                if (hasBoost && Game.bossHp <= (Game.bossMaxHp / 2)) {
                    state[0] = state[1] = -1;
                    state[2] = 0;
                    params[52] = 0;
                    Game.bossPhase = 2;
                    return;
                }
                strikeSeq[params[52]][3]++;
                if (strikeSeq[params[52]][3] >= frameData[strikeSeq[params[52]][0]].length >> 1) {
                    strikeSeq[params[52]][2]++;
                    if (strikeSeq[params[52]][2] < strikeSeq[params[52]][1]) {
                        strikeSeq[params[52]][3] = 1;
                    } else {
                        params[52]++;
                        if (params[52] < strikeSeq.length) {
                            strikeSeq[params[52]][2] = 0;
                        } else {
                            // Same end-of-sequence rule as the move path, using params[30] and
                            // strikeReplays, with a margin of 50 above and below.
                            if (params[30] == -1) {
                                route = getFrameAt();
                                bounds[1] = (short) (Game.cameraY);
                                bounds[3] = (short) (Game.cameraY + 800);
                                if (Game.cameraY < 50) {
                                    bounds[1] = 0;
                                    bounds[3] = (short) (Game.cameraY + 800 + 50);
                                } else {
                                    bounds[1] = (short) (Game.cameraY - 50);
                                    bounds[3] = (short) (Game.cameraY + 800 + 50);
                                }

                                // Unlike the move path, the strike path has no boss exception:
                                // with params[30] == -1, leaving the band (50 above and below the
                                // screen) finishes any actor.
                                if (!ResourceLoader.overlaps(route, bounds)) {
                                    finished = true;
                                    return;
                                } else {
                                    params[52] = 0;
                                    for (count = 0; count < strikeSeq.length; count++) {
                                        for (next = 0; next < strikeSeq[0].length; next++) {
                                            strikeSeq[count][2] = 0;
                                            strikeSeq[count][3] = 1;
                                        }
                                    }
                                }

                            } else if (params[30] > strikeReplays + 1) {
                                // params[30] counts strike passes with the same arithmetic as
                                // params[28]. chooseRoute may have overwritten it with the repeat
                                // count for its chosen column.
                                params[52] = 0;
                                for (count = 0; count < strikeSeq.length; count++) {
                                    for (next = 0; next < strikeSeq[0].length; next++) {
                                        strikeSeq[count][2] = 0;
                                        strikeSeq[count][3] = 1;
                                    }
                                }
                                strikeReplays++;
                            } else {
                                // After the last strike, params[31] == -1 finishes a non-pickup.
                                // Otherwise the actor moves to the cast sequence and spawns the
                                // templates in params[53] and params[54] at its current position.
                                // init sets both to -1, so nothing spawns unless they change
                                // after init.
                                if (params[22] >= -2) {
                                    if (params[31] == -1) {
                                        finished = true;
                                    } else {
                                        state[0] = state[1] = -1;
                                        state[2] = 0;
                                        params[52] = 0;
                                        short[] linked = {params[53], params[54]};
                                        short linkedId;
                                        if (linked[0] != -1) {
                                            linkedId = linked[0];
                                            Game.spawnDrop(Game.actorBaseInfo[linkedId]).setOffset(params[8], params[9]);
                                        }

                                        if (linked[1] != -1) {
                                            linkedId = linked[1];
                                            Game.spawnDrop(Game.actorBaseInfo[linkedId]).setOffset(params[8], params[9]);
                                        }
                                    }
                                } else {
                                    // A pickup that reaches the end of its strike finishes instead
                                    // of casting, and every path flag is cleared.
                                    finished = true;
                                    state[0] = state[1] = state[2] = state[3] = state[4] = -1;
                                }
                            }
                        }
                    }
                }
            } else if (state[2] != -1) {
                castSeq[params[52]][3]++;
                if (castSeq[params[52]][3] >= frameData[castSeq[params[52]][0]].length >> 1) {
                    castSeq[params[52]][2]++;
                    if (castSeq[params[52]][2] < castSeq[params[52]][1]) {
                        castSeq[params[52]][3] = 1;
                    } else {
                        params[52]++;
                        if (params[52] < castSeq.length) {
                            castSeq[params[52]][2] = 0;
                        } else {
                            // Cast ends follow the same three rules with params[32] and
                            // castReplays. With -1 the cast loops while within 50 of the screen, a
                            // count replays it, and the last pass finishes. A pickup also clears
                            // slots 3 and 4.
                            if (params[32] == -1) {
                                route = getFrameAt();
                                bounds[1] = (short) (Game.cameraY);
                                bounds[3] = (short) (Game.cameraY + 800);
                                if (Game.cameraY < 50) {
                                    bounds[1] = 0;
                                    bounds[3] = (short) (Game.cameraY + 800 + 50);
                                } else {
                                    bounds[1] = (short) (Game.cameraY - 50);
                                    bounds[3] = (short) (Game.cameraY + 800 + 50);
                                }

                                if (!ResourceLoader.overlaps(route, bounds)) {
                                    finished = true;
                                    return;
                                } else {
                                    params[52] = 0;
                                    for (count = 0; count < castSeq.length; count++) {
                                        for (next = 0; next < castSeq[0].length; next++) {
                                            castSeq[count][2] = 0;
                                            castSeq[count][3] = 1;
                                        }
                                    }
                                }
                            } else if (params[32] > castReplays + 1) {
                                params[52] = 0;
                                for (count = 0; count < castSeq.length; count++) {
                                    for (next = 0; next < castSeq[0].length; next++) {
                                        castSeq[count][2] = 0;
                                        castSeq[count][3] = 1;
                                    }
                                }
                                castReplays++;
                            } else {
                                if (params[22] >= -2) {
                                    finished = true;
                                    state[0] = state[1] = state[2] = -1;
                                } else {
                                    finished = true;
                                    state[0] = state[1] = state[2] = state[3] = state[4] = -1;
                                }
                            }
                        }
                    }
                }
            } else if (params[22] < -2) {
                // Dodge and fall also read params[32] and castReplays, so their passes follow the
                // cast count loaded at init.
                if (state[3] != -1) {
                    dodgeSeq[params[52]][3]++;
                    if (dodgeSeq[params[52]][3] >= frameData[dodgeSeq[params[52]][0]].length >> 1) {
                        dodgeSeq[params[52]][2]++;
                        if (dodgeSeq[params[52]][2] < dodgeSeq[params[52]][1]) {
                            dodgeSeq[params[52]][3] = 1;
                        } else {
                            params[52]++;
                            if (params[52] < dodgeSeq.length) {
                                dodgeSeq[params[52]][2] = 0;
                            } else {
                                if (params[32] == -1) {
                                    route = getFrameAt();
                                    bounds[1] = (short) (Game.cameraY);
                                    bounds[3] = (short) (Game.cameraY + 800);
                                    if (Game.cameraY < 50) {
                                        bounds[1] = 0;
                                        bounds[3] = (short) (Game.cameraY + 800 + 50);
                                    } else {
                                        bounds[1] = (short) (Game.cameraY - 50);
                                        bounds[3] = (short) (Game.cameraY + 800 + 50);
                                    }

                                    if (!ResourceLoader.overlaps(route, bounds)) {
                                        finished = true;
                                        return;
                                    }
                                    params[52] = 0;
                                    for (count = 0; count < dodgeSeq.length; count++) {
                                        for (next = 0; next < dodgeSeq[0].length; next++) {
                                            dodgeSeq[count][2] = 0;
                                            dodgeSeq[count][3] = 1;
                                        }
                                    }
                                } else if (params[32] > castReplays + 1) {
                                    params[52] = 0;
                                    for (count = 0; count < dodgeSeq.length; count++) {
                                        for (next = 0; next < dodgeSeq[0].length; next++) {
                                            dodgeSeq[count][2] = 0;
                                            dodgeSeq[count][3] = 1;
                                        }
                                    }
                                    castReplays++;
                                } else {
                                    finished = true;
                                    //重置所有的攻击状态
                                    state[0] = state[1] = state[2] = state[3] = state[4] = -1;
                                }
                            }
                        }
                    }
                } else {
                    // Fall uses the same row layout and end rules as dodge.
                    if (state[4] != -1) {
                        fallSeq[params[52]][3]++;
                        if (fallSeq[params[52]][3] >= frameData[fallSeq[params[52]][0]].length >> 1) {
                            fallSeq[params[52]][2]++;
                            if (fallSeq[params[52]][2] < fallSeq[params[52]][1]) {
                                fallSeq[params[52]][3] = 1;
                            } else {
                                params[52]++;
                                if (params[52] < fallSeq.length) {
                                    fallSeq[params[52]][2] = 0;
                                } else {
                                    if (params[32] == -1) {
                                        route = getFrameAt();
                                        bounds[1] = (short) (Game.cameraY);
                                        bounds[3] = (short) (Game.cameraY + 800);
                                        if (Game.cameraY < 50) {
                                            bounds[1] = 0;
                                            bounds[3] = (short) (Game.cameraY + 800 + 50);
                                        } else {
                                            bounds[1] = (short) (Game.cameraY - 50);
                                            bounds[3] = (short) (Game.cameraY + 800 + 50);
                                        }

                                        if (!ResourceLoader.overlaps(route, bounds)) {
                                            finished = true;
                                            return;
                                        }
                                        params[52] = 0;
                                        for (count = 0; count < fallSeq.length; count++) {
                                            for (next = 0; next < fallSeq[0].length; next++) {
                                                fallSeq[count][2] = 0;
                                                fallSeq[count][3] = 1;
                                            }
                                        }
                                    } else if (params[32] > castReplays + 1) {
                                        params[52] = 0;
                                        for (count = 0; count < fallSeq.length; count++) {
                                            for (next = 0; next < fallSeq[0].length; next++) {
                                                fallSeq[count][2] = 0;
                                                fallSeq[count][3] = 1;
                                            }
                                        }
                                        castReplays++;
                                    } else {
                                        finished = true;
                                        //重置所有的攻击状态
                                        state[0] = state[1] = state[2] = state[3] = state[4] = -1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The contact test runs for any nonzero kind unless actors are frozen or this one is
        // already in action 1 or 2. A positive kind trades damage with the player, and -9 starts
        // homing. -1 and -2 do nothing. Any other negative kind goes straight to action 1, where
        // update applies its effect.
        if (params[22] != 0 && !Actor.frozen && params[3] != 1 && params[3] != 2) {
            short[] frame = this.getFrames();
            System.arraycopy(frame, 0, scratchBounds, 0, frame.length);
            // Kind -9 widens its reach. For example, a box (100, 200, 140, 240) becomes (-50, 0,
            // 290, 440).
            if (params[22] == -9) {
                scratchBounds[0] = (short) (scratchBounds[0] - 150);
                scratchBounds[1] = (short) (scratchBounds[1] - 200);
                scratchBounds[2] = (short) (scratchBounds[2] + 150);
                scratchBounds[3] = (short) (scratchBounds[3] + 200);
            }

            //判断子弹碰撞盒是否和人物碰撞盒碰撞
            if (ResourceLoader.overlaps(scratchBounds, Game.player.getFrames())) {
                if (params[22] > 0) {
                    //子弹类型大于0(伤害型)时
                    if (Game.player.params[3] == 2 ||
                            Game.player.params[3] == 3 ||
                            Game.player.params[3] == 6) {
                        //人物数据，扣血封装类
                        Game.player.onSignal(params[22]);
                        // Both sides take damage, the player only while its action is 2, 3 or 6.
                        // Type 30 takes a fixed 5 instead of its own kind value.
                        if (params[0] == 30) {
                            onSignal(5);
                        } else {
                            onSignal(params[22]);
                        }
                    }
                } else if (!Game.pickupsDisabled) {
                    // Pickup contact is skipped while Game.pickupsDisabled is set, which the type
                    // 30 drop roll can turn on. It is also skipped while the player is in action
                    // 4.
                    if (params[22] != -1 && params[22] != -2) {
                        if (params[22] == -9) {
                            if (Game.player.params[3] != 4) {
                                startHoming();
                            }
                        } else {
                            if (Game.player.params[3] != 4) {
                                setAction((short) 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a coin (kind -9) homing toward the player; update then moves it and collects it.
     * Contact within the coin's reach starts it, and so does the player's magnet pickup.
     */
    final void startHoming() {
        moving = true;
        moveStep = 0;
        // update steers toward the player's live position each tick, so the start and target
        // stored here feed only stepX and stepY.
        startX = params[8];
        startY = params[9];
        targetX = Game.player.params[8];
        targetY = Game.player.params[9];

        int n = alphaTable.length;
        int distX = targetX - startX;
        int distY = targetY - startY;
        // Integer division truncates toward zero: a gap of 105 gives 10, and a gap of -15 gives
        // -1.
        stepX = distX / n;
        stepY = distY / n;
        // Reset here so each homing starts slow. update adds stepAccel before the first move,
        // which makes 5 the first step.
        stepSpeed = 1;
        stepAccel = 4;
    }

    /**
     * Picks the strike row and its repeat count from one column of strikeRoutes and strikeRepeats,
     * based on where the player is. A player at or above this actor (equal or smaller y) always
     * gets column 2. Below it, angleBetween is bucketed: 100 and up gives column 0, 80 gives 1, 50
     * gives 2, 40 gives 3, and anything lower gives 4. Returns false when the chosen row is -1,
     * which leaves strikeSeq as it was; the caller then finishes the actor.
     */
    private boolean chooseRoute() {
        boolean chosen = false;
        short count,next;
        // params[55] comes from data[51] in init and indexes Game.strikeRoutes and
        // Game.strikeRepeats. Their entries are int arrays with at least 5 columns.
        int index = params[55];
        if(params[55] < 0) {
            // A negative index leaves params[29] as init loaded it. The caller then strikes with
            // the strikeSeq built in init whenever params[29] is not -1.
            return chosen;
        } else {
            // Example: with the player below and angleBetween giving 85, column 1 supplies the
            // strike row in params[29] and the pass count in params[30].
            if(Game.player.params[9] <= params[9]) {
                params[29] = (short)((int[])Game.strikeRoutes.get(index))[2];
                params[30] = (short)((int[])Game.strikeRepeats.get(index))[2];
            } else {
                int angle = ResourceLoader.angleBetween(Game.player.params[8] - params[8], Game.player.params[9] - params[9]);
                if(angle >= 100) {
                    params[29] = (short)((int[])Game.strikeRoutes.get(index))[0];
                    params[30] = (short)((int[])Game.strikeRepeats.get(index))[0];
                } else if(angle >= 80) {
                    params[29] = (short)((int[])Game.strikeRoutes.get(index))[1];
                    params[30] = (short)((int[])Game.strikeRepeats.get(index))[1];
                } else if(angle >= 50) {
                    params[29] = (short)((int[])Game.strikeRoutes.get(index))[2];
                    params[30] = (short)((int[])Game.strikeRepeats.get(index))[2];
                } else if(angle >= 40) {
                    params[29] = (short)((int[])Game.strikeRoutes.get(index))[3];
                    params[30] = (short)((int[])Game.strikeRepeats.get(index))[3];
                } else {
                    params[29] = (short)((int[])Game.strikeRoutes.get(index))[4];
                    params[30] = (short)((int[])Game.strikeRepeats.get(index))[4];
                }
            }

            // params[29] now holds the chosen column even when it is -1. The caller's params[29]
            // test sees that value, so a -1 column always finishes a non-pickup.
            count = params[29];
            if(count != -1) {
                // Rebuilds strikeSeq from tripleTable with the same layout init uses: repeats done
                // at 0 and position at 1.
                strikeSeq = new short[com.game.bullet.BulletData.tripleTable[count].length][5];

                for(next = 0; next < strikeSeq.length; ++next) {
                    strikeSeq[next][0] = com.game.bullet.BulletData.tripleTable[count][next][0];
                    strikeSeq[next][1] = com.game.bullet.BulletData.tripleTable[count][next][1];
                    strikeSeq[next][2] = 0;
                    strikeSeq[next][3] = 1;
                    strikeSeq[next][4] = com.game.bullet.BulletData.tripleTable[count][next][2];
                }
            }

            return chosen = count != -1;
        }
    }

    /**
     * Applies param as damage. A boss (types 30 to 35) ignores hits while its move sequence runs.
     * params[19] == 9999 keeps hit points unchanged but still triggers the hit action, and a boss
     * also subtracts the damage from the shared Game.bossHp. Example: 10 hit points and param 3
     * leave 7 and start action 2. Param 12 leaves -2 and starts action 1.
     */
    @Override
    public final void onSignal(int param) {//扣血封装类
        if (state[0] == -1 || params[0] < 30 || params[0] > 35) {
            if (params[19] != 9999) {
                //人物剩余血量 減扣
                params[18] = (short) (params[18] - param);
                if (params[0] >= 30 && params[0] <= 35)
                    Game.bossHp = Game.bossHp - param;
            }
            // Hit points at or below zero start action 1 only once. Later hits keep the actor
            // there rather than switching it to the hit action.
            if (params[18] <= 0) {
                if (params[3] != 1) {
                    setAction((short) 1);
                }
            } else if(params[3] != 2) {
                setAction((short) 2);
            }
        }
    }

    /**
     * Draws over the Actor rendering. A homing actor fades through alphaTable, type 40 draws
     * nothing, and action 1 with params[20] == 0 draws nothing while it advances the intro flags.
     * Bosses draw the beam images or the warning flash before their body.
     */
    @Override
    public final void draw(g canvas, int cameraX, int cameraY) {
        if (moving) {
            if (moveStep < alphaTable.length) {
                canvas.setAlpha(alphaTable[moveStep]);
            }
        }

        if (params[0] != 40) {
            if (params[3] == 1) {
                if (params[20] == 0) {
                    canAttack = introDone;
                    if (introPending) {
                        if (introTimer == 0) {
                            introPending = false;
                        }
                    } else if (introSteps >= 6) {
                        if (!introDone) {
                            if (introTimer == 0) {
                                introDone = true;
                            }
                            return;
                        }
                    } else {
                        introSteps++;
                    }
                } else {
                    super.draw(canvas, cameraX, cameraY);
                }
            } else {
                if (params[0] >= 30 && params[0] <= 35) {
                    if (Game.beamActive) {
                        // A negative stageOrder entry leaves a gap. Otherwise the same image is
                        // drawn at x offsets -88 and +64 from the boss and 48 below it, matching
                        // the hitboxes that update builds.
                        if (Game.stageOrder[Game.beamFrame] >= 0) {
                            canvas.drawImage(Game.rankImages[Game.stageOrder[Game.beamFrame]],
                                    params[8] - Game.cameraX - 28 - 60, params[9] - Game.cameraY + 48, 17);
                            canvas.drawImage(Game.rankImages[Game.stageOrder[Game.beamFrame]],
                                    params[8] - Game.cameraX - 28 + 92, params[9] - Game.cameraY + 48, 17);
                        }
                    } else if (Game.bossWarningShown) {
                        // The warning fill shows only on even warningTimer values, so it flashes
                        // on alternate ticks.
                        if (Game.warningTimer % 2 == 0) {
                            ResourceLoader.fillRect(canvas, 0, 0, 480, 800, -1996554240);
                        }
                    }
                }

                super.draw(canvas, cameraX, cameraY);
            }

            if (moving) {
                canvas.resetAlpha();
            }
        }
    }

    /**
     * Loads a parameter row. data needs at least 53 entries, and slots 20 to 50 are copied
     * directly. init then copies the effect rows, builds the sequences from tripleTable, draws
     * variant and sets the first action.
     */
    @Override
    public final void init(short[] data) {//初始化
        super.initBase(data, 57);
        this.params[20] = data[20];
        this.params[21] = data[21];
        this.params[22] = data[22];
        this.params[23] = data[23];
        this.params[24] = data[24];
        this.params[25] = data[25];
        this.params[26] = data[26];
        this.params[27] = data[27];
        this.params[28] = data[28];
        this.params[29] = data[29];
        this.params[30] = data[30];
        this.params[31] = data[31];
        this.params[32] = data[32];
        this.params[33] = data[33];
        this.params[34] = data[34];
        this.params[35] = data[35];
        this.params[36] = data[36];
        this.params[37] = data[37];
        this.params[38] = data[38];
        this.params[39] = data[39];
        this.params[40] = data[40];
        this.params[41] = data[41];
        this.params[42] = data[42];
        this.params[43] = data[43];
        this.params[44] = data[44];
        this.params[45] = data[45];
        this.params[46] = data[46];
        this.params[47] = data[47];
        this.params[48] = data[48];
        this.params[49] = data[49];
        this.params[50] = data[50];
        // The strike route index moves from data[51] to params[55], because params[51] holds the
        // effect layer that fireEffects uses, starting at layer 0.
        this.params[55] = data[51];
        this.params[51] = 0;
        // A cursor of -1 marks an actor with no move row. updateState then handles only facing and
        // contact, and action 1 waits for the actor to leave the screen.
        this.params[52] = (short) (data[27] == -1 ? -1 : 0);
        // No linked spawns by default. The strike-to-cast switch in updateState spawns only ids
        // other than -1.
        this.params[53] = this.params[54] = -1;
        this.params[56] = data[52];
        if (this.params[22] < -2) {
            this.params[29] = data[29];
            this.params[30] = data[30];
            this.params[31] = data[31];
            this.params[32] = data[32];
            this.params[33] = data[33];
            this.params[34] = data[34];
            this.params[35] = data[35];
            this.params[36] = data[36];
            variant = -1;
        }

        // Bosses start from the shared boss hit points rather than from data.
        if (params[0] >= 30 && params[0] <= 35) {
            params[18] = (short) Game.bossHp;
            params[19] = (short) Game.bossMaxHp;
            if (params[31] >= 0) {
                hasBoost = true;
            } else {
                hasBoost = false;
            }
            rageMode = false;
            leftBox = new short[4];
            rightBox = new short[4];
        }

        // Example: params[25] = 7 makes layer 1 a copy of every row of patterns[7]. Each source
        // row must have at most 4 columns to fit.
        int length = layerSlots.length;
        effectRows = new short[length][][];
        short[][][] groupFrames = com.game.bullet.BulletData.patterns;
        for (int k = 0; k < length; k++) {
            byte slot = layerSlots[k];
            short rowIndex = this.params[slot];
            if (rowIndex != -1) {
                effectRows[k] = new short[groupFrames[rowIndex].length][4];
                for (int m = 0; m < groupFrames[rowIndex].length; m++)
                    for (int n = 0; n < groupFrames[rowIndex][m].length; n++)
                        effectRows[k][m][n] = groupFrames[rowIndex][m][n];
            }
        }
        // Only pickups (params[22] below -2) get dodge and fall rows. Other kinds keep both at -1
        // and get a three-slot state.
        short moveRow, strikeRow, castRow, dodgeRow, fallRow;
        if (this.params[22] < -2) {
            this.state = new short[5];
            moveRow = this.params[27];
            strikeRow = this.params[29];
            castRow = this.params[31];
            dodgeRow = this.params[33];
            fallRow = this.params[35];
        } else {
            this.state = new short[3];
            moveRow = this.params[27];
            strikeRow = this.params[29];
            castRow = this.params[31];

            fallRow = -1;
            dodgeRow = -1;
        }

        // The move path starts at once when a move row exists. Strike and cast start later, from
        // updateState, so their flags begin at -1.
        if (moveRow != -1) {
            this.state[0] = 0;
            this.moveSeq = new short[com.game.bullet.BulletData.tripleTable[moveRow].length][5];

            for (int k = 0; k < this.moveSeq.length; k++) {
                this.moveSeq[k][0] = com.game.bullet.BulletData.tripleTable[moveRow][k][0];
                this.moveSeq[k][1] = com.game.bullet.BulletData.tripleTable[moveRow][k][1];
                this.moveSeq[k][2] = 0;
                this.moveSeq[k][3] = 1;
                this.moveSeq[k][4] = com.game.bullet.BulletData.tripleTable[moveRow][k][2];
            }
        } else {
            this.state[0] = -1;
        }
        this.state[1] = -1;
        if (strikeRow != -1) {
            this.strikeSeq = new short[com.game.bullet.BulletData.tripleTable[strikeRow].length][5];

            for (int k = 0; k < this.strikeSeq.length; k++) {
                this.strikeSeq[k][0] = com.game.bullet.BulletData.tripleTable[strikeRow][k][0];
                this.strikeSeq[k][1] = com.game.bullet.BulletData.tripleTable[strikeRow][k][1];
                this.strikeSeq[k][2] = 0;
                this.strikeSeq[k][3] = 1;
                this.strikeSeq[k][4] = com.game.bullet.BulletData.tripleTable[strikeRow][k][2];
            }
        }
        this.state[2] = -1;
        if (castRow != -1) {
            this.castSeq = new short[com.game.bullet.BulletData.tripleTable[castRow].length][5];

            for (int k = 0; k < this.castSeq.length; k++) {
                this.castSeq[k][0] = com.game.bullet.BulletData.tripleTable[castRow][k][0];
                this.castSeq[k][1] = com.game.bullet.BulletData.tripleTable[castRow][k][1];
                this.castSeq[k][2] = 0;
                this.castSeq[k][3] = 1;
                this.castSeq[k][4] = com.game.bullet.BulletData.tripleTable[castRow][k][2];
            }
        }

        if (this.params[22] < -2) {
            this.state[3] = -1;
            if (dodgeRow != -1) {
                this.dodgeSeq = new short[com.game.bullet.BulletData.tripleTable[dodgeRow].length][5];

                for (int k = 0; k < this.dodgeSeq.length; k++) {
                    this.dodgeSeq[k][0] = com.game.bullet.BulletData.tripleTable[dodgeRow][k][0];
                    this.dodgeSeq[k][1] = com.game.bullet.BulletData.tripleTable[dodgeRow][k][1];
                    this.dodgeSeq[k][2] = 0;
                    this.dodgeSeq[k][3] = 1;
                    this.dodgeSeq[k][4] = com.game.bullet.BulletData.tripleTable[dodgeRow][k][2];
                }
            }

            this.state[4] = -1;
            if (fallRow != -1) {
                this.fallSeq = new short[com.game.bullet.BulletData.tripleTable[fallRow].length][5];

                for (int k = 0; k < this.fallSeq.length; k++) {
                    this.fallSeq[k][0] = com.game.bullet.BulletData.tripleTable[fallRow][k][0];
                    this.fallSeq[k][1] = com.game.bullet.BulletData.tripleTable[fallRow][k][1];
                    this.fallSeq[k][2] = 0;
                    this.fallSeq[k][3] = 1;
                    this.fallSeq[k][4] = com.game.bullet.BulletData.tripleTable[fallRow][k][2];
                }
            }
        }

        // Drawn for every actor, pickups included, after the earlier -1. Only the pickup branch of
        // updateState reads it.
        variant = Monster.random.nextInt(4) + 1;
        pose = 0;
        // Types 39, 40 and 41 start directly in action params[7] + 5, keeping the previous action
        // and restarting actionTimer without calling setAction. Every other type starts in action
        // 4, which update holds until the animation is idle before moving to action 0.
        if (params[0] == 40 || params[0] == 41 || params[0] == 39) {
            int nextPhase = params[7] + 5;
            prevAction = params[3];
            params[3] = (short) nextPhase;
            actionTimer = 0;
        } else {
            setAction((short) 4);
        }
    }

    /**
     * Runs one tick. Bosses first run the shared beam cycle and may return early. A homing actor
     * then moves and returns, and any other actor scrolls and dispatches on the action in
     * params[3]. The result is finished, and it is false on every early return.
     */
    @Override
    public final boolean update() {
        boolean result = false;
        if (params[0] >= 30 && params[0] <= 35) {
            // Rage starts once. It cancels any beam or warning and zeroes bossCounter. The counter
            // stops growing once hasBoost and rageMode are both set, so neither threshold is
            // reached again.
            if (this.hasBoost && Game.bossHp <= (Game.bossMaxHp / 2) && !this.rageMode) {
                this.rageMode = true;
                Game.beamActive = false;
                Game.bossCounter = 0;

                Game.bossWarningShown = false;
                Game.warningTimer = 0;
            }
            // While the cycle is live, bossCounter grows every tick, and warningTimer grows only
            // during the warning.
            if (!(this.hasBoost && this.rageMode)) {
                Game.bossCounter++;//普通攻击累加到240开始跑AI  到时候释放技能
                if (Game.bossWarningShown)
                    Game.warningTimer++;
            }

            // beamFrame cycles through Game.stageOrder and wraps to 0 at its length.
            if (Game.beamActive) {
                Game.beamFrame++;
                if (Game.beamFrame >= Game.stageOrder.length) {
                    Game.beamFrame = 0;
                }

                // Negative entries in Game.stageOrder are gaps: draw draws nothing for them and
                // no damage is dealt. Box sizes always come from Game.rankImages[0]. The x offsets
                // are the two draw positions in draw, each centred by half the image width.
                if(Game.stageOrder[Game.beamFrame] >= 0) {
                    this.leftBox[0] = (short) (this.params[8] - 28 - 60 - Game.rankImages[0].getWidth() / 2);
                    this.leftBox[1] = (short) (this.params[9] + 48);
                    this.leftBox[2] = (short) (this.leftBox[0] + Game.rankImages[0].getWidth());
                    this.leftBox[3] = (short) (this.leftBox[1] + Game.rankImages[0].getHeight());
                    this.rightBox[0] = (short) (this.params[8] - 28 + 92 - Game.rankImages[0].getWidth() / 2);
                    this.rightBox[1] = (short) (this.params[9] + 48);
                    this.rightBox[2] = (short) (this.rightBox[0] + Game.rankImages[0].getWidth());
                    this.rightBox[3] = (short) (this.rightBox[1] + Game.rankImages[0].getHeight());
                    // On a beam tick the player takes 100 for touching either box. Because of the
                    // else, touching both still costs 100 only once per tick.
                    if(ResourceLoader.overlaps(Game.player.getFrames(), this.leftBox))
                        Game.player.onSignal(100);
                    else {
                        if(ResourceLoader.overlaps(Game.player.getFrames(), this.rightBox)) {
                            Game.player.onSignal(100);
                        }
                    }
                }
            }

            // During the warning or the beam the boss only scrolls, and not at all while in action
            // 1.
            if (Game.bossWarningShown) {
                if(this.params[23] == 1 && this.params[3] != 1) {
                    scrollStep();
                }
                if(Game.bossCounter >= 240) {
                    Game.bossWarningShown = false;
                    Game.warningTimer = 0;
                }
                return result;
            } else if (Game.beamActive) {
                if(this.params[23] == 1 && this.params[3] != 1) {
                    scrollStep();
                }

                if(Game.bossCounter > 100) {
                    Game.bossCounter = 0;
                    Game.beamActive = false;
                }
                return result;
            } else {
                // The boss attack cycle runs on bossCounter. Past 200 the warning starts. While the
                // warning is active, the branch above turns it off at 240. On the next tick (241)
                // the beam starts and the timer restarts at 0, and the beam runs until the timer
                // passes 100. During the warning and the beam the boss only scrolls, because the
                // early returns skip updateState and firing.
                if(Game.bossCounter > 240) {
                    Game.bossCounter = 0;
                    Game.beamActive = true;
                    Game.beamFrame = 0;
                } else if(Game.bossCounter > 200) {
                    Game.bossWarningShown = true;
                    Game.warningTimer = 0;
                }
            }
        }

        this.finished = false;
        this.tickCount++;
        // Homing speed grows by 4 each tick, and each step aims at the player's current position.
        // Homing goes on while either gap is 8 or more. It ends when both gaps fall below 8, or
        // when moveStep reaches 10, which allows at most 9 moves.
        if (moving) {
            if (moving) {
                moveStep++;
                if (moveStep < alphaTable.length) {
                    stepSpeed += stepAccel;
                    int dx = Game.player.params[8] - params[8];
                    int dy = Game.player.params[9] - params[9];
                    int angle = ResourceLoader.angleBetween(dx, dy);
                    int[] delta = com.game.BulletManager.angleToVector(stepSpeed, angle);
                    params[8] = (short) (params[8] + delta[0]);
                    params[9] = (short) (params[9] + delta[1]);
                    if (Math.abs(Game.player.params[8] - params[8]) >= 8 || Math.abs(Game.player.params[9] - params[9]) >= 8) {
                        return result;
                    }
                }
                // Ending homing hands the actor to action 1, where the kind -9 effect is applied.
                moving = false;
                moveStep = 0;
                setAction((short) 1);
            }
        } else {
            // Scrolling needs params[23] == 1, which a pickup clears once its move sequence ends,
            // and it stops in action 1.
            if (this.params[23] == 1 && this.params[3] != 1) {
                scrollStep();
            }
            // Actions 5 to 14 only step the path, and action 0 also fires. Action 1 runs the final
            // effects, drops and the finish check. Actions 2, 3 and 4 return to action 0 once the
            // animation is idle. Any other action value does nothing.
            switch (params[3]) {
                case 0:
                    this.updateState();
                    // A boss fires its layer only while its move path is off.
                    if (state[0] == -1 || params[0] < 30 || params[0] > 35) {
                        fireEffects(params[8], params[9], params[51]);
                    }
                    break;
                case 6:
                    this.updateState();
                    break;
                case 9:
                    this.updateState();
                    break;
                case 5:
                    this.updateState();
                    break;
                case 7:
                    this.updateState();
                    break;
                case 10:
                    this.updateState();
                    break;
                case 11:
                    this.updateState();
                    break;
                case 12:
                    this.updateState();
                    break;
                case 14:
                    this.updateState();
                    break;
                case 1:
                    ++this.actionTimer;
                    // The one-time work runs on the tick where actionTimer becomes 1 in this
                    // action. The finish check below runs on every tick of action 1.
                    if (this.actionTimer == 1) {
                        short originX = this.params[8];
                        short originY = this.params[9];

                        // fullLayer is layer 2, built from params[26]. randomLayer, used
                        // further down, is layer 1, built from params[25], which is why that loop
                        // checks params[25] instead of null.
                        if (effectRows[fullLayer] != null) {
                            for (int k = 0; k < effectRows[fullLayer].length; k++) {
                                Game.bulletManager.loadPattern(originX, originY, effectRows[fullLayer][k][0], 1, spriteIndex);
                            }
                        }

                        // drops are skipped for pickups; a bulk drop ends here unless params[50] > 1
                        dropBlock:
                        if (this.params[22] >= -2) {
                            // Bulk drops use one roll from 1 to 100 against the cumulative
                            // thresholds params[35] to params[37]. With 10, 30 and 40, roll 5
                            // spawns 5 drops within -30..29 of the actor and passes 10 to onParam.
                            // Roll 20 spawns 5 within -50..49 and passes 20. Roll 35 spawns 20
                            // within -80..79 and passes 40. Roll 50 spawns none.
                            short spawn = this.params[34];
                            roll = random.nextInt(100) + 1;
                            if (spawn != -1) {
                                if (roll < this.params[35]) {
                                    for (int m = 0; m < 5; m++) {
                                        Actor drop = Game.spawnDrop(Game.actorBaseInfo[spawn]);
                                        drop.setOffset((short) (params[8] - 30 + random.nextInt(60)),
                                                (short) (params[9] - 30 + random.nextInt(60)));
                                        drop.onParam(10);
                                    }
                                    if (params[50] <= 1) {
                                        break dropBlock;
                                    }
                                } else if (roll < this.params[36]) {
                                    for (int m = 0; m < 5; m++) {
                                        Actor drop = Game.spawnDrop(Game.actorBaseInfo[spawn]);
                                        drop.setOffset((short) (params[8] - 50 + random.nextInt(100)),
                                                (short) (params[9] - 50 + random.nextInt(100)));
                                        drop.onParam(20);
                                    }
                                    if (params[50] <= 1) {
                                        break dropBlock;
                                    }
                                } else if (roll < this.params[37]) {
                                    for (int m = 0; m < 20; m++) {
                                        Actor drop = Game.spawnDrop(Game.actorBaseInfo[spawn]);
                                        drop.setOffset((short) (params[8] - 80 + random.nextInt(160)),
                                                (short) (params[9] - 80 + random.nextInt(160)));
                                        drop.onParam(40);
                                    }
                                    if (params[50] <= 1) {
                                        break dropBlock;
                                    }
                                }
                            }

                            // Item drops come as (id, threshold) pairs in params[38] to
                            // params[49]. A fresh roll goes to the first pair whose threshold
                            // exceeds it and whose id is set, so at most one item drops. For
                            // example, with thresholds 20 and 50 and both ids set, roll 30 drops
                            // the second item. If no pair matches, type 30 sets
                            // Game.pickupsDisabled.
                            short[] drops = new short[]{this.params[38],
                                    this.params[40], this.params[42],
                                    this.params[44], this.params[46],
                                    this.params[48]};

                            roll = random.nextInt(100) + 1;
                            if (roll < this.params[39] && drops[0] != -1) {
                                Game.spawnDrop(Game.actorBaseInfo[drops[0]]).setOffset(params[8], params[9]);
                            } else if (roll < this.params[41] && drops[1] != -1) {
                                Game.spawnDrop(Game.actorBaseInfo[drops[1]]).setOffset(params[8], params[9]);
                            } else if (roll < this.params[43] && drops[2] != -1) {
                                Game.spawnDrop(Game.actorBaseInfo[drops[2]]).setOffset(params[8], params[9]);
                            } else if (roll < this.params[45] && drops[3] != -1) {
                                Game.spawnDrop(Game.actorBaseInfo[drops[3]]).setOffset(params[8], params[9]);
                            } else if (roll < this.params[47] && drops[4] != -1) {
                                Game.spawnDrop(Game.actorBaseInfo[drops[4]]).setOffset(params[8], params[9]);
                            } else if (roll < this.params[49] && drops[5] != -1) {
                                Game.spawnDrop(Game.actorBaseInfo[drops[5]]).setOffset(params[8], params[9]);
                            } else {
                                if (this.params[0] == 30) {
                                    Game.pickupsDisabled = true;
                                }
                            }
                        }

                        if (this.params[25] != -1) {
                            for (int k = 0; k < effectRows[randomLayer].length; k++) {
                                if (ResourceLoader.chance()) {
                                    System.out.println(this.params[1]);
                                    Game.bulletManager.loadPattern(params[8], params[9], effectRows[randomLayer][k][0], 1, spriteIndex);
                                }
                            }
                        }

                        // Pickup effects by kind. Kinds -10 to -13 pass 1 to 4 to grantBonus with
                        // group 1. The default arm covers 0 and every positive kind and counts a
                        // kill.
                        switch (params[22]) {
                            case -1:
                                break;
                            case -2:
                                break;
                            case -3:
                                Game.player.startInvincible();
                                SoundManager.getInstance().play(10);
                                break;
                            case -4:
                                Game.player.applyMagnet();
                                SoundManager.getInstance().play(10);
                                break;
                            // Heals 20, capped at the maximum. For example, 90 of 100 becomes 110
                            // and is clamped to 100.
                            case -5:
                                //恢复
                                Game.player.params[18] += 20;
                                if (Game.player.params[18] >= Game.player.params[19]) {
                                    //恢复不超过满血
                                    Game.player.params[18] = Game.player.params[19];
                                }
                                SoundManager.getInstance().play(10);
                                break;
                            case -6:
                                Game.player.chargeAttack();
                                SoundManager.getInstance().play(10);
                                break;
                            case -7:
                                Game.grantBonus((byte) 0, 0);
                                SoundManager.getInstance().play(10);
                                break;
                            case -8:
                                Game.player.startBomb();
                                SoundManager.getInstance().play(10);
                                break;
                            // Kind -9 adds 3 to both Game.coins and Game.bonus and plays sound 9
                            // instead of 10.
                            case -9:
                                Game.coins += 3;
                                Game.bonus += 3;
                                SoundManager.getInstance().play(9);
                                break;
                            case -10:
                                Game.grantBonus((byte) 1, 1);
                                SoundManager.getInstance().play(10);
                                break;
                            case -11:
                                Game.grantBonus((byte) 1, 2);
                                SoundManager.getInstance().play(10);
                                break;
                            case -12:
                                Game.grantBonus((byte) 1, 3);
                                SoundManager.getInstance().play(10);
                                break;
                            case -13:
                                Game.grantBonus((byte) 1, 4);
                                SoundManager.getInstance().play(10);
                                break;
                            default:
                                Game.killCount++;
                                SoundManager.getInstance().play(17);
                        }
                    }

                    // Type 30 finishes at once and marks the squadron's boss as cleared.
                    if (this.params[0] == 30) {
                        this.finished = true;
                        Game.squadron.bossCleared = true;
                    } else {
                        short[] rect = getFrameAt();
                        // This local box shadows the field. It spans the screen width from cameraX
                        // and extends 30 above and below the screen, with the top clamped at 0.
                        short[] bounds = new short[]{(short) Game.cameraX, (short) Game.cameraY, (short) (Game.cameraX + 480), (short) (Game.cameraY + 800)};
                        if (Game.cameraY < 30) {
                            bounds[1] = 0;
                            bounds[3] = (short) (Game.cameraY + 800 + 30);
                        } else {
                            bounds[1] = (short) (Game.cameraY - 30);
                            bounds[3] = (short) (Game.cameraY + 800 + 30);
                        }

                        // An actor without a move sequence, or with params[4] == 0, stays until it
                        // leaves this box. Any other actor finishes once its animation is idle and
                        // canAttack allows it.
                        if (this.params[52] == -1 || this.params[4] == 0) {
                            if (!ResourceLoader.overlaps(rect, bounds)) {
                                this.finished = true;
                            }
                        } else {
                            if (isIdle() && canAttack) {
                                this.finished = true;
                                // Types 26, 27, 28, 47 and 49 also start a screen shake when they
                                // finish this way.
                                if (this.params[0] == 26 || this.params[0] == 27 || this.params[0] == 28 || this.params[0] == 47 || this.params[0] == 49) {
                                    ShakeEffect.startShake(6, 300);
                                }
                            }
                        }
                    }
                    break;
                // Hit action: the actor keeps moving and firing, and returns to action 0 once
                // actionTimer passes 1 and the animation is idle.
                case 2:
                    this.updateState();
                    fireEffects(params[8], params[9], params[51]);
                    ++this.actionTimer;
                    if (this.actionTimer > 1 && isIdle()) {
                        setAction((short) 0);  //将状态设置为站立()
                    }
                    break;
                // Post-shot action set by fireEffects: the actor moves without firing until the
                // animation is idle.
                case 3:
                    this.updateState();
                    if (isIdle()) {
                        setAction((short) 0);
                    }
                    break;
                // Entry action set by init: the actor does not step its path until the first tick
                // has passed and the animation is idle.
                case 4:
                    ++this.actionTimer;
                    if (this.actionTimer > 1 && isIdle()) {
                        setAction((short) 0);
                    }
                    break;
                case 8:
                    this.updateState();
                    break;
                case 13:
                    this.updateState();
            }
            result = this.finished;
        }
        return result;
    }

    /**
     * Selects the animation for the current type, action and params[15], within the ranges given
     * on animTable.
     */
    @Override
    public final void reset() {
        super.setAnimation(animTable[typeRows[this.params[0]]][this.params[3]][this.params[15]]);
    }

    /**
     * Stores param as pose. update passes 10, 20 or 40 to onParam of each bulk drop it spawns.
     */
    @Override
    public final void onParam(int param) {
        this.pose = param;
    }
}
