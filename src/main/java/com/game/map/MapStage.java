/*
 * Drives one scrolling map of twelve tiles. It builds each tile's Region and CountdownSprite from
 * the fixed tables, then moves the shared offset posX/posY frame by frame and re-places every
 * region and sprite from it. init must run before update, reset or resetPosition, because those
 * index the effects and units arrays that init fills. update is a state machine: timer names the
 * current step, and count names the step to resume after a wait step (100, 101, 103) or the drop
 * step 102. While ready is set it scrolls up and calls Game.changeScene(5); otherwise it pans
 * along a fixed course whose holds, laps and final endless sweep depend on where active units
 * stand.
 */
package com.game.map;

import com.game.Game;
import com.game.util.ResourceLoader;
import com.game.actor.CountdownSprite;
import com.game.actor.Region;

/**
 * Every tile sits at its tileBounds offset plus posX/posY, so changing those two inherited fields
 * is how the whole map scrolls.
 */
public final class MapStage extends Squadron {

	//地图主块数量
	final int tileCount = 12;
	
	//地图主块召唤列表
	final byte tileKinds[] = {
		2, 0, 0, 0,
		0, 0, 0, 0,
		0, 1, 1, 1
	};
	
	//地图主块待召唤时间列表
	final int startCounts[] = {
		350, 280,
		240, 200,
		200, 180,
		160, 150,
		30,  80,
		100, 120
	};
	
	//地图路径前缀
	final String mapPathPrefix = "map/map3/map_";
	
	//地图主块位置（相对位置）
	//第一个代表主块的X坐标，第二个代表主块的Y坐标
	//第三个代表主块绘制的宽，第四个代表主块绘制的高
	final int[][] tileBounds = { 
		{ 305, 217, 513, 504 },
		{ 628, 489, 272, 273 },
		{ 257, 599, 322, 224 },
		{ 478, 682, 279, 279 },
		{  46, 737, 273, 245 },
		{ 252, 803, 332, 267 },
		{ 558, 898, 238, 222 },
		{ 175, 957, 234, 221 },
		{ 308,1019, 330, 240 },
		{   1,1037, 261, 271 },
		{ 469,1108, 282, 293 },
		{ 240,1145, 278, 267 },
	};
	
	//主块层排列
	final short[][] tileLayers = { 
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 }, 
		{ 0, 1, 2, 3 }
		
	};

	/**
	 * Holds posY from the moment the course leaves step 8 or step 24 for the sweep at step 98.
	 * reset sets it back to 0, and nothing in this class reads it.
	 */
	public float resumeY;

	public MapStage() {
		// Matches the 12 rows of tileKinds, startCounts and tileBounds.
		unitCount = tileCount;
		
		// This is the same start offset as reset uses, so a fresh stage and a reset one place
		// tiles alike. For example, with posX -240 tile 0 lands at x 65, y 217.
		posX = -240;
		posY = 0;
		
		resumeY = 0;
	}

	@Override
	public final void init() {
		// The parent set-up runs before the tables below fill effects, units and mapData.
		super.init();
		
		// Loads only while background is null. background is dropped again once canvasImage
		// exists, so each init call loads it anew and replaces canvasImage and renderer.
		if(background == null) {
			background = ResourceLoader.loadImage( (mapPathPrefix +  "0_0") );
			canvasImage = com.android.b.h.a(background);
			background.e();
			background = null;
			renderer = canvasImage.a();
		}
		
		// The four overlay frames load only while frames is null, so a second init keeps them. The
		// index runs 1 to 4, which loads map_0_1 to map_0_4 into slots 0 to 3.
		if(frames == null) {
			frames = new com.android.b.h[4];
			
			int index = 1;
	        while(index <= frames.length) {
	        	frames[index-1] = ResourceLoader.loadImage((mapPathPrefix +  "0_" + index));
		    	index++;
	        }
		}
		
		// Each pass builds tile i from row i of tileBounds, tileKinds and startCounts, so effects
		// may hold no more than their 12 rows. The region's image path is the prefix plus i + 1,
		// so tile 0 uses map_1.
		for(int i = 0; i < effects.length; i++) {
			effects[i] = new Region(	(posX + tileBounds[i][0]), 
										(posY + tileBounds[i][1]),
										tileBounds[i][2], 
										tileBounds[i][3], 
										mapPathPrefix + (i + 1) );
			// The sprite starts at the region's center with its startCounts entry as start count;
			// sprite and region then refer to each other.
			units[i] = new CountdownSprite(effects[i].centerX(), effects[i].centerY(), tileKinds[i]);
			units[i].setStartCount(this.startCounts[i]);
			units[i].setOwner(effects[i]);
			effects[i].setSprite(units[i]);
			// The layer number is simply the tile index, 0 to 11.
			effects[i].setLayer(i);
		}
		
		// mapData gets its own 14 rows, copied value by value from tileLayers, so later writes to
		// mapData leave the template rows untouched. tileLayers therefore needs at least 14 rows,
		// and each copied row takes its length from the template.
		mapData = new short[14][];
		for (int i = 0; i < mapData.length; i++) {
			mapData[i] = new short[tileLayers[i].length];
			for(int j = 0; j < mapData[i].length; j++){
				mapData[i][j] = tileLayers[i][j];
			}
		}
	}
	
	@Override
	public final void reset() {
		super.reset();
		
		posX = -240;
		posY = 0;
		
		resumeY = 0;
		
		// Unlike resetPosition, this also restores each tile's width and height, and calls the
		// sprite's reset rather than only moving it.
		for(int i = 0; i < effects.length; i++) {
			effects[i].setBounds((posX + tileBounds[i][0]), 
								   (posY + tileBounds[i][1]), 
								   tileBounds[i][2], 
								   tileBounds[i][3]);
			units[i].reset(effects[i].centerX(), effects[i].centerY());
		}
	}
	
	@Override
	public final void resetPosition() {
		// This reads posX/posY as they stand and sets neither field. Only the positions of regions
		// and sprites change; tile sizes stay as they are.
		super.resetPosition();
		
		for(int i = 0; i < effects.length; i++) {
			effects[i].setPosition((posX + tileBounds[i][0]), 
								   (posY + tileBounds[i][1]));
			units[i].setPosition(effects[i].centerX(), effects[i].centerY());
		}
	}
	
	@Override
	public final void update() {
		super.update();
		
		//任一标志成立时不更新本Stage
		if(entering || finishing)
			return;
		
		// On the first update after started turns true, the current step is saved in count and the
		// drop step 102 begins. spawned stops this from happening again. When step 102 ends, it
		// replaces count with 98 or 99.
		if(started && !spawned) {
			spawned = true;
			
			count = timer;
			timer = 102;
		}
		
		// On the ready route, step 0 holds while frameIndex climbs to 20, step 1 scrolls up and
		// step 2 scrolls out diagonally. collectVisible is not called on this route.
		if(ready) {
			switch(timer) {
				case 0:
					if(frameIndex < 20) {
						++frameIndex;
					} else {
						timer++;
					}
					break;
				case 1:
					// Each frame posY drops 5 and posX rises 1. From posY 0 this takes 120 frames
					// and shifts posX 120 to the right, for example from -240 to -120.
					if(posY > -600) {
						posY = posY - 5;
						posX++;
						if(posY <= -600) {
							posY = -600;
							timer++;
						}
					}
					break;
				// Both axes fall 8 per frame and each is clamped on its own. From posX -120 and
				// posY -600, posX reaches -280 after 20 frames and is held there, while posY needs
				// 25 frames to reach -800.
				case 2:
					posX -= 8;
					posY -= 8;
					
					if(posX <= -280) {
						posX = -280;
						if(posY <= -800) {
							posY = -800;
							ready = false;
							
							Game.changeScene(5);
							
							Game.sceneMode = 2;
							
							Game.player.setAction((short)3);
							
							count = 0;
							timer = 101;
							state = 0;
							frameIndex = 0;
							// The return stops the second block from seeing both values already
							// clamped and calling changeScene a second time in the same frame. It
							// also skips the repositioning loop at the end of update for this
							// frame.
							return;
						}
					}
					// This block covers the case where posY reaches -800 while posX is still above
					// -280; the first block only finishes when posX gets there first.
					if(posY <= -800) {
						posY = -800;
						if(posX <= -280) {
							posX = -280;
							ready = false;
							
							Game.changeScene(5);
							
							Game.sceneMode = 2;
							
							Game.player.setAction((short)3);
							
							count = 0;
							timer = 101;
							state = 0;
							frameIndex = 0;
						}
					}
					break;
					
				default:
					break;
			}
		} else {
			// In each moving step the offset moves and state counts frames. Reaching the target
			// sets count to the next step and passes through wait 100 or 101, or goes straight to
			// that step. Hitting the state limit instead sends timer to a wait with count
			// unchanged, so the same step resumes.
			switch(timer) {
				// From the start offset -240, 80 frames reach -320 just as state reaches 80. The
				// target test runs first, so the step ends with count 1 rather than a pause.
				case 0:
					posX--;
					state++;
					
					if(posX <= -320) {
						posX = -320;
						count = 1;
						timer = 100;
						frameIndex = 0;
					} else {
						if(state >= 80) {
							timer = 100;
							frameIndex = 0;
						}
					}
					break;
					
				// The move from -320 to -480 takes 160 frames, so starting from a cleared state
				// the limit of 240 never fires. The switch to step 2 skips any wait, so state
				// carries 160 into it.
				case 1:
					posX--;
					state++;
					
					if(posX <= -480) {
						posX = -480;
						count = 2;
						timer = 2;
						frameIndex = 0;
					} else {
						if(state >= 240) {
							timer = 100;
							frameIndex = 0;
						}
					}
				
					break;
				
				// Because state arrives at 160, the first frame already passes 80 and pauses.
				// After that state restarts at 0, and the remaining 119 frames to -360 include one
				// more pause after 80 of them.
				case 2:
					posX++;
					posY++;
					state++;
					
					if(posX >= -360) {
						posX = -360;
						count = 3;
						timer = 100;
						frameIndex = 0;
					} else {
						if(state >= 80) {
							timer = 100;
							frameIndex = 0;
						}
					}
				
					break;
					
				case 3:
					posX += 2;
					state++;
				
					if(posX >= 0) {
						posX = 0;
						count = 4;
						// Wait 101 leaves state untouched, so step 4 begins with state about 180.
						// Its limit of 80 then sends it into a 50-frame pause on its very first
						// frame.
						timer = 101;
						frameIndex = 0;
					}
					break;
					
				case 4:
					posX--;
					posY++;
					state++;
					
					if(posX <= -240) {
						posX = -240;
						count = 5;
						timer = 100;
						frameIndex = 0;
					} else {
						if(state >= 80) {
							timer = 100;
							frameIndex = 0;
						}
					}
					
					break;
				
				case 5:
					posX--;
					state++;
					
					if(posX <= -480) {
						posX = -480;
						count = 6;
						timer = 6;
						frameIndex = 0;
					} else {
						if(state >= 80) {
							timer = 100;
							frameIndex = 0;
						}
					}
				
					break;
				
				// The limit here leads to 103, which hands control back on the next frame with
				// state cleared. This is a one-frame hold, not a 50-frame wait.
				case 6:
					posX++;
					posY++;
					state++;
					
					if(posX >= -320) {
						posX = -320;
						count = 7;
						timer = 100;
						frameIndex = 0;
					} else {
						if(state >= 80) {
							timer = 103;
							frameIndex = 0;
						}
					}
					
					break;
					
				// The pause test comes after the move, so the frame that sees paused still shifts
				// posX before switching to the drop step 102. Every step from 7 to 24 tests paused
				// this way.
				case 7:
					posX += 2;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
				
					// Reaching 0 moves straight to step 8 with no wait.
					if(posX >= 0) {
						posX = 0;
						count = 7;
						timer = 8;
						frameIndex = 0;
					} else {
						if(state >= 80) {
							timer = 100;
							frameIndex = 0;
						}
					}
				
					break;
					
				case 8:
					posX -= 2;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					// Any active unit with getPosY of 600 or less sends the course to step 9 after
					// a 50-frame wait. With no such unit, or an empty list, it goes to the sweep
					// at step 98 after a 121-frame wait. The loop does not stop at the first
					// match, but the result is the same.
					if(posX <= -320) {
						posX = -320;
						boolean unitAbove = false;
						for(int i = 0; i < activeUnits.size(); i++) {
							if( ((CountdownSprite)activeUnits.get(i)).getPosY() <= 600 ) {
								unitAbove = true;
							}
						}
						if(!unitAbove) {
							count = 98;
							timer = 101;
							frameIndex = 0;
							resumeY = posY;
						} else {
							count = 9;
							timer = 100;
							frameIndex = 0;
						}
					}
					break;
					
				// Steps 9 to 23 form one lap. Without pauses, the lap shifts posY by -160, -240,
				// -120, +120, +240 and +160 in steps 9, 11, 13, 18, 20 and 22. That nets zero, so
				// every lap from step 24 back to step 9 starts at the same posY.
				case 9:
					posX--;
					posY--;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX <= -480) {
						// The first unit in the box x 240..480, y >= 500 clamps posX and a wait
						// follows; with none, or no active units, the next step starts at once
						// without a clamp. Steps 10 to 18 and 20 to 22 follow the same rule.
						count = 10;
						timer = 10;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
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
					} else {
						// After 100 frames the step pauses only while some unit is in the box.
						// With none, state keeps climbing and the step runs on without pausing.
						// Several matching units just set the same two values.
						if(state >= 100) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					
					break;
					
				case 10:
					posX++;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX >= -240) {
						count = 11;
						timer = 11;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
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
					} else {
						if(state >= 100) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					
					break;
					
				case 11:
					posX++;
					posY--;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX >= 0) {
						count = 12;
						timer = 12;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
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
					} else {
						if(state >= 100) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					
					break;
					
				case 12:
					posX -= 2;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX <= -360) {
						count = 13;
						timer = 13;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
								posX = -360;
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
					} else {
						if(state >= 100) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					
					break;
					
				case 13:
					posX--;
					posY--;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX <= -480) {
						count = 14;
						timer = 14;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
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
					} else {
						if(state >= 100) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					
					break;
					
				case 14:
					posX++;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX >= -320) {
						count = 15;
						timer = 15;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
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
					} else {
						if(state >= 100) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					
					break;
					
				case 15:
					posX++;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX >= 0) {
						count = 16;
						timer = 16;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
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
					} else {
						if(state >= 100) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					
					break;
					
				case 16:
					posX--;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX <= -320) {
						count = 17;
						timer = 17;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
								posX = -320;
								count = 17;
								// In steps 16, 18, 20 and 22, a unit in the box leads to the
								// 50-frame wait 100. The other lap steps use the 121-frame wait
								// 101.
								timer = 100;
								frameIndex = 0;
								break;
							} else {
								count = 17;
								timer = 17;
								frameIndex = 0;
							}
						}
					} else {
						if(state >= 80) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					break;
					
				case 17:
					posX--;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX <= -480) {
						count = 18;
						timer = 18;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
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
					} else {
						// The limit of 240 is larger than the 160 frames this step needs from
						// -320. It only fires when state arrives high, as after a direct switch
						// from step 16.
						if(state >= 240) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					break;
					
				case 18:
					posX++;
					posY++;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX >= -360) {
						count = 19;
						timer = 19;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
								posX = -360;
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
					} else {
						if(state >= 80) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					break;
					
				case 19:
					posX += 2;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX >= 0) {
						// count and timer move to step 20 whatever the units; only the clamp of
						// posX to 0 depends on a unit being in the box. This step has no state
						// pause.
						count = 20;
						timer = 20;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
								posX = 0;
							} 
							count = 20;
							timer = 20;
							frameIndex = 0;
						}
					}
					
					break;
					
				// Like step 19, this step has no mid-step pause. It only watches for posX -240,
				// raising posY by 240 on the way from 0.
				case 20:
					posX--;
					posY++;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX <= -240) {
						count = 21;
						timer = 21;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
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
					}
					
					break;
					
				case 21:
					posX--;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX <= -480) {
						count = 22;
						timer = 22;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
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
					} else {
						if(state >= 80) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					
					break;
					
				case 22:
					posX++;
					posY++;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX >= -320) {
						count = 23;
						timer = 23;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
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
					} else {
						if(state >= 80) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									timer = 100;
									frameIndex = 0;
								}
							}
						}
					}
					break;
					
				case 23:
					posX += 2;
					state++;

					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					if(posX >= 0) {
						count = 24;
						timer = 24;
						frameIndex = 0;
						for(int i = 0; i < activeUnits.size(); i++) {
							if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
								((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
								((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
								posX = 0;
							} 
							count = 24;
							timer = 24;
							frameIndex = 0;
						}
					} else {
						if(state >= 80) {
							for(int i = 0; i < activeUnits.size(); i++) {
								if(	((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && 
									((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && 
									((CountdownSprite)activeUnits.get(i)).getPosY() >= 500 ) {
									// A pause here goes through 103, a one-frame hold that clears
									// state, instead of the 50-frame wait the other lap steps use.
									timer = 103;
									frameIndex = 0;
								}
							}
						}
					}
				
					break;
					
				case 24:
					posX -= 2;
					state++;
					
					if(paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					
					// This is the same test as step 8, but a unit at or above the line sends the
					// course back to step 9 for another lap.
					if(posX <= -320) {
						posX = -320;
						boolean unitAbove = false;
						for(int i = 0; i < activeUnits.size(); i++) {
							if( ((CountdownSprite)activeUnits.get(i)).getPosY() <= 600 ) {
								unitAbove = true;
							}
						}
						if(!unitAbove) {
							count = 98;
							timer = 101;
							frameIndex = 0;
							resumeY = posY;
						} else {
							count = 9;
							timer = 100;
							frameIndex = 0;
						}
					}
					break;
					
				// Steps 98 and 99 sweep posX between -480 and 0, 480 frames each way after the
				// first leg, and switch directly with no wait. Neither step checks paused or
				// units, and no branch in them leads to another step.
				case 98:
					posX--;
					state++;
					
					if(posX <= -480) {
						posX = -480;
						count = 99;
						timer = 99;
					}
					break;
					
				case 99:
					posX++;
					state++;
					
					if(posX >= 0) {
						posX = 0;
						count = 98;
						timer = 98;
					}
					break;

				// Every entry sets frameIndex to 0, so the test passes on the 51st frame. The
				// saved step then resumes with state cleared.
				case 100:
					++frameIndex;
					if(frameIndex > 50) {
						timer = count;
						state = 0;
					}
					break;
					
				// The test passes on the 121st frame. state is kept, so the resumed step inherits
				// the frame count of the step before it, as with step 4.
				case 101:
					++frameIndex;
					if(frameIndex > 120) {
						timer = count;
					}
					break;
					
				// posY rises 8 per frame up to -260; from -800 that takes 68 frames (-800 + 544 =
				// -256, clamped to -260). A posY already greater than -260 is pulled back to -260
				// on the first frame. A 50-frame wait then enters step 98 when posX is -320 or
				// more, otherwise step 99.
				case 102:
				{
					posY += 8;
					if(posY >= -260) {
						posY = -260;
						
						if(posX >= -320) {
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
					
				// This hands control back to count at once with state cleared, so the saved step
				// runs again on the next frame.
				case 103:
					timer = count;
					state = 0;
					break;

				default:
					break;
			}
		
			// Only the not-ready route calls collectVisible, and it does so after this frame's
			// step has moved the offset.
			collectVisible();
		
		}
		
		// This runs on both routes after the step logic, so regions and sprites follow this
		// frame's posX/posY. It is skipped when entering or finishing causes the early return, and
		// on the frame that changes the scene.
		for(int i = 0; i < effects.length; i++) {
			effects[i].setPosition((posX + tileBounds[i][0]), (posY + tileBounds[i][1]));
			units[i].setPosition(effects[i].centerX(), effects[i].centerY());
		}
	}
	
}
