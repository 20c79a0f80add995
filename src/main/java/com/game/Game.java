/*
 * Runs the game's screens and its in-play states. run() calls d() every 50 ms. a(g) applies
 * payment results, swaps screens when nextScreen differs from currentScreen, then calls the
 * screen's onBackKey as its update and then its paint. Ids with no screen class of their own,
 * including 5, 30 and 31, fall back to this Game, whose handlers branch on the id. Actors live in
 * static tables: actorBaseInfo rows by id, the 300-slot actors list, and actorSlots mapping id to
 * list index. initActors builds them, checkSpawns creates rows as the camera scrolls, updateActors
 * advances them, and resetLevel, which must follow initActors, builds the player from
 * actorBaseInfo[0].
 */
package com.game;

import com.android.b.f;
import com.android.b.g;
import com.android.b.h;
import com.android.activity.GameActivity;
import com.engine.anim.Animation;
import com.engine.anim.AnimationPlayer;
import com.game.data.GameDataLoader;
import com.engine.font.FontImage;
import com.engine.map.Camera;
import com.game.save.GameSaves;
import com.game.sprite.SpriteLayout;
import com.game.sprite.PlayerSprite;
import com.game.actor.Actor;
import com.game.actor.Checkpoint;
import com.game.actor.CountTrigger;
import com.game.actor.Enemy;
import com.game.actor.Marker;
import com.game.actor.Monster;
import com.game.actor.Projectile;
import com.game.actor.ScoreBonusSprite;
import com.game.actor.ScoreFadeOut;
import com.game.actor.SpawnPoint;
import com.game.actor.Trail;
import com.game.audio.SoundManager;
import com.game.config.LayoutConstants;
import com.game.debug.DebugFlags;
import com.game.effects.ShakeEffect;
import com.game.map.Squadron;
import com.game.map.MapLevel1;
import com.game.map.MapScene;
import com.game.map.MapStage;
import com.game.map.MapLevel;
import com.game.map.MapScene2;
import com.game.map.Map6Stage;
import com.game.map.Map7Stage;
import com.game.map.MapScene3;
import com.game.menu.AboutScreen;
import com.game.menu.DataLoadScreen;
import com.game.menu.GameScreen;
import com.game.menu.HelpScreen;
import com.game.menu.IntroScreen;
import com.game.menu.GameScreen2;
import com.game.menu.LoadingScreen;
import com.game.menu.MenuScreen;
import com.game.menu.OptionScreen;
import com.game.menu.OptionsScreen;
import com.game.menu.Screen;
import com.game.menu.SplashScreen;
import com.game.menu.StartScreen;
import com.game.menu.StoneScene;
import com.game.menu.TopScoreScreen;
import com.game.util.KeyState;
import com.game.util.ResourceLoader;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public final class Game extends com.android.b.a_2 implements Screen, Runnable {
    /**
     * Tallies for one round. init for screen 30 zeroes killCount, missCount, comboCount,
     * pickupCount and spawnedEnemyCount, and drawHud shows totalTargetCount minus killCount as the
     * targets still left.
     */
    public static int killCount;
    public static int comboCount;
    public static int missCount;
    public static int pickupCount;
    public static int spawnedEnemyCount;
    /**
     * Set from squadron.unitCount when screen 30 starts a level, after the stage's init or reset.
     * drawHud pads the remaining count to two digits, so 25 targets with 18 kills shows "07".
     */
    public static int totalTargetCount;
    /**
     * Camera jump bounds, all -1 after resetTouchState. A scrollLowerBound of 0 or more turns on
     * the jumps in onBackKey: once cameraY has scrolled to scrollUpperBound the camera moves to
     * scrollLowerBound, and a pending cameraRetargeted moves it to scrollStartY. After that second
     * jump, checkSpawns ignores rows whose column 13 exceeds scrollStartY.
     */
    public static int scrollLowerBound;
    public static int scrollUpperBound;
    public static int scrollStartY;
    /**
     * Shared boss health for the boss bar. Until bossShown is set, checkSpawns copies column 19 of
     * any waiting boss row (class 30 to 35) into both, and drawHud scales the fill by bossHp over
     * bossMaxHp.
     */
    public static int bossHp;
    public static int bossMaxHp;
    public static boolean bossShown;
    public static int rank;
    public static boolean startedFlag;
    /**
     * Four images, jg/1 to jg/4, loaded the first time screen 30 builds the HUD and kept after
     * that.
     */
    public static h[] rankImages;
    public static int pendingSpawnCount;
    /**
     * HUD sprites built when screen 30 starts without a HUD from an earlier level. The hitArea of
     * left, right, fire, skill and swap decides which buttons a touch is on, and startButton is
     * drawn together with the remaining-target counter.
     */
    static PlayerSprite leftButton;
    static PlayerSprite startButton;
    static PlayerSprite rightButton;
    static PlayerSprite scoreBarButton;
    static PlayerSprite fireButton;
    /**
     * Bounds from SpriteLayout.getBounds on page 9. hpBarPos[0] and hpBarPos[1] place the HP bar,
     * resultNumberPos places the remaining-target digits and fmNumberPos the coin digits.
     */
    static short[] hpBarPos;
    static short[] resultNumberPos;
    static short[] fmNumberPos;
    static h hpImage;
    static h numberImage;
    static h resultImage;
    static h bossHpFrameImage;
    static h bossHpFillImage;
    public static h uiJImage;
    public static h uiSImage;
    public static h uiBsImage;
    static PlayerSprite skillButton;
    public static boolean levelFinished;
    public static int timerTicks;
    /**
     * Last key code passed to a(int). b(int) resets it to 0 on any key release, whichever key that
     * is.
     */
    public static int lastKeyCode;
    /**
     * Finger movement between the last two play updates, computed in onBackKey as downX minus
     * lastTouchX; init clears both when entering screens 5 and 31.
     */
    static int dragDeltaX;
    static int dragDeltaY;
    static int hintTimer;
    public static h giftImageOne;
    public static h giftImageTwo;
    static PlayerSprite panelSprite;
    public static Actor bossActor;
    /**
     * Chooses how resetLevel places the player. Values 0 and 1 build a fresh player from
     * actorBaseInfo[0] and go to screen 30; 2 keeps the existing player and goes straight to play
     * unless resumeFlag is set. beginLevel sets 0.
     */
    public static byte sceneMode;
    public static int sceneTick;
    /**
     * Top-left corner of the 480 by 800 view, in map pixels. Actors draw at their map position
     * minus these, and clampCamera derives both from a centre point.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Scrolling in onBackKey: each update counts scrollFrame, every scrollPeriodA updates
     * scrollSpeed grows by scrollAccel, and every scrollPeriodB updates cameraY drops by
     * scrollSpeed while above 0. A period of 0 turns that step off. resetLevel's 1, 0, 1, 1 moves
     * the view one pixel per update; scrollAccel 1 with scrollPeriodA 20 would add one pixel of
     * speed every 20 updates.
     */
    public static int scrollSpeed;
    public static int scrollPeriodB;
    public static int scrollAccel;
    public static int scrollPeriodA;
    public static Actor focusActor;
    public static int cameraMinX;
    public static int cameraMinY;
    /**
     * Groups of actor ids: groupMembers[g] holds groupSizes[g] valid ids, and findGroup searches
     * only the first groupCount groups.
     */
    public static int groupCount;
    public static byte[] groupSizes;
    public static short[][] groupMembers;
    static PlayerSprite swapButton;
    static short[] coinDigitsA;
    static short[] coinDigitsB;
    static short[] coinDigitsC;
    static h numberSprite;
    /**
     * The controlled actor. params[8] and params[9] are its map position, params[18] over
     * params[19] sets the HP bar width, and the swap button refills params[18] to params[19].
     */
    public static Enemy player;
    /**
     * One row per actor id. Columns read here: 0 class, 2 flag bits (bit 2 must be set for
     * checkSpawns, 8 and 0x10 mark the player's team, 0x20 and 0x40 the enemy team), 6 the object
     * entry to load, 11 and 13 the values spawn tests compare with the camera, 16 the spawn mode,
     * 17 a prerequisite id, 19 boss health. The debug check in initActors requires rows 0 to 2 to
     * hold classes 0 to 2.
     */
    public static short[][] actorBaseInfo;
    /**
     * Index in actors where the level's load-time actors end. addActor's hole search and the
     * camera-jump passes start here, so slots below it are not handed out again after loading.
     */
    public static short actorListStart;
    /**
     * Next free index in actors, or 300 when the last search found none.
     */
    public static short actorListEnd;
    public static Actor[] actors;
    public static short[] actorListIds;
    /**
     * Runtime id cursor. initActors sets it to the first id after the level rows, and spawnDrop
     * sets it to the id it last handed out.
     */
    public static int spawnSlot;
    /**
     * Indexed by actor id (params[1]). -1 means never spawned and -2 means removed; any other
     * value is the actor's index in actors.
     */
    public static short[] actorSlots;
    /**
     * Number of valid ids in the matching team lists below; initActors resets and fills them once
     * per level.
     */
    public static short myTeamCount;
    public static short myKeyTeamCount;
    public static short enemyTeamCount;
    public static short enemyKeyTeamCount;
    public static short midTeamCount;
    /**
     * The level's single CountTrigger, made by produceActor. updateActors updates it apart from
     * the other actors and reads CountTrigger.result after each update.
     */
    public static Actor levelActor;
    public static int scrollFrame;
    /**
     * Screen left by the last switch. a(g) sets it before calling release, which is how release
     * knows which Game state ended.
     */
    public static int previousScreen;
    static boolean sceneLocked;
    static int sceneLockTimer;
    /**
     * The current stage, chosen by createStage. Game calls its init or reset on screen 30, update
     * on each play update and render on each paint; raiseEffect reads its mapData and unitCount
     * fills totalTargetCount.
     */
    public static Squadron squadron;
    /**
     * Created empty by initCaches and cleared then nulled by releaseStage, so initCaches must run
     * again before the next stage uses either cache.
     */
    public static Hashtable imageCache;
    public static Hashtable soundCache;
    /**
     * cameraY just before a jump. Actors and bullets keep their place in the view by moving from
     * their offset to cameraSavedY to the same offset from the new cameraY.
     */
    public static int cameraSavedY;
    /**
     * ScoreFadeOut effects, drawn by drawEffects and dropped by removeFinishedEffects once done.
     * resetLevel creates the Vector on first use and empties it on each reset.
     */
    public static Vector fadeEffects;
    public static h studyTitle;
    public static h studyTitleBg;
    public static h studyStep1Image;
    public static h studyStep2Image;
    public static h studyStep3Image;
    public static h playButtonImage;
    public static h playButtonPressed;
    /**
     * Pressed look of the tutorial play button. Touch handlers set it while the finger is inside
     * 180 < x < 300 and 340 < y < 460, and a release clears it.
     */
    public static boolean playPressed;
    /**
     * Tutorial step, -1 when off. Step 0 is shown on screen 30; steps 1, 3 and 5 run for 20, 50
     * and 80 updates in onBackKey; steps 2, 4 and 6 halt play until the play button is released
     * inside its box.
     */
    public static int studyStep;
    public static int bossCounter;
    public static Actor targetActor;
    /**
     * Ids that releaseStage passes to Animation.releaseCache; when null, that release is skipped.
     */
    public static int[] cacheIds;
    public static android.pay.a_2 payClient;
    static h smsBackground;
    static h smsName1;
    static h smsName2;
    static h smsGet1;
    static h smsGet2;
    static h smsPrice10;
    static h smsPrice20;
    /**
     * True while the finger is over the dialog's get button (178 < x < 302, 540 < y < 602); paint
     * then shows smsGet2 in place of smsGet1.
     */
    static boolean smsGet2Hover;
    public static boolean payReady;
    /**
     * Screen switching: callers set nextScreen, and the next a(g) builds that screen and then
     * copies the id here. While the two differ, touch events are not forwarded to any screen.
     */
    public static int currentScreen;
    /**
     * Passed to player.setSlot when resetLevel keeps the player in sceneMode 2.
     */
    public static int savedSlot;
    /**
     * When set, resetLevel in sceneMode 2 leaves nextScreen alone instead of sending the game to
     * screen 5.
     */
    private static boolean resumeFlag;
    /**
     * Script layers below this index come from scriptsA and the rest from scriptsB, offset by it:
     * with 4 here, layer 6 uses scriptsB[2] and scriptArgsB[2].
     */
    private static short firstActorSplit;
    /**
     * Per layer, the condition lists (handed out as pathData) and the matching conduct lists
     * (maskData); preScanScript gives them to an actor by its params[5].
     */
    private static byte[][][] scriptsA;
    private static byte[][][] scriptArgsA;
    private static byte[][][] scriptsB;
    private static byte[][][] scriptArgsB;
    /**
     * Strings that condition type 9 parses with Integer.parseInt after trimming, so every entry a
     * script refers to must hold a whole number.
     */
    private static String[] textIds;
    /**
     * Read cursor of readConductArg, used only while preScanScript walks a conduct list and reset
     * when it finishes.
     */
    private static byte[] currentScript;
    private static int scriptPos;
    /**
     * State of the script checkScripts last started: the screen it started on, its actor, its
     * conduct bytes, the count from its first byte and the read position just after that count.
     */
    private static byte savedScreen;
    private static Actor scriptActor;
    private static byte[] activeScript;
    private static int scriptLine;
    private static int activePos;
    private static int activeCount;
    /**
     * Answer that conditions of type 9 wait for. A match consumes it by setting -1, so one answer
     * starts at most one script.
     */
    private static int dialogResult;
    public static int nextScreen;
    public static int screenArg;
    /**
     * Current level. resetLevel shows the tutorial only on level 0 and picks the music from
     * (levelIndex + 1) % 3, and raiseEffect indexes hitEffectIds with it, so it must be 0 to 7
     * there.
     */
    public static int levelIndex;
    /** The chapter of a level: levelIndex / 2. */
    public static int rewardIndex;
    public static int stageProgress;
    public static boolean secondStageEnabled;
    /**
     * The round's result: killCount against totalTargetCount, currentValue frames left of
     * savedValue, and the bonus the coins picked up give. roundScore is what the result screen
     * adds to the coins.
     */
    public static int bonus;
    public static int roundScore;
    public static int currentValue;
    public static int savedValue;
    /** Frames each level allows: three minutes at 20 frames a second. */
    public static final int[] levelStartValues = {3600, 3600, 3600, 3600, 3600, 3600};
    public static boolean canRetry = true;
    public static Checkpoint activeCheckpoint;
    public static int checkpointId;
    public static int checkpointState;
    /** Route rows and repeat counts of the spawn points, five each, keyed by route id. */
    public static Hashtable strikeRoutes = new Hashtable();
    public static Hashtable strikeRepeats = new Hashtable();
    public static boolean pickupsDisabled;
    public static Vector collected = new Vector();
    public static boolean fireSignal;
    public static int bossPhase;
    /** The boss beam: while active it plays the laser images in the order of stageOrder. */
    public static boolean beamActive;
    public static int beamFrame;
    public static int warningTimer;
    public static boolean paid;
    public static int screenFlags;
    /**
     * The screen a(g) updates and paints; for ids with no class of their own it is this Game
     * instance.
     */
    public static Screen screen;
    /**
     * The loop thread. run() continues only while this field holds its own thread, so clearing or
     * replacing it makes an old loop end after its current pass.
     */
    public static Thread gameThread;
    /**
     * Set by the constructor; a(g) falls back to it when nextScreen names no other screen.
     */
    public static Game instance;
    public static g graphics;
    /**
     * Item stocks shown on the HUD and raised by payment results. Releasing skill spends A for
     * invincibility, fire spends B for a bomb, and swap spends C to refill HP.
     */
    public static int itemCountA;
    public static int itemCountB;
    public static int itemCountC;
    /**
     * Shown on the HUD. When itemCountB is 0, a bomb costs 200 coins instead.
     */
    public static int coins;
    /**
     * running keeps run() looping; paused tells run() whether a stop is a pause, which keeps the
     * activity, or a shutdown, which calls stopGame.
     */
    public static boolean running = false;
    public static boolean paused = false;
    public static SoundManager soundManager = null;
    /**
     * Allocated on entry to screen 30, updated on each play update and drawn once in each
     * drawActorLayers. Its bullets rows hold map x at index 9 and y at index 10, which camera
     * jumps shift.
     */
    public static BulletManager bulletManager = null;
    public static int tickCount = 0;
    /**
     * One offset per left-team position. The four entries match the cap of four in grantBonus.
     */
    public static final int[] sideOffsetX = {-70, 70, -95, 95};
    public static final int[] sideOffsetY = {20, 20, 20, 20};
    public static final int[] scoreThresholds = {1000, 1200, 1300, 1350, 1400, 1450, 1500, 1550, 1600};
    /**
     * Top ten scores in descending order; insertScore keeps that order and saves after each
     * change.
     */
    public static int[] highScores = new int[10];
    /**
     * Six stages; the static block unlocks only the first and clears none.
     */
    public static boolean[] stageUnlocked;
    public static boolean[] stageCleared;
    /**
     * Support units. leftTeamSlots follow the player at sideOffsetX/Y and are dropped by
     * resetLevel; rightTeamSlots hold distinct kinds, survive resetLevel and are saved by
     * grantBonus. Each list stops at four.
     */
    public static Vector leftTeamSlots;
    public static Vector rightTeamSlots;
    /**
     * Eight-spark bursts from raiseEffect. onBackKey updates them and drops finished ones, and
     * resetLevel clears them.
     */
    public static Vector sparkEffects;
    public static int pressTick;
    public static int pressCount;
    public static f defaultFont;
    public static FontImage fontImage;
    public static int[] stageOrder;
    public static boolean bossSpawned;
    public static int lastSelectedIndex;
    public static boolean startFlag;
    public static boolean bossWarningShown;
    /**
     * Gift buttons as {x, y, width, height}: paint centres giftImageOne and giftImageTwo in them,
     * and a press inside opens the dialog in mode 0 or 1.
     */
    public static final short[] buttonRectA;
    public static final short[] buttonRectB;
    public static int halfScreenHeight;
    public static int screenCenterY;
    /**
     * Blink of the remaining-target counter: while set, drawHud shows the counter on odd ticks for
     * 30 updates, then clears the flag and the tick.
     */
    public static boolean roundCounterShown;
    public static int roundCounterTick;
    /**
     * A single entry, the player set by resetLevel; the update step drives the player's facing and
     * movement through this array.
     */
    public static Enemy[] playerSprites;
    /**
     * Ids sorted into teams by initActors from the flag bits in actorBaseInfo column 2; solid
     * classes go in no list.
     */
    public static short[] myTeamList;
    public static short[] myKeyTeamList;
    public static short[] enemyTeamList;
    public static short[] enemyKeyTeamList;
    public static short[] midTeamList;
    /**
     * Buckets refilled by drawActorLayers on every call with indices into actors. They hold 300
     * ground, 300 mid, 10 high, 300 low, 5 top and 1 overlay entries, so level data must keep
     * visible actors on layers 100, 101 and 102 within 10, 5 and 1.
     */
    private static short[] groundLayer;
    private static short[] midLayer;
    private static short[] highLayer;
    private static short[] lowLayer;
    private static short[] topLayer;
    private static short[] overlayLayer;
    /**
     * Flips between 0 and 1 on each drawActorLayers while the player's params[3] is 0, 1 or 7, so
     * the player is drawn every other call; any other value keeps it at 0 and the player is drawn
     * on every call.
     */
    static int drawPhase;
    public static final short[][] actorClassGroups;
    /**
     * Picks where drawActorLayers draws bulletManager: before the player when set, after the
     * player when clear.
     */
    public static boolean hasEffects;
    static int actorTotal;
    static boolean firstRun;
    public static int stageIndexA;
    public static int stageIndexB;
    /**
     * Byte width of each argument of a condition type, indexed [type][argument]. Type 5 reads 2 +
     * 1 + 2 = 5 bytes after its type byte.
     */
    private static final byte[][] conditionArgSizes;
    /**
     * Byte width of each argument of a conduct id, read by readConductArg. Conduct 1 reads 2 + 2 +
     * 2 + 1 = 7 bytes; conduct 10 reads five arguments, 1 + 2 + 1 + 2 + 2 = 8 bytes.
     */
    private static final byte[][] conductArgSizes;
    public static byte[] scriptBuffer;
    /**
     * Script state: 100 flags and 50 variables that conditions 8 and 5 compare. updateActors sets
     * flagValues[9] to 1 when the level trigger reports -1.
     */
    public static short[] flagValues;
    public static short[] varValues;
    public static short[] slotIndexes;
    /**
     * When 0 or more, the next updateActors starts its pass at this index instead of 0 and then
     * resets it to -1.
     */
    private static int scanStart;
    public static AnimationPlayer[] animations;
    public static long frameDelay;
    public static long minFrameDelay;
    public static int speedFactor;
    static short[][] spriteRects;
    static short[][][][] stageLayouts;
    public static boolean menuOpen;
    public static int menuCursor;
    static boolean smsVisible;
    /**
     * 0 shows smsName1 with three smsPrice20 images and confirms with payClient.a(0); any other
     * value shows smsName2 with smsPrice10 images and confirms with payClient.a(1).
     */
    static int smsMode;
    /**
     * initPayment sets all four to true.
     */
    public static boolean[] buttonsPressed;
    public static Trail[] supportUnits;
    public static int supportCount;
    public static int supportLimit;
    /**
     * cameraRetargeted asks for the jump to scrollStartY and activateSpawn sets it;
     * cameraRetargetDone records that the jump happened and blocks the jump at scrollUpperBound
     * from then on.
     */
    public static boolean cameraRetargeted;
    public static boolean cameraRetargetDone;
    public static boolean studyActive;
    public static int studyStepCount;
    /**
     * Spark settings for raiseEffect: every spark of a burst uses hitEffectIds[levelIndex], and
     * spark i launches with hitEffectOffsets[i].
     */
    public static short[] hitEffectIds;
    public static int[] hitEffectOffsets;
    static Random random;
    /**
     * Which HUD button the current touch began on. Dragging off a button clears its flag, and
     * onRelease acts only when the finger lifts inside a button still held.
     */
    public boolean leftHeld;
    public boolean rightHeld;
    public boolean fireHeld;
    public boolean skillHeld;
    public boolean swapHeld;
    /**
     * Touch tracking: downX/Y is the latest finger point, prevDownX/Y the point before it, and
     * lastTouchX/Y the point the last update consumed. All are 0 while no finger is down.
     */
    int touchX;
    int touchY;
    int lastTouchX;
    int lastTouchY;
    int downX;
    int downY;
    int deltaX;
    int deltaY;
    int prevDownX;
    int prevDownY;
    public boolean pauseRequested = false;
    /**
     * Updates spent on screen 31; the update step clears bossWarningShown after 50 and moves to
     * screen 8 at 200.
     */
    int stateTick = 0;

    static {
        // highScores starts at all 0, so any positive score enters the table.
        for (int i = 0; i < highScores.length; i++) {
            highScores[i] = 0;
        }
        stageUnlocked = new boolean[6];
        stageCleared = new boolean[6];
        for (int i = 0; i < stageUnlocked.length; i++) {
            stageUnlocked[i] = false;
            stageCleared[i] = false;
        }
        // Only the first stage is playable at first start.
        stageUnlocked[0] = true;
        (leftTeamSlots = new Vector<>()).clear();
        (rightTeamSlots = new Vector<>()).clear();
        (sparkEffects = new Vector<>()).clear();
        pressTick = 0;
        pressCount = 0;
        defaultFont = LayoutConstants.fontDefault;
        fontImage = null;
        stageOrder = new int[]{0, 1, -1, 2, 3};
        bossSpawned = false;
        lastSelectedIndex = -1;
        startFlag = false;
        bossWarningShown = false;
        buttonRectA = new short[]{420, 100, 60, 50};
        buttonRectB = new short[]{420, 180, 60, 50};
        halfScreenHeight = 400;
        screenCenterY = 0;
        roundCounterShown = false;
        roundCounterTick = 0;
        playerSprites = new Enemy[1];
        myTeamList = new short[300];
        myKeyTeamList = new short[300];
        enemyTeamList = new short[300];
        enemyKeyTeamList = new short[300];
        midTeamList = new short[300];
        groundLayer = new short[300];
        midLayer = new short[300];
        highLayer = new short[10];
        lowLayer = new short[300];
        topLayer = new short[5];
        overlayLayer = new short[1];
        drawPhase = 0;
        actorClassGroups = new short[][]{{0, 3, 6, 7}, {1, 4, 10, 59, 60, 64}, {2, 5, 8, 9, 62, 63, 61}};
        hasEffects = false;
        actorTotal = 0;
        firstRun = true;
        stageIndexA = 0;
        stageIndexB = 0;
        conditionArgSizes = new byte[][]{{0}, {0}, {0}, {0}, {0}, {2, 1, 2}, {2, 1, 2}, {2, 1, 2}, {2, 1, 2}, {2},
                {1, 1}};
        conductArgSizes = new byte[][]{{2, 1, 1}, {2, 2, 2, 1}, {1, 2, 2, 1}, {2, 2, 2, 1}, {2}, {2, 1}, {2, 2, 1},
                {1, 2, 2}, {1, 2, 2}, {1, 2, 2}, {1, 2, 1, 2, 2}, {2, 2, 1, 2}, {2, 2, 1}, {2, 1}, {1}, {2, 1, 2},
                {2, 1, 2}, {1}, {1}, {1}, {2, 2}, {2, 2, 2}, {1, 2}, {2, 2, 2}, {2}, {2, 2}, {2}};
        scriptBuffer = null;
        flagValues = new short[100];
        varValues = new short[50];
        slotIndexes = new short[50];
        scanStart = -1;
        animations = new AnimationPlayer[60];
        frameDelay = 50L;
        minFrameDelay = 50L;
        speedFactor = 1;
        spriteRects = new short[][]{
                {0, 0, 0, 24, 24}, {0, 24, 0, 24, 24}, {0, 48, 0, 24, 24}, {0, 72, 0, 24, 24},
                {0, 0, 24, 24, 24}, {0, 24, 24, 24, 24}, {0, 48, 24, 24, 24}, {0, 72, 24, 24, 24},
                {0, 0, 48, 24, 24}, {0, 24, 48, 24, 24}, {0, 48, 48, 24, 24}, {0, 72, 48, 24, 24},
                {0, 0, 0, 88, 74}, {1, 7, 0, 14, 26, 4}, {1, 7, 0, 14, 26}, {1, 7, 37, 35, 4},
                {1, 66, 0, 52, 23, 4}, {1, 66, 0, 52, 23}, {1, 8, 26, 13, 11}, {1, 0, 0, 7, 79, 4},
                {1, 7, 42, 48, 31, 4}, {1, 7, 42, 48, 31}, {1, 0, 0, 7, 79}, {1, 22, 0, 13, 8, 4},
                {1, 22, 0, 13, 8}, {1, 89, 64, 17, 17}, {4, 205, 0, 32, 32}, {2, 146, 0, 32, 32},
                {1, 55, 31, 11, 41}, {1, 7, 74, 36, 5}, {1, 7, 74, 36, 5, 4}, {1, 22, 8, 12, 12},
                {1, 21, 21, 12, 12}, {1, 42, 31, 13, 12}, {1, 66, 36, 13, 11}, {1, 66, 53, 6, 25},
                {1, 67, 23, 25, 13}, {1, 93, 24, 25, 13}, {1, 35, 0, 31, 31}, {1, 66, 50, 6, 2},
                {1, 89, 47, 17, 17}, {3, 0, 0, 32, 32}, {1, 109, 47, 5, 33}, {1, 81, 38, 10, 8},
                {1, 104, 38, 11, 8}, {3, 90, 1, 22, 22}, {3, 82, 11, 7, 15}, {3, 148, 0, 3, 17},
                {3, 112, 0, 14, 15}, {3, 113, 13, 10, 8}, {3, 82, 0, 5, 4}, {3, 83, 26, 5, 6},
                {3, 135, 0, 13, 18}, {1, 72, 64, 17, 17}, {4, 0, 0, 32, 32}, {3, 158, 0, 32, 32},
                {4, 88, 0, 5, 19}, {4, 163, 0, 17, 34}, {4, 146, 0, 17, 34}, {4, 121, 23, 26, 11},
                {4, 101, 0, 24, 24}, {4, 82, 0, 3, 11}, {4, 146, 0, 17, 74}, {4, 121, 22, 26, 12},
                {4, 126, 3, 20, 20}, {1, 72, 47, 17, 17}, {2, 0, 0, 32, 32}, {2, 127, 0, 19, 32, 4},
                {2, 0, 0, 32, 33}, {2, 127, 0, 19, 32}, {2, 84, 20, 7, 11}, {2, 100, 0, 14, 24},
                {5, 0, 23, 68, 23}, {5, 79, 37, 6, 9}, {5, 68, 19, 16, 18}, {5, 84, 19, 16, 18},
                {5, 100, 19, 16, 18}, {5, 0, 0, 8, 22}, {5, 0, 0, 8, 22, 4}, {5, 8, 0, 15, 22},
                {5, 25, 0, 8, 22}, {5, 38, 0, 16, 22}, {5, 25, 0, 8, 22, 4}, {5, 59, 4, 13, 14},
                {5, 72, 4, 15, 14}, {5, 25, 0, 16, 22, 4}, {5, 25, 0, 16, 22}, {5, 100, 4, 15, 14},
                {5, 87, 4, 13, 14}};
        short[][][][] layouts = new short[5][][][];
        layouts[0] = new short[][][]{{{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81,
                -97, 14, -81, -97, 15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93,
                15, -59, -93, 18, -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83,
                -40, 19, 82, 39, 23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25,
                -66, -69, 25, -50, -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26,
                -53, 25, -66, -37, 25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21,
                25, -26, -21, 25, -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11,
                25, -26, 11, 25, -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43,
                25, -26, 43, 25, -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 27, -50, 43, 28, -1, -64,
                28, 9, -64, 28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40,
                31, 2, -98, 32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35,
                37, -71, 35, 37, -56, 35, 56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38,
                -1, 11, 38, 29, 11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1,
                -45, 39, 1, -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19,
                -66, 39, 19, -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37,
                -54, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56,
                -66, 39, 56, -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 40, -42,
                -61, 40, -42, -45, 40, -26, -45, 40, -26, -61, 41, -50, -52, 42, -20, -53, 43, -27, -62, 44, -27, -41,
                38, -1, 56, 38, 29, 56, 38, 59, 56, 41, 31, 51, 45, 58, 39, 45, 2, 39, 46, 23, 71, 46, 37, 71, 47, 23,
                31, 47, 37, 31, 48, 9, 26, 48, 50, 26, 48, -8, 37, 48, 65, 41, 49, -7, 48, 49, 60, 52, 50, 23, 40, 50,
                37, 40},
                {12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 27, -50, 43, 28, -1, -64, 28, 9, -64, 28,
                19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32,
                19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35,
                37, -56, 35, 56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38,
                29, 11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1,
                -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19,
                -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37,
                -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56,
                -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 40, -42, -61, 40,
                -42, -45, 40, -26, -45, 40, -26, -61, 41, -50, -52, 42, -20, -53, 43, -27, -62, 44, -27, -41, 38, -1,
                56, 38, 29, 56, 38, 59, 56, 41, 31, 51, 47, 23, 31, 47, 37, 31, 50, 23, 40, 50, 37, 40, 51, 23, 68, 51,
                37, 68, 52, 7, 53, 52, -3, 38, 52, 52, 35, 52, 60, 50}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 27, -50, 43, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32, 19, -98, 33,
                37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35, 37, -56, 35,
                56, -71, 35, 56, -56, 53, -42, 3, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38, 29,
                11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1, -48,
                39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 1, -66, 39, 1, -63, 39,
                1, -60, 39, 1, -57, 39, 1, -75, 39, 1, -72, 39, 1, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37,
                -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 53, -42, -13, 39, 56, -45, 54, -50, -4, 53, -26, 3, 53, -26,
                -13, 55, -50, -52, 42, -20, -5, 43, -28, -14, 44, -28, 7, 39, 19, -57, 39, 19, -60, 39, 19, -63, 39, 19,
                -66, 39, 19, -69, 39, 19, -72, 39, 37, -57, 39, 37, -60, 39, 37, -63, 56, 50, 20, 56, 9, 19, 57, 37,
                -16, 58, 22, -16, 59, 41, 23, 59, 21, 51, 38, 29, 56, 38, 59, 56, 58, 38, 15, 38, -1, 56, 60, 41, 37,
                57, 21, 15, 60, 20, 38, 54, 30, 49, 61, 31, 65, 61, 28, 65},
                {12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 27, -50, 43, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32, 19, -98, 33,
                37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35, 37, -56, 35,
                56, -71, 35, 56, -56, 53, -42, 3, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38, 29,
                11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1, -48,
                39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 1, -66, 39, 1, -63, 39,
                1, -60, 39, 1, -57, 39, 1, -78, 39, 1, -75, 39, 1, -72, 39, 1, -69, 39, 37, -54, 39, 37, -51, 39, 37,
                -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 53, -42, -13, 39, 56, -45, 54, -50, -4, 53,
                -26, 3, 39, 56, -57, 53, -26, -13, 55, -50, -52, 42, -20, -5, 43, -28, -14, 44, -28, 7, 39, 19, -57, 39,
                19, -60, 39, 19, -63, 39, 19, -66, 39, 19, -69, 39, 19, -72, 39, 37, -57, 39, 37, -60, 39, 37, -63, 39,
                37, -66, 39, 19, -75, 62, 38, 4, 57, 22, -16, 38, -1, 56, 63, 20, 26, 38, 59, 56, 63, 45, 44, 38, 29,
                56, 56, 51, 46, 56, 9, 46, 57, 38, 16, 64, 40, 36, 62, 22, 37, 64, 20, 36, 54, 30, 48}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 65, -42, 35, 31, 2, -98, 32,
                19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35,
                37, -56, 35, 56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38,
                29, 11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1,
                -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19,
                -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37,
                -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56,
                -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 65, -42, 51, 65, -26,
                51, 66, -50, 43, 65, -26, 35, 55, -50, -52, 42, -20, 43, 43, -27, 34, 44, -27, 55, 38, -1, 56, 67, 38,
                45, 38, 29, 56, 38, 59, 56, 68, 30, 48, 67, 39, 13, 69, 20, 13, 70, 23, 67, 69, 20, -17, 67, 39, -17,
                69, 20, 45, 67, 39, 45, 68, 30, 48, 70, 36, 67, 71, 30, 26},
                {12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -109, 16, 50, -99, 15, -22, -109, 17, 12, -99, 15, -57, -109, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32, 19, -98, 33,
                37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35, 37, -56, 35,
                56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38, 29, 11, 38, 29,
                -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1, -48, 39, 1, -51,
                39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19, -63, 39, 19, -60, 39, 19, -57,
                39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51,
                39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56, -63, 39, 56, -60, 39, 56, -57, 39, 56, -75, 39, 56, -72,
                39, 56, -69, 55, -50, -52, 38, -1, 56, 38, 29, 56, 67, 37, 13, 69, 22, 13, 38, 59, 56, 71, 30, 13, 69,
                22, -17, 67, 37, -17, 70, 23, 63, 67, 37, 45, 70, 36, 63, 69, 22, 45, 65, -26, 35, 68, 30, 49, 43, -27,
                34, 65, -26, 51, 42, -20, 43, 44, -27, 55, 65, -42, 35, 65, -42, 51, 66, -50, 43}}};
        layouts[1] = new short[][][]{{{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81,
                -97, 14, -81, -97, 15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93,
                15, -59, -93, 18, -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83,
                -40, 19, 82, 39, 23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 28, -1,
                -64, 28, 9, -64, 28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49,
                -40, 31, 2, -98, 32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19,
                -56, 35, 37, -71, 35, 37, -56, 35, 56, -71, 35, 56, -56, 39, 1, -45, 39, 1, -48, 39, 1, -51, 39, 1, -54,
                39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19, -63, 39, 19, -60, 39, 19, -57,
                39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37, -45,
                39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56, -63, 39, 56, -60, 39, 56, -57,
                39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 25, -65, -75, 25, -49, -75, 25, -49, -59, 25, -65,
                -59, 25, -33, -59, 25, -33, -75, 25, -49, -43, 25, -65, -43, 25, -33, -43, 41, -48, -58}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 28, -1, -64, 28, 9, -64,
                28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98,
                32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71,
                35, 37, -56, 35, 56, -71, 35, 56, -56, 39, 1, -45, 39, 1, -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39,
                19, -51, 39, 19, -48, 39, 19, -45, 39, 1, -66, 39, 1, -63, 39, 1, -60, 39, 1, -57, 39, 1, -75, 39, 1,
                -72, 39, 1, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56,
                -48, 39, 56, -45, 39, 19, -57, 39, 19, -60, 39, 19, -63, 39, 19, -66, 39, 19, -69, 39, 19, -72, 39, 37,
                -57, 39, 37, -60, 39, 37, -63, 25, -65, -75, 25, -49, -75, 25, -33, -75, 25, -33, -59, 25, -49, -43, 25,
                -65, -43, 25, -65, -59, 25, -33, -43, 54, -48, -58}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 28, -1, -64, 28, 9, -64,
                28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98,
                32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71,
                35, 37, -56, 35, 56, -71, 35, 56, -56, 39, 1, -45, 39, 1, -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39,
                19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19, -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39,
                19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39,
                56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56, -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39,
                56, -75, 39, 56, -72, 39, 56, -69, 25, -65, -75, 25, -49, -75, 25, -33, -75, 25, -33, -59, 25, -49, -43,
                25, -65, -43, 25, -65, -59, 25, -33, -43, 66, -48, -58}}};
        layouts[2] = new short[][][]{{{72, 0, -1}, {73, 0, -1}, {74, 0, 0}, {75, 0, 0}, {76, 0, 0}}};
        layouts[3] = new short[][][]{
                {{77, -8, -1, 78, 0, -1},
                        {77, -8, -1, 78, 15, -1, 79, 3, -1},
                        {77, -8, -1, 78, 30, -1, 79, 3, -1, 79, 18, -1},
                        {77, -8, -1, 78, 45, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1},
                        {77, -8, -1, 78, 60, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1},
                        {77, -8, -1, 78, 75, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1, 79, 63, -1}},
                {{77, -8, -1, 78, 75, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1, 79, 63, -1}},
                {{77, -8, -1, 78, 75, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1, 79, 63, -1},
                        {77, -8, -1, 78, 60, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1},
                        {77, -8, -1, 78, 45, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1},
                        {77, -8, -1, 78, 30, -1, 79, 3, -1, 79, 18, -1},
                        {77, -8, -1, 78, 15, -1, 79, 3, -1},
                        {77, -8, -1, 78, 0, -1}}};
        layouts[4] = new short[][][]{
                {{80, -12, -1, 81, 0, -1, 82, 12, -1},
                        {80, -20, -1, 81, -8, -1, 82, 20, -1, 81, 8, -1, 83, -9, 0, 84, 9, 0},
                        {85, 24, -1, 81, -8, -1, 86, -21, -1, 81, 8, -1, 83, -11, 0, 84, 11, 0},
                        {85, 30, -1, 81, -16, -1, 86, -29, -1, 81, 16, -1, 81, 0, -1, 83, -19, 0, 84, 19, 0}},
                {{85, 30, -1, 81, -16, -1, 86, -29, -1, 81, 16, -1, 81, 0, -1, 83, -19, 0, 84, 19, 0},
                        {85, 30, -1, 81, -16, -1, 86, -29, -1, 81, 16, -1, 81, 0, -1, 87, 19, 0, 88, -19, 0}}};
        stageLayouts = layouts;
        menuOpen = false;
        menuCursor = 0;
        smsVisible = false;
        smsMode = 0;
        buttonsPressed = new boolean[4];
        supportUnits = new Trail[8];
        supportCount = 0;
        supportLimit = 15;
        cameraRetargeted = false;
        cameraRetargetDone = false;
        studyActive = false;
        studyStepCount = 0;
        hitEffectIds = new short[]{93, 94, 95, 96, 97, 98, 99, 100};
        hitEffectOffsets = new int[]{32, 96, 160, 224, 64, 128, 192, 256};
        random = new Random();
    }

    /**
     * 构造函数
     */
    public Game() {
        // a(g) falls back to this instance for ids with no screen of their own.
        instance = this;
        levelIndex = -1;
        screenArg = -1;
        nextScreen = -1;
        previousScreen = -1;
        currentScreen = -1;
        // currentScreen stays -1 while nextScreen becomes 0, so the first a(g) sees the difference
        // and builds a SplashScreen.
        nextScreen = 0;
    }

    /**
     * Drops finished fades in place. After a removal the index steps back one, so with [done,
     * live] the loop removes index 0, returns to 0 and then checks the live effect instead of
     * skipping it.
     */
    private static void removeFinishedEffects() {
        for (int i = 0; i < fadeEffects.size(); i++) {
            if (((ScoreFadeOut) fadeEffects.get(i)).isDone()) {
                fadeEffects.remove(i--);
            }
        }
    }

    /**
     * Reads argument arg of the condition type from actor.condition and advances actor.conditionPos
     * by its width from conditionArgSizes. Every argument must be read, even when its value is
     * unused, or the next check starts at the wrong position.
     */
    private static int readActionArg(Actor actor, int type, int arg) {
        byte size = conditionArgSizes[type][arg];
        int value = ResourceLoader.readValue(actor.condition, actor.conditionPos, size);
        actor.conditionPos = (short) (size + actor.conditionPos);
        return value;
    }

    /**
     * Creates an actor at runtime under the first free id among the 154 reserved after the level
     * rows, taking never-used (-1) and removed (-2) ids alike. With 40 level rows, actorSlots has
     * 194 entries and the search covers 40 to 193. data is copied before init, and params[1] is
     * overwritten with the chosen id afterwards. Returns null when all 154 ids are in use; when
     * addActor finds the actors list full, the returned actor is not in it.
     */
    public static final Actor spawnDrop(short[] data) {
        int slot = (short) (actorSlots.length - 154);
        while (true) {
            if (slot >= actorSlots.length) {
                if (DebugFlags.enabled) {
                    System.out.println("ERROR >> CGame():createObject():\u6269\u5c55\u4eba\u6570\u5df2\u5df2\u7ecf\u8d85\u8fc7\uff1a154, \u8bf7\u7a0b\u5e8f\u52a0\u5927\u6269\u5c55\u6570\uff01");
                }
                slot = -1;
                break;
            }
            short state = actorSlots[slot];
            // Removed ids are taken as well as fresh ones, so the reserved block is recycled as
            // actors leave.
            if (state == -1 || state == -2) {
                spawnSlot = slot;
                break;
            }
            slot++;
            slot = (short) slot;
        }
        Actor actor;
        if (slot == -1) {
            actor = null;
        } else {
            actor = createActorByType(data[0]);
            if (actor != null) {
                short[] copy = new short[data.length];
                System.arraycopy(data, 0, copy, 0, data.length);
                actor.init(copy);
                actor.params[1] = (short) slot;
                addActor(actor);
            }
        }
        return actor;
    }

    /**
     * Modes 0 and 1 open the in-game dialog, as openSmsDialog does; every other mode goes straight
     * to payClient.a. The item buttons ask with 2 (skill), 3 (swap) and 4 (fire).
     */
    public static void requestPurchase(byte mode) {
        if (mode != 0 && mode != 1) {
            payClient.a(mode);
        } else {
            smsVisible = true;
            smsMode = mode;
            smsGet2Hover = false;
        }
    }

    /**
     * Adds a support unit. slotIndex 0 adds a kind-0 Trail to the left team, placed at the
     * player's position plus the next sideOffsetX/Y entry; any other slotIndex adds kind unitId to
     * the right team. Each team stops at four, and the right team refuses a kind it already holds.
     */
    public static void grantBonus(byte slotIndex, int unitId) {
        if (slotIndex == 0) {
            if (leftTeamSlots.size() < 4) {
                Trail trail = new Trail();
                trail.setMode(slotIndex);
                trail.setKind(0);
                trail.init();
                // The offset index is the team size before adding, so the third unit sits at (-95,
                // 20) from the player.
                trail.setOffset(player.params[8]
                        + sideOffsetX[leftTeamSlots.size()], player.params[9]
                        + sideOffsetY[leftTeamSlots.size()]);
                leftTeamSlots.add(trail);
            }
        } else if (rightTeamSlots.size() < 4) {
            // A duplicate kind returns here, before anything is added or saved.
            for (int i1 = 0; i1 < rightTeamSlots.size(); i1++) {
                if (unitId == ((Trail) rightTeamSlots.get(i1)).getKind()) {
                    return;
                }
            }
            Trail trail = new Trail();
            trail.setMode(slotIndex);
            trail.setKind(unitId);
            trail.init();
            rightTeamSlots.add(trail);
            // Right-team steps are respaced on every add: two units get 0 and 45, three get 0, 30
            // and 60, four get 0, 22, 45 and 67.
            switch (rightTeamSlots.size()) {
                case 1:
                    ((Trail) rightTeamSlots.get(0)).setStep(0);
                    break;
                case 2:
                    ((Trail) rightTeamSlots.get(0)).setStep(0);
                    ((Trail) rightTeamSlots.get(1)).setStep(45);
                    break;
                case 3:
                    ((Trail) rightTeamSlots.get(0)).setStep(0);
                    ((Trail) rightTeamSlots.get(1)).setStep(30);
                    ((Trail) rightTeamSlots.get(2)).setStep(60);
                    break;
                case 4:
                    ((Trail) rightTeamSlots.get(0)).setStep(0);
                    ((Trail) rightTeamSlots.get(1)).setStep(22);
                    ((Trail) rightTeamSlots.get(2)).setStep(45);
                    ((Trail) rightTeamSlots.get(3)).setStep(67);
                    break;
                default:
                    break;
            }
            // Only right-team changes are saved; left-team units last until resetLevel clears
            // them.
            GameSaves.saveMMPlane();
            return;
        }
    }

    /**
     * Bursts eight sparks at (x, y) for effect type. Spark i uses the i-th id of
     * squadron.mapData[type] while one exists and a random id after that: with three ids, sparks 0
     * to 2 use them in order and 3 to 7 pick at random. Speeds are 5 to 10 from nextInt(6) + 5,
     * and each spark joins sparkEffects.
     */
    public static void raiseEffect(int type, float x, float y) {
        short[] ids = squadron.mapData[type];
        for (int i1 = 0; i1 < 8; i1++) {
            Projectile effect = new Projectile();
            short id = i1 < ids.length ? ids[i1] : ids[random.nextInt(ids.length)];
            effect.setAnimation(hitEffectIds[levelIndex], id);
            int speed = random.nextInt(6) + 5;
            effect.launch(x, y, hitEffectOffsets[i1], speed);
            sparkEffects.add(effect);
        }
    }

    public static void setFontImage(FontImage font) {
        fontImage = font;
    }

    /**
     * Every in-play paint begins here with color 0, applied across the full 480 by 800 view before
     * the stage is drawn.
     */
    public static void prepareCanvas(g graphic, int color) {
        graphic.a(color);
        graphic.b(0, 0, 480, 800);
    }

    /**
     * Builds the actor tables for a level from its rows. The actors list restarts empty, every id
     * starts at -1 in actorSlots, each level row past the player rows is sorted into team lists,
     * and classes marked in GameDataLoader.frameFlags are created at once. A debug build returns
     * early when there are fewer than three rows or a non-player class among the first three.
     */
    public static void initActors(short[][] actorData) {
        // Ids 0 to 2 belong to the selectable players, so the loop starts at 3 and never produces
        // them.
        int id = 3;
        System.out.println(">>NOTE: 本游戏需要可选主角3个!　请安标准设置");
        if (DebugFlags.enabled) {
            if (actorData.length < 3) {
                System.out.println(">>ERROR: initActiveActors(baseInfo):场景"
                        + levelIndex + "上没有点足3个主角!!");
                return;
            }
            for (int i = 0; i < 3; i++) {
                if (actorData[i][0] > 2) {
                    System.out.println(">>ERROR: initActiveActors(baseInfo):场景"
                            + levelIndex + "中, 前3个主角对象中的第" + i
                            + "不是主角对象!!请更改!!");
                    return;
                }
            }
        }
        actorBaseInfo = actorData;
        // spawnSlot starts at the first id after the level's own actors, and actorCount grows by
        // 154 for runtime spawns. For 40 level actors, ids 0..39 come from actorData and 40..193
        // are left for spawnDrop. Every call adds another 154 to GameDataLoader.actorCount.
        spawnSlot = GameDataLoader.actorCount;
        GameDataLoader.actorCount += 154;
        // Everything from the previous level is dropped here, runtime spawns included.
        actors = new Actor[300];
        actorListStart = 0;
        actorListEnd = 0;
        int length = (actorListIds = new short[300]).length;
        while (--length >= 0) {
            actorListIds[length] = -1;
        }
        int slotLength = (actorSlots = new short[GameDataLoader.actorCount]).length;
        while (--slotLength >= 0) {
            actorSlots[slotLength] = -1;
        }
        levelActor = null;
        myTeamCount = 0;
        myKeyTeamCount = 0;
        enemyTeamCount = 0;
        enemyKeyTeamCount = 0;
        midTeamCount = 0;
        // Only the level's own rows, 3 up to actorCount - 154; the reserved runtime ids are
        // skipped.
        for (; id < GameDataLoader.actorCount - 154; id++, id = (short) id) {
            if (DebugFlags.enabled && (actorData[id][2] & 2) != 2) {
                System.out.println("DEBUG >> produceActor():actorID=" + id
                        + " 是不激活的对象！'激活'标记为空");
            }
            // An enemy-flagged row loses the team bits 8 and 0x10, so no actor lands in both the
            // player's and the enemy's lists.
            if ((actorData[id][2] & 0x20) == 32 || (actorData[id][2] & 0x40) == 64) {
                if (DebugFlags.enabled && ((actorData[id][2] & 8) == 8 || (actorData[id][2] & 0x10) == 16)) {
                    System.out.println(">>校正actorFlag: 此对象被同时设置成敌方和我方,请确定并修改!! actorID=" + id);
                }
                actorData[id][2] &= ~8;
                actorData[id][2] &= ~0x10;
            }
            // Classes whose frameFlags bit 1 is set are created now. All others wait for
            // checkSpawns.
            if ((GameDataLoader.frameFlags[actorData[id][0]] & 1) == 1) {
                produceActor(id);
            }
            // Solid classes join no team list.
            if (!Actor.isSolid(actorBaseInfo[id][0])) {
                if ((actorBaseInfo[id][2] & 8) != 8 && (actorBaseInfo[id][2] & 0x10) != 16) {
                    if ((actorBaseInfo[id][2] & 0x20) != 32 && (actorBaseInfo[id][2] & 0x40) != 64) {
                        if (midTeamCount < midTeamList.length) {
                            midTeamList[midTeamCount++] = (short) id;
                        } else if (DebugFlags.enabled) {
                            System.out.println("WARNNING >> actorMidTeam object list is full!");
                        }
                    } else {
                        if (enemyTeamCount < enemyTeamList.length) {
                            enemyTeamList[enemyTeamCount++] = (short) id;
                        } else if (DebugFlags.enabled) {
                            System.out.println("WARNNING >> actorEnemyTeam object list is full!");
                        }
                        if ((actorBaseInfo[id][2] & 0x40) == 64) {
                            if (enemyKeyTeamCount < enemyKeyTeamList.length) {
                                enemyKeyTeamList[enemyKeyTeamCount++] = (short) id;
                            } else if (DebugFlags.enabled) {
                                System.out.println("WARNNING >> actorEnemyKeyTeam object list is full!");
                            }
                        }
                    }
                } else {
                    if (myTeamCount < myTeamList.length) {
                        myTeamList[myTeamCount++] = (short) id;
                    } else if (DebugFlags.enabled) {
                        System.out.println("WARNNING >> actorMyTeam object list is full!");
                    }
                    if ((actorBaseInfo[id][2] & 0x10) == 16) {
                        if (myKeyTeamCount < myKeyTeamList.length) {
                            myKeyTeamList[myKeyTeamCount++] = (short) id;
                        } else if (DebugFlags.enabled) {
                            System.out.println("WARNNING >> actorMyKeyTeam object list is full!");
                        }
                    }
                }
            }
        }
        // Load-time actors now occupy the front of actors, and later hole searches start after
        // them.
        actorListStart = actorListEnd;
        if (DebugFlags.enabled && levelActor == null) {
            System.out.println(">>本场景没有关卡对象!!请设置!!");
        }
    }

    /**
     * Returns whether value relates to target by operator op: 0 is >, 1 is >=, 2 is ==, 3 is
     * <=, 4 is <, 5 is !=. Any other operator gives false. For example, matches(3, 1, 3) is
     * true and matches(3, 0, 3) is false.
     */
    public static boolean matches(int value, int op, int target) {
        boolean isTrue = true;
        switch (op) {
            case 0:
                if (value <= target) {
                    isTrue = false;
                }
                break;
            case 1:
                if (value < target) {
                    isTrue = false;
                }
                break;
            case 2:
                if (value != target) {
                    isTrue = false;
                }
                break;
            case 3:
                if (value > target) {
                    isTrue = false;
                }
                break;
            case 4:
                if (value >= target) {
                    isTrue = false;
                }
                break;
            case 5:
                if (value == target) {
                    isTrue = false;
                }
                break;
            default:
                isTrue = false;
                break;
        }
        return isTrue;
    }

    /**
     * Frees the actor's list slot and marks its id -2. Returns false without changing anything
     * when the id was never spawned or was already removed. checkSpawns only creates -1 rows, so a
     * removed row stays gone unless the jump at scrollUpperBound in onBackKey resets it because
     * the new cameraY exceeds its column 13.
     */
    public static boolean removeActor(Actor actor) {
        boolean removed = true;
        short id = actor.params[1];
        short index = actorSlots[id];
        switch (index) {
            case -2:
            case -1:
                removed = false;
                break;
            default:
                actors[index] = null;
                actorListIds[index] = -1;
                actorSlots[id] = -2;
                break;
        }
        return removed;
    }

    /**
     * Unlike spawnDrop this takes no reserved slot. addActor indexes actorSlots with data[1] as
     * given, so the caller must pass an id that lies inside actorSlots.
     */
    public static final Actor spawnActorCopy(short[] data) {
        Actor actor = createActorByType(data[0]);

        if (actor != null) {
            short[] copy = new short[data.length];
            System.arraycopy(data, 0, copy, 0, data.length);
            actor.init(copy);
            addActor(actor);
        }

        return actor;

    }

    /**
     * Gives the actor the script lists of layer params[5] and walks every conduct list once
     * without running it, only to collect task ids: conduct 15 with a third argument of 1 queues
     * its first argument as a string, once per id. Any conduct 10 marks the actor finished. A
     * negative layer, as resetLevel gives the player, leaves the actor untouched.
     */
    public static void preScanScript(Actor actor) {
        short layer = actor.params[5];
        if (layer >= 0) {
            if (layer < firstActorSplit) {
                actor.pathData = scriptsA[layer];
                actor.maskData = scriptArgsA[layer];
            } else {
                actor.pathData = scriptsB[layer - firstActorSplit];
                actor.maskData = scriptArgsB[layer - firstActorSplit];
            }
            actor.clearQueue();
            for (int i = 0; i < actor.pathData.length; i++) {
                currentScript = actor.maskData[i];
                scriptPos = 0;
                // Each conduct list opens with its count, and every argument is then read in
                // order, because widths differ per conduct and a skipped argument would misplace
                // the next conduct.
                byte conditionCount = currentScript[scriptPos++];
                int j = 0;
                while (j < conditionCount) {
                    j++;
                    byte b = currentScript[scriptPos++];
                    switch (b) {
                        case 0:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():修改角色状态 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            readConductArg(b, 1);
                            readConductArg(b, 2);
                            break;
                        case 1: {
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():移动角色 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            readConductArg(b, 1);
                            readConductArg(b, 2);
                            readConductArg(b, 3);
                            break;
                        }
                        case 2: {
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():传送指令 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            readConductArg(b, 1);
                            readConductArg(b, 2);
                            readConductArg(b, 3);
                            break;
                        }
                        case 3:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():增加角色 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            readConductArg(b, 1);
                            readConductArg(b, 2);
                            readConductArg(b, 3);
                            break;
                        case 4:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():删除角色 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            break;
                        case 5:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():修改角色动作 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            readConductArg(b, 1);
                            break;
                        case 6:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():角色属性 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            readConductArg(b, 1);
                            readConductArg(b, 2);
                            break;
                        case 7:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():增加物品 conductID=" + b);
                            }
                            break;
                        case 8:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():增加装备 conductID=" + b);
                            }
                            break;
                        case 9:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():学到技能 conductID=" + b);
                            }
                            break;
                        case 10:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():对话 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            readConductArg(b, 1);
                            readConductArg(b, 2);
                            readConductArg(b, 3);
                            readConductArg(b, 4);
                            actor.finished = true;
                            break;
                        case 11:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():创建地物 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            readConductArg(b, 1);
                            readConductArg(b, 2);
                            readConductArg(b, 3);
                            break;
                        case 12:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():删除地物 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            readConductArg(b, 1);
                            readConductArg(b, 2);
                            break;
                        case 13:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():改变角色有效性 conductID=" + b);
                            }
                            break;
                        case 14:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():改变系统状态 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            break;
                        case 15:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():任务状态值 conductID=" + b);
                            }
                            int taskId = readConductArg(b, 0);
                            readConductArg(b, 1);
                            // The task id is queued as a String and only when absent, so
                            // queue.contains finds at most one copy.
                            if (readConductArg(b, 2) == 1 && !actor.queue.contains(String.valueOf(taskId))) {
                                actor.queue.addElement(String.valueOf(taskId));
                            }
                            break;
                        case 16:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():系统变量 conductID=" + b);
                            }
                            readConductArg(b, 0);
                            readConductArg(b, 1);
                            readConductArg(b, 2);
                            break;
                        case 17:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():播放音乐 conductID=" + b);
                            }
                            break;
                        case 18:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():播放特效 conductID=" + b);
                            }
                            break;
                        case 19:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript():停止音乐 conductID=" + b);
                            }
                            break;
                        default:
                            if (DebugFlags.enabled) {
                                System.out.println("DEBUG >>　"
                                        + "preScanScript(): no match the conduct!");
                            }
                    }
                }
            }
            // The shared cursor is cleared so no later read starts inside this actor's list.
            currentScript = null;
            scriptPos = 0;
            return;
        }
    }

    /**
     * Only records the request; the next a(g) releases the current screen, builds this one and
     * calls its init.
     */
    public static void changeScene(int nextScreenId) {
        nextScreen = nextScreenId;
    }

    /**
     * Starts a round of the level that resetLevel has set up: the round's bonus starts at 0.
     */
    public static void startGame() {
        bonus = 0;
    }

    /**
     * A new level is built from scratch: the stage and HUD are created again and the level's
     * intro is shown.
     */
    public static void beginLevel() {
        startFlag = false;
        sceneMode = 0;
    }

    /**
     * A spawn point the camera has passed arms the camera jump to scrollStartY.
     */
    public static void activateSpawn(Actor spawnPoint) {
        cameraRetargeted = true;
    }

    /** Counts a hit the player takes. */
    public static void onBossDamaged() {
        missCount++;
    }

    /** Enemy.spawnEffects calls this once its auras have ended; nothing in play waits for them. */
    public static void onEffectsDone() {
    }

    /** Goes back to the title screen. */
    public static void restart() {
        changeScene(50);
    }

    /**
     * Draws the HUD over the play view: panel and buttons, the three item stocks, the
     * remaining-target counter, coins, the player's HP bar and, once bossShown is set, the boss
     * bar.
     */
    public static void drawHud(g graphic) {
        panelSprite.draw(graphic);
        fireButton.draw(graphic);
        rightButton.draw(graphic);
        leftButton.draw(graphic);
        scoreBarButton.draw(graphic);
        skillButton.draw(graphic);
        swapButton.draw(graphic);
        ResourceLoader.drawNumber(graphic, numberSprite, String.valueOf(itemCountA),
                coinDigitsA, 14, 14);
        ResourceLoader.drawNumber(graphic, numberSprite, String.valueOf(itemCountB),
                coinDigitsB, 14, 14);
        ResourceLoader.drawNumber(graphic, numberSprite, String.valueOf(itemCountC),
                coinDigitsC, 14, 14);
        // Targets still left; drawn with at least two digits, so 7 becomes "07".
        int remaining = totalTargetCount - killCount;
        if (roundCounterShown) {
            // During the blink the counter shows on odd ticks 1, 3 up to 29, and ticks below 15
            // add the full-view fill; tick 31 ends the blink and the counter shows steadily again.
            if (++roundCounterTick > 30) {
                roundCounterShown = false;
                roundCounterTick = 0;
            } else if (roundCounterTick % 2 != 0) {
                startButton.draw(graphic);
                ResourceLoader.drawNumber(graphic, resultImage, remaining >= 10 ? "" + remaining : "0" + remaining,
                        resultNumberPos, 30, 31);
                if (roundCounterTick < 15) {
                    ResourceLoader.fillRect(graphic, 0, 0, 480, 800, 872415231);
                }
            }
        } else {
            startButton.draw(graphic);
            ResourceLoader.drawNumber(graphic, resultImage, remaining >= 10 ? "" + remaining : "0" + remaining,
                    resultNumberPos, 30, 31);
        }
        ResourceLoader.drawNumber(graphic, numberImage, "" + coins, fmNumberPos, 19, 21);
        // HP bar width: hp 30 of 120 with hpImage.b() at 200 gives 30 * 200 / 120 = 50.
        // Multiplying before dividing keeps small ratios from rounding to 0, and params[19] must
        // not be 0.
        int hpWidth = player.params[18] * hpImage.b() / player.params[19];
        graphic.a(hpBarPos[0], hpBarPos[1], hpWidth, hpImage.c());
        graphic.a(hpImage, hpBarPos[0], hpBarPos[1], 20);
        graphic.a(0, 0, 480, 800);
        if (bossShown) {
            graphic.a(bossHpFrameImage, 480 - bossHpFrameImage.b() - 10, 400 - bossHpFrameImage.c() / 2, 20);
            // The boss bar scales by bossHp / bossMaxHp the same way. bossMaxHp must not be
            // 0 while bossShown is set.
            graphic.a(480 - bossHpFrameImage.b() - 10, 400 - bossHpFrameImage.c() / 2 + 7, bossHpFrameImage.b(),
                    bossHpFillImage.c() * bossHp / bossMaxHp);
            graphic.a(bossHpFillImage, 480 - bossHpFrameImage.b() - 10 + 7, 400 - bossHpFrameImage.c() / 2 + 7, 20);
            graphic.a(0, 0, 480, 800);
        }
    }

    /**
     * Starts the first script, from actor.scriptIndex on, whose trigger and conditions all hold.
     * condition[0] is the trigger: 0 needs the player near, 1 also needs a key in that mask, 2 and
     * 3 never fire, any other value passes. condition[1] conditions follow, each a type byte and
     * its arguments, and the first failure ends the check. A match stores the script as active,
     * moves scriptIndex past it and returns; if none matches, scriptIndex goes back to 0.
     */
    public static void checkScripts(Actor actor) {
        for (int index = actor.scriptIndex; index < actor.pathData.length; index++) {
            actor.condition = actor.pathData[index];
            switch (actor.condition[0]) {
                case 0:
                    if (isNearPlayer(actor)) {
                        if (DebugFlags.enabled) {
                            System.out.println("DEBUG >>\u3000script precondition:\u4e3b\u89d2\u9760\u8fd1NPC");
                        }
                        break;
                    }
                    continue;
                case 1:
                    if (KeyState.isPressed(262144) && isNearPlayer(actor)) {
                        if (DebugFlags.enabled) {
                            System.out.println("DEBUG >>\u3000script precondition:\u73a9\u5bb6\u5bf9\u6b64\u5bf9\u8c61\u8bf4\u8bdd\u65f6");
                        }
                        break;
                    }
                    continue;
                case 2:
                case 3:
                    continue;
                default:
                    break;
            }
            // Position 1 holds the condition count, after the trigger byte read above.
            actor.conditionPos = 1;
            byte conditionCount = actor.condition[actor.conditionPos++];
            int checked = 0;
            boolean matched = true;
            while (matched && checked < conditionCount) {
                checked++;
                byte type = actor.condition[actor.conditionPos++];
                // Types without a case here count as met and read no argument bytes.
                switch (type) {
                    case 5: {
                        int varIndex = readActionArg(actor, type, 0);
                        int op = readActionArg(actor, type, 1);
                        int target = readActionArg(actor, type, 2);
                        // Type 5 compares varValues[varIndex] with target by operator op, as
                        // matches defines: op 2 with target 3 holds only when the variable is 3.
                        matched = matches(varValues[varIndex], op, target);
                        continue;
                    }
                    case 6: {
                        if (actor.params == null) {
                            matched = false;
                            continue;
                        }
                        int paramIndex = readActionArg(actor, type, 0);
                        int op = readActionArg(actor, type, 1);
                        int target = readActionArg(actor, type, 2);
                        matched = matches(player.params[paramIndex], op, target);
                        continue;
                    }
                    case 7: {
                        readActionArg(actor, type, 0);
                        int op = readActionArg(actor, type, 1);
                        int target = readActionArg(actor, type, 2);
                        System.out.println("\u7269\u54c1\u6761\u4ef6,\u8fd8\u6ca1\u6709\u5b9e\u73b0\uff01");
                        matched = matches(0, op, target);
                        continue;
                    }
                    case 8: {
                        int flagIndex = readActionArg(actor, type, 0);
                        int op = readActionArg(actor, type, 1);
                        int target = readActionArg(actor, type, 2);
                        matched = matches(flagValues[flagIndex], op, target);
                        continue;
                    }
                    case 9: {
                        int textIndex = readActionArg(actor, type, 0);
                        int parseInt = Integer.parseInt(textIds[textIndex].trim());
                        if (DebugFlags.enabled && (parseInt <= 0 || parseInt > 4)) {
                            System.out.println("WARNNING >> checkCondition(): \u5bf9\u8bdd\u4e2d\u5305\u542b ,textIndex="
                                    + parseInt + " maybe illegal!");
                        }
                        // Type 9 holds only while dialogResult equals the parsed number, and a hit
                        // sets it to -1 so the same answer cannot start a second script.
                        if (dialogResult == parseInt) {
                            matched = true;
                        } else {
                            matched = false;
                        }
                        if (matched) {
                            dialogResult = -1;
                        }
                        continue;
                    }
                    default:
                        continue;
                }
            }
            if (matched) {
                // The next check starts after this script and wraps: with 3 scripts and a match at
                // index 2, it restarts at 0.
                actor.scriptIndex = (short) ((index + 1) % actor.pathData.length);
                actor.scriptRunning = true;
                byte[] script = actor.maskData[index];
                savedScreen = (byte) currentScreen;
                scriptActor = actor;
                activeScript = script;
                scriptLine = 0;
                activePos = 0;
                // The first byte of the conduct list is its count; activePos is left just after
                // it.
                activeCount = activeScript[activePos++];
                return;
            }
        }
        actor.scriptIndex = 0;
    }

    /**
     * Returns the first group whose valid members include actorId, or -1 when none does; only the
     * first groupSizes[g] members of each group are compared.
     */
    public static int findGroup(int actorId) {
        for (int group = 0; group < groupCount; group++) {
            for (int member = 0; member < groupSizes[group]; member++) {
                if (groupMembers[group][member] == actorId) {
                    return group;
                }
            }
        }
        return -1;
    }

    /**
     * Draws visible actors (flag 4) by their layer params[4]: layer 0, then 1, then every unlisted
     * layer, then 100 and 101; then the bullets, the player and its effects, and layer 102 last.
     * Each actor is drawn at its map position minus the camera.
     */
    public static void drawActorLayers(g graphic) {
        Camera.setOrigin(cameraX, cameraY);
        int index = 300;
        int topCount = 0;
        int lowCount = 0;
        int highCount = 0;
        int midCount = 0;
        int groundCount = 0;
        int overlayCount = 0;
        // Indices are collected from 299 down to 0 and each bucket is drawn from its end, so a
        // layer draws in rising index order: visible actors at 5 and 12 on layer 0 are stored as
        // 12, 5 and drawn 5, then 12.
        while (true) {
            index--;
            if (index < 0) {
                while (--groundCount >= 0) {
                    Actor actor = actors[groundLayer[groundCount]];
                    actor.draw(graphic, actor.params[8] - cameraX, actor.params[9] - cameraY);
                }
                while (--lowCount >= 0) {
                    Actor actor = actors[lowLayer[lowCount]];
                    actor.draw(graphic, actor.params[8] - cameraX, actor.params[9] - cameraY);
                }
                while (--midCount >= 0) {
                    Actor actor = actors[midLayer[midCount]];
                    actor.draw(graphic, actor.params[8] - cameraX, actor.params[9] - cameraY);
                }
                while (--highCount >= 0) {
                    Actor actor = actors[highLayer[highCount]];
                    actor.draw(graphic, actor.params[8] - cameraX, actor.params[9] - cameraY);
                }
                while (--topCount >= 0) {
                    Actor actor = actors[topLayer[topCount]];
                    actor.draw(graphic, actor.params[8] - cameraX, actor.params[9] - cameraY);
                }
                // hasEffects decides whether the bullet manager is drawn here under the player or
                // further down over it. Either way it is drawn exactly once per frame.
                if (hasEffects) {
                    bulletManager.draw(graphic);
                }
                // While params[3] is 0, 1 or 7 drawPhase flips on each call and the player shows
                // every other call; on the other calls the death and damage steps run in its
                // place.
                if (player.params[3] != 0 && player.params[3] != 1 && player.params[3] != 7) {
                    drawPhase = 0;
                } else {
                    drawPhase = ++drawPhase % 2;
                }
                if (drawPhase == 0) {
                    player.drawUnder(graphic, player.params[8] - cameraX, player.params[9] - cameraY);
                    player.draw(graphic, player.params[8] - cameraX, player.params[9] - cameraY);
                } else {
                    // On frames the player is skipped, the death sequence is drawn instead and
                    // pending damage is applied.
                    if (Enemy.deathPlaying) {
                        Enemy.playDeathAnim(graphic);
                    }
                    if (Enemy.damaged) {
                        Enemy.stepDamage();
                        player.startHurtAnim();
                    }
                }
                // The bomb's sweep and volleys run on every frame of the intro.
                if (Enemy.introPlaying) {
                    player.spawnWaves();
                    Enemy.paintIntro(graphic);
                }
                if (Actor.frozen) {
                    player.updateDeath();
                }
                if (!hasEffects) {
                    bulletManager.draw(graphic);
                }
                if (Enemy.damaged) {
                    Enemy.stepDamage();
                    player.startHurtAnim();
                }
                while (--overlayCount >= 0) {
                    Actor actor = actors[overlayLayer[overlayCount]];
                    actor.draw(graphic, actor.params[8] - cameraX, actor.params[9] - cameraY);
                }
                return;
            }
            Actor actor = actors[index];
            if (actor != null && actor.hasFlag(4)) {
                switch (actor.params[4]) {
                    case 0:
                        groundLayer[groundCount] = (short) index;
                        groundCount++;
                        continue;
                    case 1:
                        lowLayer[lowCount] = (short) index;
                        lowCount++;
                        continue;
                    case 100:
                        highLayer[highCount] = (short) index;
                        highCount++;
                        continue;
                    case 101:
                        topLayer[topCount] = (short) index;
                        topCount++;
                        continue;
                    case 102:
                        overlayLayer[overlayCount] = (short) index;
                        overlayCount++;
                        continue;
                    default:
                        midLayer[midCount] = (short) index;
                        midCount++;
                        continue;
                }
            }
        }
    }

    /**
     * Puts the actor at actorListEnd and moves actorListEnd to the next free slot. When
     * actorListEnd is already 300 it first looks for a hole from actorListStart; with no hole the
     * actor is dropped and actorSlots keeps its old value for that id.
     */
    private static void addActor(Actor actor) {
        if (actorListEnd >= 300) {
            int found = 0;
            for (int index = actorListStart; index < 300; index++) {
                if (actors[index] == null) {
                    actorListEnd = (short) index;
                    found = 1;
                    break;
                }
            }
            if (found == 0) {
                if (DebugFlags.enabled) {
                    System.out.println("WARRNING >> \u5bf9\u8c61\u5217\u8868\u5df2\u7ecf\u6ee1\u4e86\uff01\u65e0\u6cd5\u52a0\u5165\u6b64\u4eba\uff1a"
                            + actor.toString());
                }
                return;
            }
        }
        // actorSlots maps the id to this index, and spriteIndex gives the actor its own index in
        // actors.
        actors[actorListEnd] = actor;
        actorListIds[actorListEnd] = actor.params[1];
        actorSlots[actor.params[1]] = actorListEnd;
        actors[actorListEnd].spriteIndex = actorListEnd;
        int next = actorListEnd;
        // The next free slot is searched after the new one, then from actorListStart up to it:
        // with slots 10 and 250 free, placing at 250 moves actorListEnd to 10 once 251 to 299
        // prove full.
        while (true) {
            if (next >= 300) {
                for (int index = actorListStart; index < actorListEnd; index++) {
                    if (actors[index] == null) {
                        actorListEnd = (short) index;
                        return;
                    }
                }
                // 300 marks the list full; the next addActor searches for a hole left by removals.
                actorListEnd = 300;
                if (DebugFlags.enabled) {
                    System.out.println("WARRNING >> \u5bf9\u8c61\u5217\u8868\u5df2\u7ecf\u6ee1\u4e86\uff01\u65e0\u6cd5\u52a0\u5165\u6b64\u4eba\uff1a"
                            + actor.toString());
                }
                break;
            }
            if (actors[next] == null) {
                actorListEnd = (short) next;
                break;
            }
            next++;
        }
    }

    /**
     * Stage indices 0..7 map to Stage1..Stage8. Any other value leaves squadron as it was.
     */
    public static void createStage(int stage) {
        switch (stage) {
            case 0:
                squadron = new MapLevel1();
                break;
            case 1:
                squadron = new MapScene();
                break;
            case 2:
                squadron = new MapStage();
                break;
            case 3:
                squadron = new MapLevel();
                break;
            case 4:
                squadron = new MapScene2();
                break;
            case 5:
                squadron = new Map6Stage();
                break;
            case 6:
                squadron = new Map7Stage();
                break;
            case 7:
                squadron = new MapScene3();
                break;
            default:
                break;
        }
    }

    public static void drawTeamUnits(g graphic) {
        int i1 = 0;
        for (int i2 = 0; i2 < leftTeamSlots.size(); i2++) {
            ((Trail) leftTeamSlots.get(i2)).draw(graphic);
        }
        for (; i1 < rightTeamSlots.size(); i1++) {
            ((Trail) rightTeamSlots.get(i1)).draw(graphic);
        }
    }

    /**
     * Passable actors count as near when the player's position lies inside their rect; others when
     * the horizontal plus vertical distance is under three tiles, so under 96 pixels when tileSize
     * is 32.
     */
    private static boolean isNearPlayer(Actor actor) {
        boolean isNear;
        if (actor.isPassable()) {
            short[] shapeArgs = actor.getRect();
            isNear = ResourceLoader.inRect(player.params[8],
                    player.params[9], shapeArgs[0], shapeArgs[1], shapeArgs[2],
                    shapeArgs[3]);
        } else {
            isNear = Math.abs(actor.params[8] - player.params[8])
                    + Math.abs(actor.params[9] - player.params[9]) < Camera.tileSize * 3;
        }
        return isNear;
    }

    /**
     * Inserts score before the first strictly smaller entry, shifting the rest down and dropping
     * the last. Ties go after equal scores: adding 300 to 500, 300, 300, 0 lands at index 3. A
     * score not above any entry changes nothing and saves nothing.
     */
    public static void insertScore(int score) {
        int insertIndex = -1;
        for (int i = 0; i < highScores.length; i++) {
            if (score > highScores[i]) {
                insertIndex = i;
                break;

            }
        }
        if (insertIndex >= 0) {
            for (int i = highScores.length - 1; i > insertIndex; i--) {
                highScores[i] = highScores[i - 1];
            }
            highScores[insertIndex] = score;
        }
        if (insertIndex >= 0) {
            GameSaves.saveScore();
        }
    }

    /**
     * Fades first, then sparks; paint calls this after drawHud, so effects show over the HUD.
     */
    private static void drawEffects(g graphic) {
        for (int i = 0; i < fadeEffects.size(); i++) {
            ((ScoreFadeOut) fadeEffects.get(i)).drawFrame(graphic);
        }
        for (int i = 0; i < sparkEffects.size(); i++) {
            ((Projectile) sparkEffects.get(i)).draw(graphic);
        }
    }

    /**
     * Creates level actor actorId from its base row. Only one CountTrigger (class 48) may exist
     * per level; a second one is refused, and null is returned before it is initialised or added.
     */
    private static Actor produceActor(int actorId) {
        Actor actor = createActorByType(actorBaseInfo[actorId][0]);
        if (actor != null && actor instanceof CountTrigger) {
            if (levelActor != null) {
                System.out.println(">>已经有了关卡对象!,请去掉这个对象: actorID="
                        + actorId);
                if (DebugFlags.enabled) {
                    System.out.println(">>已经有了关卡对象!,请去掉这个对象: actorID="
                            + actorId);
                }
                return null;
            }
            levelActor = actor;

            System.out.println(">>获得关卡对象!! actorID=" + actorId);
            if (DebugFlags.enabled) {
                System.out.println(">>获得关卡对象!! actorID=" + actorId);
            }
        }
        if (actor != null) {
            if (DebugFlags.enabled) {
                System.out.println("DEBUG >> produceActor():actorID="
                        + actorId);
            }
            // The row itself goes to init without a copy, unlike spawnDrop and spawnActorCopy.
            actor.init(actorBaseInfo[actorId]);
            addActor(actor);
        } else if (DebugFlags.enabled) {
            System.out.println("ERROR >> loadScene()->produceActor():对象创建失败!"
                    + " classID=" + (int) actorBaseInfo[actorId][0] + ",actorID="
                    + actorId);
        }
        return actor;

    }

    /**
     * Reads argument argIndex of conductID from currentScript at scriptPos, with its width from
     * conductArgSizes, and moves scriptPos past it.
     */
    private static int readConductArg(int conductID, int argIndex) {
        byte size = conductArgSizes[conductID][argIndex];
        int value = ResourceLoader.readValue(currentScript, scriptPos, size);
        scriptPos = size + scriptPos;
        return value;
    }

    /**
     * Classes 45 to 49 get their own types and every other class a Monster, so the result is never
     * null.
     */
    private static Actor createActorByType(int objType) {
        Actor actor;
        switch (objType) {
            case 45:
                actor = new SpawnPoint();
                break;
            case 46:
                actor = new Checkpoint();
                break;
            case 47:
                actor = new ScoreBonusSprite();
                break;
            case 48:
                actor = new CountTrigger();
                break;
            case 49:
                actor = new Marker();
                break;
            default:
                actor = new Monster();
                break;
        }
        return actor;
    }

    /**
     * Ends the app; run() calls it when the loop stops without a pause.
     */
    public static void stopGame() {
        Camera.release();
        running = false;
        GameActivity.instance.destroy();
        GameActivity.instance.finish();
    }

    /**
     * Shows the purchase dialog in mode 0 or 1 with the get button unhovered; paint and the touch
     * handlers take it from there.
     */
    private static void openSmsDialog(int mode) {
        smsVisible = true;
        smsMode = mode;
        smsGet2Hover = false;
    }

    /**
     * Sets the camera from a centre point (xi, yi); -1 leaves that axis as it is. The centre y
     * stays 400 from the map's edges: on a 3000-pixel map yi 100 gives cameraY 0 and yi 2900 gives
     * 2200. When the map exceeds the view by more than four tiles, x keeps the view two tiles
     * inside it; with tileSize 32 and an 800-pixel map, cameraX runs 64 to 256. A narrower map is
     * centred.
     */
    private static void clampCamera(int xi, int yi) {
        if (yi != -1) {
            if (yi < 400) {
                yi = 400;
            } else if (yi > Camera.mapHeight - 400) {
                yi = Camera.mapHeight - 400;
            }
            cameraY = yi - 400;
        }
        if (xi != -1) {
            if (480 < Camera.mapWidth - (Camera.tileSize << 2)) {
                if (xi < (Camera.tileSize << 1) + 240) {
                    xi = (Camera.tileSize << 1) + 240;
                } else if (xi > Camera.mapWidth - ((Camera.tileSize << 1) + 240)) {
                    xi = Camera.mapWidth - ((Camera.tileSize << 1) + 240);
                }
                cameraX = xi - 240;
            } else {
                cameraX = (Camera.mapWidth >> 1) - 240;
            }
        }
    }

    /**
     * Drops the stage's loaded tables, releases cached animations when cacheIds is set, clears the
     * Camera and discards both caches; initCaches must run before the caches are used again.
     */
    public static void releaseStage() {
        GameDataLoader.tileRows = null;
        GameDataLoader.halfOffsets = null;
        GameDataLoader.tileIndexes = null;
        GameDataLoader.byteBlob = null;
        GameDataLoader.shortTable = null;
        GameDataLoader.byteTable3 = null;
        if (cacheIds != null) {
            Animation.releaseCache(cacheIds,
                    GameDataLoader.objectEntries, GameDataLoader.pageEntries);
        }
        Camera.clear();
        if (imageCache != null) {
            imageCache.clear();
            imageCache = null;
        }
        if (soundCache != null) {
            soundCache.clear();
            soundCache = null;
        }
    }

    /**
     * Puts a level back to its start: clears effects, boss state and pause flags, restores the
     * tutorial on level 0, builds or places the player by sceneMode and centres the camera on it.
     * actorBaseInfo must already be set by initActors.
     */
    public static void resetLevel() {
        bossActor = null;
        sceneLocked = false;
        sceneLockTimer = 0;
        leftTeamSlots.clear();
        // Right-team units are kept and reinitialised, while left-team units were just dropped.
        for (int i1 = 0; i1 < rightTeamSlots.size(); i1++) {
            ((Trail) rightTeamSlots.get(i1)).init();
        }
        sparkEffects.clear();
        Enemy.damaged = false;
        Enemy.paused = false;
        Enemy.deathPlaying = false;
        Enemy.introPlaying = false;
        Actor.paused = false;
        bossWarningShown = false;
        Actor.hidden = false;
        Actor.frozen = false;
        // fadeEffects is created here the first time and emptied on every later reset.
        if (fadeEffects == null) {
            fadeEffects = new Vector<>();
        }
        fadeEffects.clear();
        bossSpawned = false;
        bossShown = false;
        pendingSpawnCount = 0;
        levelFinished = false;
        timerTicks = 0;
        if (levelIndex == 0) {
            studyActive = true;
            studyStep = 0;
            playPressed = false;
            studyStepCount = 0;
            studyTitle = ResourceLoader.loadImage("study/0_0");
            studyTitleBg = ResourceLoader.loadImage("study/0_1");
            studyStep1Image = ResourceLoader.loadImage("study/1_0");
            studyStep2Image = ResourceLoader.loadImage("study/2_0");
            playButtonImage = ResourceLoader.loadImage("study/play1");
            playButtonPressed = ResourceLoader.loadImage("study/play2");
            studyStep3Image = ResourceLoader.loadImage("study/3_0");
        } else {
            studyActive = false;
            studyStep = -1;
        }
        switch (sceneMode) {
            case 0:
            case 1: {
                player = null;
                Enemy enemy = new Enemy();
                // Row 0 gives the player, with id 0, layer -1 so preScanScript leaves it alone,
                // and flag 4 set.
                enemy.init(actorBaseInfo[0]);
                enemy.params[1] = 0;
                enemy.params[5] = -1;
                enemy.addFlag(4);
                player = enemy;
                // Horizontally centred at mapHeight - bottomMargin + 80, 80 pixels lower than
                // where sceneMode 2 places the player.
                enemy.setOffset((short) (Camera.mapWidth >> 1),
                        (short) (Camera.mapHeight - Camera.bottomMargin + 80));
                playerSprites[0] = player;
                nextScreen = 30;
                // Music cycles every three levels: levelIndex 0 plays 1, 1 plays 2, 2 plays 3 and
                // 3 plays 1 again.
                if ((levelIndex + 1) % 3 == 1) {
                    SoundManager.getInstance().play(1);
                    break;
                }
                if ((levelIndex + 1) % 3 == 2) {
                    SoundManager.getInstance().play(2);
                    break;
                }
                SoundManager.getInstance().play(3);
                break;
            }
            case 2:
                player.setOffset((short) (Camera.mapWidth >> 1),
                        (short) (Camera.mapHeight - Camera.bottomMargin));
                player.setSlot((short) savedSlot);
                if (!resumeFlag) {
                    nextScreen = 5;
                }
                break;
            default:
                break;
        }
        sceneTick = 0;
        KeyState.clear();
        scrollSpeed = 1;
        scrollAccel = 0;
        scrollPeriodA = 1;
        scrollPeriodB = 1;
        // The camera centres on the player, clamped to the map by clampCamera.
        clampCamera((focusActor = player).params[8], focusActor.params[9]);
    }

    /**
     * nextScreen 7 builds an OptionScreen on the next a(g).
     */
    public static void goToGameOver() {
        nextScreen = 7;
    }

    /**
     * Returns null when the font file fails to load, so callers must check before calling
     * setFontImage with it.
     */
    public static FontImage loadFont() {
        FontImage image = new FontImage();

        if (!image.load("font/font0.ttf")) {
            System.out.println("当前图片字加载失败");
            image = null;

        }
        return image;
    }

    public static void releaseFont() {

        if (fontImage != null) {

            fontImage.release();

        }
        fontImage = null;


    }

    public static void initPayment() {
        payClient = new android.pay.b();
        payReady = true;
        for (int i1 = 0; i1 < buttonsPressed.length; i1++) {
            buttonsPressed[i1] = true;
        }

    }

    /**
     * Loads each dialog image only when its field is still null, so repeat calls reuse what is
     * already loaded.
     */
    public static void loadSmsImages() {
        if (smsBackground == null) {
            smsBackground = ResourceLoader.loadImage("sms/bg");
        }
        if (smsName1 == null) {
            smsName1 = ResourceLoader.loadImage("sms/name_1");
        }
        if (smsName2 == null) {
            smsName2 = ResourceLoader.loadImage("sms/name_2");
        }
        if (smsGet1 == null) {
            smsGet1 = ResourceLoader.loadImage("sms/get1");
        }
        if (smsGet2 == null) {
            smsGet2 = ResourceLoader.loadImage("sms/get2");
        }
        if (smsPrice10 == null) {
            smsPrice10 = ResourceLoader.loadImage("sms/10");
        }
        if (smsPrice20 == null) {
            smsPrice20 = ResourceLoader.loadImage("sms/20");
        }

    }

    /**
     * The first call sets startedFlag and clears pressTick; later calls clear pressTick only while
     * it is below 5.
     */
    public static void markStarted() {
        if (!startedFlag) {
            startedFlag = true;
            pressTick = 0;
        } else if (pressTick < 5) {
            pressTick = 0;
        }
    }

    public static void initCaches() {
        (imageCache = new Hashtable<>()).clear();
        (soundCache = new Hashtable<>()).clear();
    }

    /**
     * Turns the camera jumps off: with scrollLowerBound at -1 onBackKey skips them, and both
     * retarget flags are cleared.
     */
    public static void resetTouchState() {
        scrollUpperBound = -1;
        scrollStartY = -1;
        scrollLowerBound = -1;
        cameraRetargeted = false;
        cameraRetargetDone = false;
    }

    /**
     * Leaves the tutorial and frees its seven images, calling e() on each loaded one and clearing
     * its field. A second call does nothing, since studyActive is then false.
     */
    public static void endStudyMode() {
        if (studyActive) {
            studyActive = false;
            studyStep = -1;
            if (studyTitle != null) {
                studyTitle.e();
                studyTitle = null;
            }
            if (studyTitleBg != null) {
                studyTitleBg.e();
                studyTitleBg = null;
            }
            if (studyStep1Image != null) {
                studyStep1Image.e();
                studyStep1Image = null;
            }
            if (studyStep2Image != null) {
                studyStep2Image.e();
                studyStep2Image = null;
            }
            if (studyStep3Image != null) {
                studyStep3Image.e();
                studyStep3Image = null;
            }
            if (playButtonImage != null) {
                playButtonImage.e();
                playButtonImage = null;
            }
            if (playButtonPressed != null) {
                playButtonPressed.e();
                playButtonPressed = null;
            }
        }
    }

    /**
     * Creates level rows as the camera reaches them. Rows are scanned from the last down to 3, and
     * only never-spawned ones (-1) are tried; rows with bit 2 clear, rows shorter than 15 entries
     * and, after the jump to scrollStartY, rows whose column 13 exceeds it are skipped. Column 16
     * picks the distance rule. Classes 3 to 38 add to spawnedEnemyCount, except a mode-4 boss,
     * which becomes bossActor.
     */
    private static void checkSpawns() {
        int i1 = actorSlots.length - 154;
        while (--i1 >= 3) {
            switch (actorSlots[i1]) {
                case -1:
                    if (cameraRetargetDone && scrollStartY < actorBaseInfo[i1][13]
                            || (actorBaseInfo[i1][2] & 2) != 2
                            || actorBaseInfo[i1].length < 15) {
                        continue;
                    }
                    // Until a boss part has shown the boss bar, a waiting boss row sets the
                    // shared boss hp that its parts take (Monster.init) from its max hp.
                    if (actorBaseInfo[i1][0] >= 30 && actorBaseInfo[i1][0] <= 35 && !bossShown) {
                        bossHp = bossMaxHp = actorBaseInfo[i1][19];
                    }
                    short entry = actorBaseInfo[i1][6];
                    // The row's object entry is loaded on every pass while the row waits, before
                    // its distance test.
                    GameDataLoader.objectEntries[entry].load(0, 0);
                    try {
                        switch (actorBaseInfo[i1][16]) {
                            case 0:
                                // Mode 0 spawns when cameraY is below column 13 plus 30; with
                                // column 13 at 1000, once cameraY drops under 1030. A boss row
                                // spawned this way also sets bossShown.
                                if (cameraY < actorBaseInfo[i1][13] + 30) {
                                    // addActor replaces the row's -1 with its list index, so it is
                                    // not tried again; if the list was full it stays -1 and is
                                    // retried on the next pass.
                                    produceActor(i1);
                                    if (actorBaseInfo[i1][0] >= 3 && actorBaseInfo[i1][0] <= 38) {
                                        spawnedEnemyCount++;
                                    }
                                    if (actorBaseInfo[i1][0] >= 30 && actorBaseInfo[i1][0] <= 35 && !bossShown) {
                                        bossShown = true;
                                    }
                                }
                                break;
                            case 1:
                                // Mode 1 needs cameraY + 200 below column 13 + 16, so cameraY
                                // under 816 for 1000; mode 2 uses 400, so cameraY under 616.
                                if (cameraY + 200 < actorBaseInfo[i1][13] + 16) {
                                    produceActor(i1);
                                    if (actorBaseInfo[i1][0] >= 3 && actorBaseInfo[i1][0] <= 38) {
                                        spawnedEnemyCount++;
                                    }
                                }
                                break;
                            case 2:
                                if (cameraY + 400 < actorBaseInfo[i1][13] + 16) {
                                    produceActor(i1);
                                    if (actorBaseInfo[i1][0] >= 3 && actorBaseInfo[i1][0] <= 38) {
                                        spawnedEnemyCount++;
                                    }
                                }
                                break;
                            case 3:
                                // Mode 3 compares column 11 instead: cameraY + 600 must be below
                                // it, so cameraY under 1400 for 2000.
                                if (cameraY + 400 + 200 < actorBaseInfo[i1][11]) {
                                    produceActor(i1);
                                    if (actorBaseInfo[i1][0] >= 3 && actorBaseInfo[i1][0] <= 38) {
                                        spawnedEnemyCount++;
                                    }
                                }
                                break;
                            case 4:
                                // Mode 4 needs cameraY + 800 below column 11 and, unless column 17
                                // is -1, the row named there already spawned or removed, which
                                // chains spawns.
                                if (cameraY + 800 < actorBaseInfo[i1][11]
                                        && (actorBaseInfo[i1][17] == -1
                                        || actorSlots[actorBaseInfo[i1][17]] != -1)) {
                                    if (actorBaseInfo[i1][0] >= 30 && actorBaseInfo[i1][0] <= 35) {
                                        bossActor = produceActor(i1);
                                        break;
                                    }
                                    produceActor(i1);
                                    if (actorBaseInfo[i1][0] >= 3 && actorBaseInfo[i1][0] <= 38) {
                                        spawnedEnemyCount++;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ee) {
                        // A failing row is printed and the scan goes on with the next row.
                        ee.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Advances every listed actor except the level trigger, removing those whose update returns
     * true. Then the player: a true update, unless actors are hidden, freezes play and flags the
     * player with 1024. Last the level trigger: result 1 ends the level once nothing is frozen,
     * and -1 sets flagValues[9].
     */
    private static void updateActors() {
        int index;
        if (scanStart >= 0) {
            index = scanStart;
        } else {
            index = 0;
        }
        for (; index < 300; index++) {
            Actor actor = actors[index];
            if (actor != null && !(actor instanceof CountTrigger)) {
                actor.advanceAnimation();
                if (actor.update()) {
                    removeActor(actor);
                }
            }
        }
        scanStart = -1;
        for (int i2 = 0; i2 <= 0; i2++) {
            playerSprites[0].advanceAnimation();
            if (playerSprites[0].update() && !Actor.hidden) {
                playerSprites[0].addFlag(1024);
                player.dead = false;
                Actor.frozen = true;
                player.resetCombo();
            }
        }
        if (levelActor != null && !levelActor.hasFlag(1024)) {
            levelActor.update();
            // On result 1 the trigger is removed, actors hide and pause, a shake starts and screen
            // 31 follows; while Actor.frozen it waits with result still 1.
            if (CountTrigger.result == 1) {
                if (!Actor.frozen) {
                    removeActor(levelActor);
                    levelActor = null;
                    CountTrigger.result = 0;
                    Actor.hidden = true;
                    Actor.paused = true;
                    Actor.tickCounter = 0;
                    Actor.eventCounter = 0;
                    ShakeEffect.startShake(6, 5000);
                    nextScreen = 31;
                }
            } else if (CountTrigger.result == -1) {
                flagValues[9] = 1;
                CountTrigger.result = 0;
            }
        }
    }

    /**
     * Left-team units are moved to the player's position plus their slot's offset before each
     * update, so they follow every move; right-team units update on their own.
     */
    private static void updateTeamPositions() {
        int i1 = 0;
        for (int i2 = 0; i2 < leftTeamSlots.size(); i2++) {
            Trail trail = (Trail) leftTeamSlots.get(i2);
            trail.setOffset(player.params[8]
                    + sideOffsetX[i2], player.params[9]
                    + sideOffsetY[i2]);
            trail.update();
        }
        for (; i1 < rightTeamSlots.size(); i1++) {
            ((Trail) rightTeamSlots.get(i1)).update();
        }
    }

    /**
     * Adds the key's mask to KeyState.pressedKeys; a negative key code is treated as its positive
     * value.
     */
    @Override
    protected final void a(int keyCode) {
        lastKeyCode = keyCode;
        KeyState.pressedKeys = KeyState.keyMask(keyCode < 0 ? -keyCode : keyCode) | KeyState.pressedKeys;
    }

    /**
     * Forwards a drag to the active screen only when no switch is pending, so input never reaches
     * a screen about to be replaced.
     */
    @Override
    public final void a(int x, int y) {
        if (screen != null && nextScreen == currentScreen) {
            screen.onDrag(x, y);
        }
    }

    /**
     * Applies any finished payment, switches screens when asked, then calls the screen's onBackKey
     * and paint. Any exception is printed and the rest of that call skipped, so one failure does
     * not stop later calls.
     */
    @Override
    protected final void a(g canvas) {
        try {
            Screen next = null;
            boolean inDialog = false;
            if (payClient != null) {
                if (payClient != null) {
                    // When payClient.b() returns 1, the value of payClient.d() picks the change: 0
                    // adds 20 of each item, 1 adds 10 of each, 2 adds 15 to A, 3 adds 10 to C, 4
                    // adds 5 to B, and 5 revives the player at full HP at the bottom centre and
                    // returns to play. A return of 2 only calls payClient.c().
                    if (payClient.b() == 1) {
                        switch (payClient.d()) {
                            case 0:
                                itemCountA += 20;
                                itemCountB += 20;
                                itemCountC += 20;
                                GameSaves.saveTools();
                                break;
                            case 1:
                                itemCountA += 10;
                                itemCountB += 10;
                                itemCountC += 10;
                                GameSaves.saveTools();
                                break;
                            case 2:
                                itemCountA += 15;
                                GameSaves.saveTools();
                                break;
                            case 3:
                                itemCountC += 10;
                                GameSaves.saveTools();
                                break;
                            case 4:
                                itemCountB += 5;
                                GameSaves.saveTools();
                                break;
                            case 5:
                                Enemy.frameCounter2 = 0;
                                player.params[18] = player.params[19];
                                player.setAction((short) 1);
                                player.clearDone();
                                CountTrigger.result = 0;
                                levelActor.clearDone();
                                Actor.hidden = false;
                                Actor.frozen = false;
                                player.setOffset((short) (cameraX + 240), (short) (cameraY + 800 - 80));
                                player.startInvincible();
                                nextScreen = 5;
                                break;
                            default:
                                break;
                        }
                        payClient.c();
                    } else if (payClient.b() == 2) {
                        payClient.c();
                    }
                }
                // While payClient.a() returns true, the screen's onBackKey is skipped but its
                // paint still runs.
                inDialog = payClient.a();
            }
            KeyState.tick();
            // A new nextScreen takes effect at the start of the next frame. previousScreen is
            // recorded, the old screen's release() runs, the new screen is built and entered, and
            // only then is currentScreen updated. Several switches requested within one frame
            // collapse to the last one.
            if (currentScreen != nextScreen) {
                previousScreen = currentScreen;
                if (screen != null) {
                    screen.release();
                    screen = null;
                }
                // Ids with no case, including 5, 30 and 31, use this Game, whose init then
                // branches on nextScreen.
                switch ((byte) nextScreen) {
                    case 0:
                    case 1:
                        next = new SplashScreen();
                        break;
                    case 3:
                        next = new GameScreen2();
                        break;
                    case 4:
                        next = new DataLoadScreen();
                        break;
                    case 6:
                        next = new MenuScreen();
                        break;
                    case 7:
                        next = new OptionScreen();
                        break;
                    case 8:
                        next = new GameScreen();
                        break;
                    case 15:
                        next = new AboutScreen();
                        break;
                    case 16:
                        next = new HelpScreen();
                        break;
                    case 17:
                        next = new OptionsScreen();
                        break;
                    case 21:
                        next = new IntroScreen();
                        break;
                    case 23:
                        next = new TopScoreScreen();
                        break;
                    case 24:
                        next = new StoneScene();
                        break;
                    case 32:
                        next = new LoadingScreen();
                        break;
                    case 50:
                        next = new StartScreen();
                        break;
                    default:
                        if (instance != null) {
                            next = instance;
                        }
                        break;
                }
                screen = next;
                if (next == null) {
                    System.out.println("current screen is null, plz check ScreenFactory Class");
                }
                if (screen != null) {
                    screen.init();
                }
                // Updated only after init, so init still sees the old currentScreen beside the new
                // nextScreen.
                currentScreen = nextScreen;
            }
            graphics = canvas;
            if (screen != null) {
                if (!inDialog) {
                    screen.onBackKey();
                }
                screen.paint(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the key's mask from KeyState.pressedKeys and resets lastKeyCode; other held keys
     * stay set.
     */
    @Override
    protected final void b(int keyCode) {
        int keyMask = KeyState.keyMask(keyCode < 0 ? -keyCode : keyCode);
        lastKeyCode = 0;
        KeyState.pressedKeys = ~keyMask & KeyState.pressedKeys;
    }

    /**
     * Same rule for presses: none reach a screen while a switch is pending.
     */
    @Override
    public final void b(int x, int y) {
        if (screen != null && nextScreen == currentScreen) {
            screen.onPress(x, y);
        }
    }

    /**
     * Paints the three Game states. Screens 5 and 31 draw stage, actors and team under the shake
     * offset, then HUD and effects unshifted, and screen 5 adds tutorial cards, gift buttons and
     * the dialog. Screen 30 draws without the shake offset and shows the tutorial title at step 0.
     */
    @Override
    public final void paint(g graphic) {
        switch (currentScreen) {
            case 5:
                prepareCanvas(graphic, 0);
                // A running shake moves the play view, but not the HUD, by Camera.offset.
                graphic.translate(0, Camera.offset);
                squadron.render(graphic);
                ShakeEffect.update();
                drawActorLayers(graphic);
                // Team units are not drawn while Actor.frozen.
                if (!Actor.frozen) {
                    drawTeamUnits(graphic);
                }
                graphic.c();
                graphic.setClip(0, 0, 480, 800);
                drawHud(graphic);
                drawEffects(graphic);
                if (studyActive) {
                    if (studyStep == 2) {
                        // Each waiting step shows its card with the play button, pressed or not by
                        // playPressed.
                        ResourceLoader.fillRect(graphic, 0, 0, 480, 800, -2013265920);
                        graphic.a(studyStep1Image, 240, 320, 33);
                        if (playPressed) {
                            graphic.a(playButtonPressed, 240, 400, 3);
                        } else {
                            graphic.a(playButtonImage, 240, 400, 3);
                        }
                    } else if (studyStep == 4) {
                        ResourceLoader.fillRect(graphic, 0, 0, 480, 800, -2013265920);
                        graphic.a(studyStep2Image, 380, 740, 33);
                        if (playPressed) {
                            graphic.a(playButtonPressed, 240, 400, 3);
                        } else {
                            graphic.a(playButtonImage, 240, 400, 3);
                        }
                    } else if (studyStep == 6) {
                        ResourceLoader.fillRect(graphic, 0, 0, 480, 800, -2013265920);
                        graphic.a(studyStep3Image, 380, 640, 33);
                        if (playPressed) {
                            graphic.a(playButtonPressed, 240, 400, 3);
                        } else {
                            graphic.a(playButtonImage, 240, 400, 3);
                        }
                    }
                }
                if (giftImageOne != null) {
                    graphic.a(giftImageOne, buttonRectA[0] + (buttonRectA[2] >> 1),
                            buttonRectA[1] + (buttonRectA[3] >> 1), 3);
                }
                if (giftImageTwo != null) {
                    graphic.a(giftImageTwo, buttonRectB[0] + (buttonRectB[2] >> 1),
                            buttonRectB[1] + (buttonRectB[3] >> 1), 3);
                }
                if (smsVisible) {
                    graphic.a(smsBackground, 240, 400, 3);
                    if (smsMode == 0) {
                        graphic.a(smsName1, 289, 266, 20);
                        graphic.a(smsPrice20, 255, 325, 20);
                        graphic.a(smsPrice20, 255, 405, 20);
                        graphic.a(smsPrice20, 255, 485, 20);
                    } else {
                        graphic.a(smsName2, 289, 266, 20);
                        graphic.a(smsPrice10, 255, 325, 20);
                        graphic.a(smsPrice10, 255, 405, 20);
                        graphic.a(smsPrice10, 255, 485, 20);
                    }
                    if (smsGet2Hover) {
                        graphic.a(smsGet2, 240, 540, 17);
                        break;
                    }
                    graphic.a(smsGet1, 240, 540, 17);
                }
                break;
            case 30:
                prepareCanvas(graphic, 0);
                squadron.render(graphic);
                drawActorLayers(graphic);
                drawHud(graphic);
                drawTeamUnits(graphic);
                if (studyActive && studyStep == 0) {
                    ResourceLoader.fillRect(graphic, 0, 0, 480, 800, -2013265920);
                    graphic.a(studyTitle, 0, 80, 20);
                    graphic.a(studyTitleBg, 465, 70, 24);
                    if (playPressed) {
                        graphic.a(playButtonPressed, 240, 400, 3);
                        break;
                    }
                    graphic.a(playButtonImage, 240, 400, 3);
                }
                break;
            case 31:
                prepareCanvas(graphic, 0);
                // A running shake moves the play view, but not the HUD, by Camera.offset.
                graphic.translate(0, Camera.offset);
                squadron.render(graphic);
                ShakeEffect.update();
                drawActorLayers(graphic);
                if (!Actor.frozen) {
                    drawTeamUnits(graphic);
                }
                graphic.c();
                graphic.setClip(0, 0, 480, 800);
                drawHud(graphic);
                drawEffects(graphic);
                break;
            default:
                break;
        }
    }

    /**
     * Same rule for releases: none reach a screen while a switch is pending.
     */
    @Override
    public final void c(int x, int y) {
        if (screen != null && nextScreen == currentScreen) {
            screen.onRelease(x, y);
        }
    }

    /**
     * Pause: clears running and gameThread so the loop ends, and sets paused so run() ends without
     * stopGame. Sound pauses only when a loop was running and soundManager is set.
     */
    @Override
    protected final void e() {
        pauseRequested = true;
        paused = true;
        if (gameThread != null) {
            running = false;
            gameThread = null;
            if (soundManager != null) {
                SoundManager.getInstance().pause();
            }
        }
    }

    /**
     * On screen 5 an open dialog takes every press; during tutorial steps 2, 4 and 6 only the play
     * button responds; otherwise a gift button opens the dialog, or the press seeds drag tracking
     * and marks which HUD buttons it is on. Screen 30 tracks the play button and screen 31 only
     * seeds dragging.
     */
    @Override
    public final void onPress(int x, int y) {
        switch (currentScreen) {
            case 5:
                if (smsVisible) {
                    if (x > 178 && x < 302 && y > 540 && y < 602) {
                        smsGet2Hover = true;
                    } else {
                        smsGet2Hover = false;
                    }
                    // A press in the close box (296 < x < 374, 211 < y < 271) hides the dialog
                    // without buying anything.
                    if (x > 296 && x < 374 && y > 211 && y < 271) {
                        smsVisible = false;
                    }
                    break;
                }
                if (studyActive) {
                    if (studyStep == 2) {
                        if (x > 180 && x < 300 && y > 340 && y < 460) {
                            playPressed = true;
                            break;
                        }
                        playPressed = false;
                        break;
                    }
                    if (studyStep == 4) {
                        if (x > 180 && x < 300 && y > 340 && y < 460) {
                            playPressed = true;
                            break;
                        }
                        playPressed = false;
                        break;
                    }
                    if (studyStep == 6) {
                        if (x > 180 && x < 300 && y > 340 && y < 460) {
                            playPressed = true;
                            break;
                        }
                        playPressed = false;
                        break;
                    }
                } else {
                    if (ResourceLoader.inRect(buttonRectA, x, y)) {
                        openSmsDialog(0);
                        break;
                    }
                    if (ResourceLoader.inRect(buttonRectB, x, y)) {
                        openSmsDialog(1);
                        break;
                    }
                }
                // The press point seeds the drag tracking. onDrag takes prevDownX greater
                // than 0 to mean a touch is down, so a press at x 0 moves nothing.
                downX = x;
                lastTouchX = x;
                prevDownX = x;
                downY = y;
                lastTouchY = y;
                prevDownY = y;
                if (leftButton.hitArea.contains(x, y)) {
                    leftButton.setFrame(1);
                    leftHeld = true;
                } else {
                    leftHeld = false;
                    leftButton.setFrame(0);
                }
                if (rightButton.hitArea.contains(x, y)) {
                    rightButton.setFrame(1);
                    rightHeld = true;
                } else {
                    rightHeld = false;
                    rightButton.setFrame(0);
                }
                if (fireButton.hitArea.contains(x, y)) {
                    fireButton.setFrame(1);
                    fireHeld = true;
                } else {
                    fireHeld = false;
                    fireButton.setFrame(0);
                }
                if (skillButton.hitArea.contains(x, y)) {
                    skillButton.setFrame(1);
                    skillHeld = true;
                } else {
                    skillButton.setFrame(0);
                    skillHeld = false;
                }
                if (swapButton.hitArea.contains(x, y)) {
                    swapButton.setFrame(1);
                    swapHeld = true;
                    break;
                }
                swapButton.setFrame(0);
                swapHeld = false;
                break;
            case 30:
                if (x > 180 && x < 300 && y > 340 && y < 460) {
                    playPressed = true;
                    break;
                }
                playPressed = false;
                break;
            case 31:
                downX = x;
                lastTouchX = x;
                prevDownX = x;
                downY = y;
                lastTouchY = y;
                prevDownY = y;
                break;
            default:
                break;
        }
    }

    /**
     * Screen 5 acts on lifts: confirm in the dialog buys by smsMode, tutorial play buttons advance
     * the step, and a lift outside the gift buttons ends the touch and fires any held button it
     * lands on. Screen 30 advances the tutorial; screen 31 only ends the touch.
     */
    @Override
    public final void onRelease(int x, int y) {
        switch (currentScreen) {
            case 5:
                if (smsVisible) {
                    smsGet2Hover = false;
                    if (x > 178 && x < 302 && y > 540 && y < 602) {
                        smsVisible = false;
                        if (smsMode == 0) {
                            payClient.a((byte) 0);
                            break;
                        }
                        payClient.a((byte) 1);
                    }
                    break;
                }
                if (studyActive) {
                    playPressed = false;
                    if (studyStep == 2) {
                        if (x > 180 && x < 300 && y > 340 && y < 460) {
                            studyStep++;
                            studyStepCount = 0;
                        }
                        break;
                    }
                    if (studyStep == 4) {
                        if (x > 180 && x < 300 && y > 340 && y < 460) {
                            studyStep++;
                            studyStepCount = 0;
                            // Leaving card 4 also calls player.startBomb().
                            player.startBomb();
                        }
                        break;
                    }
                    if (studyStep == 6) {
                        if (x > 180 && x < 300 && y > 340 && y < 460) {
                            // The last card ends the tutorial, frees its images and gives the
                            // player invincibility.
                            studyStep = -1;
                            studyStepCount = 0;
                            player.startInvincible();
                            studyActive = false;
                            endStudyMode();
                        }
                        break;
                    }
                }
                // Every touch field goes to 0, which onDrag reads as no finger down.
                if (!ResourceLoader.inRect(buttonRectA, x, y) && !ResourceLoader.inRect(buttonRectB, x, y)) {
                    touchX = 0;
                    touchY = 0;
                    lastTouchY = 0;
                    lastTouchX = 0;
                    prevDownX = 0;
                    downY = 0;
                    downX = 0;
                    prevDownY = 0;
                    fireButton.setFrame(0);
                    leftButton.setFrame(0);
                    rightButton.setFrame(0);
                    skillButton.setFrame(0);
                    swapButton.setFrame(0);
                    if (leftButton.hitArea.contains(x, y)) {
                        // Lifting on the left button opens screen 6 only when the press also began
                        // on it.
                        if (leftHeld) {
                            nextScreen = 6;
                        }
                        leftHeld = false;
                    }
                    if (rightButton.hitArea.contains(x, y)) {
                        rightHeld = false;
                    }
                    if (fireButton.hitArea.contains(x, y)) {
                        if (fireHeld) {
                            // A bomb costs one of itemCountB, else 200 coins, else it asks for
                            // purchase 4; nothing is spent while play is frozen or the player is
                            // damaged.
                            if (itemCountB > 0) {
                                if (!Actor.frozen && !Enemy.damaged) {
                                    player.startBomb();
                                    itemCountB--;
                                    GameSaves.saveTools();
                                }
                            } else if (coins >= 200) {
                                if (!Actor.frozen && !Enemy.damaged) {
                                    player.startBomb();
                                    coins -= 200;
                                    ScoreFadeOut fade = new ScoreFadeOut();
                                    fadeEffects.add(fade);
                                }
                            } else {
                                requestPurchase((byte) 4);
                            }
                        }
                        fireHeld = false;
                    }
                    if (skillButton.hitArea.contains(x, y)) {
                        if (skillHeld) {
                            // Invincibility costs one of itemCountA unless an animation is already
                            // playing; with none left it asks for purchase 2.
                            if (itemCountA > 0) {
                                if (!player.animPlaying) {
                                    itemCountA--;
                                    player.startInvincible();
                                    GameSaves.saveTools();
                                }
                            } else {
                                requestPurchase((byte) 2);
                            }
                        }
                        skillHeld = false;
                    }
                    if (swapButton.hitArea.contains(x, y)) {
                        if (swapHeld) {
                            if (itemCountC > 0) {
                                // A refill spends one of itemCountC only when HP is below maximum;
                                // with none left it asks for purchase 3.
                                if (player.params[18] < player.params[19]) {
                                    itemCountC--;
                                    player.params[18] = player.params[19];
                                    GameSaves.saveTools();
                                }
                            } else {
                                requestPurchase((byte) 3);
                            }
                        }
                        swapHeld = false;
                    }
                }
                break;
            case 30:
                playPressed = false;
                if (x > 180 && x < 300 && y > 340 && y < 460) {
                    studyStep++;
                    studyStepCount = 0;
                }
                break;
            case 31:
                touchX = 0;
                touchY = 0;
                lastTouchY = 0;
                lastTouchX = 0;
                prevDownX = 0;
                downY = 0;
                downX = 0;
                prevDownY = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Resume: starts a new loop thread when none is recorded; an older loop still alive sees
     * gameThread changed and ends.
     */
    @Override
    protected final void g() {
        paused = false;
        pauseRequested = false;
        running = true;
        if (gameThread == null) {
            (gameThread = new Thread(this)).start();
            if (soundManager != null) {
                SoundManager.getInstance().resume();
            }
        }
    }

    /**
     * On screen 5 the dialog and tutorial track their buttons; otherwise, while a finger is down,
     * buttons the finger has left are released and the player moves by the finger's movement.
     * Screen 30 tracks the play button, and screen 31 moves the player the same way.
     */
    @Override
    public final void onDrag(int x, int y) {
        switch (currentScreen) {
            case 5:
                if (smsVisible) {
                    if (x > 178 && x < 302 && y > 540 && y < 602) {
                        smsGet2Hover = true;
                        break;
                    }
                    smsGet2Hover = false;
                    break;
                }
                if (!ResourceLoader.inRect(buttonRectA, x, y) && !ResourceLoader.inRect(buttonRectB, x, y)) {
                    if (studyActive) {
                        if (studyStep == 2) {
                            if (x > 180 && x < 300 && y > 340 && y < 460) {
                                playPressed = true;
                                break;
                            }
                            playPressed = false;
                            break;
                        }
                        if (studyStep == 4) {
                            if (x > 180 && x < 300 && y > 340 && y < 460) {
                                playPressed = true;
                                break;
                            }
                            playPressed = false;
                            break;
                        }
                        if (studyStep == 6) {
                            if (x > 180 && x < 300 && y > 340 && y < 460) {
                                playPressed = true;
                                break;
                            }
                            playPressed = false;
                            break;
                        }
                    }
                    if (prevDownX > 0) {
                        if (!leftButton.hitArea.contains(x, y)) {
                            leftHeld = false;
                            leftButton.setFrame(0);
                        }
                        if (!rightButton.hitArea.contains(x, y)) {
                            rightHeld = false;
                            rightButton.setFrame(0);
                        }
                        if (!fireButton.hitArea.contains(x, y)) {
                            fireHeld = false;
                            fireButton.setFrame(0);
                        }
                        if (!skillButton.hitArea.contains(x, y)) {
                            skillHeld = false;
                            skillButton.setFrame(0);
                        }
                        if (!swapButton.hitArea.contains(x, y)) {
                            swapHeld = false;
                            swapButton.setFrame(0);
                        }
                        // The player moves by exactly the finger's step: from x 100 to 130 moves
                        // it 30 pixels right.
                        prevDownX = downX;
                        prevDownY = downY;
                        downX = x;
                        downY = y;
                        player.params[8] += (short) (downX - prevDownX);
                        player.params[9] += (short) (downY - prevDownY);
                        // The player is held 15 pixels inside the view: x within cameraX + 15 to
                        // cameraX + 465, y within cameraY + 15 to cameraY + 785.
                        if (player.params[8] - cameraX > 465) {
                            player.params[8] = (short) (cameraX + 465);
                        }
                        if (player.params[8] - cameraX < 15) {
                            player.params[8] = (short) (cameraX + 15);
                        }
                        if (player.params[9] - cameraY > 785) {
                            player.params[9] = (short) (cameraY + 800 - 15);
                        }
                        if (player.params[9] - cameraY < 15) {
                            player.params[9] = (short) (cameraY + 15);
                        }
                    }
                }
                break;
            case 30:
                if (x > 180 && x < 300 && y > 340 && y < 460) {
                    playPressed = true;
                    break;
                }
                playPressed = false;
                break;
            case 31:
                if (prevDownX > 0) {
                    prevDownX = downX;
                    prevDownY = downY;
                    downX = x;
                    downY = y;
                    player.params[8] += (short) (downX - prevDownX);
                    player.params[9] += (short) (downY - prevDownY);
                    if (player.params[8] - cameraX > 465) {
                        player.params[8] = (short) (cameraX + 465);
                    }
                    if (player.params[8] - cameraX < 15) {
                        player.params[8] = (short) (cameraX + 15);
                    }
                    if (player.params[9] - cameraY > 785) {
                        player.params[9] = (short) (cameraY + 800 - 15);
                    }
                    if (player.params[9] - cameraY < 15) {
                        player.params[9] = (short) (cameraY + 15);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from a(g) on entering a Game state, with nextScreen naming it. Screen 5 clears touch
     * tracking and loads the gift images once; 30 places the player, builds or resets stage,
     * bullets and HUD, and zeroes the round counts; 31 clears touch tracking and the state timer.
     */
    @Override
    public final void init() {
        switch (nextScreen) {
            case 5:
                dragDeltaY = 0;
                dragDeltaX = 0;
                touchX = 0;
                touchY = 0;
                lastTouchY = 0;
                lastTouchX = 0;
                downY = 0;
                downX = 0;
                prevDownX = 0;
                prevDownY = 0;
                hintTimer = 5;
                playerSprites[0].setFacing(8);
                playerSprites[0].setDirection(8);
                KeyState.clear();
                if (giftImageOne == null) {
                    giftImageOne = ResourceLoader.loadImage("gift_1");
                }
                if (giftImageTwo == null) {
                    giftImageTwo = ResourceLoader.loadImage("gift_2");
                }
                break;
            case 30:
                KeyState.clear();
                player.setAction((short) 5);
                playerSprites[0].setFacing(8);
                playerSprites[0].setDirection(8);
                // The player enters at the bottom centre of the view, 80 pixels above its lower
                // edge.
                player.setOffset((short) (cameraX + 240), (short) (cameraY + 800 - 80));
                if (!studyActive) {
                    player.startInvincible();
                }
                // A set startFlag means the HUD from the previous level is still built, so the
                // bullet manager is reallocated and the stage reset instead of built again.
                // Images are loaded only once, whichever branch runs.
                if (startFlag) {
                    startFlag = false;
                    bulletManager.allocate();
                    squadron.reset();
                } else {
                    (bulletManager = new BulletManager()).allocate();
                    squadron.init();
                    panelSprite = new PlayerSprite(9, 1);
                    leftButton = new PlayerSprite(9, 3, 0);
                    startButton = new PlayerSprite(9, 4);
                    rightButton = new PlayerSprite(9, 7, 0);
                    scoreBarButton = new PlayerSprite(9, 8);
                    fireButton = new PlayerSprite(9, 9, 0);
                    hpBarPos = SpriteLayout.getBounds(9, 2);
                    resultNumberPos = SpriteLayout.getBounds(9, 5);
                    fmNumberPos = SpriteLayout.getBounds(9, 6);
                    if (hpImage == null) {
                        hpImage = ResourceLoader.loadImage("run/hp");
                    }
                    if (numberImage == null) {
                        numberImage = ResourceLoader.loadImage("fm/num");
                    }
                    if (resultImage == null) {
                        resultImage = ResourceLoader.loadImage("run/jiesuan");
                    }
                    if (uiJImage == null) {
                        uiJImage = ResourceLoader.loadImage("run/ui_j");
                    }
                    if (uiSImage == null) {
                        uiSImage = ResourceLoader.loadImage("run/ui_s");
                    }
                    if (uiBsImage == null) {
                        uiBsImage = ResourceLoader.loadImage("run/ui_bs");
                    }
                    screenCenterY = 0;
                    if (bossHpFrameImage == null) {
                        bossHpFrameImage = ResourceLoader.loadImage("run/boss_hp_0");
                    }
                    if (bossHpFillImage == null) {
                        bossHpFillImage = ResourceLoader.loadImage("run/boss_hp_1");
                    }
                    skillButton = new PlayerSprite(9, 10, 0);
                    swapButton = new PlayerSprite(9, 11, 0);
                    coinDigitsA = SpriteLayout.getBounds(9, 12);
                    coinDigitsB = SpriteLayout.getBounds(9, 14);
                    coinDigitsC = SpriteLayout.getBounds(9, 13);
                    if (numberSprite == null) {
                        numberSprite = ResourceLoader.loadImage("num");
                    }
                    if (rankImages == null) {
                        rankImages = new h[4];
                        for (int i1 = 0; i1 < rankImages.length; i1++) {
                            rankImages[i1] = ResourceLoader.loadImage("jg/" + (i1 + 1));
                        }
                    }
                }
                pendingSpawnCount = 0;
                bossSpawned = false;
                lastSelectedIndex = -1;
                killCount = 0;
                missCount = 0;
                comboCount = 0;
                pickupCount = 0;
                spawnedEnemyCount = 0;
                // The target count is read after the stage's init or reset above.
                totalTargetCount = squadron.unitCount;
                player.startInvincible();
                break;
            case 31:
                stateTick = 0;
                dragDeltaY = 0;
                dragDeltaX = 0;
                touchX = 0;
                touchY = 0;
                lastTouchY = 0;
                lastTouchX = 0;
                downY = 0;
                downX = 0;
                prevDownX = 0;
                prevDownY = 0;
                hintTimer = 5;
                KeyState.clear();
                break;
            default:
                break;
        }
    }

    /**
     * previousScreen is set before release() is called, so this sees the id of the screen being left.
     */
    @Override
    public final void release() {
        switch (previousScreen) {
            case 31:
                stateTick = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Update step of the Game states, called by a(g) before paint. Screen 5 steps the tutorial,
     * turns finger movement into facing and movement, scrolls the camera, handles camera jumps,
     * then spawns and updates actors, team units and bullets. Screen 30 runs the entry unless
     * tutorial step 0 waits; screen 31 lets the player move while the level end plays for 200
     * updates.
     */
    @Override
    public final void onBackKey() {
        int effectIndex = 0;
        switch (currentScreen) {
            case 5:
                // With the dialog open nothing in play advances.
                if (!smsVisible) {
                    if (studyActive) {
                        // Timed steps 1, 3 and 5 advance after 20, 50 and 80 updates, 1, 2.5 and 4
                        // seconds at 50 ms each; steps 2, 4 and 6 halt play here until onRelease
                        // moves on.
                        if (studyStep == 1) {
                            if (++studyStepCount >= 20) {
                                studyStep++;
                                studyStepCount = 0;
                            }
                        } else {
                            if (studyStep == 2) {
                                break;
                            }
                            if (studyStep == 3) {
                                if (++studyStepCount >= 50) {
                                    studyStep++;
                                    studyStepCount = 0;
                                }
                            } else {
                                if (studyStep == 4) {
                                    break;
                                }
                                if (studyStep == 5) {
                                    if (++studyStepCount >= 80) {
                                        studyStep++;
                                        studyStepCount = 0;
                                    }
                                } else if (studyStep == 6) {
                                    break;
                                }
                            }
                        }
                    }
                    touchX = downX;
                    touchY = downY;
                    // The finger's movement since the last update; both stay 0 while it has not
                    // moved.
                    deltaX = dragDeltaX = touchX - lastTouchX;
                    deltaY = dragDeltaY = touchY - lastTouchY;
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    // An axis moving more than 5 pixels sets facing (0 for positive deltaX, 4
                    // negative, 2 positive deltaY, 6 negative, 1, 3, 5 or 7 for both), a smaller
                    // move sets direction the same way, and 8 stands for none: deltaX -8 with
                    // deltaY 2 gives facing 4, direction 3.
                    if (Math.abs(deltaX) > 0 && Math.abs(deltaY) > 0) {
                        if (Math.abs(deltaX) > 5 && Math.abs(deltaY) > 5) {
                            if (deltaX < 0) {
                                if (deltaY < 0) {
                                    playerSprites[0].setFacing(5);
                                    playerSprites[0].setDirection(8);
                                } else {
                                    playerSprites[0].setFacing(3);
                                    playerSprites[0].setDirection(8);
                                }
                            } else if (deltaY < 0) {
                                playerSprites[0].setFacing(7);
                                playerSprites[0].setDirection(8);
                            } else {
                                playerSprites[0].setFacing(1);
                                playerSprites[0].setDirection(8);
                            }
                        } else if (Math.abs(deltaX) > 5) {
                            if (deltaX < 0) {
                                if (deltaY < 0) {
                                    playerSprites[0].setFacing(4);
                                    playerSprites[0].setDirection(5);
                                } else {
                                    playerSprites[0].setFacing(4);
                                    playerSprites[0].setDirection(3);
                                }
                            } else if (deltaY < 0) {
                                playerSprites[0].setFacing(0);
                                playerSprites[0].setDirection(7);
                            } else {
                                playerSprites[0].setFacing(0);
                                playerSprites[0].setDirection(1);
                            }
                        } else if (Math.abs(deltaY) > 5) {
                            if (deltaY < 0) {
                                if (deltaX < 0) {
                                    playerSprites[0].setFacing(6);
                                    playerSprites[0].setDirection(5);
                                } else {
                                    playerSprites[0].setFacing(6);
                                    playerSprites[0].setDirection(7);
                                }
                            } else if (deltaX < 0) {
                                playerSprites[0].setFacing(2);
                                playerSprites[0].setDirection(3);
                            } else {
                                playerSprites[0].setFacing(2);
                                playerSprites[0].setDirection(1);
                            }
                        } else if (deltaX < 0) {
                            if (deltaY < 0) {
                                playerSprites[0].setDirection(5);
                                playerSprites[0].setFacing(8);
                            } else {
                                playerSprites[0].setDirection(3);
                                playerSprites[0].setFacing(8);
                            }
                        } else if (deltaY < 0) {
                            playerSprites[0].setDirection(7);
                            playerSprites[0].setFacing(8);
                        } else {
                            playerSprites[0].setDirection(1);
                            playerSprites[0].setFacing(8);
                        }
                        playerSprites[0].moveBy(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else if (Math.abs(deltaX) > 0) {
                        if (Math.abs(deltaX) > 5) {
                            if (deltaX < 0) {
                                playerSprites[0].setFacing(4);
                                playerSprites[0].setDirection(8);
                            } else {
                                playerSprites[0].setFacing(0);
                                playerSprites[0].setDirection(8);
                            }
                        } else if (deltaX < 0) {
                            playerSprites[0].setDirection(4);
                            playerSprites[0].setFacing(8);
                        } else {
                            playerSprites[0].setDirection(0);
                            playerSprites[0].setFacing(8);
                        }
                        playerSprites[0].moveBy(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else if (Math.abs(deltaY) > 0) {
                        if (Math.abs(deltaY) > 5) {
                            if (deltaY < 0) {
                                playerSprites[0].setFacing(6);
                                playerSprites[0].setDirection(8);
                            } else {
                                playerSprites[0].setFacing(2);
                                playerSprites[0].setDirection(8);
                            }
                        } else if (deltaY < 0) {
                            playerSprites[0].setDirection(6);
                            playerSprites[0].setFacing(8);
                        } else {
                            playerSprites[0].setDirection(2);
                            playerSprites[0].setFacing(8);
                        }
                        playerSprites[0].moveBy(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else {
                        playerSprites[0].setFacing(8);
                        playerSprites[0].setDirection(8);
                    }
                    int previousY = cameraY;
                    // One more frame of play: the scroll periods and the level's time count it.
                    scrollFrame++;
                    if (currentValue > 0) {
                        currentValue--;
                    }
                    // Scrolling stops once cameraY reaches 0.
                    if (cameraY > 0) {
                        if (scrollPeriodA > 0 && scrollFrame % scrollPeriodA == 0) {
                            scrollSpeed += scrollAccel;
                        }
                        if (scrollPeriodB > 0 && scrollFrame % scrollPeriodB == 0) {
                            cameraY -= scrollSpeed;
                            clampCamera(-1, cameraY + 400);
                        }
                    }
                    // Camera.scrollOffset accumulates how far the camera moved this update, from
                    // the saved previousY.
                    Camera.scrollOffset = previousY - cameraY + Camera.scrollOffset;
                    squadron.update();
                    // Jump the camera to another section of the map and shift live actors and bullets along
                    if (scrollLowerBound >= 0) {
                        // Jump to scrollStartY: the player, live Monsters and bullets keep their
                        // offsets in the view, moving from cameraSavedY to the new cameraY.
                        if (cameraRetargeted) {
                            int relX = player.params[8] - cameraX;
                            int relY = player.params[9] - cameraY;
                            cameraSavedY = cameraY;
                            cameraY = scrollStartY;
                            cameraRetargeted = false;
                            cameraRetargetDone = true;
                            player.params[8] = (short) (relX + cameraX);
                            player.params[9] = (short) (relY + cameraY);
                            for (int index = actorListStart; index < actors.length; index++) {
                                if (actors[index] != null && actors[index] instanceof Monster) {
                                    short slotId = actors[index].params[1];
                                    short state = actorSlots[slotId];
                                    int actorX = actors[index].params[8] - cameraX;
                                    int actorY = actors[index].params[9] - cameraSavedY;
                                    if (state != -2 && state != -1) {
                                        actors[index].params[8] = (short) (actorX + cameraX);
                                        actors[index].params[9] = (short) (cameraY + actorY);
                                    }
                                }
                            }
                            for (int index = 0; index < bulletManager.bullets.length; index++) {
                                if (bulletManager.bullets[index] != null) {
                                    int bulletX = bulletManager.bullets[index][9] - cameraX;
                                    int bulletY = bulletManager.bullets[index][10] - cameraSavedY;
                                    bulletManager.bullets[index][9] = bulletX + cameraX;
                                    bulletManager.bullets[index][10] = bulletY + cameraY;
                                }
                            }
                        } else if (!cameraRetargetDone && cameraY <= scrollUpperBound) {
                            // Jump to scrollLowerBound once cameraY has scrolled to
                            // scrollUpperBound, and only while the jump to scrollStartY has not
                            // happened.
                            int relX = player.params[8] - cameraX;
                            int relY = player.params[9] - cameraY;
                            cameraSavedY = cameraY;
                            cameraY = scrollLowerBound;
                            // Removed rows whose column 13 is less than the new cameraY return to
                            // -1 and can spawn again.
                            int slot = actorSlots.length - 154;
                            while (--slot >= 3) {
                                switch (actorSlots[slot]) {
                                    case -2:
                                        if (cameraY > actorBaseInfo[slot][13]) {
                                            actorSlots[slot] = -1;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            player.params[8] = (short) (relX + cameraX);
                            player.params[9] = (short) (cameraY + relY);
                            for (int index = actorListStart; index < actors.length; index++) {
                                if (actors[index] != null && actors[index] instanceof Monster) {
                                    short slotId = actors[index].params[1];
                                    short state = actorSlots[slotId];
                                    int actorX = actors[index].params[8] - cameraX;
                                    int actorY = actors[index].params[9] - cameraSavedY;
                                    if (state != -2 && state != -1) {
                                        actors[index].params[8] = (short) (actorX + cameraX);
                                        actors[index].params[9] = (short) (cameraY + actorY);
                                    }
                                }
                            }
                            for (int index = 0; index < bulletManager.bullets.length; index++) {
                                if (bulletManager.bullets[index] != null) {
                                    int bulletX = bulletManager.bullets[index][9] - cameraX;
                                    int bulletY = bulletManager.bullets[index][10] - cameraSavedY;
                                    bulletManager.bullets[index][9] = bulletX + cameraX;
                                    bulletManager.bullets[index][10] = bulletY + cameraY;
                                }
                            }
                        }
                    }
                    removeFinishedEffects();
                    // Stepping back after a removal keeps the next spark from being skipped.
                    for (; effectIndex < sparkEffects.size(); effectIndex++) {
                        if (((Projectile) sparkEffects.get(effectIndex)).isDone()) {
                            sparkEffects.remove(effectIndex--);
                        } else {
                            ((Projectile) sparkEffects.get(effectIndex)).update();
                        }
                    }
                    // Spawns come first so new actors update in the same pass, then actors, team
                    // units and bullets.
                    checkSpawns();
                    updateActors();
                    if (!Actor.frozen) {
                        updateTeamPositions();
                    }
                    if (bulletManager != null) {
                        bulletManager.update();
                    }
                    // A key in that mask opens screen 6.
                    if (KeyState.isPressed(131072)) {
                        nextScreen = 6;
                    }
                }
                break;
            case 30:
                // Tutorial step 0 freezes the entry until the play button is released.
                if (studyActive && studyStep == 0) {
                    break;
                }
                squadron.update();
                checkSpawns();
                player.advanceAnimation();
                player.updateEntry();
                updateTeamPositions();
                break;
            case 31:
                touchX = downX;
                touchY = downY;
                deltaX = dragDeltaX = touchX - lastTouchX;
                deltaY = dragDeltaY = touchY - lastTouchY;
                lastTouchX = touchX;
                lastTouchY = touchY;
                if (Math.abs(deltaX) > 0 && Math.abs(deltaY) > 0) {
                    if (Math.abs(deltaX) > 5 && Math.abs(deltaY) > 5) {
                        if (deltaX < 0) {
                            if (deltaY < 0) {
                                playerSprites[0].setFacing(5);
                                playerSprites[0].setDirection(8);
                            } else {
                                playerSprites[0].setFacing(3);
                                playerSprites[0].setDirection(8);
                            }
                        } else if (deltaY < 0) {
                            playerSprites[0].setFacing(7);
                            playerSprites[0].setDirection(8);
                        } else {
                            playerSprites[0].setFacing(1);
                            playerSprites[0].setDirection(8);
                        }
                    } else if (Math.abs(deltaX) > 5) {
                        if (deltaX < 0) {
                            if (deltaY < 0) {
                                playerSprites[0].setFacing(4);
                                playerSprites[0].setDirection(5);
                            } else {
                                playerSprites[0].setFacing(4);
                                playerSprites[0].setDirection(3);
                            }
                        } else if (deltaY < 0) {
                            playerSprites[0].setFacing(0);
                            playerSprites[0].setDirection(7);
                        } else {
                            playerSprites[0].setFacing(0);
                            playerSprites[0].setDirection(1);
                        }
                    } else if (Math.abs(deltaY) > 5) {
                        if (deltaY < 0) {
                            if (deltaX < 0) {
                                playerSprites[0].setFacing(6);
                                playerSprites[0].setDirection(5);
                            } else {
                                playerSprites[0].setFacing(6);
                                playerSprites[0].setDirection(7);
                            }
                        } else if (deltaX < 0) {
                            playerSprites[0].setFacing(2);
                            playerSprites[0].setDirection(3);
                        } else {
                            playerSprites[0].setFacing(2);
                            playerSprites[0].setDirection(1);
                        }
                    } else if (deltaX < 0) {
                        if (deltaY < 0) {
                            playerSprites[0].setDirection(5);
                            playerSprites[0].setFacing(8);
                        } else {
                            playerSprites[0].setDirection(3);
                            playerSprites[0].setFacing(8);
                        }
                    } else if (deltaY < 0) {
                        playerSprites[0].setDirection(7);
                        playerSprites[0].setFacing(8);
                    } else {
                        playerSprites[0].setDirection(1);
                        playerSprites[0].setFacing(8);
                    }
                    playerSprites[0].moveBy(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                } else if (Math.abs(deltaX) > 0) {
                    if (Math.abs(deltaX) > 5) {
                        if (deltaX < 0) {
                            playerSprites[0].setFacing(4);
                            playerSprites[0].setDirection(8);
                        } else {
                            playerSprites[0].setFacing(0);
                            playerSprites[0].setDirection(8);
                        }
                    } else if (deltaX < 0) {
                        playerSprites[0].setDirection(4);
                        playerSprites[0].setFacing(8);
                    } else {
                        playerSprites[0].setDirection(0);
                        playerSprites[0].setFacing(8);
                    }
                    playerSprites[0].moveBy(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                } else if (Math.abs(deltaY) > 0) {
                    if (Math.abs(deltaY) > 5) {
                        if (deltaY < 0) {
                            playerSprites[0].setFacing(6);
                            playerSprites[0].setDirection(8);
                        } else {
                            playerSprites[0].setFacing(2);
                            playerSprites[0].setDirection(8);
                        }
                    } else if (deltaY < 0) {
                        playerSprites[0].setDirection(6);
                        playerSprites[0].setFacing(8);
                    } else {
                        playerSprites[0].setDirection(2);
                        playerSprites[0].setFacing(8);
                    }
                    playerSprites[0].moveBy(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                } else {
                    playerSprites[0].setFacing(8);
                    playerSprites[0].setDirection(8);
                }
                // The level end keeps spawning and updating actors and bullets while the player
                // moves.
                checkSpawns();
                updateActors();
                player.updateEntry();
                updateTeamPositions();
                removeFinishedEffects();
                if (bulletManager != null) {
                    bulletManager.update();
                }
                stateTick++;
                // bossWarningShown is cleared after 50 updates, and at 200 the game moves to
                // screen 8.
                if (stateTick > 50 && bossWarningShown) {
                    bossWarningShown = false;
                }
                if (stateTick >= 200) {
                    nextScreen = 8;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fixed 50 ms step: each pass calls d(), then yields until 50 ms after the pass began. A pass
     * that takes longer starts the next one at once, with no catch-up. When running is cleared
     * without a pause, the game is shut down. A loop whose thread a resume has replaced just
     * ends.
     */
    @Override
    public final void run() {
        while (running && gameThread == Thread.currentThread()) {
            long deadline = System.currentTimeMillis() + 50L;
            d();
            while (deadline > System.currentTimeMillis()) {
                Thread.yield();
            }
        }
        // A pause sets paused before the loop ends, so only a stop that is not a pause shuts the
        // game down.
        if (!running && !paused) {
            stopGame();
        }
    }
}
