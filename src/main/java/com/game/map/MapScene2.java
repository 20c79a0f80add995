package com.game.map;

import com.android.b.h;
import com.game.Game;
import com.game.actor.CountdownSprite;
import com.game.actor.Region;
import com.game.resource.ResourceLoader;

/**
 * Fifteen-region map. update moves the camera offset (posX, posY) through a scripted pan: an intro
 * scroll, then numbered legs separated by holds, then an endless sweep.
 */
public final class MapScene2 extends Squadron {
    /**
     * Matches the length of type, startCounts and regionRects. init indexes those arrays by
     * region, so each needs a row for every region.
     */
    final int unitCount = 15;
    /**
     * Per-region value passed to the CountdownSprite constructor: regions 0 and 1 get 2, region 14
     * gets 1, and the rest get 0.
     */
    final byte[] type;
    /**
     * Per-region start count given to each sprite in init, indexed like regionRects.
     */
    final int[] startCounts;
    final String imagePrefix;
    /**
     * Row i belongs to region i. Entries 0 and 1 are offsets added to posX and posY; entries 2 and
     * 3 go unchanged to the Region constructor and to setBounds.
     */
    final int[][] regionRects;
    final short[][] units;
    /**
     * Target posY for state 102. It is set when the legs end with no sprite at posY <= 600, and
     * cleared to 0 by the constructor and reset.
     */
    public float savedY;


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
        units = new short[][]{{0, 1, 2, 3},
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
        // Kept equal to the row count of regionRects, type and startCounts.
        regionCount = 15;
        posX = 0;
        posY = 0;
        savedY = 0;
    }

    @Override
    public final void init() {
        super.init();
        // sourceImage is disposed and set to null below, so it is null again after every pass and
        // this block runs on each init call.
        if (sourceImage == null) {
            sourceImage = ResourceLoader.loadSource("map/map5/map_0_0");
            mapImage = h.a(sourceImage);
            // Once mapImage is built, the source is disposed and dropped; only mapImage and
            // mapImageData are kept.
            sourceImage.dispose();
            sourceImage = null;
            mapImageData = mapImage.a();
        }
        if (layerImages == null) {
            layerImages = new h[4];
            // Loads map_0_1 through map_0_4 into slots 0 to 3.
            for (int i = 1; i <= layerImages.length; i++) layerImages[i - 1] = ResourceLoader.loadImage("map/map5/map_0_" + i);
        }
        for (int i = 0; i < regions.length; i++) {
            // Region images are numbered from 1: region 0 uses map/map5/map_1 and region 14 uses
            // map/map5/map_15. Positions are offset by the current posX and posY.
            regions[i] = new Region(posX + regionRects[i][0], posY + regionRects[i][1], regionRects[i][2], regionRects[i][3],
                    "map/map5/map_" + (i + 1));
            // The region is built first because the sprite is centered on it. Sprite and region
            // are then linked to each other.
            sprites[i] = new CountdownSprite(regions[i].centerX(), regions[i].centerY(), type[i]);
            sprites[i].setStartCount(startCounts[i]);
            sprites[i].setOwner(regions[i]);
            regions[i].setSprite(sprites[i]);
            regions[i].setLayer(i);
        }

        // One row is made per entry of units (14 rows), not per region. Each row is a new array,
        // so writes to layerCollisionRect leave units unchanged.
        layerCollisionRect = new short[units.length][];
        for (int i = 0; i < layerCollisionRect.length; i++) {
            layerCollisionRect[i] = new short[units[i].length];
            for (int j = 0; j < layerCollisionRect[i].length; j++)
                layerCollisionRect[i][j] = units[i][j];
        }
    }

    @Override
    public final void reset() {
        super.reset();
        // posX and posY are cleared before the loop so regions return to their raw rect positions,
        // e.g. region 1 to (111, 164).
        posX = 0;
        posY = 0;
        savedY = 0;
        for (int i = 0; i < regions.length; i++) {
            // setBounds restores size as well as position; resetPosition and update only move
            // regions.
            regions[i].setBounds(posX + regionRects[i][0], posY + regionRects[i][1], regionRects[i][2], regionRects[i][3]);
            sprites[i].reset(regions[i].centerX(), regions[i].centerY());
        }
    }

    @Override
    public final void resetPosition() {
        super.resetPosition();
        // Only positions change here; sprites follow the region centers.
        for (int i = 0; i < regions.length; i++) {
            regions[i].setPosition(posX + regionRects[i][0], posY + regionRects[i][1]);
            sprites[i].setPosition(regions[i].centerX(), regions[i].centerY());
        }
    }

    @Override
    public final void update() {
        super.update();
        // While entering or finishing, update returns before both the state machine and the region
        // loop at the end. Regions and sprites keep their last positions until both flags clear.
        if (entering || finishing) return;
        // Checking returning keeps a standing request from restarting the scroll on every tick.
        if (returnRequested && !returning) {
            returning = true;
            // nextState holds the state being left. State 102 overwrites it with 98 or 99 when the
            // scroll ends.
            nextState = state;
            state = 102;
        }
        if (intro) {
            // intro scroll, then hand control to the game
            switch (state) {
                case 0:
                    // Waits until waitTicks reaches 20, then advances on the next tick.
                    if (waitTicks < 20) waitTicks++;
                    else state++;
                    break;
                case 1:
                    // From (0, 0) this leg takes 120 ticks and leaves posX at -240 and posY at
                    // -600.
                    if (posY > -600) {
                        posY -= 5;
                        posX -= 2;
                        if (posY <= -600) {
                            posY = -600;
                            state++;
                        }
                    }
                    break;
                case 2:
                    posX += 8;
                    posY -= 8;
                    if (posX >= 0) {
                        posX = 0;
                        // Each axis is clamped on its own. Starting from (-240, -600), posY
                        // reaches -800 after 25 ticks while posX is still -40. posY is then held
                        // at -800, and the hand-off happens on tick 30, when posX reaches 0.
                        if (posY <= -800) {
                            posY = -800;
                            intro = false;
                            Game.setMode(5);
                            Game.phase = 2;
                            Game.controller.setState((short) 3);
                            nextState = 0;
                            // Play begins with a 121-tick hold in state 101 and then enters pan
                            // state 0.
                            state = 101;
                            stepTicks = 0;
                            // Returning here skips the region loop at the end of update for this
                            // tick. The next call repositions regions from (0, -800).
                            return;
                        }
                    }
                    // Second completion path, for the tick where posY is clamped here and posX is
                    // already 0. It performs the same hand-off as the block above, so both blocks
                    // must be changed together.
                    if (posY <= -800) {
                        posY = -800;
                        if (posX >= 0) {
                            posX = 0;
                            intro = false;
                            Game.setMode(5);
                            Game.phase = 2;
                            Game.controller.setState((short) 3);
                            nextState = 0;
                            state = 101;
                            stepTicks = 0;
                        }
                    }
                    break;
            }
        } else {
            // states 100 and 101 wait before switching to nextState; 102 scrolls back to savedY
            switch (state) {
                case 0:
                    posX--;
                    stepTicks++;
                    // Leg timeout. After 80 ticks without reaching -320, state 100 holds and then
                    // returns to nextState, which is 0 after the intro hand-off. From posX 0 this
                    // gives four 80-pixel moves with 41-tick holds between them. On the fourth
                    // move the -320 check runs first and moves on to state 1.
                    if (posX <= -320) {
                        posX = -320;
                        nextState = 1;
                        state = 100;
                        waitTicks = 0;
                    } else if (stepTicks >= 80) {
                        state = 100;
                        waitTicks = 0;
                    }
                    break;
                case 1:
                    posX--;
                    posY++;
                    stepTicks++;
                    if (posX <= -480) {
                        posX = -480;
                        nextState = 2;
                        state = 101;
                        waitTicks = 0;
                    } else if (stepTicks >= 240) {
                        state = 100;
                        waitTicks = 0;
                    }
                    break;
                case 2:
                    posX++;
                    posY++;
                    stepTicks++;
                    if (posX >= -320) {
                        posX = -320;
                        nextState = 3;
                        state = 100;
                        waitTicks = 0;
                    } else if (stepTicks >= 80) {
                        state = 100;
                        waitTicks = 0;
                    }
                    break;
                case 3:
                    posX += 2;
                    stepTicks++;
                    if (posX >= 0) {
                        // This leg has no timeout. At 2 pixels per tick from -320 it reaches 0
                        // after 160 ticks and then takes the long hold.
                        posX = 0;
                        nextState = 4;
                        state = 101;
                        waitTicks = 0;
                    }
                    break;
                case 4:
                    posX--;
                    posY++;
                    stepTicks++;
                    if (posX <= -240) {
                        posX = -240;
                        nextState = 5;
                        state = 100;
                        waitTicks = 0;
                    }
                    break;
                case 5:
                    posX--;
                    stepTicks++;
                    if (posX <= -480) {
                        posX = -480;
                        nextState = 6;
                        // State 6 follows directly, with no hold.
                        state = 6;
                        waitTicks = 0;
                    } else if (stepTicks >= 80) {
                        state = 100;
                        waitTicks = 0;
                    }
                    break;
                case 6:
                    posX++;
                    posY++;
                    stepTicks++;
                    if (posX >= -320) {
                        posX = -320;
                        nextState = 7;
                        state = 100;
                        waitTicks = 0;
                    } else if (stepTicks >= 80) {
                        state = 100;
                        waitTicks = 0;
                    }
                    break;
                case 7:
                    posX += 2;
                    stepTicks++;
                    // Pause is checked before the limit. A pause on the tick posX reaches 0 goes
                    // to 102, and posX is not clamped.
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX >= 0) {
                        posX = 0;
                        nextState = 7;
                        // State 8 sets nextState on every exit, so this 7 is replaced before it is
                        // read.
                        state = 8;
                        waitTicks = 0;
                    } else if (stepTicks >= 80) {
                        state = 100;
                        waitTicks = 0;
                    }
                    break;
                case 8:
                    posX -= 2;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX <= -320) {
                        posX = -320;
                        boolean found = false;
                        // found is true if any sprite has posY <= 600. An empty spriteList leaves
                        // it false and takes the 98 path.
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosY() <= 600) found = true;
                        if (!found) {
                            nextState = 98;
                            state = 101;
                            waitTicks = 0;
                            // savedY records where the camera stood when the end sweep began;
                            // state 102 scrolls back to it.
                            savedY = posY;
                        } else {
                            nextState = 9;
                            state = 100;
                            waitTicks = 0;
                        }
                    }
                    break;
                case 9:
                    posX--;
                    posY--;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX <= -480) {
                        // Legs 9 to 24 share one rule at their limit. A sprite inside the band
                        // posX 240..480 with posY >= 500 clamps posX and selects a hold (101 here,
                        // 100 in some later legs). A sprite outside the band selects the next leg
                        // at once and leaves posX unclamped. The timeout branch holds only for
                        // sprites inside the band.
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = -480;
                                nextState = 10;
                                state = 101;
                                waitTicks = 0;
                            } else {
                                nextState = 10;
                                state = 10;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 100) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 10:
                    posX++;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX >= -240) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = -240;
                                nextState = 11;
                                state = 101;
                                waitTicks = 0;
                            } else {
                                nextState = 11;
                                state = 11;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 100) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 11:
                    posX++;
                    posY--;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX >= 0) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = 0;
                                nextState = 12;
                                state = 101;
                                waitTicks = 0;
                            } else {
                                nextState = 12;
                                state = 12;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 100) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 12:
                    posX -= 2;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX <= -320) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = -320;
                                nextState = 13;
                                state = 101;
                                waitTicks = 0;
                            } else {
                                nextState = 13;
                                state = 13;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 100) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 13:
                    posX--;
                    posY--;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX <= -480) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = -480;
                                nextState = 14;
                                state = 101;
                                waitTicks = 0;
                            } else {
                                nextState = 14;
                                state = 14;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 100) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 14:
                    posX++;
                    posY--;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX >= -320) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = -320;
                                nextState = 15;
                                state = 101;
                                waitTicks = 0;
                            } else {
                                nextState = 15;
                                state = 15;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 100) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 15:
                    posX++;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX >= 0) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = 0;
                                nextState = 16;
                                state = 101;
                                waitTicks = 0;
                            } else {
                                nextState = 16;
                                state = 16;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 100) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 16:
                    posX--;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX <= -320) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = -320;
                                nextState = 17;
                                state = 100;
                                waitTicks = 0;
                            } else {
                                nextState = 17;
                                state = 17;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 80) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 17:
                    posX--;
                    posY++;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX <= -480) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = -480;
                                nextState = 18;
                                state = 101;
                                waitTicks = 0;
                            } else {
                                nextState = 18;
                                state = 18;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 240) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 18:
                    posX++;
                    posY++;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX >= -320) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = -320;
                                nextState = 19;
                                state = 100;
                                waitTicks = 0;
                            } else {
                                nextState = 19;
                                state = 19;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 80) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 19:
                    posX += 2;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX >= 0) {
                        for (int i = 0; i < spriteList.size(); i++) {
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500)
                                posX = 0;
                            nextState = 20;
                            state = 20;
                            waitTicks = 0;
                        }
                    }
                    break;
                case 20:
                    posX--;
                    posY++;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX <= -240) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = -240;
                                nextState = 21;
                                state = 100;
                                waitTicks = 0;
                            } else {
                                nextState = 21;
                                state = 21;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 21:
                    posX--;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX <= -480) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = -480;
                                nextState = 22;
                                state = 101;
                                waitTicks = 0;
                            } else {
                                nextState = 22;
                                state = 22;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 80) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 22:
                    posX++;
                    posY++;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX >= -320) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                posX = -320;
                                nextState = 23;
                                state = 100;
                                waitTicks = 0;
                            } else {
                                nextState = 23;
                                state = 23;
                                waitTicks = 0;
                            }
                    } else if (stepTicks >= 80) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                state = 100;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 23:
                    posX += 2;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX >= 0) {
                        for (int i = 0; i < spriteList.size(); i++) {
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500)
                                posX = 0;
                            nextState = 24;
                            state = 24;
                            waitTicks = 0;
                        }
                    } else if (stepTicks >= 80) {
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosX() >= 240 && ((CountdownSprite) spriteList.get(i)).getPosX() <= 480 && ((CountdownSprite) spriteList.get(i)).getPosY() >= 500) {
                                // Unlike the other legs, the timeout here goes to 103, which
                                // switches to nextState on the next tick with no hold.
                                state = 103;
                                waitTicks = 0;
                            }
                    }
                    break;
                case 24:
                    posX -= 2;
                    stepTicks++;
                    if (paused) {
                        nextState = 102;
                        state = 102;
                        waitTicks = 0;
                        stepTicks = 0;
                    } else if (posX <= -320) {
                        posX = -320;
                        boolean found = false;
                        for (int i = 0; i < spriteList.size(); i++)
                            if (((CountdownSprite) spriteList.get(i)).getPosY() <= 600) found = true;
                        if (!found) {
                            nextState = 98;
                            state = 101;
                            waitTicks = 0;
                            savedY = posY;
                        } else {
                            // Returning to state 9 repeats legs 9 to 24 for as long as some sprite
                            // has posY <= 600.
                            nextState = 9;
                            state = 100;
                            waitTicks = 0;
                        }
                    }
                    break;
                // States 98 and 99 sweep posX between -480 and 0 without end, one pixel per tick
                // and with no hold. posY is not changed and paused is not checked.
                case 98:
                    posX--;
                    stepTicks++;
                    if (posX <= -480) {
                        posX = -480;
                        nextState = 99;
                        state = 99;
                    }
                    break;
                case 99:
                    posX++;
                    stepTicks++;
                    if (posX >= 0) {
                        posX = 0;
                        nextState = 98;
                        state = 98;
                    }
                    break;
                // Short hold. From waitTicks 0 it lasts 41 ticks, then resumes nextState with
                // stepTicks cleared, so a timed-out leg restarts its count.
                case 100:
                    waitTicks++;
                    if (waitTicks > 40) {
                        state = nextState;
                        stepTicks = 0;
                    }
                    break;
                // Long hold of 121 ticks from waitTicks 0. Unlike state 100, it does not clear
                // stepTicks.
                case 101:
                    waitTicks++;
                    if (waitTicks > 120) state = nextState;
                    break;
                case 102:
                    // Scrolls down 8 per tick toward savedY. From posY -800 with savedY 0 this
                    // takes 100 ticks. If posY is already beyond savedY, the first tick sets it to
                    // savedY.
                    posY += 8;
                    if (posY >= savedY) {
                        posY = savedY;
                        // A posX of -320 or more resumes with 98, which moves left. Anything
                        // further left resumes with 99, which moves right. Either way, state 100
                        // holds first.
                        if (posX >= -320) {
                            nextState = 98;
                            state = 100;
                            waitTicks = 0;
                            stepTicks = 0;
                        } else {
                            nextState = 99;
                            state = 100;
                            waitTicks = 0;
                            stepTicks = 0;
                        }
                    }
                    break;
                // Switches to nextState with no hold and clears stepTicks.
                case 103:
                    state = nextState;
                    stepTicks = 0;
                    break;
            }
            // Called once per tick, only outside the intro.
            drawLayerEffects();
        }

        // Runs every tick after the state machine so regions and sprites track the camera. Region
        // i sits at posX + regionRects[i][0], e.g. at posX -320 region 0 is at x -278.
        for (int i = 0; i < regions.length; i++) {
            regions[i].setPosition(posX + regionRects[i][0], posY + regionRects[i][1]);
            sprites[i].setPosition(regions[i].centerX(), regions[i].centerY());
        }
    }
}
