/*
 * Runs a map scene of 15 regions, each paired with a CountdownSprite and placed from fixed
 * per-region tables at an offset given by posX and posY. init loads the images and creates the
 * regions and sprites; reset and resetPosition put them back at their table offsets; update
 * changes posX and posY each tick and then moves every region and sprite to match. update has two
 * phases. While ready is set it plays an intro scroll that ends by calling Game.changeScene and
 * clearing ready. After that it walks a chain of numbered scroll legs stored in timer, where count
 * names the step to resume after the holds 100, 101 and 103, and state counts ticks within a leg.
 * The started flag or the paused flag sends it to step 102, which scrolls back to savedY and then
 * into a back-and-forth sweep.
 */
package com.game.map;

import com.android.b.h;
import com.game.Game;
import com.game.actor.CountdownSprite;
import com.game.actor.Region;
import com.game.util.ResourceLoader;

/**
 * Every per-region table is indexed by region number 0 to 14, while init, reset, resetPosition and
 * update loop to effects.length, so effects and units must not be longer than these 15-entry
 * tables. reset, resetPosition and update all work on the regions and sprites that init creates.
 */
public final class MapScene2 extends Squadron {
    /**
     * One value per region, passed to each CountdownSprite as its third constructor argument:
     * regions 0 and 1 get 2, region 14 gets 1 and the rest get 0.
     */
    final byte[] type;
    /**
     * Per-region value handed to setStartCount when init builds the sprites; reset in this class
     * does not call setStartCount, so a changed entry takes effect only on the next init.
     */
    final int[] startCounts;
    /**
     * Image names are this prefix plus "0_0" for the background, "0_1" to "0_4" for frames, and
     * "1" to "15" for the regions.
     */
    final String imagePrefix;
    /**
     * One row per region. The first two values are the region's offset from the map origin and are
     * added to posX and posY wherever a region is placed. The last two are passed only when init
     * creates a region or reset rebounds it. For example, region 2 at posX -320, posY 0 is placed
     * at x 156, y 253.
     */
    final int[][] regionRects;
    /**
     * Has 14 rows, one fewer than the region count; init copies them row by row into mapData.
     */
    final short[][] tileFrames;
    /**
     * Target posY for the step-102 scroll. Steps 8 and 24 record it when they choose the 98 path,
     * and the constructor and reset set it to 0, so a 102 scroll that happens before either record
     * brings posY back to 0.
     */
    public float savedY;


    /**
     * Only fills the tables and zeroes the offsets; no images, regions or sprites exist until init
     * runs.
     */
    public MapScene2() {
        type = new byte[]{2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
        startCounts = new int[]{360, 360, 240, 300, 280, 320, 320, 240, 280, 200, 180, 150, 50, 100, 120};
        imagePrefix = "map/map5/map_";
        regionRects = new int[][]{{42, 0, 492, 268},
                {111, 164, 477, 499},
                {476, 253, 336, 354},
                {606, 492, 305, 357},
                {54, 502, 339, 346},
                {405, 515, 306, 338},
                {255, 642, 269, 314},
                {645, 734, 293, 318},
                {443, 747, 293, 320},
                {73, 765, 292, 280},
                {274, 868, 273, 309},
                {635, 965, 294, 294},
                {62, 980, 297, 292},
                {475, 988, 236, 271},
                {273, 1084, 308, 318}};
        tileFrames = new short[][]{{0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3},
                {0, 1, 2, 3}};
        // Matches the 15 entries of type, startCounts and regionRects.
        unitCount = 15;
        posX = 0;
        posY = 0;
        savedY = 0;
    }

    /**
     * Can run more than once. The background pass repeats each time, frames load once, and
     * regions, sprites and mapData are rebuilt on every call at the current posX and posY. effects
     * and units are indexed here but not allocated, so both arrays must already exist when the
     * region loop runs.
     */
    @Override
    public final void init() {
        super.init();
        // background is disposed and set to null below, so it is null again after every pass and
        // this block runs on each init call.
        if (background == null) {
            background = ResourceLoader.loadImage(imagePrefix + "0_0");
            canvasImage = h.a(background);
            // Once canvasImage is built, the source is disposed and dropped; only canvasImage and
            // renderer are kept.
            background.dispose();
            background = null;
            renderer = canvasImage.a();
        }
        // Unlike background, frames is kept, so the four images load on the first init and later
        // calls reuse them.
        if (frames == null) {
            frames = new h[4];
            // i runs from 1 to 4 to build the file names while the array index is i - 1, so
            // frames[0] holds map/map5/map_0_1 and frames[3] holds map/map5/map_0_4.
            for (int i = 1; i <= frames.length; i++) frames[i - 1] = ResourceLoader.loadImage(imagePrefix + "0_" + i);
        }
        // There is no null check here, so any earlier regions and sprites are replaced by new ones
        // on every init.
        for (int i = 0; i < effects.length; i++) {
            // Region i loads its image under index i + 1, so region 0 uses map/map5/map_1 and
            // region 14 uses map/map5/map_15.
            effects[i] = new Region(posX + regionRects[i][0], posY + regionRects[i][1], regionRects[i][2], regionRects[i][3],
                    imagePrefix + (i + 1));
            // The sprite starts at its region's center and keeps following it, because
            // resetPosition, reset and update all recenter it after moving the region.
            units[i] = new CountdownSprite(effects[i].centerX(), effects[i].centerY(), type[i]);
            units[i].setStartCount(startCounts[i]);
            units[i].setOwner(effects[i]);
            effects[i].setSprite(units[i]);
            // The layer number equals the region index, 0 to 14.
            effects[i].setLayer(i);
        }

        // One row is made per row of tileFrames (14), not per region. Each row is a new array,
        // so writes to mapData leave tileFrames unchanged.
        mapData = new short[tileFrames.length][];
        for (int i = 0; i < mapData.length; i++) {
            mapData[i] = new short[tileFrames[i].length];
            for (int j = 0; j < mapData[i].length; j++)
                mapData[i][j] = tileFrames[i][j];
        }
    }

    /**
     * Returns the map to offset 0,0 and clears savedY. It then gives every region its full table
     * rectangle again and calls reset on each sprite with its region's center. resetPosition, by
     * contrast, only moves them.
     */
    @Override
    public final void reset() {
        super.reset();
        posX = 0;
        posY = 0;
        savedY = 0;
        for (int i = 0; i < effects.length; i++) {
            effects[i].setBounds(posX + regionRects[i][0], posY + regionRects[i][1], regionRects[i][2], regionRects[i][3]);
            units[i].reset(effects[i].centerX(), effects[i].centerY());
        }
    }

    /**
     * Moves each region to its table offset plus the current posX and posY and recenters its
     * sprite, keeping posX and posY unchanged; sizes are not touched. update ends with the same
     * loop on every tick that does not return early.
     */
    @Override
    public final void resetPosition() {
        super.resetPosition();
        for (int i = 0; i < effects.length; i++) {
            effects[i].setPosition(posX + regionRects[i][0], posY + regionRects[i][1]);
            units[i].setPosition(effects[i].centerX(), effects[i].centerY());
        }
    }

    /**
     * Runs one tick: super.update, the early return, the one-time switch to step 102, then either
     * the intro switch or the leg switch, and finally the repositioning loop. Each leg moves posX
     * and posY by one or two pixels a tick. Reaching the leg's posX limit sets count to the next
     * leg and either enters it directly or goes through a hold. A timeout on state sets timer to a
     * hold but leaves count alone, so the same leg resumes afterward.
     */
    @Override
    public final void update() {
        super.update();
        // Returning here also skips the repositioning loop at the end, so regions stay where they
        // were while entering or finishing is set.
        if (entering || finishing) return;
        // Checking spawned keeps a standing request from restarting the scroll on every tick.
        if (started && !spawned) {
            spawned = true;
            // count holds the step being left. State 102 overwrites it with 98 or 99 when the
            // scroll ends.
            count = timer;
            timer = 102;
        }
        if (ready) {
            // intro scroll, then hand control to the game
            switch (timer) {
                case 0:
                    // Waits until frameIndex reaches 20, then advances on the next tick.
                    if (frameIndex < 20) frameIndex++;
                    else timer++;
                    break;
                case 1:
                    // Starting from posX 0 and posY 0, 120 ticks of -5 bring posY to exactly -600
                    // and leave posX at -240.
                    if (posY > -600) {
                        posY -= 5;
                        posX -= 2;
                        if (posY <= -600) {
                            posY = -600;
                            timer++;
                        }
                    }
                    break;
                // Both limits have to be met before the hand-off, in either order. From (-240,
                // -600), after 25 ticks posY is -800 while posX is -40, so the block below clamps
                // posY and the step waits. Each later tick pulls posY back from -808 to -800 until
                // tick 30, when posX reaches 0. The first block then hands off and returns, so the
                // second block does not repeat the work.
                case 2:
                    posX += 8;
                    posY -= 8;
                    if (posX >= 0) {
                        posX = 0;
                        if (posY <= -800) {
                            posY = -800;
                            ready = false;
                            // Hands control to the game. With ready cleared, the next tick takes
                            // the leg switch; count 0 with timer 101 gives a 121-tick hold before
                            // leg 0 starts with state and frameIndex at 0.
                            Game.changeScene(5);
                            Game.sceneMode = 2;
                            Game.player.setAction((short) 3);
                            count = 0;
                            timer = 101;
                            state = 0;
                            frameIndex = 0;
                            return;
                        }
                    }
                    // Holds posY at -800 while posX is still climbing toward 0.
                    if (posY <= -800) {
                        posY = -800;
                        if (posX >= 0) {
                            posX = 0;
                            ready = false;
                            Game.changeScene(5);
                            Game.sceneMode = 2;
                            Game.player.setAction((short) 3);
                            count = 0;
                            timer = 101;
                            state = 0;
                            frameIndex = 0;
                        }
                    }
                    break;
            }
        } else {
            // steps 100 and 101 wait before switching to count; 102 scrolls back to savedY
            switch (timer) {
                case 0:
                    posX--;
                    state++;
                    // Leg timeout. After 80 ticks without reaching -320, state 100 holds and then
                    // returns to count, which is 0 after the intro hand-off. From posX 0 this
                    // gives four 80-pixel moves with 41-tick holds between them. On the fourth
                    // move the -320 check runs first and moves on to state 1.
                    if (posX <= -320) {
                        posX = -320;
                        count = 1;
                        timer = 100;
                        frameIndex = 0;
                    } else if (state >= 80) {
                        timer = 100;
                        frameIndex = 0;
                    }
                    break;
                // Leg 1 moves diagonally, posX down and posY up by one each tick. Entered from leg
                // 0 after a 100 hold with state 0, it covers -320 to -480 in 160 ticks, under the
                // 240 limit, and ends with posY 160 higher and a 101 hold.
                case 1:
                    posX--;
                    posY++;
                    state++;
                    if (posX <= -480) {
                        posX = -480;
                        count = 2;
                        timer = 101;
                        frameIndex = 0;
                    } else if (state >= 240) {
                        timer = 100;
                        frameIndex = 0;
                    }
                    break;
                // Step 101 keeps state, so leg 2 starts with the 160 ticks carried over from leg
                // 1. Its first tick already passes 80 and goes to a 100 hold, which clears state
                // before the leg carries on from -479.
                case 2:
                    posX++;
                    posY++;
                    state++;
                    if (posX >= -320) {
                        posX = -320;
                        count = 3;
                        timer = 100;
                        frameIndex = 0;
                    } else if (state >= 80) {
                        timer = 100;
                        frameIndex = 0;
                    }
                    break;
                // Has no timeout. At two pixels a tick it covers -320 to 0 in 160 ticks, then
                // takes a 101 hold.
                case 3:
                    posX += 2;
                    state++;
                    if (posX >= 0) {
                        posX = 0;
                        count = 4;
                        timer = 101;
                        frameIndex = 0;
                    }
                    break;
                // Has no timeout. From 0 it reaches -240 after 240 ticks, with posY rising by the
                // same 240.
                case 4:
                    posX--;
                    posY++;
                    state++;
                    if (posX <= -240) {
                        posX = -240;
                        count = 5;
                        timer = 100;
                        frameIndex = 0;
                    }
                    break;
                // From -240 with state 0, this leg times out at -320 and again at -400, holding 41
                // ticks each time. On the third run it reaches -480 on the same tick state reaches
                // 80, and the position test, checked first, ends the leg.
                case 5:
                    posX--;
                    state++;
                    if (posX <= -480) {
                        posX = -480;
                        count = 6;
                        // Goes straight to leg 6 with no hold and without clearing state, so in
                        // the trace above leg 6 starts at state 80 and holds after its first tick.
                        timer = 6;
                        frameIndex = 0;
                    } else if (state >= 80) {
                        timer = 100;
                        frameIndex = 0;
                    }
                    break;
                // Covers -480 to -320 diagonally. A timeout sends it to a 100 hold, which resumes
                // leg 6 with state cleared.
                case 6:
                    posX++;
                    posY++;
                    state++;
                    if (posX >= -320) {
                        posX = -320;
                        count = 7;
                        timer = 100;
                        frameIndex = 0;
                    } else if (state >= 80) {
                        timer = 100;
                        frameIndex = 0;
                    }
                    break;
                // From -320 at two pixels a tick it reaches 0 on tick 80, the same tick state
                // reaches 80; since the position test comes first, the leg ends instead of timing
                // out. From this leg through leg 24, the paused flag aborts the leg into the
                // step-102 scroll with state cleared.
                case 7:
                    posX += 2;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX >= 0) {
                        posX = 0;
                        count = 7;
                        // State 8 sets count on every exit, so this 7 is replaced before it is
                        // read.
                        timer = 8;
                        frameIndex = 0;
                    } else if (state >= 80) {
                        timer = 100;
                        frameIndex = 0;
                    }
                    break;
                // Has no timeout. Leg 7 switched here without clearing state, so state keeps
                // counting from where leg 7 left it, and only reaching -320 ends the leg.
                case 8:
                    posX -= 2;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX <= -320) {
                        posX = -320;
                        boolean unitAbove = false;
                        // unitAbove is true if any unit has posY <= 600. An empty activeUnits leaves
                        // it false and takes the 98 path.
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosY() <= 600) unitAbove = true;
                        if (!unitAbove) {
                            count = 98;
                            timer = 101;
                            frameIndex = 0;
                            // Records the current posY as the point a later step-102 scroll
                            // returns to.
                            savedY = posY;
                        } else {
                            // A unit at posY 600 or less continues the chain into leg 9 after a
                            // 41-tick hold. The 98 path above goes into the 98/99 sweep after a
                            // 121-tick hold instead.
                            count = 9;
                            timer = 100;
                            frameIndex = 0;
                        }
                    }
                    break;
                // Legs 9 to 15 share one pattern. On reaching the posX limit, the next leg is
                // entered directly unless some active unit has posX from 240 to 480 and posY of at
                // least 500. In that case posX is clamped and a 121-tick hold comes first. The
                // timeout at state 100 holds only when such a unit exists; otherwise the leg keeps
                // moving.
                case 9:
                    posX--;
                    posY--;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX <= -480) {
                        count = 10;
                        timer = 10;
                        frameIndex = 0;
                        // The else branch resets the direct route on each unit until the first
                        // match breaks out. For units at (100, 700) and then (300, 550), the first
                        // sets timer 10 and the second sets timer 101 and stops the loop. An empty
                        // list keeps the direct route.
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = -480;
                                count = 10;
                                timer = 101;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 10;
                                timer = 10;
                                frameIndex = 0;
                            }
                    } else if (state >= 100) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Entered directly from leg 9, state still holds leg 9's count, 160 from -320, so
                // the state test fires on the first tick if a unit is in the box. From -480 this
                // leg needs 240 ticks to reach -240, and each 41-tick hold clears state and
                // resumes leg 10 where it stopped.
                case 10:
                    posX++;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX >= -240) {
                        count = 11;
                        timer = 11;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = -240;
                                count = 11;
                                timer = 101;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 11;
                                timer = 11;
                                frameIndex = 0;
                            }
                    } else if (state >= 100) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Moves diagonally from -240 to 0 in 240 ticks, lowering posY by 240.
                case 11:
                    posX++;
                    posY--;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX >= 0) {
                        count = 12;
                        timer = 12;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = 0;
                                count = 12;
                                timer = 101;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 12;
                                timer = 12;
                                frameIndex = 0;
                            }
                    } else if (state >= 100) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // At two pixels a tick it covers 0 to -320 in 160 ticks.
                case 12:
                    posX -= 2;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX <= -320) {
                        count = 13;
                        timer = 13;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = -320;
                                count = 13;
                                timer = 101;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 13;
                                timer = 13;
                                frameIndex = 0;
                            }
                    } else if (state >= 100) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Covers -320 to -480 in 160 ticks, with posY falling by 160.
                case 13:
                    posX--;
                    posY--;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX <= -480) {
                        count = 14;
                        timer = 14;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = -480;
                                count = 14;
                                timer = 101;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 14;
                                timer = 14;
                                frameIndex = 0;
                            }
                    } else if (state >= 100) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Covers -480 to -320 in 160 ticks, with posY falling by 160.
                case 14:
                    posX++;
                    posY--;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX >= -320) {
                        count = 15;
                        timer = 15;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = -320;
                                count = 15;
                                timer = 101;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 15;
                                timer = 15;
                                frameIndex = 0;
                            }
                    } else if (state >= 100) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Covers -320 to 0 in 320 ticks, so with a unit in the box the state-100 test can
                // hold it more than once.
                case 15:
                    posX++;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX >= 0) {
                        count = 16;
                        timer = 16;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = 0;
                                count = 16;
                                timer = 101;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 16;
                                timer = 16;
                                frameIndex = 0;
                            }
                    } else if (state >= 100) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Differs from legs 9 to 15: the timeout is at 80, and a matching unit on arrival
                // gives a 41-tick hold (timer 100) instead of 121.
                case 16:
                    posX--;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX <= -320) {
                        count = 17;
                        timer = 17;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = -320;
                                count = 17;
                                timer = 100;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 17;
                                timer = 17;
                                frameIndex = 0;
                            }
                    } else if (state >= 80) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Moves diagonally down-left with a 240-tick timeout; a matching unit on arrival
                // gives the 121-tick hold.
                case 17:
                    posX--;
                    posY++;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX <= -480) {
                        count = 18;
                        timer = 18;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = -480;
                                count = 18;
                                timer = 101;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 18;
                                timer = 18;
                                frameIndex = 0;
                            }
                    } else if (state >= 240) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Timeout at 80; a matching unit on arrival gives the 41-tick hold.
                case 18:
                    posX++;
                    posY++;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX >= -320) {
                        count = 19;
                        timer = 19;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = -320;
                                count = 19;
                                timer = 100;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 19;
                                timer = 19;
                                frameIndex = 0;
                            }
                    } else if (state >= 80) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Has no timeout. Only the posX clamp depends on the box test; count, timer and
                // frameIndex are set on every pass of the loop, so leg 20 is always entered
                // directly, and the loop visits the whole list without breaking.
                case 19:
                    posX += 2;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX >= 0) {
                        count = 20;
                        timer = 20;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++) {
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500)
                                posX = 0;
                            count = 20;
                            timer = 20;
                            frameIndex = 0;
                        }
                    }
                    break;
                // Has no timeout; a matching unit on arrival gives a 41-tick hold before leg 21.
                case 20:
                    posX--;
                    posY++;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX <= -240) {
                        count = 21;
                        timer = 21;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = -240;
                                count = 21;
                                timer = 100;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 21;
                                timer = 21;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Timeout at 80; a matching unit on arrival gives the 121-tick hold.
                case 21:
                    posX--;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX <= -480) {
                        count = 22;
                        timer = 22;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = -480;
                                count = 22;
                                timer = 101;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 22;
                                timer = 22;
                                frameIndex = 0;
                            }
                    } else if (state >= 80) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Timeout at 80; a matching unit on arrival gives the 41-tick hold.
                case 22:
                    posX++;
                    posY++;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX >= -320) {
                        count = 23;
                        timer = 23;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                posX = -320;
                                count = 23;
                                timer = 100;
                                frameIndex = 0;
                                break;
                            } else {
                                count = 23;
                                timer = 23;
                                frameIndex = 0;
                            }
                    } else if (state >= 80) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                timer = 100;
                                frameIndex = 0;
                            }
                    }
                    break;
                // On arrival it behaves like leg 19, always entering leg 24 directly, whatever the
                // box test finds.
                case 23:
                    posX += 2;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX >= 0) {
                        count = 24;
                        timer = 24;
                        frameIndex = 0;
                        for (int i = 0; i < activeUnits.size(); i++) {
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500)
                                posX = 0;
                            count = 24;
                            timer = 24;
                            frameIndex = 0;
                        }
                    } else if (state >= 80) {
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                                // Unlike the other legs, the timeout here goes to 103, which
                                // switches to count on the next tick with no hold.
                                timer = 103;
                                frameIndex = 0;
                            }
                    }
                    break;
                // Repeats leg 8's end test. With no unit at posY 600 or less it records savedY and
                // heads to the 98/99 sweep; otherwise it loops back to leg 9, so legs 9 to 24
                // repeat while such a unit exists.
                case 24:
                    posX -= 2;
                    state++;
                    if (paused) {
                        count = 102;
                        timer = 102;
                        frameIndex = 0;
                        state = 0;
                    } else if (posX <= -320) {
                        posX = -320;
                        boolean unitAbove = false;
                        for (int i = 0; i < activeUnits.size(); i++)
                            if (((CountdownSprite) activeUnits.get(i)).getPosY() <= 600) unitAbove = true;
                        if (!unitAbove) {
                            count = 98;
                            timer = 101;
                            frameIndex = 0;
                            savedY = posY;
                        } else {
                            count = 9;
                            timer = 100;
                            frameIndex = 0;
                        }
                    }
                    break;
                // Steps 98 and 99 sweep posX between -480 and 0 with posY fixed, 480 ticks per
                // pass. Neither has a paused check or a hold, and within this switch they lead
                // only to each other.
                case 98:
                    posX--;
                    state++;
                    if (posX <= -480) {
                        posX = -480;
                        count = 99;
                        timer = 99;
                    }
                    break;
                // Mirrors step 98, moving right until posX reaches 0, then hands back to 98.
                case 99:
                    posX++;
                    state++;
                    if (posX >= 0) {
                        posX = 0;
                        count = 98;
                        timer = 98;
                    }
                    break;
                // Short hold. From frameIndex 0 it lasts 41 ticks, then resumes count with
                // state cleared, so a timed-out leg restarts its tick count.
                case 100:
                    frameIndex++;
                    if (frameIndex > 40) {
                        timer = count;
                        state = 0;
                    }
                    break;
                // Long hold of 121 ticks from frameIndex 0. Unlike step 100, it does not clear
                // state.
                case 101:
                    frameIndex++;
                    if (frameIndex > 120) timer = count;
                    break;
                // Raises posY by 8 a tick until it reaches savedY; from -800 to 0 that takes 100
                // ticks. If posY is already within 8 of savedY or above it, the first tick sets it
                // to savedY. posX then picks the sweep direction after a 41-tick hold: at -320 or
                // above it starts with 98, moving left, and below -320 it starts with 99, moving
                // right.
                case 102:
                    posY += 8;
                    if (posY >= savedY) {
                        posY = savedY;
                        if (posX >= -320) {
                            count = 98;
                            timer = 100;
                            frameIndex = 0;
                            state = 0;
                        } else {
                            count = 99;
                            timer = 100;
                            frameIndex = 0;
                            state = 0;
                        }
                    }
                    break;
                // Switches to count with no hold and clears state.
                case 103:
                    timer = count;
                    state = 0;
                    break;
            }
            // Runs once per tick in the leg phase only, after the step has changed posX and posY
            // but before the loop below moves the regions to match.
            collectVisible();
        }

        // Runs in both phases on every tick that does not return early. The intro hand-off returns
        // before reaching it, so on that tick the regions stay at the previous offset.
        for (int i = 0; i < effects.length; i++) {
            effects[i].setPosition(posX + regionRects[i][0], posY + regionRects[i][1]);
            units[i].setPosition(effects[i].centerX(), effects[i].centerY());
        }
    }
}
