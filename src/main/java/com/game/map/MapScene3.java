/*
 * Runs a scrolling map scene of 19 tiles. The constructor sets the per-tile tables, and init loads
 * the images and builds one Region and one CountdownSprite for each tile. update moves the map by
 * changing posX and posY. update is a frame-driven state machine keyed on timer. While ready it
 * plays an opening pan and then hands control to the game; otherwise it walks numbered steps that
 * pan the view. count holds the step to resume after pause steps 100, 101 and 103. On each update
 * that does not return early, every region is moved to the offset plus its rectangle, and its
 * sprite is centered on it. init must run before reset, resetPosition or update, because those
 * methods index effects and units.
 */
package com.game.map;

import com.android.b.h;
import com.game.Game;
import com.game.actor.CountdownSprite;
import com.game.actor.Region;
import com.game.util.ResourceLoader;

/**
 * Map scene whose tiles are all placed relative to the inherited scroll offset (posX, posY), so
 * changing the offset moves every tile together.
 */
public final class MapScene3 extends Squadron {

    /**
     * Number of tiles, copied into unitCount in the constructor and equal to the length of each
     * per-tile array.
     */
    final int tileCount;
    /**
     * Per-tile value passed as the third argument when each CountdownSprite is built; tiles 0 to 2
     * get 2 and the others 0.
     */
    final byte[] tileTypes;
    /**
     * Per-tile value handed to setStartCount when init builds the sprite; reset does not apply it
     * again.
     */
    final int[] startCounts;
    /**
     * Prefix for every image path: tile i loads the prefix plus (i + 1), the background the prefix
     * plus "0_0", and the four frames the prefix plus "0_1" to "0_4".
     */
    final String mapPathPrefix;
    /**
     * Per-tile {x, y, width, height}, where x and y are offsets from (posX, posY); every placement
     * in this class adds the current offset to them.
     */
    final int[][] tileRects;
    /**
     * Template of rows of {0, 1, 2, 3} that init copies into mapData, so later edits to mapData
     * leave this table unchanged.
     */
    final short[][] initialGrid;

    /**
     * posY value that step 102 scrolls to; it is set from posY when step 8 or step 24 finds no
     * active unit with posY at most 600, and it is zeroed by the constructor and by reset.
     */
    public float scrollTarget;

    /**
     * Only sets the tables and the start offset (-240, 0) and loads nothing, so init has to run
     * before reset, resetPosition or update touch effects and units.
     */
    public MapScene3() {
        super();
        tileCount = 19;
        // Entry i of tileTypes, startCounts and tileRects describes the same tile; each array holds
        // 19 entries.
        tileTypes = new byte[] { 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        startCounts = new int[] { 420, 420, 420, 360, 320, 320, 300, 200, 280, 320, 240, 120, 180, 120, 120, 100, 100, 100, 30 };
        mapPathPrefix = "map/map8/map_";
        tileRects = new int[][] {
                { 150, 39, 406, 201 }, { 444, 147, 278, 273 }, { 155, 176, 363, 337 }, { 635, 311, 236, 263 }, { 407, 369, 264, 217 }, { 157, 431, 282, 310 }, { 339, 497, 281, 257 }, { 582, 498, 291, 256 }, { 474, 699, 215, 217 }, { 596, 711, 350, 271 }, { 218, 715, 282, 233 }, { 399, 844, 298, 240 }, { 151, 851, 284, 254 }, { 655, 866, 300, 256 }, { 24, 989, 272, 275 }, { 572, 1006, 238, 354 }, { 281, 1032, 341, 331 }, { 650, 1088, 348, 370 }, { 147, 1150, 337, 322 }
        };
        // Holds 14 rows, fewer than the 19 tile entries; init copies the rows and whatever length
        // each one has.
        initialGrid = new short[][] {
                { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }
        };
        // The inherited unit count is made equal to the 19 tiles.
        unitCount = tileCount;
        // The same start offset and the zero scroll target are restored by reset.
        posX = -240.0F;
        posY = 0.0F;
        scrollTarget = 0.0F;
    }

    /**
     * Loads the background and four frame images, builds a Region and a CountdownSprite for each
     * entry of effects, and copies initialGrid into mapData. Neither effects nor units is created
     * here, so both must already exist, and units must be at least as long as effects.
     */
    @Override
    public final void init() {
        super.init();
        // The background image serves only to derive canvasImage and renderer. The field is set
        // back to null afterwards, so this check sees null again on a later call.
        if (background == null) {
            background = ResourceLoader.loadImage( mapPathPrefix + "0_0");
            canvasImage = h.a(background);
            background.e();
            background = null;
            renderer = canvasImage.a();
        }
        // The frame images are loaded once and then kept, so a later init call reuses the same
        // array.
        if (frames == null) {
            frames = new h[4];
            // i runs from 1 to 4 so that slot i - 1 gets image "0_i"; for example, slot 0 loads
            // "0_1" and slot 3 loads "0_4".
            for (int i = 1; i <= frames.length; i++) {
                frames[i - 1] = ResourceLoader.loadImage( mapPathPrefix + "0_" + i);
            }
        }
        // effects.length must not exceed the 19 entries of tileRects, tileTypes and startCounts.
        // Tile i loads map/map8/map_(i+1). For i = 0 the region starts at (-90, 39) from the start
        // offset (-240, 0), sized 406 by 201, with a start count of 420.
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new Region(posX + tileRects[i][0], posY + tileRects[i][1], tileRects[i][2], tileRects[i][3],  mapPathPrefix + (i + 1));
            // The sprite starts at the center reported by its region and is typed by tileTypes[i].
            units[i] = new CountdownSprite(effects[i].centerX(), effects[i].centerY(), tileTypes[i]);
            units[i].setStartCount(startCounts[i]);
            // Region and sprite are linked in both directions: the region becomes the sprite's
            // owner, and the sprite is set on the region.
            units[i].setOwner(effects[i]);
            effects[i].setSprite(units[i]);
            // The layer equals the tile index, so tile 18 gets the highest layer number.
            effects[i].setLayer(i);
        }
        // Each row is a new array filled element by element, so mapData shares no row with
        // initialGrid, and each row keeps its own length.
        mapData = new short[initialGrid.length][];
        for (int i = 0; i < mapData.length; i++) {
            mapData[i] = new short[initialGrid[i].length];
            for (int j = 0; j < mapData[i].length; j++) {
                mapData[i][j] = initialGrid[i][j];
            }
        }
    }

    /**
     * Puts the scroll offset and scrollTarget back to their start values, rebuilds each tile's
     * bounds from tileRects, then resets each sprite at its region's new center. It works on the
     * objects init created and builds none of its own.
     */
    @Override
    public final void reset() {
        super.reset();
        posX = -240.0F;
        posY = 0.0F;
        scrollTarget = 0.0F;
        for (int i = 0; i < effects.length; i++) {
            // setBounds passes the width and height as well, so each region gets back its size
            // from tileRects together with its position.
            effects[i].setBounds(posX + tileRects[i][0], posY + tileRects[i][1], tileRects[i][2], tileRects[i][3]);
            // The center is read after setBounds, so the sprite follows the restored bounds rather
            // than the old ones.
            units[i].reset(effects[i].centerX(), effects[i].centerY());
        }
    }

    /**
     * Moves the tiles to the current offset as read after the super call, passing only positions
     * and no sizes.
     */
    @Override
    public final void resetPosition() {
        super.resetPosition();
        for (int i = 0; i < effects.length; i++) {
            // Only x and y are passed here, unlike the setBounds call in reset.
            effects[i].setPosition(posX + tileRects[i][0], posY + tileRects[i][1]);
            units[i].setPosition(effects[i].centerX(), effects[i].centerY());
        }
    }

    /**
     * Advances the scene by one frame. On the first start it switches to step 102. Then either the
     * opening pan (while ready) or the step machine runs. Finally all tiles are moved to the new
     * offset.
     */
    @Override
    public final void update() {
        super.update();
        // While entering or finishing, neither the offset nor the tiles change this frame.
        if (!entering && !finishing) {
            // Runs once per start, because spawned blocks a repeat. The current step is saved in
            // count and step 102 takes over; when 102 finishes it sets count to 98 or 99 itself.
            if (started && !spawned) {
                spawned = true;
                count = timer;
                timer = 102;
            }
            if (ready) {
                // opening pan over the map; once finished, control is handed back to the game
                switch (timer) {
                    // Hold: frameIndex counts up to 20, and on the following frame the pan moves
                    // on. Starting from 0, that is 21 frames.
                    case 0:
                        if (frameIndex < 20) {
                            frameIndex++;
                            break;
                        }
                        timer++;
                        break;
                    // Moves posY by -4 per frame to -600, clamping on the last frame, then goes on
                    // to the diagonal. From posY 0 this takes 150 frames.
                    case 1:
                        if (posY > -600.0F) {
                            posY -= 4.0F;
                            if (posY <= -600.0F) {
                                posY = -600.0F;
                                timer++;
                            }
                        }
                        break;
                    // Moves posX by +8 and posY by -8 per frame until posX reaches 0 and posY
                    // reaches -800, clamping each axis as it arrives. From (-240, -600), posY
                    // passes -800 after 25 frames with posX at -40, and the second block pulls
                    // posY back each frame. On frame 30 posX reaches 0 and the first block
                    // finishes.
                    case 2:
                        posX += 8.0F;
                        posY -= 8.0F;
                        if (posX >= 0.0F) {
                            posX = 0.0F;
                            // Finish: ready is cleared and changeScene(5) is called, with
                            // sceneMode 2 and player action 3. The step machine then starts with a
                            // long pause (101) before step 0, with state and frameIndex at 0. The
                            // return skips the tile loop for this frame.
                            if (posY <= -800.0F) {
                                posY = -800.0F;
                                ready = false;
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
                        // Covers the other order, where posX is already at 0 when posY reaches
                        // -800. The same finish runs here without a return, so the tiles are still
                        // repositioned this frame.
                        if (posY <= -800.0F) {
                            posY = -800.0F;
                            if (posX >= 0.0F) {
                                posX = 0.0F;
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
                // Each step moves the offset by 1 or 2 per axis per frame and increments state.
                // When its x limit is reached, it stores the next step in count and sets timer
                // either to that step or to a pause that later resumes count.
                switch (timer) {
                    // Step 0 moves posX by -1 to -320, then goes to step 1 after a short pause.
                    // Coming from the opening with posX 0 and state 0, the 80-frame limit pauses
                    // at -80, -160 and -240. At -320 the clamp wins, because it is tested first.
                    case 0:
                        posX -= 1.0F;
                        state++;
                        if (posX <= -320.0F) {
                            posX = -320.0F;
                            count = 1;
                            timer = 100;
                            frameIndex = 0;
                            break;
                        }
                        // Mid-step pause: count is unchanged, so after the pause, which resets
                        // state, this same step continues from the current posX.
                        if (state >= 80) {
                            timer = 100;
                            frameIndex = 0;
                        }
                        break;
                    // Step 1 moves posX by -1 and posY by +1 per frame to posX -480, which is 160
                    // frames from -320, then goes to step 2 after the long pause. A run from -320
                    // ends before the 240 limit.
                    case 1:
                        posX -= 1.0F;
                        posY += 1.0F;
                        state++;
                        if (posX <= -480.0F) {
                            posX = -480.0F;
                            count = 2;
                            timer = 101;
                            frameIndex = 0;
                            break;
                        }
                        if (state >= 240) {
                            timer = 100;
                            frameIndex = 0;
                        }
                        break;
                    // Step 2 moves posX by +1 and posY by +1 back to -320. Step 1 ends with state
                    // at 160, and pause 101 keeps that value. So on its first frame here state is
                    // 161, and a short pause follows at once. After that pause state counts from
                    // 0, and the limit is hit once more at posX -399.
                    case 2:
                        posX += 1.0F;
                        posY += 1.0F;
                        state++;
                        if (posX >= -320.0F) {
                            posX = -320.0F;
                            count = 3;
                            timer = 100;
                            frameIndex = 0;
                            break;
                        }
                        if (state >= 80) {
                            timer = 100;
                            frameIndex = 0;
                        }
                        break;
                    // Step 3 moves posX by +2 to 0, which is 160 frames from -320, with no state
                    // limit. It then goes straight to step 4 with no pause.
                    case 3:
                        posX += 2.0F;
                        state++;
                        if (posX >= 0.0F) {
                            posX = 0.0F;
                            count = 4;
                            timer = 4;
                            frameIndex = 0;
                        }
                        break;
                    // Step 4 moves posX by -1 and posY by +1 to -240, which is 240 frames from 0,
                    // then goes to step 5 after a short pause. There is no state limit.
                    case 4:
                        posX -= 1.0F;
                        posY += 1.0F;
                        state++;
                        if (posX <= -240.0F) {
                            posX = -240.0F;
                            count = 5;
                            timer = 100;
                            frameIndex = 0;
                        }
                        break;
                    // Step 5 moves posX by -1 to -480. From -240, the 80-frame limit pauses at
                    // -320 and -400. At -480, step 6 starts directly.
                    case 5:
                        posX -= 1.0F;
                        state++;
                        if (posX <= -480.0F) {
                            posX = -480.0F;
                            count = 6;
                            timer = 6;
                            frameIndex = 0;
                            break;
                        }
                        if (state >= 80) {
                            timer = 100;
                            frameIndex = 0;
                        }
                        break;
                    // Step 6 moves posX by +1 and posY by +1 to -320. When the state limit is
                    // reached it goes to 103, which resumes this step on the next frame with state
                    // reset. The move therefore stalls for one frame instead of pausing.
                    case 6:
                        posX += 1.0F;
                        posY += 1.0F;
                        state++;
                        if (posX >= -320.0F) {
                            posX = -320.0F;
                            count = 7;
                            timer = 7;
                            frameIndex = 0;
                            break;
                        }
                        if (state >= 80) {
                            timer = 103;
                            frameIndex = 0;
                        }
                        break;
                    // Step 7 moves posX by +2 to 0. From here through step 24, a set paused flag
                    // sends the machine to step 102 with state 0. The check comes after the move,
                    // so that frame's offset change is kept.
                    case 7:
                        posX += 2.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX >= 0.0F) {
                            posX = 0.0F;
                            count = 8;
                            timer = 8;
                            frameIndex = 0;
                            break;
                        }
                        if (state >= 80) {
                            timer = 103;
                            frameIndex = 0;
                        }
                        break;
                    // Step 8 moves posX by -2 to -320, which is 160 frames from 0. There is no
                    // state limit.
                    case 8:
                        posX -= 2.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX <= -320.0F) {
                            posX = -320.0F;
                            boolean unitAbove = false;
                            // Scans every active unit. One unit with posY at most 600 is enough to
                            // go on to step 9. If there is none, or the list is empty, the machine
                            // switches to the 98/99 sweep after a long pause, and the current posY
                            // is recorded as scrollTarget.
                            for (int j = 0; j < activeUnits.size(); j++) {
                                if (((CountdownSprite) activeUnits.get(j)).getPosY() <= 600.0F) {
                                    unitAbove = true;
                                }
                            }
                            if (!unitAbove) {
                                count = 98;
                                timer = 101;
                                frameIndex = 0;
                                scrollTarget = posY;
                            } else {
                                count = 9;
                                timer = 103;
                                frameIndex = 0;
                            }
                        }
                        break;
                    // Step 9 moves posX by -1 and posY by -1 toward -480. The x test has no clamp
                    // of its own; only the zone branch below sets posX.
                    case 9:
                        posX -= 1.0F;
                        posY -= 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX <= -480.0F) {
                            // The first active unit in the zone (x from 240 to 480, y at least
                            // 500) clamps posX and sends the step to the long pause; with none, or
                            // no active units, the next step starts directly. Steps 10 to 24
                            // follow the same pattern.
                            count = 10;
                            timer = 10;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = -480.0F;
                                    count = 10;
                                    timer = 101;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 10;
                                    timer = 10;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        // After 100 frames in the step, each frame with a unit in the zone starts
                        // a short pause with count unchanged. With no such unit, the step keeps
                        // moving and state keeps growing.
                        if (state >= 100) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 10 moves posX by +1 to -240, then goes to step 11, using the same zone
                    // rule as step 9.
                    case 10:
                        posX += 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX >= -240.0F) {
                            count = 11;
                            timer = 11;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = -240.0F;
                                    count = 11;
                                    timer = 101;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 11;
                                    timer = 11;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        if (state >= 100) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 11 moves posX by +1 and posY by -1 to 0, then goes to step 12.
                    case 11:
                        posX += 1.0F;
                        posY -= 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX >= 0.0F) {
                            count = 12;
                            timer = 12;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = 0.0F;
                                    count = 12;
                                    timer = 101;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 12;
                                    timer = 12;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        if (state >= 100) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 12 moves posX by -2 to -320, then goes to step 13.
                    case 12:
                        posX -= 2.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX <= -320.0F) {
                            count = 13;
                            timer = 13;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = -320.0F;
                                    count = 13;
                                    timer = 101;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 13;
                                    timer = 13;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        if (state >= 100) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 13 moves posX by -1 and posY by -1 to -480, then goes to step 14.
                    case 13:
                        posX -= 1.0F;
                        posY -= 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX <= -480.0F) {
                            count = 14;
                            timer = 14;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = -480.0F;
                                    count = 14;
                                    timer = 101;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 14;
                                    timer = 14;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        if (state >= 100) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 14 moves posX by +1 and posY by -1 to -320, then goes to step 15.
                    case 14:
                        posX += 1.0F;
                        posY -= 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX >= -320.0F) {
                            count = 15;
                            timer = 15;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = -320.0F;
                                    count = 15;
                                    timer = 101;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 15;
                                    timer = 15;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        if (state >= 100) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 15 moves posX by +1 to 0, then goes to step 16.
                    case 15:
                        posX += 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX >= 0.0F) {
                            count = 16;
                            timer = 16;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = 0.0F;
                                    count = 16;
                                    timer = 101;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 16;
                                    timer = 16;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        if (state >= 100) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 16 moves posX by -1 to -320, then goes to step 17. Unlike steps 9 to
                    // 15, its zone case uses the short pause (100), and its state limit is 80.
                    case 16:
                        posX -= 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX <= -320.0F) {
                            count = 17;
                            timer = 17;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = -320.0F;
                                    count = 17;
                                    timer = 100;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 17;
                                    timer = 17;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        if (state >= 80) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 17 moves posX by -1 and posY by +1 to -480, then goes to step 18,
                    // taking the long pause when a unit is in the zone. Its state limit is 240.
                    case 17:
                        posX -= 1.0F;
                        posY += 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX <= -480.0F) {
                            count = 18;
                            timer = 18;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = -480.0F;
                                    count = 18;
                                    timer = 101;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 18;
                                    timer = 18;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        if (state >= 240) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 18 moves posX by +1 and posY by +1 to -320, then goes to step 19. Its
                    // zone case uses the short pause, and its state limit is 80.
                    case 18:
                        posX += 1.0F;
                        posY += 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX >= -320.0F) {
                            count = 19;
                            timer = 19;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = -320.0F;
                                    count = 19;
                                    timer = 100;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 19;
                                    timer = 19;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        if (state >= 80) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 19 moves posX by +2 to 0 and has no state limit.
                    case 19:
                        posX += 2.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX >= 0.0F) {
                            // count and timer move to step 20 with no pause whatever the units
                            // are. Only the posX clamp depends on a unit being in the zone.
                            count = 20;
                            timer = 20;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = 0.0F;
                                }
                                count = 20;
                                timer = 20;
                                frameIndex = 0;
                            }
                        }
                        break;
                    // Step 20 moves posX by -1 and posY by +1 to -240, then goes to step 21,
                    // taking the short pause when a unit is in the zone. There is no state limit.
                    case 20:
                        posX -= 1.0F;
                        posY += 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX <= -240.0F) {
                            count = 21;
                            timer = 21;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = -240.0F;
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
                        }
                        break;
                    // Step 21 moves posX by -1 to -480, then goes to step 22. Its zone case uses
                    // the long pause, and its state limit is 80.
                    case 21:
                        posX -= 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX <= -480.0F) {
                            count = 22;
                            timer = 22;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = -480.0F;
                                    count = 22;
                                    timer = 101;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 22;
                                    timer = 22;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        if (state >= 80) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 22 moves posX by +1 and posY by +1 to -320, then goes to step 23. Its
                    // zone case uses the short pause.
                    case 22:
                        posX += 1.0F;
                        posY += 1.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX >= -320.0F) {
                            count = 23;
                            timer = 23;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = -320.0F;
                                    count = 23;
                                    timer = 100;
                                    frameIndex = 0;
                                    break;
                                } else {
                                    count = 23;
                                    timer = 23;
                                    frameIndex = 0;
                                }
                            }
                            break;
                        }
                        if (state >= 80) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 100;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 23 moves posX by +2 to 0, then goes to step 24 with no pause, as step
                    // 19 does. Past 80 frames, a unit in the zone leads to 103, which only resets
                    // state.
                    case 23:
                        posX += 2.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX >= 0.0F) {
                            count = 24;
                            timer = 24;
                            frameIndex = 0;
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    posX = 0.0F;
                                }
                                count = 24;
                                timer = 24;
                                frameIndex = 0;
                            }
                            break;
                        }
                        if (state >= 80) {
                            for (int i = 0; i < activeUnits.size(); i++) {
                                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240.0F && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480.0F && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500.0F) {
                                    timer = 103;
                                    frameIndex = 0;
                                }
                            }
                        }
                        break;
                    // Step 24 moves posX by -2 to -320, then runs the same unit check as step 8.
                    // With a unit at posY 600 or less, the machine returns to step 9 after a short
                    // pause, so steps 9 to 24 repeat.
                    case 24:
                        posX -= 2.0F;
                        state++;
                        if (paused) {
                            count = 102;
                            timer = 102;
                            frameIndex = 0;
                            state = 0;
                            break;
                        }
                        if (posX <= -320.0F) {
                            posX = -320.0F;
                            boolean unitAbove = false;
                            for (int j = 0; j < activeUnits.size(); j++) {
                                if (((CountdownSprite) activeUnits.get(j)).getPosY() <= 600.0F) {
                                    unitAbove = true;
                                }
                            }
                            if (!unitAbove) {
                                count = 98;
                                timer = 101;
                                frameIndex = 0;
                                scrollTarget = posY;
                            } else {
                                count = 9;
                                timer = 100;
                                frameIndex = 0;
                            }
                        }
                        break;
                    // Steps 98 and 99 sweep posX between 0 and -480 at 1 per frame, 480 frames per
                    // leg, with no exit and no paused check. From -320, step 98 needs 160 frames
                    // to reach -480.
                    case 98:
                        posX -= 1.0F;
                        state++;
                        if (posX <= -480.0F) {
                            posX = -480.0F;
                            count = 99;
                            timer = 99;
                        }
                        break;
                    case 99:
                        posX += 1.0F;
                        state++;
                        if (posX >= 0.0F) {
                            posX = 0.0F;
                            count = 98;
                            timer = 98;
                        }
                        break;
                    case 100:
                        // short pause, then continue with the stored step
                        frameIndex++;
                        // Callers set frameIndex to 0 on entry, so the pause lasts 41 frames.
                        // state is reset so that the resumed step starts a fresh frame count.
                        if (frameIndex > 40) {
                            timer = count;
                            state = 0;
                        }
                        break;
                    case 101:
                        // long pause, then continue with the stored step
                        frameIndex++;
                        // Lasts 121 frames from 0. state is left as it was, so a step resumed from
                        // here counts on from the state the earlier step ended with.
                        if (frameIndex > 120) {
                            timer = count;
                        }
                        break;
                    // Step 102 moves posY by +8 per frame until it reaches scrollTarget, then
                    // takes a short pause into the sweep. From posY 560 with scrollTarget 720,
                    // that is 20 frames. If posY is already at or past the target, the first frame
                    // clamps it to the target.
                    case 102:
                        posY += 8.0F;
                        if (posY >= scrollTarget) {
                            posY = scrollTarget;
                            // A posX of -320 or more starts the sweep with step 98, heading for
                            // -480; a smaller posX starts it with step 99, heading for 0.
                            if (posX >= -320.0F) {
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
                    // Step 103 makes no move. The stored step runs on the next frame with state 0.
                    case 103:
                        timer = count;
                        state = 0;
                        break;
                }
                // Called only in the step-machine branch, after the step but before the tile loop
                // below, so the regions still hold the previous frame's positions here.
                collectVisible();
            }
            // Every tile follows this frame's offset in both branches; only the opening finish
            // that returns skips this loop.
            for (int i = 0; i < effects.length; i++) {
                effects[i].setPosition(posX + tileRects[i][0], posY + tileRects[i][1]);
                units[i].setPosition(effects[i].centerX(), effects[i].centerY());
            }
        }
    }
}
