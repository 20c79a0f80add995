/*
 * The player's ship (Game.player is of this type): it takes hits, fires bullet patterns, loses
 * lives and respawns, and runs the bomb sweep and the hurt, death and shield overlays. init copies
 * a stat row into params and copies each attack slot's pattern rows from BulletData.patterns into
 * attackFrames. update then runs once per frame: it steps the sweep and an action state machine,
 * and actions 0 to 3 call tickCooldowns to fire volleys through Game.bulletManager. onSignal
 * applies damage or healing and can start the dying action, whose end in update costs a life. Much
 * of the state is static and so shared by every instance: the sweep flag, the damage flag,
 * frameCounter2 and the hurt and death players.
 */
package com.game.actor;

import com.android.activity.GameActivity;
import com.android.b.g;
import com.engine.anim.Animation;
import com.engine.anim.AnimationPlayer;
import com.game.bullet.BulletData;
import com.game.data.GameDataLoader;
import com.game.BulletManager;
import com.game.Game;
import com.game.audio.Settings;
import com.game.audio.SoundManager;
import com.game.effects.ShakeEffect;
import com.game.util.ResourceLoader;

import java.util.Random;

/**
 * After initBase, params holds 54 entries. This class uses 18 and 19 as health and its cap, 22 as
 * the level that picks a volley slot, 23 as lives, 34 as an update count since respawn, 35 as a
 * value whose sign picks the volley, 36 as the frame count that moves actions 0 and 1 on, 50 as a
 * level from 0 to 2, and 51 to 53 as drop ids, where -1 means none.
 */
public final class Enemy extends Actor {
    // params indices that hold a bullet pattern id, one per attack slot
    private static final byte[] statSlots = {28, 29, 30, 31, 38, 39, 40, 41, 46, 47, 48, 49, 32, 33, 27, 42};
    /**
     * Slots 0 to 11 hold the per-level volleys chosen by params[22]; slot 12 holds the burst
     * pattern that drawBurst fires and that tickCooldowns adds while params[34] is negative.
     */
    public static final byte slotCount = (byte) (statSlots.length - 4);
    /**
     * Slot 13 fires in place of the level volley while params[35] is negative.
     */
    private static final byte slotWeapon = (byte) (statSlots.length - 3);
    /**
     * Slot 14, read from params[27], is reloaded on each respawn and fired six times by
     * spawnEffects.
     */
    private static final byte slotSkill = (byte) (statSlots.length - 2);
    /**
     * Slot 15, read from params[42], is reloaded from BulletData on every damaging hit, which
     * restores its shot counts and zeroes its tick counters.
     */
    private static final byte slotSpecial = (byte) (statSlots.length - 1);
    /**
     * Counts updates in actions 0, 1 and 7; a respawn and a non-fatal hit reset it, and actions 0
     * and 1 move on once it exceeds params[36].
     */
    public static int frameCounter2 = 0;
    /**
     * Animation ids indexed first by action, then by params[15]; reset reads it, so both must stay
     * within 0 to 7. Row 0 is all zero, rows 3 and 4 are equal, and so are rows 5 and 7.
     */
    public static final short[][] frameTable = {new short[8], new short[]{4, 4, 2, 3, 3, 3, 1, 4}, new short[]{5, 5, 5, 5, 5, 5, 5, 5}, new short[]{9, 9, 7, 8, 8, 8, 6, 9}, new short[]{9, 9, 7, 8, 8, 8, 6, 9}, new short[]{10, 10, 10, 10, 10, 10, 10, 10}, new short[]{11, 11, 11, 11, 11, 11, 11, 11}, new short[]{10, 10, 10, 10, 10, 10, 10, 10}};
    static Random rng = new Random();
    /**
     * Set by each accepted hit and cleared by stepDamage.
     */
    public static boolean damaged;
    public static int hitCount = 0;
    public static int totalHits = 0;
    public static Animation deathTexture;
    public static AnimationPlayer deathAnim;
    public static short[] deathFrames;
    public static boolean deathPlaying;
    public static Animation hurtTexture;
    public static AnimationPlayer hurtAnim;
    public static short[] hurtFrames;
    public static boolean hurtPlaying;
    public static short baseX = 90;
    public static short baseY = 90;
    /**
     * Static, so one sweep runs at a time for all instances; startBomb sets it and update clears
     * it once introY reaches -100 or less.
     */
    public static boolean introPlaying;
    public static short introTimer = 0;
    int introStartY;
    /**
     * Screen y of the sweep's edge: 800 at the start, falling by introVelocity each update.
     */
    int introY;
    /**
     * Per-update fall of introY. startBomb sets it to 10 and introAccel to 0, so the sweep takes
     * 90 updates to go from 800 to -100.
     */
    int introVelocity;
    int introAccel;
    /**
     * Calls counted by spawnWaves since startBomb; the screen shake starts at the eighth.
     */
    int introTicks;
    public static short spawnTimer = 0;
    int actorId;
    short actorSlot;
    public static short shakeTimer = 0;
    /**
     * Updates of shield time, counted only on screen 5; the shield ends when the count passes 200.
     */
    int recoverTicks;
    /**
     * Step count for spawnEffects, reset by resetCombo.
     */
    int effectStep;
    /**
     * Values 0 to 7 are directions, 8 is none and 9 is a separate case; update reads it to choose
     * actions and copies 0 to 7 into params[15].
     */
    private byte facing;
    private byte direction = 8;
    /**
     * One entry per statSlots index, null where the slot's pattern id is -1. Rows are copies, so
     * firing counts them down without touching BulletData.
     */
    private short[][][] attackFrames;
    /**
     * Set when the last life is lost; update returns it.
     */
    public boolean dead;
    byte slot;
    public int posX;
    public int posY;
    boolean pendingHit = false;
    boolean paused2 = false;
    boolean invulnerable = false;
    /**
     * Set by each accepted hit; it puts the level slot into the next tickCooldowns call, whatever
     * params[35] holds.
     */
    public boolean hitFlag = false;
    public short[] damageRange = new short[2];
    public short[] attackRange = new short[2];
    public short[] hurtRange = new short[2];
    public short[] deathRange = new short[2];
    Animation introTexture = null;
    AnimationPlayer introAnim = null;
    short[] introFrames = new short[2];
    /**
     * One flag per sweep band, all set by startBomb, each cleared when spawnWaves fires that
     * band's pair of bursts; index 0 is not read.
     */
    boolean[] spawnedWaves = new boolean[16];
    /**
     * World rectangle used for overlap tests: [0] and [2] span the 480 px width, [1] is the band's
     * top and [3] the view's bottom, all shifted by the camera.
     */
    short[] introBounds = new short[4];
    public boolean animPlaying = false;
    /**
     * Index into GameDataLoader.objectEntries of the effect animation shared by the sweep, hurt,
     * death and shield overlays.
     */
    int textureIndex = 90;
    /**
     * Sequence of the effect animation that drawOverlay and advanceOverlay play.
     */
    short animIndex = 2;
    short[] animFrame = new short[2];
    AnimationPlayer currentAnim = null;
    /**
     * Shots since the last sound; reset at every shot.
     */
    int burstCount = 0;
    /**
     * Stops spawnEffects from calling Game.onEffectsDone more than once per resetCombo.
     */
    boolean burstDone = false;

    /**
     * Picks at most two slots for this update and steps every row of each. x and y are the firing
     * point, and index is the level slot that a pending hit forces. Each row adds one to its tick
     * counter and fires when it has shots left and the counter is a non-zero multiple of its
     * interval. For example, with an interval of 3 and 2 shots, the row fires on the 3rd tick,
     * resets, fires 3 ticks later and then holds. A chosen slot must be non-null and every row's
     * interval non-zero, or the loop throws.
     */
    private void tickCooldowns(int x, int y, int index) {
        // On screen 31 no volley fires and no counter advances.
        if (Game.currentScreen == 31) {
            return;
        }
        // Volleys start 20 px above the given point.
        int y2 = y - 20;
        int[] slots = {-1, -1};
        // params[35] takes priority: a negative value picks slot 13 and a positive value fires
        // nothing from this entry. Only at zero does a params[34] above 0 pick the level slot.
        if (params[35] < 0) {
            slots[0] = slotWeapon;
        } else if (params[35] > 0) {
            slots[0] = -1;
        } else if (params[34] > 0) {
            slots[0] = params[22];
            // Cleared only when this branch picks the level slot.
            Game.fireSignal = false;
        }
        // A second, independent entry adds slot 12 while params[34] is negative.
        if (params[34] < 0) {
            slots[1] = slotCount;
        }
        // A pending hit overrides the first entry with the caller's level slot, even when
        // params[35] would have blocked it.
        if (hitFlag) {
            slots[0] = index;
            hitFlag = false;
        }
        // each row: pattern id, fire interval, shots left, tick counter
        for (int slotIdx = 0; slotIdx < slots.length; slotIdx++) {
            if (slots[slotIdx] >= 0) {
                for (int frameIdx = 0; frameIdx < this.attackFrames[slots[slotIdx]].length; frameIdx++) {
                    this.attackFrames[slots[slotIdx]][frameIdx][3] = (short) (this.attackFrames[slots[slotIdx]][frameIdx][3] + 1);
                    // Column 2 counts down, and the row stops firing at 0; a negative count also
                    // fires, because only exactly 0 stops it.
                    if ((this.attackFrames[slots[slotIdx]][frameIdx][2] < 0 || this.attackFrames[slots[slotIdx]][frameIdx][2] > 0) && this.attackFrames[slots[slotIdx]][frameIdx][3] != 0 && this.attackFrames[slots[slotIdx]][frameIdx][3] % this.attackFrames[slots[slotIdx]][frameIdx][1] == 0) {
                        // Fires the row's pattern id with arguments 0 and -2; drawAura passes 1
                        // with spriteIndex, and drawBurst passes 0 with spriteIndex.
                        Game.bulletManager.loadPattern(x, y2, this.attackFrames[slots[slotIdx]][frameIdx][0], 0, -2);
                        this.attackFrames[slots[slotIdx]][frameIdx][2]--;
                        // Zeroing the counter makes the interval count from this shot.
                        this.attackFrames[slots[slotIdx]][frameIdx][3] = 0;
                        this.burstCount++;
                        // Any integer modulo 1 is 0, so sound 7 plays with every shot.
                        if (this.burstCount % 1 == 0) {
                            this.burstCount = 0;
                            SoundManager.getInstance().play(7);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets the clip to the full 480 by 800 view.
     */
    public static void drawBackground(g canvas) {
        canvas.setClip(0, 0, 480, 800);
    }

    /**
     * Fires every row's pattern of the given slot once at x, y, with argument 1 and spriteIndex; a
     * null slot fires nothing. Counters and shot counts are neither read nor changed.
     */
    private void drawAura(int x, int y, int frameSet) {
        if (this.attackFrames[frameSet] == null) {
            return;
        }
        for (int i = 0; i < this.attackFrames[frameSet].length; i++) {
            Game.bulletManager.loadPattern(x, y, this.attackFrames[frameSet][i][0], 1, this.spriteIndex);
        }
    }

    /**
     * Per-frame step of the death animation, sequence 1, drawn at the player's screen position
     * (params[8] and params[9] minus the camera). Once the frame index reaches the sequence's last
     * frame, it releases the player and clears deathPlaying, which updateDeath waits for.
     */
    public static void playDeathAnim(g canvas) {
        try {
            canvas.setClip(0, 0, 480, 800);
            deathAnim.update();
            deathAnim.advance((short) 1, deathFrames);
            deathAnim.draw(canvas, 1, deathFrames[0], Game.player.params[8] - Game.cameraX, Game.player.params[9] - Game.cameraY, false);
            if (isLastFrame(deathFrames, deathTexture.frameCounts[1] - 1)) {
                deathAnim.dispose();
                deathTexture = null;
                deathAnim = null;
                deathFrames = null;
                deathPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isLastFrame(short[] frames, int index) {
        return frames[0] == index;
    }

    /**
     * Works like playDeathAnim for the hurt animation, sequence 0, drawn 20 px above the player;
     * it clears hurtPlaying after the last frame of sequence 0.
     */
    public static void playHurtAnim(g canvas) {
        try {
            canvas.setClip(0, 0, 480, 800);
            hurtAnim.update();
            hurtAnim.advance((short) 0, hurtFrames);
            hurtAnim.draw(canvas, 0, hurtFrames[0], Game.player.params[8] - Game.cameraX, (Game.player.params[9] - Game.cameraY) - 20, false);
            if (isLastFrame(hurtFrames, hurtTexture.frameCounts[0] - 1)) {
                hurtAnim.dispose();
                hurtTexture = null;
                hurtAnim = null;
                hurtFrames = null;
                hurtPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires every row of slot 12 once at x, y with argument 0; spawnWaves calls it in pairs. A
     * null slot fires nothing.
     */
    private void drawBurst(int x, int y) {
        if (this.attackFrames[slotCount] == null) {
            return;
        }
        for (int i = 0; i < this.attackFrames[slotCount].length; i++) {
            Game.bulletManager.loadPattern(x, y, this.attackFrames[slotCount][i][0], 0, this.spriteIndex);
        }
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    /**
     * Refreshes one slot from BulletData. Rows are widened to four columns with any missing
     * columns left at 0, so counters and shot counts return to their stored values. An id of -1
     * leaves the slot as it was, and a data row longer than four would throw.
     */
    private void loadFrames(int slotIndex) {
        short[][][] data = BulletData.patterns;
        short id = this.params[statSlots[slotIndex]];
        if (id == -1) {
            return;
        }
        this.attackFrames[slotIndex] = new short[data[id].length][4];
        for (int row = 0; row < data[id].length; row++) {
            for (int col = 0; col < data[id][row].length; col++) {
                this.attackFrames[slotIndex][row][col] = data[id][row][col];
            }
        }
    }

    /**
     * Handles a hit or heal of size signal. A positive value subtracts health, while zero or a
     * negative value adds health up to the cap; either way the hit flags are set. A positive hit
     * that leaves health above 0 restarts action 1, and one that takes it to 0 or below starts
     * dying and spawns drops.
     */
    @Override
    public final void onSignal(int signal) {
        // Has no effect at all while paused2, the shield (animPlaying) or invulnerable is set, or
        // on screen 31.
        if (this.paused2 || this.animPlaying || this.invulnerable || 31 == Game.currentScreen) {
            return;
        }
        // Vibrates for 200 ms when the setting is on and the device has a vibrator.
        if (Settings.getInstance().vibrationEnabled) {
            GameActivity activity = GameActivity.instance;
            if (activity.vibrator != null) {
                activity.vibrator.vibrate(200L);
            }
        }
        this.hitFlag = true;
        damaged = true;
        hitCount = 0;
        totalHits = 0;
        // Heal path: with health 3 and cap 5, signal -1 gives 4, while -4 would give 7 and so is
        // capped at 5.
        if (signal <= 0) {
            if (this.params[18] - signal < this.params[19]) {
                this.params[18] -= signal;
                return;
            } else {
                this.params[18] = this.params[19];
                return;
            }
        }
        // Each damaging hit reloads slot 15 before health drops.
        if (this.params[42] != -1) {
            loadFrames(slotSpecial);
        }
        this.params[18] -= signal;
        Game.onBossDamaged();
        if (this.params[18] <= 0) {
            // A second lethal hit during the dying action spawns no second set of drops.
            if (this.params[3] == 4) {
                return;
            }
            setAction((short) 4);
            // Drop params[51] needs params[22] above 0, 4 or 8 at level 0, 1 or 2, so at level 1 a
            // value of 5 drops it and 4 does not. Each drop is placed up to 30 px either side of
            // the player, since nextInt(60) gives 0 to 59.
            switch (this.params[50]) {
                case 0:
                    if (this.params[22] > 0 && this.params[51] != -1) {
                        Game.spawnDrop(Game.actorBaseInfo[this.params[51]]).setOffset((short) ((this.params[8] - 30) + rng.nextInt(60)), (short) ((this.params[9] - 30) + rng.nextInt(60)));
                        break;
                    }
                    break;
                case 1:
                    if (this.params[22] > 4 && this.params[51] != -1) {
                        Game.spawnDrop(Game.actorBaseInfo[this.params[51]]).setOffset((short) ((this.params[8] - 30) + rng.nextInt(60)), (short) ((this.params[9] - 30) + rng.nextInt(60)));
                        break;
                    }
                    break;
                case 2:
                    if (this.params[22] > 8 && this.params[51] != -1) {
                        Game.spawnDrop(Game.actorBaseInfo[this.params[51]]).setOffset((short) ((this.params[8] - 30) + rng.nextInt(60)), (short) ((this.params[9] - 30) + rng.nextInt(60)));
                        break;
                    }
                    break;
            }
            // A non-empty Game.collected adds drop params[52] and is then emptied.
            if (Game.collected.size() > 0 && this.params[52] != -1) {
                Game.spawnDrop(Game.actorBaseInfo[this.params[52]]).setOffset((short) ((this.params[8] - 30) + rng.nextInt(60)), (short) ((this.params[9] - 30) + rng.nextInt(60)));
                Game.collected.clear();
            }
            // Any level above 0 also adds drop params[53].
            if (this.params[50] > 0 && this.params[53] != -1) {
                Game.spawnDrop(Game.actorBaseInfo[this.params[53]]).setOffset((short) ((this.params[8] - 30) + rng.nextInt(60)), (short) ((this.params[9] - 30) + rng.nextInt(60)));
                return;
            }
            return;
        }
        // A hit that leaves health restarts the frame count and action 1.
        frameCounter2 = 0;
        setAction((short) 1);
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * Fills params from the stat row ss; ss[22] sets both 23 and 24, ss[23] sets both 25 and 26,
     * ss[31] goes to 37 and ss[32] to 36. Attack slots are built only after params is filled,
     * because each slot reads its pattern id from params through statSlots.
     */
    @Override
    public final void init(short[] ss) {
        super.initBase(ss, 54);
        this.params[20] = ss[20];
        this.params[21] = ss[21];
        // The level, the update count, the volley selector and the level cap all start at zero on
        // each init.
        this.params[22] = 0;
        this.params[23] = ss[22];
        this.params[24] = ss[22];
        this.params[25] = ss[23];
        this.params[26] = ss[23];
        this.params[27] = ss[24];
        this.params[28] = ss[25];
        this.params[29] = ss[26];
        this.params[30] = ss[27];
        this.params[31] = ss[28];
        this.params[32] = ss[29];
        this.params[33] = ss[30];
        this.params[34] = 0;
        this.params[35] = 0;
        this.params[37] = ss[31];
        this.params[36] = ss[32];
        this.params[38] = ss[33];
        this.params[39] = ss[34];
        this.params[40] = ss[35];
        this.params[41] = ss[36];
        this.params[46] = ss[41];
        this.params[47] = ss[42];
        this.params[48] = ss[43];
        this.params[49] = ss[44];
        this.params[42] = ss[37];
        this.params[43] = ss[38];
        this.params[44] = ss[39];
        this.params[45] = ss[40];
        this.params[50] = 0;
        this.params[51] = ss[45];
        this.params[52] = ss[46];
        this.params[53] = ss[47];
        // Built inline with the same copy as loadFrames, one entry per statSlots index.
        this.attackFrames = new short[16][][];
        short[][][] data = BulletData.patterns;
        for (int i = 0; i < this.attackFrames.length; i++) {
            short id = this.params[statSlots[i]];
            if (id != -1) {
                this.attackFrames[i] = new short[data[id].length][4];
                for (int row = 0; row < data[id].length; row++) {
                    for (int col = 0; col < data[id][row].length; col++) {
                        this.attackFrames[i][row][col] = data[id][row][col];
                    }
                }
            }
        }
    }

    /**
     * Per-frame step: it returns true only after the last life is lost, and returns false early
     * when a script hides the player.
     */
    @Override
    public final boolean update() {
        boolean nowHidden = false;
        // The shield countdown runs only on screen 5.
        if (Game.currentScreen == 5 && this.animPlaying) {
            this.recoverTicks++;
            if (this.recoverTicks > 200) {
                this.animPlaying = false;
                this.recoverTicks = 0;
            }
            this.currentAnim.advance(this.animIndex, this.animFrame);
        }
        // Counts updates since respawn; tickCooldowns reads it, and the respawn sets it back to 0.
        this.params[34]++;
        scrollStep();
        if (introPlaying) {
            // With introAccel at 0, the edge moves a steady 10 px per update.
            this.introVelocity += this.introAccel;
            this.introY -= this.introVelocity;
            // At -100 or less the sweep ends and its texture and player are dropped; a later
            // paintIntro call then throws and prints inside its catch.
            if (this.introY <= -100) {
                introPlaying = false;
                this.introTexture = null;
                this.introAnim = null;
            }
            // screen band swept by the intro, growing as introY rises
            if (this.introY < -50) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 0;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 0) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 50;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 50) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 100;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 100) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 150;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 150) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 200;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 200) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 250;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 250) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 300;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 300) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 350;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 350) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 400;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 400) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 450;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 450) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 500;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 500) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 550;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 550) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 600;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 600) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 650;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else if (this.introY < 650) {
                this.introBounds[0] = 0;
                this.introBounds[1] = 700;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            } else {
                this.introBounds[0] = 0;
                this.introBounds[1] = 800;
                this.introBounds[2] = 480;
                this.introBounds[3] = 800;
            }
            // Moves the band from screen to world coordinates.
            this.introBounds[0] += Game.cameraX;
            this.introBounds[1] += Game.cameraY;
            this.introBounds[2] += Game.cameraX;
            this.introBounds[3] += Game.cameraY;
            // At most one monster is hit per update: the first one that passes the tests gets
            // signal 5 and the scan stops.
            for (int bi = Game.actorListStart; bi < Game.actors.length; bi++) {
                if (Game.actors[bi] != null) {
                    // actorSlot keeps the value from the last non-null actor, so a null slot does
                    // not reset it.
                    this.actorId = Game.actors[bi].params[1];
                    this.actorSlot = Game.actorSlots[this.actorId];
                }
                // Monsters in action 1, with slot -1 or -2, or with ids 39, 40, 41 or 97 are
                // skipped.
                if (Game.actors[bi] != null && Game.actors[bi].params[3] != 1 && this.actorSlot != -2 && this.actorSlot != -1 && (Game.actors[bi] instanceof Monster) && Game.actors[bi].params[0] != 39 && Game.actors[bi].params[0] != 40 && Game.actors[bi].params[0] != 41 && Game.actors[bi].params[0] != 97 && ResourceLoader.overlaps(Game.actors[bi].getFrames(), this.introBounds)) {
                    Game.actors[bi].onSignal(5);
                    break;
                }
            }
            // Every overlapping bullet whose entry 15 is 1 and entry 3 is positive is removed by
            // clearing its slot.
            for (int i = 0; i < Game.bulletManager.bullets.length; i++) {
                if (Game.bulletManager.bullets[i] != null && Game.bulletManager.bullets[i][15] == 1 && Game.bulletManager.bullets[i][3] > 0) {
                    if (ResourceLoader.overlaps(BulletManager.getBoundsOf(Game.bulletManager.bullets[i]), this.introBounds)) {
                        Game.bulletManager.bullets[i] = null;
                    }
                }
            }
        }
        // Scripts run only while params[5] is non-negative and the player is shown; if a script
        // hides the player, the actions below are skipped this update.
        if (this.params[5] >= 0 && !this.hidden) {
            Game.checkScripts(this);
            nowHidden = this.hidden;
        }
        if (nowHidden) {
            return false;
        }
        // Within each case a later setAction overrides an earlier one, so in action 0 a direction
        // of 0 to 7 wins over the timer's move to action 2.
        switch (this.params[3]) {
            case 0:
                // Once more than params[36] updates have passed, action 0 moves to 2 and action 1
                // moves to 3.
                if (frameCounter2 > this.params[36]) {
                    setAction((short) 2);
                }
                // A direction from 0 to 7 is saved in params[15] and starts action 1; 9 starts
                // action 2; 8 keeps action 0 unless the timer moved it.
                switch (this.facing) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        this.params[15] = this.facing;
                        setAction((short) 1);
                        break;
                    case 8:
                    default:
                        break;
                    case 9:
                        setAction((short) 2);
                        break;
                }
                frameCounter2++;
                tickCooldowns(this.params[8], this.params[9], this.params[22]);
                break;
            case 1:
                if (frameCounter2 > this.params[36]) {
                    setAction((short) 3);
                }
                // Action 1 goes back to 0 when the direction differs from params[15], and to 2 on
                // 8 or 9.
                switch (this.facing) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        if (this.params[15] != this.facing) {
                            setAction((short) 0);
                        }
                        break;
                    // Case 9 falls into case 8, so both end in action 2.
                    case 9:
                        setAction((short) 2);
                    case 8:
                        setAction((short) 2);
                        break;
                    default:
                        break;
                }
                frameCounter2++;
                tickCooldowns(this.params[8], this.params[9], this.params[22]);
                break;
            // Action 2 saves a direction from 0 to 7 and moves to 3; 8 and 9 keep it in action 2.
            case 2:
                switch (this.facing) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        this.params[15] = this.facing;
                        setAction((short) 3);
                        break;
                }
                tickCooldowns(this.params[8], this.params[9], this.params[22]);
                break;
            // Action 3 stays as it is while the direction matches params[15].
            case 3:
                switch (this.facing) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        if (this.params[15] == this.facing) {
                            break;
                        }
                        // a changed facing falls through to the same handling as 8 and 9
                    case 8:
                    case 9:
                        setAction((short) 2);
                        break;
                }
                tickCooldowns(this.params[8], this.params[9], this.params[22]);
                break;
            // Dying action: unless flag 1024 is set, it counts actionTimer and holds params[35] at
            // 0 until isIdle reports true, then takes a life.
            case 4:
                if (!hasFlag(1024)) {
                    this.actionTimer++;
                    this.params[35] = 0;
                    if (isIdle()) {
                        // The respawn resets the level slot to 0, refills params[25] from
                        // params[26] and counts down lives.
                        this.params[22] = 0;
                        this.actionTimer = 0;
                        this.params[23] = (short) (this.params[23] - 1);
                        this.params[25] = this.params[26];
                        // With 2 lives, the first death leaves 1 and respawns; the second leaves 0
                        // and sets dead.
                        if (this.params[23] <= 0) {
                            this.dead = true;
                        } else {
                            // The respawn starts at the view's bottom edge in action 7, with its
                            // counters zeroed and the skill slot reloaded.
                            this.params[9] = (short) (Game.cameraY + 800);
                            setAction((short) 7);
                            this.params[34] = 0;
                            frameCounter2 = 0;
                            if (this.params[27] != -1) {
                                loadFrames(slotSkill);
                            }
                        }
                    }
                }
                break;
            // Action 7 makes an extra scrollStep call and returns to action 0 once the player is
            // less than 400 px below the top of the view; after the increment below, frameCounter2
            // is then 1.
            case 7:
                scrollStep();
                if (this.params[9] - Game.cameraY < 400) {
                    frameCounter2 = 0;
                    setAction((short) 0);
                }
                frameCounter2++;
                break;
        }
        return this.dead;
    }

    /**
     * Sets the animation from frameTable, using action params[3] and column params[15].
     */
    @Override
    public final void reset() {
        super.setAnimation(frameTable[this.params[3]][this.params[15]]);
    }

    public final void setFacing(int i) {
        this.facing = (byte) i;
    }

    /**
     * Game's code for the drag: 0 (+x), 1 (+x+y), 2 (+y), 3 (-x+y), 4 (-x), 5 (-x-y), 6 (-y),
     * 7 (+x-y), 8 none. Moves of 5 px or less set only this; an axis moving more sets the facing,
     * and this stays 8 unless the other axis moves 1 to 5 px (dx -8 and dy 3 set 3). It is kept
     * apart from params[15], which reset uses as a frameTable column and so cannot hold 8.
     */
    public final void setDirection(int i) {
        this.direction = (byte) i;
    }

    /**
     * Game calls this with the drag's distances once facing and direction are set. The drag
     * itself (onDrag) has already moved params[8] and params[9] by the finger and kept the
     * player inside the view, so nothing moves here; update turns the facing into the idle and
     * moving actions.
     */
    public final void moveBy(int dx, int dy) {
    }

    /**
     * Raises params[22] by one, up to 4 times params[50] plus 3: at most 3 at level 0, 7 at level
     * 1 and 11 at level 2, which is the last level slot.
     */
    protected final void chargeAttack() {
        if (this.params[22] < (this.params[50] * 4) + 3) {
            this.params[22]++;
        }
    }

    public final void setSlot(int i) {
        this.slot = (byte) i;
    }

    /**
     * Raises params[50] up to 2 and adds 4 to params[22] with each rise, so the level slot moves
     * into the next group of four: 3 at level 0 becomes 7 at level 1. At level 2 nothing changes.
     */
    public final void addLevel() {
        boolean levelled = false;
        if (this.params[50] < 2) {
            this.params[50]++;
            levelled = true;
        }
        if (levelled) {
            this.params[22] += 4;
        }
    }

    /**
     * Draws the shield overlay 20 px below the player's screen position while it is on;
     * currentAnim must already exist, which startInvincible ensures.
     */
    public final void drawOverlay(g canvas) {
        if (this.animPlaying) {
            this.currentAnim.draw(canvas, this.animIndex, this.animFrame[0], Game.player.params[8] - Game.cameraX, (Game.player.params[9] - Game.cameraY) + 20, false);
        }
    }

    /**
     * Starts the bomb sweep from the bottom of the view, setting every band flag so that
     * spawnWaves fires each band's bursts once.
     */
    public final void startBomb() {
        introPlaying = true;
        introTimer = 0;
        this.introStartY = 240;
        this.introY = 800;
        this.introVelocity = 10;
        this.introAccel = 0;
        this.introTicks = 0;
        // paintIntro draws the sweep from this player; update drops it when the intro ends.
        this.introTexture = GameDataLoader.objectEntries[this.textureIndex];
        this.introAnim = new AnimationPlayer(this.introTexture);
        this.introFrames[0] = 0;
        this.introFrames[1] = 0;
        for (int i = 0; i < this.spawnedWaves.length; i++) {
            this.spawnedWaves[i] = true;
        }
    }

    /**
     * Draws the player's bomb sweep with its edge at introY, across the middle of the view. The
     * player's effect animation, objectEntries[textureIndex], holds the hurt, death and shield
     * overlays as sequences 0, 1 and 2 (playHurtAnim, playDeathAnim, drawOverlay); the sweep is
     * sequence 3.
     */
    public static void paintIntro(g canvas) {
        Enemy player = Game.player;
        try {
            canvas.setClip(0, 0, 480, 800);
            player.introAnim.advance((short) 3, player.introFrames);
            player.introAnim.draw(canvas, 3, player.introFrames[0], 240, player.introY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called each update during the sweep; it fires the two bursts of the band that holds introY,
     * once per band. The smallest threshold is tested first, so only one band matches: band k
     * holds introY below 50 times (k - 1) and fires 50 times k below the view's top. For introY
     * 120, band 4 fires at y 200, the same top the overlap band in update uses. Bands 1 to 11 play
     * sound 6 and bands 12 to 15 fire silently; x alternates between the pairs 120 and 360, and 80
     * and 260.
     */
    public final void spawnWaves() {
        this.introTicks++;
        // The shake starts on the eighth call.
        if (this.introTicks == 8) {
            ShakeEffect.startShake(5, 1800);
        }
        if (this.introY < 0) {
            if (this.spawnedWaves[1]) {
                SoundManager.getInstance().play(6);
                drawBurst(Game.cameraX + 120, Game.cameraY + 50);
                drawBurst(Game.cameraX + 360, Game.cameraY + 50);
                this.spawnedWaves[1] = false;
                return;
            }
            return;
        }
        if (this.introY < 50) {
            if (this.spawnedWaves[2]) {
                SoundManager.getInstance().play(6);
                drawBurst(Game.cameraX + 80, Game.cameraY + 100);
                drawBurst(Game.cameraX + 260, Game.cameraY + 100);
                this.spawnedWaves[2] = false;
                return;
            }
            return;
        }
        if (this.introY < 100) {
            if (this.spawnedWaves[3]) {
                SoundManager.getInstance().play(6);
                drawBurst(Game.cameraX + 120, Game.cameraY + 150);
                drawBurst(Game.cameraX + 360, Game.cameraY + 150);
                this.spawnedWaves[3] = false;
                return;
            }
            return;
        }
        if (this.introY < 150) {
            if (this.spawnedWaves[4]) {
                SoundManager.getInstance().play(6);
                drawBurst(Game.cameraX + 80, Game.cameraY + 200);
                drawBurst(Game.cameraX + 260, Game.cameraY + 200);
                this.spawnedWaves[4] = false;
                return;
            }
            return;
        }
        if (this.introY < 200) {
            if (this.spawnedWaves[5]) {
                SoundManager.getInstance().play(6);
                drawBurst(Game.cameraX + 120, Game.cameraY + 250);
                drawBurst(Game.cameraX + 360, Game.cameraY + 250);
                this.spawnedWaves[5] = false;
                return;
            }
            return;
        }
        if (this.introY < 250) {
            if (this.spawnedWaves[6]) {
                SoundManager.getInstance().play(6);
                drawBurst(Game.cameraX + 80, Game.cameraY + 300);
                drawBurst(Game.cameraX + 260, Game.cameraY + 300);
                this.spawnedWaves[6] = false;
                return;
            }
            return;
        }
        if (this.introY < 300) {
            if (this.spawnedWaves[7]) {
                SoundManager.getInstance().play(6);
                drawBurst(Game.cameraX + 120, Game.cameraY + 350);
                drawBurst(Game.cameraX + 360, Game.cameraY + 350);
                this.spawnedWaves[7] = false;
                return;
            }
            return;
        }
        if (this.introY < 350) {
            if (this.spawnedWaves[8]) {
                SoundManager.getInstance().play(6);
                drawBurst(Game.cameraX + 80, Game.cameraY + 400);
                drawBurst(Game.cameraX + 260, Game.cameraY + 400);
                this.spawnedWaves[8] = false;
                return;
            }
            return;
        }
        if (this.introY < 400) {
            if (this.spawnedWaves[9]) {
                SoundManager.getInstance().play(6);
                drawBurst(Game.cameraX + 120, Game.cameraY + 450);
                drawBurst(Game.cameraX + 360, Game.cameraY + 450);
                this.spawnedWaves[9] = false;
                return;
            }
            return;
        }
        if (this.introY < 450) {
            if (this.spawnedWaves[10]) {
                SoundManager.getInstance().play(6);
                drawBurst(Game.cameraX + 80, Game.cameraY + 500);
                drawBurst(Game.cameraX + 260, Game.cameraY + 500);
                this.spawnedWaves[10] = false;
                return;
            }
            return;
        }
        if (this.introY < 500) {
            if (this.spawnedWaves[11]) {
                SoundManager.getInstance().play(6);
                drawBurst(Game.cameraX + 120, Game.cameraY + 550);
                drawBurst(Game.cameraX + 360, Game.cameraY + 550);
                this.spawnedWaves[11] = false;
                return;
            }
            return;
        }
        if (this.introY < 550) {
            if (this.spawnedWaves[12]) {
                drawBurst(Game.cameraX + 80, Game.cameraY + 600);
                drawBurst(Game.cameraX + 260, Game.cameraY + 600);
                this.spawnedWaves[12] = false;
                return;
            }
            return;
        }
        if (this.introY < 600) {
            if (this.spawnedWaves[13]) {
                drawBurst(Game.cameraX + 120, Game.cameraY + 650);
                drawBurst(Game.cameraX + 360, Game.cameraY + 650);
                this.spawnedWaves[13] = false;
                return;
            }
            return;
        }
        if (this.introY < 650) {
            if (this.spawnedWaves[14]) {
                drawBurst(Game.cameraX + 80, Game.cameraY + 700);
                drawBurst(Game.cameraX + 260, Game.cameraY + 700);
                this.spawnedWaves[14] = false;
                return;
            }
            return;
        }
        // While introY is 700 or more, nothing fires.
        if (this.introY < 700 && this.spawnedWaves[15]) {
            drawBurst(Game.cameraX + 120, Game.cameraY + 750);
            drawBurst(Game.cameraX + 360, Game.cameraY + 750);
            this.spawnedWaves[15] = false;
        }
    }

    /**
     * Turns the shield on and restarts its count. The overlay player is created once and reused
     * afterwards, and onSignal ignores hits while the shield is on.
     */
    public final void startInvincible() {
        if (this.currentAnim == null) {
            Animation animation = GameDataLoader.objectEntries[this.textureIndex];
            this.currentAnim = new AnimationPlayer(animation);
        }
        this.animPlaying = true;
        this.recoverTicks = 0;
    }

    /**
     * Steps the shield overlay without any check, so currentAnim must exist.
     */
    public final void advanceOverlay() {
        this.currentAnim.advance(this.animIndex, this.animFrame);
    }

    /**
     * Takes the pending hit by clearing damaged. drawActorLayers checks damaged twice in a frame,
     * so each hit is handled once.
     */
    public static void stepDamage() {
        damaged = false;
    }

    /**
     * Shows a hit: starts the hurt animation, sequence 0 of the player's effect animation, which
     * playHurtAnim draws above the player until it has played once.
     */
    public final void startHurtAnim() {
        hurtTexture = GameDataLoader.objectEntries[this.textureIndex];
        hurtAnim = new AnimationPlayer(hurtTexture);
        hurtFrames = new short[2];
        hurtPlaying = true;
    }

    /**
     * The death sequence, run by Game every frame while Actor.frozen, which is set once update
     * has returned true for the last life. The dying action leaves actionTimer at 0, and the
     * sequence counts its steps there: the first call starts the death animation, sequence 1 of
     * the player's effect animation, which playDeathAnim draws in place of the hidden player;
     * once it has played out, the game stays on game over: a screen that shows the frozen world
     * again goes back to it. A revive sets a new action, and so a new count.
     */
    public final void updateDeath() {
        if (this.actionTimer == 0) {
            deathTexture = GameDataLoader.objectEntries[this.textureIndex];
            deathAnim = new AnimationPlayer(deathTexture);
            deathFrames = new short[2];
            deathPlaying = true;
            this.actionTimer = 1;
        } else if (!deathPlaying) {
            Game.goToGameOver();
        }
    }

    /**
     * The magnet pickup: every coin (kind -9) among the live actors that is not already homing or
     * being collected starts homing toward the player, as if the player had come within its
     * reach.
     */
    public final void applyMagnet() {
        for (int i = Game.actorListStart; i < Game.actors.length; i++) {
            Actor actor = Game.actors[i];
            if (actor instanceof Monster && actor.params[22] == -9 && actor.params[3] != 1 && !((Monster) actor).moving) {
                ((Monster) actor).startHoming();
            }
        }
    }

    /**
     * The player's entry movement, run by Game on screens 30 and 31. While the entry action 5 is
     * set (screen 30 sets it, with the player 80 px above the bottom of the view), the player
     * rises 4 px an update until it is less than 400 px below the top of the view, the line where
     * a respawn in action 7 also stops. The stage's intro ends the entry: it changes to screen 5
     * and sets action 3. In any other action, as on screen 31, nothing happens.
     */
    public final void updateEntry() {
        if (this.params[3] == 5 && this.params[9] - Game.cameraY >= 400) {
            this.params[9] = (short) (this.params[9] - 4);
        }
    }

    /**
     * Must run before a new spawnEffects sequence, or burstDone keeps Game.onEffectsDone from
     * running again.
     */
    public final void resetCombo() {
        this.effectStep = 0;
        this.burstDone = false;
    }

    /**
     * Per-update step of an effect sequence. On steps 4, 8, 12, 16, 20 and 24 it fires slot 14 at
     * a random point up to 30 px either side of the player, and on the first step after 80 it
     * calls Game.onEffectsDone once; the steps in between fire nothing.
     */
    public final void spawnEffects() {
        this.effectStep++;
        short x = Game.player.params[8];
        short y = Game.player.params[9];
        if (this.effectStep == 4) {
            drawAura(x + (rng.nextInt(60) - 30), y + (rng.nextInt(60) - 30), slotSkill);
            return;
        }
        if (this.effectStep == 8) {
            drawAura(x + (rng.nextInt(60) - 30), y + (rng.nextInt(60) - 30), slotSkill);
            return;
        }
        if (this.effectStep == 12) {
            drawAura(x + (rng.nextInt(60) - 30), y + (rng.nextInt(60) - 30), slotSkill);
            return;
        }
        if (this.effectStep == 16) {
            drawAura(x + (rng.nextInt(60) - 30), y + (rng.nextInt(60) - 30), slotSkill);
            return;
        }
        if (this.effectStep == 20) {
            drawAura(x + (rng.nextInt(60) - 30), y + (rng.nextInt(60) - 30), slotSkill);
            return;
        }
        if (this.effectStep == 24) {
            drawAura(x + (rng.nextInt(60) - 30), y + (rng.nextInt(60) - 30), slotSkill);
        } else if (this.effectStep > 80 && !this.burstDone) {
            Game.onEffectsDone();
            this.burstDone = true;
        }
    }
}
