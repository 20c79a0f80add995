/*
 * Builds and animates the first level's map: fourteen sections, each a Region paired with a
 * CountdownSprite, placed at the map offset posX/posY plus a per-section rectangle. The section
 * arrays are filled by init, which must run before reset, resetPosition or update, because those
 * read effects and units. update runs a state machine where timer holds the current step and count
 * holds the step to resume after the wait steps 100, 101 and 103. state counts ticks inside a
 * moving step and frameIndex counts ticks inside a wait. The ready branch plays a closing scroll
 * that changes scene. The other branch walks the map through a fixed route. When update gets past
 * its early return, it moves every region and sprite to follow the new offset.
 */
package com.game.map;

import com.game.Game;
import com.game.actor.CountdownSprite;
import com.game.actor.Region;
import com.game.util.ResourceLoader;

// A specific map that extends the Squadron class.
public final class MapLevel1 extends Squadron {
   // Total number of map parts
   final int sectionCount = 14;
   
   // The kind passed to the sprite of each part
   final byte[] sectionKinds = new byte[] {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   
   // Start count of the sprite of each part
   final int[] startCounts = new int[] {320, 320, 180, 150, 130, 120, 120, 110, 100, 100, 100, 100, 100, 40};
   
   // Location of image files of map parts
   final String mapPathPrefix = "map/map1/map_";
   
   // Rectangular area of each part
   final int[][] sectionRects = new int[][] {	
      new int[] { 266, 0, 506, 384}, 
      new int[] { 471, 72, 489, 390}, 
      new int[] { 711, 315, 249, 326}, 
      new int[] { 218, 327, 396, 259}, 
      new int[] { 556, 462, 404, 339}, 
      new int[] { 218, 480, 470, 322}, 
      new int[] { 773, 692, 187, 346}, 
      new int[] { 182, 708, 393, 333}, 
      new int[] { 491, 710, 359, 395}, 
      new int[] { 319, 925, 283, 269}, 
      new int[] { 704, 956, 256, 292}, 
      new int[] { 567, 968, 223, 309}, 
      new int[] { 321, 1079, 414, 409}, 
      new int[] { 15, 1182, 426, 305},
   };

   // Frame data of each part
   final short[][] sectionFrames = new short[][] {
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3},
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3}, 
   new short[] {0, 1, 2, 3}, 
  };

   // Vertical position the map returns to while paused
   public float scrollLimit = 0;

   /**
    * Only starting values are set here; no images, regions or sprites exist until init runs.
    * unitCount is assigned after the implicit super() call, so the superclass constructor cannot
    * see the value 14.
    */
   public MapLevel1(){
      // init indexes sectionRects, sectionKinds and startCounts by position in effects, and
      // sectionFrames by position in mapData. Each of these arrays has 14 rows, so adding a
      // section means extending every one of them and sectionCount.
      unitCount = sectionCount;
      // The start offset (-240, 0) and scrollLimit 0 match what reset restores, so a new map and a
      // reset map begin at the same spot.
      posX = -240;
      posY = 0;
      scrollLimit = 0;
   }

   /**
    * super.init runs first, then the background, the frame images, the fourteen section pairs and
    * mapData are set up in that order.
    */
   @Override
   public final void init() {
      super.init();

      // background is set back to null at the end of this block, so the block runs on every call
      // to init and rebuilds canvasImage and renderer each time.
      if (background == null) {
         // Load the image file of the original map background
         background = ResourceLoader.loadImage(mapPathPrefix + "0_0");
         // canvasImage is made from background before background.e() is called and the field is
         // cleared. After this block only canvasImage and renderer are kept.
         canvasImage = com.android.b.h.a(background);
         // Release the image data of the original map background
         background.e();
         background = null;
         // renderer is taken from the canvasImage just built, so it always belongs to the latest
         // canvasImage.
         renderer = canvasImage.a();
      }
      
      // Load the map frame images
      if (frames == null) {
         // Unlike the background, frames is kept once loaded, so later init calls reuse the same
         // four images.
         frames = new com.android.b.h[4];
         // The loop runs i from 1 to 4 inclusive and stores at i-1. For example, i = 1 loads
         // "map/map1/map_0_1" into frames[0], and i = 4 loads "map/map1/map_0_4" into frames[3].
         for (int i = 1; i <= frames.length; ++i)
            frames[i-1] = ResourceLoader.loadImage(mapPathPrefix + "0_" + i);
      }
      
      // units, sectionRects, sectionKinds and startCounts are indexed with the same i, so each
      // needs at least effects.length entries. Each region is placed at offset plus rectangle. For
      // section 0 at posX -240, posY 0: x = -240 + 266 = 26, y = 0, size 506 by 384, image
      // "map/map1/map_1".
      for (int i = 0; i < effects.length; ++i) {
         // Define the region of each part
         effects[i] = new Region(posX + sectionRects[i][0], posY + sectionRects[i][1], sectionRects[i][2], sectionRects[i][3],
            mapPathPrefix + String.valueOf(i + 1));
               
         // Create the sprite of each part
         units[i] = new CountdownSprite(effects[i].centerX(), effects[i].centerY(), sectionKinds[i]);
         // Each sprite starts at its region's centre, with the kind and start count from the
         // tables at the same index. For example, sections 0 and 1 get kind 2 and count 320, and
         // the last section gets kind 0 and count 40.
         units[i].setStartCount(startCounts[i]);
                  
         // Link the region with its sprite
         units[i].setOwner(effects[i]);
         // setOwner and setSprite link the pair in both directions, and setSlot and setLayer both
         // use i, so a sprite's slot equals its region's layer equals the section index.
         units[i].setSlot(i);
                  
         // setSprite runs after the sprite is fully set up with count, owner and slot.
         effects[i].setSprite(units[i]);
         effects[i].setLayer(i);
      }
      
      // Copy the frame data of each part
      mapData = new short[sectionCount][];
      // mapData is rebuilt on each init as an element-by-element copy of sectionFrames. Writes to
      // mapData therefore leave sectionFrames as it was, and the next init restores the table
      // values.
      for (int i = 0; i < mapData.length; ++i) {
         // Each row gets the length of its source row, four entries for every section here, so
         // rows of different lengths would also copy correctly.
         mapData[i] = new short[sectionFrames[i].length];
         for (int j = 0; j < mapData[i].length; ++j)
            mapData[i][j] = sectionFrames[i][j];
      }
   }

   /**
    * super.reset runs first, then the offset and scrollLimit return to their constructor values.
    * effects[i] and units[i] are dereferenced, so init must have filled them.
    */
   @Override
   public final void reset() {
      super.reset();
		
      // Set map start position
      posX = -240;
      posY = 0;
      scrollLimit = 0;
		
      // Reset all regions and sprites
      for (int i = 0; i < effects.length; ++i) {
         // setBounds restores both position and size from the table, unlike resetPosition and
         // update, which only move regions. Each sprite is then reset at its region's new centre.
         effects[i].setBounds(posX +sectionRects[i][0], posY +sectionRects[i][1], sectionRects[i][2], sectionRects[i][3]);
         units[i].reset(effects[i].centerX(), effects[i].centerY());
      }
   }

   /**
    * This leaves posX and posY as super.resetPosition left them. It only moves the regions to
    * match, so region sizes and sprite state are kept.
    */
   @Override
   public final void resetPosition() {
      super.resetPosition();
		
      // Resetting all regions
      for (int i = 0; i < effects.length; ++i) {
         // Region first, then sprite, because the sprite position is read from the region's centre
         // after the move.
         effects[i].setPosition(posX +sectionRects[i][0], posY +sectionRects[i][1]);
         units[i].setPosition(effects[i].centerX(), effects[i].centerY());
      }
   }

   /**
    * When entering or finishing is set, the method returns before the final loop, so regions and
    * sprites stay where they were on that tick.
    */
   @Override
   public final void update() {
      super.update();
		
      // Skip while the map is entering or finishing
      if (entering || finishing)
         return;
		
      // On start, remember the current step and scroll back first
      if (started && !spawned) {
         // spawned makes this block run at most once, on the first tick where started is set.
         // Nothing in this method clears spawned again.
         spawned = true;
         // The current step is saved in count, but step 102 overwrites count with 98 or 99 when
         // its scroll ends. The saved value only lasts while that scroll runs.
         count = timer;
         // Step 102 first scrolls posY down to scrollLimit. With scrollLimit 0 and posY -16, that
         // takes two ticks.
         timer = 102;
      }
		
      // The ready branch has only steps 0 to 2, and it never calls collectVisible. A timer value
      // outside 0 to 2 here matches no case, and only the region move below runs.
      if (ready) {
         switch (timer) {
            // frameIndex rises by one per tick up to 20, and the tick after that advances to step
            // 1. Starting from 0, that is 21 ticks.
            case 0: {
               if (frameIndex < 20)
                  ++frameIndex;
               else 
                  ++timer;
            }
            break;
            
            // posY drops by 4 per tick and is clamped at -600. From posY 0 that takes 150 ticks,
            // and the clamp also catches a start that does not land exactly on -600.
            case 1: {
               if (posY > -600) {
                  posY -= 4;
                  
                  if (posY <= -600) {
                     posY = -600;
                     
                     ++timer;
                  }
               }
            }
            break;
            
            // Both axes move 8 per tick. Each axis is clamped when it reaches its bound, and the
            // scene changes once posX is at least 0 and posY at most -800. For example, from
            // (-240, -600), posY clamps at -800 after 25 ticks, and posX reaches 0 after 30 ticks.
            case 2: {
               posX += 8;
               posY -= 8;
               
               // This check covers the case where posX reaches its bound on the same tick as posY,
               // or after it. The check below covers posY finishing last.
               if (posX >= 0) {
                  posX = 0;
                  
                  if (posY <= -800) {
                     posY = -800;
                     
                     ready = false;
                     
                     // The scene change, scene mode and player action are set before the step
                     // counters are cleared, using the values as shown.
                     Game.changeScene(5);
                     Game.sceneMode = 2;
                     Game.player.setAction((short) 3);
                     
                     // With ready false, timer 101 and count 0, the next tick takes the route
                     // branch. It waits 121 ticks and then starts step 0 from posX 0.
                     count = 0;
                     timer = 101;
                     state = 0;
                     frameIndex = 0;
                     // This return skips the second check and the final region loop on this tick.
                     // The finish inside the posY check below does not return, so regions are
                     // moved on that tick.
                     return;
                  }
               }
               
               // This check handles posY reaching -800 first, then keeps posY clamped while posX
               // goes on rising to 0.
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
            }
            break;
         }
      } else {
         // count holds the next step, timer the current one
         switch (timer) {
            // posX drops by 1 per tick toward -320. Every 80 ticks without reaching it, the step
            // pauses through step 100 and then resumes, because count still holds 0. From posX 0,
            // it pauses at -80, -160 and -240. On the 320th tick posX and state both reach their
            // limits, and the posX check wins.
            case 0: {
               --posX;
               
               ++state;
               
               // The posX test comes before the state test, so reaching the bound always moves on
               // to step 1 even if the tick budget runs out on the same tick.
               if (posX <= -320) {
                  posX = -320;
                  
                  count = 1;
                  timer = 100;
                  frameIndex = 0;
               } else if (state >= 80) {
                  timer = 100;
                  frameIndex = 0;
               }
            }
            break;
            
            // The map moves left and down 1 per tick from -320 to -480, which is 160 ticks. That
            // stays under the 240-tick budget, unless state still holds ticks carried over from
            // earlier.
            case 1: {
               --posX;
               ++posY;
                        
               ++state;
                        
               // Step 101 does not clear state, unlike step 100. Step 2 therefore starts with the
               // 160 ticks counted here, crosses its 80-tick budget on its first tick, and pauses
               // once before moving on.
               if (posX <= -480) {
                  posX = -480;
                  
                  count = 2;
                  timer = 101;
                  frameIndex = 0;
               }
               else if (state >= 240) {
                  timer = 100;
                  frameIndex = 0;
               }
            }
            break;
            
            // The map moves right and down 1 per tick from -480 to -320, with an 80-tick budget
            // per segment.
            case 2: {
               ++posX;
               ++posY;
                        
               ++state;
                        
               if (posX >= -320) {
                  posX = -320;
                  
                  count = 3;
                  timer = 100;
                  frameIndex = 0;
               } else if (state >= 80) {
                  timer = 100;
                  frameIndex = 0;
               }
            }
            break;
            
            // posX rises by 2 per tick from -320 to 0, which is 160 ticks. This step has no tick
            // budget.
            case 3: {
               posX += 2;
               state ++;
                        
               if (posX >= 0) {
                  posX = 0;
                           
                  // timer goes straight to 4 with no wait step in between. count is also set to 4,
                  // so any later wait in step 4 resumes there.
                  timer = 4;
                  count = 4;
                  frameIndex = 0;
               }
            }
            break;
            
            // The map moves left and down 1 per tick from 0 to -240, which is 240 ticks with no
            // budget. It then waits in step 100 before step 5.
            case 4: {
               --posX;
               posY++;
                        
               ++state;
                        
               if (posX <= -240) {
                  posX = -240;
                           
                  timer = 100;
                  count = 5;
                  frameIndex = 0;
               }
            }
            break;
            
            // posX drops by 1 per tick from -240 to -480, with an 80-tick budget. It then waits in
            // step 101 before step 6.
            case 5: {
               --posX;
               
               ++state;
               
               if (posX <= -480) {
                  posX = -480;
                  
                  count = 6;
                  timer = 101;
                  frameIndex = 0;
               } else if (state >= 80) {
                  timer = 100;
                  frameIndex = 0;
               }
            }
            break;
            
            // The map moves right and down 1 per tick from -480 to -320, then waits in step 100
            // before step 7.
            case 6: {
               ++posX;
               ++posY;
                        
               ++state;
                        
               if (posX >= -320) {
                  posX = -320;
                  
                  count = 7;
                  timer = 100;
                  frameIndex = 0;
               } else if (state >= 80) {
                  timer = 100;
                  frameIndex = 0;
               }
            }
            break;
            
            // This is the first step that checks paused. From here through step 24, paused always
            // wins over reaching the bound or running out of budget.
            case 7: {
               posX += 2;
               
               state++;
               
               // While paused, scroll back to scrollLimit (step 102)
               if (paused) {
                  // count and timer both become 102, so the scroll-back runs on the next tick with
                  // no wait. state is cleared for the step that follows it.
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX >= 0) {
                  posX = 0;                  
                  // posX is at 0 and timer goes straight to 8, while count stays 7. Step 8 has no
                  // budget branch, so that stale count is never used for a resume from step 8.
                  timer = 8;
                  count = 7;
                  frameIndex = 0;
               } else if (state >= 80) {
                  timer = 100;
                  frameIndex = 0;
               }
            }
            break;
            
            // posX drops by 2 per tick from 0 to -320, then the sprites decide between the 98/99
            // loop and the route starting at step 9.
            case 8: {
               posX -= 2;
               ++state;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX <= -320) {
                  posX = -320;
                  
                  // unitAbove is set if any active sprite has posY 600 or less. With no active
                  // units it stays false, and the map goes to the 98/99 loop.
                  boolean unitAbove = false;
                  
                  // Every active sprite is checked, with no early exit. One sprite at posY 600 or
                  // less is enough to choose step 9.
                  for (int i =0; i < activeUnits.size(); ++i) {
                     if (((CountdownSprite)activeUnits.get(i)).getPosY() <= 600)
                        unitAbove = true;
                  }
                  
                  // No sprite is left above y 600: loop between steps 98 and 99
                  if (!unitAbove) {
                     count = 98;
                     timer = 101;
                     frameIndex = 0;
                     
                     // scrollLimit records the height where the route ended, so a later step 102
                     // scrolls back to this posY instead of to 0.
                     scrollLimit = posY;
                  } else {
                     count = 9;
                     timer = 100;
                     frameIndex = 0;
                  }
               }
            }
            break;
            
            // A match means a sprite with posX 240 to 480 and posY 500 or more. Steps 9 to 24 use
            // the same test, and when one runs to its bound with no match it jumps straight to the
            // next step with no wait.
            case 9: {
               --posX;
               --posY;
                        
               ++state;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX <= -480) {
                  // The first matching sprite decides the next step; a match holds on 101
                  count = 10;
                  // These values are set before the loop so that an empty activeUnits list still
                  // leads to step 10. posX is then left unclamped, which is already -480 because
                  // it moves by 1 from -320.
                  timer = 10;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     // The match window is posX 240 to 480 inclusive and posY 500 or more. A match
                     // clamps posX and waits 121 ticks. No match, or no active units, goes
                     // straight on to the next step.
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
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
                  }
               } else if (state >= 100) {
                  // Once the 100-tick budget runs out, the step only pauses if some sprite
                  // matches. With no match, state keeps growing and the move goes on.
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
            break;
            
            // posX rises by 1 per tick from -480 to -240, with no vertical move, then goes on to
            // step 11.
            case 10: {
               ++posX;
                        
               ++state;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX >= -240) {
                  count = 11;
                  timer = 11;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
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
                  }
               } else if(state >= 100) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
            break;
            
            // The map moves right and up 1 per tick from -240 to 0, which is 240 ticks, then goes
            // on to step 12.
            case 11: {
               ++posX;
               --posY;
                        
               ++state;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX >= 0) {
                  count = 12;
                  timer = 12;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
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
                  }
               } else if (state >= 100) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
            break;
            
            // posX drops by 2 per tick from 0 to -320, then goes on to step 13.
            case 12: {
               posX -= 2;
               
               state++;
               
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX <= -320) {
                  count = 13;
                  timer = 13;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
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
                  }
               } else if (state >= 100) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
                
            break;
            
            // The map moves left and up 1 per tick from -320 to -480, then goes on to step 14.
            case 13: {
               --posX;
               --posY;
                        
               ++state;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX <= -480) {
                  count = 14;
                  timer = 14;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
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
                  }
               } else if (state >= 100) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
            break;
            
            // The map moves right and up 1 per tick from -480 to -320, then goes on to step 15.
            case 14: {
               ++posX;
               --posY;
                        
               ++state;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX >= -320) {
                  count = 15;
                  timer = 15;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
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
                  }
               } else if (state >= 100) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
                
            break;
            
            // posX rises by 1 per tick from -320 to 0, then goes on to step 16.
            case 15: {
               ++posX;
               
               ++state;
               
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX >= 0) {
                  count = 16;
                  timer = 16;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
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
                  }
               } else if (state >= 100) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
            break;
            
            // posX drops by 1 per tick from 0 to -320, with an 80-tick budget instead of 100.
            case 16: {
               --posX;
               state++;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX <=-320) {
                  count = 17;
                  timer = 17;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        posX = -320;
                        count = 17;
                        // A match here uses the 41-tick wait of step 100, not the 121-tick wait of
                        // step 101. The same holds in steps 18, 20 and 22.
                        timer = 100;
                        frameIndex = 0;
                        break;
                     } else {
                        count = 17;
                        timer = 17;
                        frameIndex = 0;
                     }
                  }
               } else if (state >= 80) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
            break;
            
            // The map moves left and down 1 per tick from -320 to -480. The budget is 240 ticks,
            // above the 160 the move takes when state starts at 0.
            case 17: {
               --posX;
               ++posY;
                        
               state++;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX <= -480) {
                  count = 18;
                  timer = 18;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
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
                  }
               } else if (state >= 240) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
            break;
            
            // The map moves right and down 1 per tick from -480 to -320, then goes on to step 19.
            case 18: {
               ++posX;
               ++posY;
                        
               state++;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX >= -320) {
                  count = 19;
                  timer = 19;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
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
                  }
               } else if (state >= 80) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
            break;
            
            // posX rises by 2 per tick from -320 to 0. This step has no budget branch.
            case 19: {
               posX += 2;
               
               state++;
               
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if(posX >= 0) {
                  count = 20;
                  timer = 20;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     // The clamp depends on a match, but the move to step 20 does not.
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500)
                        posX = 0;
                     
                     count = 20;
                     timer = 20;
                     frameIndex = 0;
                  }
               }
            }
            break;
            
            // The map moves left and down 1 per tick from 0 to -240. With no budget branch, only a
            // match at the bound causes a pause.
            case 20: {
               --posX;
               ++posY;
                        
               state++;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX <= -240) {
                  count = 21;
                  timer = 21;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        posX = -240;
                        count = 21;
                        // Unlike steps 9 to 15, a match here pauses with the 41-tick step 100.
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
            }
            break;
            
            // posX drops by 1 per tick from -240 to -480, with an 80-tick budget.
            case 21: {
               --posX;
               ++state;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX <= -480) {
                  count = 22;
                  timer = 22;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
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
                  }
               } else if (state >= 80) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
            break;
            
            // The map moves right and down 1 per tick from -480 to -320. If each step runs to its
            // bound, one pass from step 9 to step 24 moves posY by -160, -240, -160, -160, +160,
            // +160, +240 and +160, which totals zero.
            case 22: {
               ++posX;
               ++posY;
                        
               state++;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX>= -320) {
                  count = 23;
                  timer = 23;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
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
                  }
               } else if (state >= 80) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        timer = 100;
                        frameIndex = 0;
                     }
                  }
               }
            }
            break;
            
            // posX rises by 2 per tick from -320 to 0, then goes on to step 24.
            case 23: {
               posX += 2;
               
               state++;
               
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if(posX >= 0) {
                  count = 24;
                  timer = 24;
                  frameIndex = 0;
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     // As in step 19, step 24 follows either way, and only a match clamps posX.
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500)
                        posX = 0;
                     
                     count = 24;
                     timer = 24;
                     frameIndex = 0;
                  }
               } else if (state >= 80) {
                  for (int i =0; i < activeUnits.size(); ++i) {
                     CountdownSprite sprite = (CountdownSprite) activeUnits.get(i);
                     
                     if (sprite.getPosX() >= 240 && sprite.getPosX() <= 480 && sprite.getPosY() >= 500) {
                        // With a match when the budget runs out, this step goes to step 103
                        // instead of 100. It resumes on the next tick with state cleared, without
                        // waiting.
                        timer = 103;
                        frameIndex = 0;
                     }
                  }
               }
            }
            break;
            
            // posX drops by 2 per tick from 0 to -320, then repeats the step 8 check on sprite
            // heights.
            case 24: {
               posX -= 2;
                        
               state++;
                        
               if (paused) {
                  count = 102;
                  timer = count;
                  frameIndex = 0;
                  state = 0;
               } else if (posX <= -320) {
                  posX = -320;
                  
                  boolean unitAbove = false;
                  
                  for (int i =0; i < activeUnits.size(); ++i) {
                     if (((CountdownSprite)activeUnits.get(i)).getPosY() <= 600)
                        unitAbove = true;
                  }
                  
                  // No sprite is left above y 600: loop between steps 98 and 99
                  if (!unitAbove) {
                     count = 98;
                     timer = 101;
                     frameIndex = 0;
                     
                     scrollLimit = posY;
                  }
                  else {
                     // With a sprite still at posY 600 or less, the route goes back to step 9, so
                     // steps 9 to 24 repeat until none are left that high.
                     count = 9;
                     timer = 100;
                     frameIndex = 0;
                  }
               }
            }
            break;
            
            // Steps 98 and 99 swing posX between -480 and 0 at 1 per tick, with no waits, no
            // vertical move and no check of paused. Once entered, the map stays in this loop.
            case 98: {
               --posX;
                        
               state++;
                        
               if (posX <= -480) {
                  posX = -480;
                  count = 99;
                  timer = count;
               }
            }
            break;
            
            // posX rises by 1 per tick from -480 to 0, then hands back to step 98.
            case 99: {
               ++posX;
                        
               state++;
                        
               if (posX >= 0) {
                  posX = 0;
                           
                  count = 98;
                  timer = count;
               }
            }
            break;
            
            // Every step that sets timer 100 also sets frameIndex to 0, so the step that set count
            // resumes on the 41st tick, with state cleared.
            case 100: {
               // Wait 40 ticks, then go on with the next step
               ++frameIndex;
               // The resume works because count was set to the step to return to. A budget pause
               // leaves count on the current step, so the same move carries on.
               if (frameIndex >40) {
                  timer = count;
                  state = 0;
               }
            }
            break;
            
            // This wait does not clear state, so the next step starts with the ticks counted
            // before the wait.
            case 101: {
               // Wait 120 ticks, then go on with the next step
               ++frameIndex;
               // From frameIndex 0, the step in count resumes on the 121st tick.
               if (frameIndex >120) {
                  timer = count;
               }
            }
            break;
            
            // posY rises by 8 per tick until it reaches scrollLimit. For example, from -150 toward
            // 0, it reaches 2 on the 19th tick and is clamped to 0.
            case 102: {
               posY += 8;
               
               // If posY already stands at or below scrollLimit by less than 8, a single tick
               // finishes the scroll.
               if (posY >= scrollLimit) {
                  posY = scrollLimit;
                           
                  // The loop direction depends on where posX stands. For example, posX -200 waits
                  // and then enters step 98, moving left, while posX -400 enters step 99, moving
                  // right.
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
            }
            break;
            
            // This step resumes count on the next tick with state cleared, without the wait of
            // steps 100 and 101.
            case 103: {
               timer = count;
               
               state = 0;
            }
            break;
         }
         
         // collectVisible runs after every route step, including the waits and the scroll-back.
         // The ready branch skips it.
         collectVisible();
      }
      
      // Move all regions and sprites with the map
      for (int i = 0; i < effects.length; ++i) {
         // The offset is applied to every region and its sprite on each tick that gets past the
         // early return. For example, at posX -480 section 13 sits at x = -480 + 15 = -465.
         effects[i].setPosition(posX +sectionRects[i][0], posY +sectionRects[i][1]);
         units[i].setPosition(effects[i].centerX(), effects[i].centerY());
      }
   }
}
