/*
 * Scrolls a stage map whose regions each carry a CountdownSprite and sit at fixed offsets from one
 * shared origin (posX, posY). The constructor fills the offset, kind and count tables; init loads
 * images and builds the regions, sprites and a tile copy. reset returns everything to the start,
 * and resetPosition re-places it. Each update moves the origin through a numbered step machine,
 * then re-places every region and sprite. While ready is set, a three-step intro runs and ends in
 * a scene change; afterwards timer holds the current step, count the step to resume after a wait,
 * and state the frames spent in a step.
 */
package com.game.map;

import com.android.b.h;
import com.game.Game;
import com.game.actor.CountdownSprite;
import com.game.actor.Region;
import com.game.util.ResourceLoader;

/**
 * Keeps no state of its own beyond the tables and targetY below; the origin, step counters, flags
 * and the effects, units and activeUnits collections are inherited and shared by every method
 * here.
 */
public final class Map7Stage extends Squadron {
  /**
   * Only fills tables and the start origin and builds no images or objects; init, reset,
   * resetPosition and update all read these tables.
   */
  public Map7Stage() {
    // Read only in this constructor, where it also sets unitCount to 17.
    layerCount = 17;
    // Holds 17 kinds, one per layer index; init passes each as the third CountdownSprite
    // constructor argument, so the first four layers get 2, 2, 2 and 4 and the rest get 0.
    layerKinds = new byte[] {
      2, 2,
      2, 4,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    };
    // Each value is passed to setStartCount of the layer with the same index.
    startCounts = new int[] {400, 400, 400, 200, 280, 320, 240, 300, 320, 240, 280, 180, 120, 100, 100, 100, 30};
    // init builds three kinds of paths from this prefix: "0_0" for the background, "0_1" to "0_4"
    // for frames, and "1" upward for the regions, so region 0 loads "map/map7/map_1".
    mapPathPrefix = "map/map7/map_";
    // Each row holds an x offset, a y offset and two more values; the offsets are added to posX
    // and posY, while the last two go unchanged to the Region constructor and setBounds. With the
    // start origin (-240, 0), layer 0 is placed at (-35, 0) and layer 16 at (270, 1121).
    layerBounds = new int[17][];
    layerBounds[0] = new int[] {205, 0, 331, 233};
    layerBounds[1] = new int[] {460, 0, 299, 274};
    layerBounds[2] = new int[] {195, 200, 345, 273};
    layerBounds[3] = new int[] {457, 224, 268, 265};
    layerBounds[4] = new int[] {279, 415, 259, 254};
    layerBounds[5] = new int[] {520, 435, 236, 251};
    layerBounds[6] = new int[] {379, 567, 252, 227};
    layerBounds[7] = new int[] {567, 588, 308, 295};
    layerBounds[8] = new int[] {159, 609, 290, 315};
    layerBounds[9] = new int[] {380, 748, 291, 268};
    layerBounds[10] = new int[] {609, 778, 286, 332};
    layerBounds[11] = new int[] {146, 823, 307, 267};
    layerBounds[12] = new int[] {359, 950, 285, 204};
    layerBounds[13] = new int[] {99, 957, 288, 335};
    layerBounds[14] = new int[] {640, 974, 296, 313};
    layerBounds[15] = new int[] {257, 1118, 373, 341};
    layerBounds[16] = new int[] {510, 1121, 308, 298};
    // Fourteen rows that the loop below sets to 0, 1, 2, 3; init copies them into mapData rather
    // than sharing the arrays.
    tileLayers = new short[14][];
    tileLayers[0] = new short[4];
    tileLayers[1] = new short[4];
    tileLayers[2] = new short[4];
    tileLayers[3] = new short[4];
    tileLayers[4] = new short[4];
    tileLayers[5] = new short[4];
    tileLayers[6] = new short[4];
    tileLayers[7] = new short[4];
    tileLayers[8] = new short[4];
    tileLayers[9] = new short[4];
    tileLayers[10] = new short[4];
    tileLayers[11] = new short[4];
    tileLayers[12] = new short[4];
    tileLayers[13] = new short[4];
    for (int i = 0; i < 14; i++) {
      tileLayers[i][0] = 0;
      tileLayers[i][1] = 1;
      tileLayers[i][2] = 2;
      tileLayers[i][3] = 3;
    }
    unitCount = layerCount;
    // The start origin; reset writes the same -240, 0 and 0, so a reset stage begins where a new
    // one does.
    posX = -240;
    posY = 0;
    targetY = 0;
  }
  
  @Override
  public final void init() {
    super.init();
    // The loaded background is released and dropped once h.a has produced canvasImage from it;
    // only canvasImage and the renderer taken from it are kept.
    if (background == null) {
      background = ResourceLoader.loadImage(mapPathPrefix + "0_0");
      canvasImage = h.a(background);
      background.release();
      background = null;
      renderer = canvasImage.a();
    }
    // Loaded only while frames is null, so later init calls keep the first four images; i runs 1
    // to 4 to match the file suffixes and stores at i - 1.
    if (frames == null) {
      frames = new h[4];
      for (int i = 1; i <= frames.length; i++) {
        frames[i - 1] = ResourceLoader.loadImage(mapPathPrefix + "0_" + i);
      }
    }
    // Reads layerBounds, layerKinds and startCounts by the same index, so effects.length must not
    // exceed their 17 entries.
    for (int i = 0; i < effects.length; i++) {
      // Region i loads layer file i + 1 at the origin-shifted bounds, so with origin (-240, 0)
      // region 3 sits at (217, 224) and loads "map/map7/map_4".
      effects[i] = new Region(posX + layerBounds[i][0], posY + layerBounds[i][1], layerBounds[i][2], layerBounds[i][3], mapPathPrefix + (i + 1));
      // The sprite starts at its region's center and takes the kind with the same index.
      units[i] = new CountdownSprite(effects[i].centerX(), effects[i].centerY(), layerKinds[i]);
      units[i].setStartCount(startCounts[i]);
      // Sprite and region are linked both ways, and the region is given its own index as its
      // layer.
      units[i].setOwner(effects[i]);
      effects[i].setSprite(units[i]);
      effects[i].setLayer(i);
    }
    // New arrays are built, so later writes to mapData leave tileLayers untouched; the row count
    // is fixed at 14, matching tileLayers.
    mapData = new short[14][];
    for (int i = 0; i < mapData.length; i++) {
      mapData[i] = new short[tileLayers[i].length];
      for (int j = 0; j < mapData[i].length; j++) {
        mapData[i][j] = tileLayers[i][j];
      }
    }
  }
  
  @Override
  public final void reset() {
    super.reset();
    posX = -240;
    posY = 0;
    targetY = 0;
    for (int i = 0; i < effects.length; i++) {
      effects[i].setBounds(posX + layerBounds[i][0], posY + layerBounds[i][1], layerBounds[i][2], layerBounds[i][3]);
      units[i].reset(effects[i].centerX(), effects[i].centerY());
    }
  }
  
  @Override
  public final void resetPosition() {
    super.resetPosition();
    for (int i = 0; i < effects.length; i++) {
      effects[i].setPosition(posX + layerBounds[i][0], posY + layerBounds[i][1]);
      units[i].setPosition(effects[i].centerX(), effects[i].centerY());
    }
  }
  
  @Override
  public final void update() {
    super.update();
    if (!entering && !finishing) {
      // Fires on the first update that has started set while spawned is still false: the current
      // step goes into count and step 102 begins. When step 102 lands it replaces count with 98 or
      // 99, so the patrol continues in the sweep, not in the stored step.
      if (started && !spawned) {
        spawned = true;
        count = timer;
        timer = 102;
      }
      if (ready) {
        switch (timer) {
          // Intro step 0: frameIndex counts up to 20 and the step advances on the next frame, so
          // starting from 0 this takes 21 frames.
          case 0: {
            if (frameIndex < 20) {
              frameIndex++;
            }
            else {
              timer++;
            }
            break;
          }
          case 1: {
            // Scrolls posY by -4 per frame and clamps it at -600; from posY 0 that takes 150
            // frames.
            if (posY > -600) {
              posY -= 4;
              if (posY <= -600) {
                posY = -600;
                timer++;
              }
            }
            break;
          }
          case 2: {
            // Moves diagonally by 8 per frame until posX reaches 0 and posY reaches -800. From
            // (-240, -600), the clamp below catches posY at -800 on frame 25, and on frame 30 posX
            // reaches 0 and the scene change fires.
            posX += 8;
            posY -= 8;
            if (posX >= 0) {
              posX = 0;
              // Hands over to the patrol: count 0 with timer 101 starts step 0 after a 121-frame
              // wait, with state and frameIndex zeroed. The return skips this frame's re-placing
              // loop at the end of update.
              if (posY <= -800) {
                posY = -800;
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
            // Clamps posY while posX is still climbing, so for the remaining frames the move is
            // purely horizontal.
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
        }
      }
      else {
        // Steps 100 and 101 wait, then resume the step stored in count.
        switch (timer) {
          // Step 0 slides posX left by 1 per frame to -320. Starting from posX 0, where the intro
          // leaves it, the 80-frame limit pauses at -80, -160 and -240; on frame 320 the boundary
          // test, which is checked first, wins over the limit.
          case 0: {
            posX--;
            state++;
            if (posX <= -320) {
              posX = -320;
              count = 1;
              timer = 100;
              frameIndex = 0;
            }
            else if (state >= 80) {
              timer = 100;
              frameIndex = 0;
            }
            break;
          }
          case 1: {
            // posX falls and posY rises by 1 per frame; the run from -320 to -480 takes 160 frames
            // and adds 160 to posY.
            posX--;
            posY++;
            state++;
            if (posX <= -480) {
              posX = -480;
              count = 2;
              // Step 101 leaves state as it is, so step 2 begins with the 160 frames counted here,
              // trips its 80-frame limit on its first frame and takes a 41-frame wait before it
              // moves.
              timer = 101;
              frameIndex = 0;
            }
            else if (state >= 240) {
              timer = 100;
              frameIndex = 0;
            }
            break;
          }
          case 2: {
            posX++;
            posY++;
            state++;
            if (posX >= -320) {
              posX = -320;
              count = 3;
              timer = 100;
              frameIndex = 0;
            }
            else if (state >= 80) {
              timer = 100;
              frameIndex = 0;
            }
            break;
          }
          case 3: {
            // Moves by 2 per frame from -320 to 0 in 160 frames, then goes straight into step 4
            // with no wait.
            posX += 2;
            state++;
            if (posX >= 0) {
              posX = 0;
              count = 4;
              timer = 4;
              frameIndex = 0;
            }
            break;
          }
          case 4: {
            // From 0 to -240 this takes 240 frames and raises posY by 240; this step has no frame
            // limit.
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
          }
          case 5: {
            // Starting at -240, the 80-frame limit pauses at -320 and -400 before the third run
            // reaches -480.
            posX--;
            state++;
            if (posX <= -480) {
              posX = -480;
              count = 6;
              timer = 101;
              frameIndex = 0;
            }
            else if (state >= 80) {
              timer = 100;
              frameIndex = 0;
            }
            break;
          }
          case 6: {
            // Runs from -480 to -320 and adds 160 to posY.
            posX++;
            posY++;
            state++;
            if (posX >= -320) {
              posX = -320;
              count = 7;
              timer = 100;
              frameIndex = 0;
            }
            else if (state >= 80) {
              timer = 100;
              frameIndex = 0;
            }
            break;
          }
          case 7: {
            // In steps 7 to 24, a set paused flag is tested before anything else; it drops the
            // current move and sends the stage to step 102 with state zeroed.
            posX += 2;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX >= 0) {
              posX = 0;
              // count stays 7 and step 8 starts without a wait; step 8 sets count itself before it
              // ever waits.
              count = 7;
              timer = 8;
              frameIndex = 0;
            }
            else if (state >= 80) {
              timer = 100;
              frameIndex = 0;
            }
            break;
          }
          case 8: {
            // Slides left by 2 per frame to -320, then chooses between the sweep and another lap
            // of steps 9 to 24.
            posX -= 2;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX <= -320) {
              posX = -320;
              // The scan visits every active unit without stopping early; one unit at posY 600 or
              // less is enough to set the flag, and with no active units the flag stays false.
              boolean unitAbove = false;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosY() <= 600) {
                  unitAbove = true;
                }
              }
              if (!unitAbove) {
                // With no such unit, the sweep of steps 98 and 99 begins after a 121-frame wait,
                // and targetY keeps the current posY as the level that step 102 later scrolls back
                // to.
                count = 98;
                timer = 101;
                frameIndex = 0;
                targetY = posY;
              }
              else {
                // Otherwise a new lap starts at step 9 after a 41-frame wait.
                count = 9;
                timer= 100;
                frameIndex = 0;
              }
            }
            break;
          }
          case 9: {
            // Steps 9 to 24 each run from the boundary the step before reached. An uninterrupted
            // lap changes posY by -160, 0, -240, 0, -160, -160, 0, 0, +160, +160, 0, +240, 0,
            // +160, 0, 0; this sums to 0, so the lap ends at its starting height with posX back at
            // -320.
            posX--;
            posY--;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX <= -480) {
              // The first active unit whose posX is within 240 to 480 and whose posY is at least
              // 500 queues the next step behind a 120-frame wait. With none, or no active units,
              // the next step starts at once.
              count = 10;
              timer = 10;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = -480;
                  count = 10;
                  timer = 101;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 10;
                  timer = 10;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 100) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 10: {
            // Moves right from -480 to -240 with posY fixed; the else branch inside the scan
            // repeats the assignments made before the loop, so only a matching unit changes the
            // outcome.
            posX++;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX >= -240) {
              count = 11;
              timer = 11;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = -240;
                  count = 11;
                  timer = 101;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 11;
                  timer = 11;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 100) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 11: {
            // Moves from -240 to 0 while posY falls by 240.
            posX++;
            posY--;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX >= 0) {
              count = 12;
              timer = 12;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = 0;
                  count = 12;
                  timer = 101;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 12;
                  timer = 12;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 100) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 12: {
            // Moves left by 2 per frame from 0 to -320, which takes 160 frames.
            posX -= 2;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX <= -320) {
              count = 13;
              timer = 13;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = -320;
                  count = 13;
                  timer = 101;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 13;
                  timer = 13;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 100) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 13: {
            // Moves from -320 to -480 while posY falls by 160.
            posX--;
            posY--;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX <= -480) {
              count = 14;
              timer = 14;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = -480;
                  count = 14;
                  timer = 101;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 14;
                  timer = 14;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 100) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 14: {
            // Moves back from -480 to -320 while posY falls by another 160.
            posX++;
            posY--;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX >= -320) {
              count = 15;
              timer = 15;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = -320;
                  count = 15;
                  timer = 101;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 15;
                  timer = 15;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 100) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 15: {
            // Moves right from -320 to 0 over 320 frames; if a unit stays in the zone the whole
            // time, the 100-frame limit pauses at -220, -120 and -20.
            posX++;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX >= 0) {
              count = 16;
              timer = 16;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = 0;
                  count = 16;
                  timer = 101;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 16;
                  timer = 16;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 100) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 16: {
            // From here on, steps 16, 18, 20 and 22 answer a unit in the zone with step 100, a
            // 41-frame wait that zeroes state, instead of the 121-frame step 101; this step's
            // limit is 80.
            posX--;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX <= -320) {
              count = 17;
              timer = 17;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = -320;
                  count = 17;
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 17;
                  timer = 17;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 80) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 17: {
            // Moves left from -320 to -480 while posY rises by 160; the limit here is 240 frames
            // and a unit in the zone brings the 121-frame wait.
            posX--;
            posY++;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX <= -480) {
              count = 18;
              timer = 18;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = -480;
                  count = 18;
                  timer = 101;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 18;
                  timer = 18;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 240) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 18: {
            // Moves right from -480 to -320 while posY rises by 160; a unit in the zone brings the
            // shorter 41-frame wait.
            posX++;
            posY++;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX >= -320) {
              count = 19;
              timer = 19;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = -320;
                  count = 19;
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 19;
                  timer = 19;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 80) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 19: {
            // Moves right by 2 per frame from -320 to 0 over 160 frames, with no frame limit.
            posX += 2;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX >= 0) {
              count = 20;
              timer = 20;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                // posX is clamped only for a unit in the zone; step 20 follows either way.
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = 0;
                }
                count = 20;
                timer = 20;
                frameIndex = 0;
              }
            }
            break;
          }
          case 20: {
            // Moves from 0 to -240 while posY rises by 240; this step has no frame limit.
            posX--;
            posY++;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX <= -240) {
              count = 21;
              timer = 21;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = -240;
                  count = 21;
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 21;
                  timer = 21;
                  frameIndex = 0;
                }
              }
            }
            break;
          }
          case 21: {
            // Moves left from -240 to -480 over 240 frames, so while a unit is in the zone the
            // 80-frame limit can pause at -320 and -400.
            posX--;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX <= -480) {
              count = 22;
              timer = 22;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = -480;
                  count = 22;
                  timer = 101;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 22;
                  timer = 22;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 80) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 22: {
            // Moves from -480 to -320 while posY rises by 160, with the 41-frame wait for a unit
            // in the zone.
            posX++;
            posY++;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX >= -320) {
              count = 23;
              timer = 23;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = -320;
                  count = 23;
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
                else {
                  count = 23;
                  timer = 23;
                  frameIndex = 0;
                }
              }
            }
            else if (state >= 80) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  timer = 100;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 23: {
            // Moves right by 2 per frame from -320 to 0.
            posX += 2;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX >= 0) {
              count = 24;
              timer = 24;
              frameIndex = 0;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  posX = 0;
                }
                count = 24;
                timer = 24;
                frameIndex = 0;
              }
            }
            else if (state >= 80) {
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite) activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite) activeUnits.get(i)).getPosY() >= 500) {
                  // Step 103 resumes count, here 23, on the next frame with state zeroed, so the
                  // stage stands still for a single frame and the 80-frame limit starts over.
                  timer = 103;
                  frameIndex = 0;
                  break;
                }
              }
            }
            break;
          }
          case 24: {
            // Moves left by 2 per frame from 0 to -320 with a clamp, then makes the same choice as
            // step 8: the sweep if no active unit has posY 600 or less, otherwise another lap from
            // step 9.
            posX -= 2;
            state++;
            if (paused) {
              count = 102;
              timer = 102;
              frameIndex = 0;
              state = 0;
            }
            else if (posX <= -320) {
              posX = -320;
              boolean unitAbove = false;
              for (int i = 0; i < activeUnits.size(); i++) {
                if (((CountdownSprite) activeUnits.get(i)).getPosY() <= 600) {
                  unitAbove = true;
                }
              }
              if (!unitAbove) {
                count = 98;
                timer = 101;
                frameIndex = 0;
                targetY = posY;
              }
              else {
                count = 9;
                timer = 100;
                frameIndex = 0;
              }
            }
            break;
          }
          case 98: {
            // Steps 98 and 99 sweep posX between -480 and 0 at 1 per frame with no waits, taking
            // 480 frames each way; they lead only to each other, and state is counted but not
            // tested in them.
            posX--;
            state++;
            if (posX <= -480) {
              posX = -480;
              count = 99;
              timer = 99;
            }
            break;
          }
          case 99: {
            posX++;
            state++;
            if (posX >= 0) {
              posX = 0;
              count = 98;
              timer = 98;
            }
            break;
          }
          case 100: {
            // A 41-frame wait: the caller zeroes frameIndex and the step ends once it passes 40.
            // It also zeroes state, so the resumed step's frame limit starts over.
            frameIndex++;
            if (frameIndex > 40) {
              timer = count;
              state = 0;
            }
            break;
          }
          case 101: {
            // A 121-frame wait that, unlike step 100, leaves state unchanged.
            frameIndex++;
            if (frameIndex > 120) {
              timer = count;
            }
            break;
          }
          case 102: {
            // Raises posY by 8 per frame and snaps it onto targetY; from posY -160 with targetY 0
            // that takes 20 frames, and a posY already above targetY snaps on the first frame.
            posY += 8;
            if (posY >= targetY) {
              posY = targetY;
              // posX sets the sweep direction after the 41-frame wait: at -320 or above the sweep
              // heads left with step 98, otherwise it heads right with step 99.
              if (posX >= -320) {
                count = 98;
                timer = 100;
                frameIndex = 0;
                state = 0;
              }
              else {
                count = 99;
                timer = 100;
                frameIndex = 0;
                state = 0;
              }
            }
            break;
          }
          case 103: {
            // Resumes count on the next frame with state zeroed and no wait.
            timer = count;
            state = 0;
            break;
          }
        }
        // Runs on every patrol frame after the step logic, but not during the intro.
        collectVisible();
      }
      // Pushes the origin out to every region and sprite in both phases, except on the intro's
      // final frame, which returns early.
      for (int i = 0; i < effects.length; i++) {
        effects[i].setPosition(posX + layerBounds[i][0], posY + layerBounds[i][1]);
        units[i].setPosition(effects[i].centerX(), effects[i].centerY());
      }
    }
  }
  
  /**
   * Read only by init, one value per layer index.
   */
  final int[] startCounts;
  /**
   * Read only by init, as the prefix for every image path it loads.
   */
  final String mapPathPrefix;
  /**
   * Read only by the constructor, to set unitCount.
   */
  final int layerCount;
  final byte[] layerKinds;
  /**
   * Read by init, reset, resetPosition and update, always with the same index as effects and
   * units.
   */
  final int[][] layerBounds;
  /**
   * Template rows for mapData; init copies them into fresh arrays.
   */
  final short[][] tileLayers;
  /**
   * Set to 0 by the constructor and reset and to the current posY by steps 8 and 24; step 102
   * raises posY until it reaches this value.
   */
  public float targetY;
}
