/*
 * Drives a scrolling map of twelve tiles whose shared offset (posX, posY) moves through a scripted
 * camera path, one step per update. init builds a Region and a CountdownSprite for each tile and
 * links them both ways. update advances a state machine keyed by timer, where count holds the leg
 * to resume after a wait, state counts ticks within a leg, and frameIndex counts ticks within a
 * wait. At the end of each update call, every region and sprite is moved from the new offset.
 * reset and resetPosition reapply the offset without running the script.
 */
package com.game.map;

import com.android.b.h;
import com.game.Game;
import com.game.actor.CountdownSprite;
import com.game.actor.Region;
import com.game.util.ResourceLoader;

public final class MapScene extends Squadron {

	final int tileCount;
	/**
	 * Per-tile kind handed to each CountdownSprite: tile 0 gets 2, tiles 7 and 8 get 1, and the
	 * rest stay at the array default of 0.
	 */
	final byte[] kinds;
	/**
	 * Per-tile value passed to setStartCount, indexed the same way as tileRects.
	 */
	final int[] startCounts;
	final String mapPathPrefix;
	/**
	 * Each row is {x, y, w, h} for one tile. The first two are offsets added to posX/posY on every
	 * reposition, and the last two are passed unchanged as the region size.
	 */
	final int[][] tileRects;
	/**
	 * Fourteen rows, each {0, 1, 2, 3}. init copies them into mapData, so changes to mapData never
	 * reach this template.
	 */
	final short[][] frameTemplate;
	/**
	 * Holds posY from the moment leg 8 or leg 24 switches to the 98/99 bounce. reset sets it back
	 * to 0.
	 */
	public float savedY;

	public MapScene() {
		tileCount = 12;
		kinds = new byte[tileCount];
		kinds[0] = 2;
		kinds[7] = kinds[8] = 1;
		startCounts = new int[]{320, 220, 200, 180, 150, 140, 130, 80, 60, 120, 30, 41};
		mapPathPrefix = "map/map2/map_";
		tileRects = new int[][]
				{
						{341, 176, 619, 514},
						{215, 528, 310, 309},
						{386, 570, 309, 309},
						{568, 603, 315, 340},
						{113, 734, 344, 340},
						{285, 803, 301, 354},
						{491, 838, 339, 372},
						{39, 1032, 267, 296},
						{202, 1059, 283, 287},
						{463, 1072, 329, 302},
						{93, 1237, 332, 316},
						{329, 1268, 252, 304}
				};
		frameTemplate = new short[14][];
		frameTemplate[0] = new short[]{0, 1, 2, 3};
		frameTemplate[1] = new short[]{0, 1, 2, 3};
		frameTemplate[2] = new short[]{0, 1, 2, 3};
		frameTemplate[3] = new short[]{0, 1, 2, 3};
		frameTemplate[4] = new short[]{0, 1, 2, 3};
		frameTemplate[5] = new short[]{0, 1, 2, 3};
		frameTemplate[6] = new short[]{0, 1, 2, 3};
		frameTemplate[7] = new short[]{0, 1, 2, 3};
		frameTemplate[8] = new short[]{0, 1, 2, 3};
		frameTemplate[9] = new short[]{0, 1, 2, 3};
		frameTemplate[10] = new short[]{0, 1, 2, 3};
		frameTemplate[11] = new short[]{0, 1, 2, 3};
		frameTemplate[12] = new short[]{0, 1, 2, 3};
		frameTemplate[13] = new short[]{0, 1, 2, 3};
		// unitCount is tied to tileCount, and the loops in init, reset and update index kinds,
		// startCounts and tileRects by effects.length.
		unitCount = tileCount;
		// The starting horizontal offset is -280, while reset uses -240.
		posX = -280;
		posY = 0;
		savedY = 0;
	}

	@Override
	public final void init() {
		// The superclass runs first so that the fields used below are prepared before the tiles
		// are built.
		super.init();

		if (background == null) {
			// With this prefix, the loader is asked for map/map2/map_0_0.
			background = ResourceLoader.loadImage(mapPathPrefix + "0_0");
			canvasImage = h.a(background);
			background.e();
			background = null;
			renderer = canvasImage.a();
		}

		if (frames == null) {
			// Four frames are loaded with suffixes 0_1 to 0_4, for example map/map2/map_0_3 when p
			// is 3.
			frames = new h[4];
			for (int p = 1; p <= frames.length; p++) {
				frames[p - 1] = ResourceLoader.loadImage(mapPathPrefix + 0 + "_" + p);
			}
		}

		// kinds, startCounts and tileRects need at least effects.length entries. Region names append
		// p + 1, so tiles use suffixes 1 to 12. Sprite and Region are linked both ways.
		for (int p = 0; p < effects.length; p++) {
			effects[p] = new Region(posX + tileRects[p][0], posY + tileRects[p][1], tileRects[p][2], tileRects[p][3], mapPathPrefix + (p + 1));
			units[p] = new CountdownSprite(effects[p].centerX(), effects[p].centerY(), kinds[p]);
			units[p].setStartCount(startCounts[p]);
			units[p].setOwner(effects[p]);
			effects[p].setSprite(units[p]);
			effects[p].setLayer(p);
		}

		// Each row is allocated and filled element by element, so mapData is a separate copy of
		// frameTemplate.
		mapData = new short[frameTemplate.length][];
		for (int p = 0; p < mapData.length; p++) {
			mapData[p] = new short[frameTemplate[p].length];
			for (int i = 0; i < mapData[p].length; i++) {
				mapData[p][i] = frameTemplate[p][i];
			}
		}
	}

	@Override
	public final void reset() {
		super.reset();

		// reset moves the offset back to (-240, 0) and rebuilds each region's full bounds, then
		// re-centres each sprite through its own reset. resetPosition, by contrast, only moves
		// them.
		posX = -240;
		posY = 0;
		savedY = 0;
		for (int p = 0; p < effects.length; p++) {
			effects[p].setBounds(posX + tileRects[p][0], posY + tileRects[p][1], tileRects[p][2], tileRects[p][3]);
			units[p].reset(effects[p].centerX(), effects[p].centerY());
		}
	}

	@Override
	public final void resetPosition() {
		super.resetPosition();

		// Places each region at the current offset plus its tile offset and centres its sprite on
		// it. This leaves the sizes and the sprite state untouched.
		for (int p = 0; p < effects.length; p++) {
			effects[p].setPosition(posX + tileRects[p][0], posY + tileRects[p][1]);
			units[p].setPosition(effects[p].centerX(), effects[p].centerY());
		}
	}

	@Override
	public final void update() {
		super.update();

		// Returning here also skips the reposition loop at the end, so tiles keep their last
		// placement while entering or finishing.
		if (entering || finishing) {
			return;
		}
		if (started && !spawned) {
			// Runs once. It stores the current leg in count and sends the patrol into the drop at
			// 102, which slides posY down to -210 before resuming.
			spawned = true;
			count = timer;
			timer = 102;
		}
		// The ready path is a separate exit script: it waits, pans diagonally, then hands control
		// to scene 5. It does not call collectVisible.
		if (ready) {
			switch (timer) {
				case 0:
					// frameIndex climbs to 20, and the tick after that moves the script to timer
					// 1.
					if (frameIndex < 20) {
						frameIndex++;
					} else {
						timer++;
					}
					break;
				case 1:
					posX -= 3;
					posY -= 3;
					// The offset moves by 3 on each axis per tick until posX passes -420. For
					// example, starting at posX 0, this takes 141 ticks. posY then takes an extra
					// -4 step on the handoff.
					if (posX < -420) {
						posX = -420;
						timer++;
						posY -= 4;
					}
					break;
				case 2:
					posX += 8;
					posY -= 8;

					// posX and posY can reach their limits on different ticks. Each check clamps
					// the axis that has arrived, and the scene change happens only once both have.
					// Starting from -420, posX needs 53 steps of 8: it overshoots to 4 and is
					// clamped to 0.
					if (posX >= 0) {
						posX = 0;
						if (posY <= -800) {
							posY = -800;
							ready = false;
							// The exit puts timer at 101 with count 0, so a later non-ready run
							// starts with a 121-tick wait and then resumes leg 0.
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
				default:
					break;
			}
		} else {
			// A scripted patrol. Each leg moves the offset until it reaches a bound, then sets
			// count to the next leg. Timer goes to 103 (resume next tick), 100 (51-tick wait) or
			// 101 (121-tick wait), or straight to the next leg. state is zeroed only by 100, 103,
			// the paused drop and the exit, so a direct handoff carries its tick count into the
			// next leg.
			switch (timer) {
				case 0:
					posX--;
					state++;
					// Leg 0 pans left one unit per tick to -320. If 200 ticks pass first, it waits
					// at 100 and resumes whatever leg count holds.
					if (posX <= -320) {
						posX = -320;
						count = 1;
						timer = 103;
						frameIndex = 0;
					} else {
						if (state >= 200) {
							timer = 100;
							frameIndex = 0;
						}
					}
					break;
				case 1:
					posX--;
					state++;
					if (posX <= -480) {
						posX = -480;
						count = 2;
						// Leg 1 hands straight to leg 2 without zeroing state. From -320 to -480
						// takes 160 ticks, so leg 2 begins with state 160. It passes its 80-tick
						// limit on its first tick and goes to 103, which resumes leg 2 with state
						// 0.
						timer = 2;
						frameIndex = 0;
					} else {
						if (state >= 200) {
							timer = 103;
							frameIndex = 0;
						}
					}
					break;
				case 2:
					posX++;
					posY++;
					state++;
					if (posX >= -320) {
						posX = -320;
						count = 3;
						timer = 3;
						frameIndex = 0;
					} else {
						// In leg 2, each time state reaches 80 before posX reaches -320, there is
						// a one-tick detour through 103, and the leg then continues from where it
						// was.
						if (state >= 80) {
							timer = 103;
							frameIndex = 0;
						}
					}
					break;
				case 3:
					posX += 2;
					state++;
					// Leg 3 has no tick limit. It steps by 2 until posX is 0 and hands directly to
					// leg 4.
					if (posX >= 0) {
						posX = 0;
						count = 4;
						timer = 4;
						frameIndex = 0;
					}
					break;
				case 4:
					posX--;
					posY++;
					state++;
					if (posX <= -240) {
						posX = -240;
						count = 5;
						timer = 103;
						frameIndex = 0;
					}
					break;
				case 5:
					posX--;
					state++;
					if (posX <= -480) {
						posX = -480;
						count = 6;
						timer = 6;
						frameIndex = 0;
					} else if (state >= 80) {
						timer = 103;
						frameIndex = 0;
					}
					break;
				case 6:
					posX++;
					posY++;
					state++;
					if (posX >= -320) {
						posX = -320;
						count = 7;
						timer = 103;
						frameIndex = 0;
					} else {
						if (state >= 80) {
							timer = 103;
							frameIndex = 0;
						}
					}
					break;
				case 7:
					posX += 2;
					state++;
					// From leg 7 onward, a paused flag interrupts any leg. The script drops to
					// 102, which later picks the 98 or 99 bounce, so the patrol does not return to
					// the numbered legs.
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX >= 0) {
						posX = 0;
						count = 7;
						timer = 8;
						frameIndex = 0;
						break;
					} else {
						if (state >= 80) {
							timer = 103;
							frameIndex = 0;
						}
					}
					break;
				case 8:
					posX -= 2;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX <= -320) {
						posX = -320;
						boolean unitAbove = false;
						// Any active unit with posY at or below 600 sends the patrol to leg 9
						// after a 51-tick wait. If none does, or the list is empty, the patrol
						// enters the endless 98/99 bounce after a 121-tick wait.
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosY() <= 600) {
								unitAbove = true;
							}
						}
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
				case 9:
					posX--;
					posY--;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX <= -480) {

						// The first active unit in the zone sends the leg to the 121-tick wait in
						// 101; with none, or no active units, it goes straight on. The legs below
						// work the same way.
						count = 10;
						timer = 10;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
						break;
					}
					// Once state reaches the limit, every later tick checks the zone. The first
					// match waits at 100 and then resumes this leg, because count already holds
					// it, with state zeroed.
					if (state >= 100) {

						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								timer = 100;
								frameIndex = 0;
							}
						}
					}
					break;
				case 10:
					posX++;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX >= -240) {
						count = 11;
						timer = 11;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
						break;
					}
					if (state >= 100) {

						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								timer = 100;
								frameIndex = 0;
							}
						}
					}
					break;
				case 11:
					posX++;
					posY--;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX >= 0) {
						count = 12;
						timer = 12;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
						break;
					}
					if (state >= 100) {
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								timer = 100;
								frameIndex = 0;
							}
						}
					}
					break;
				case 12:
					posX -= 2;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX <= -320) {
						count = 13;
						timer = 13;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
						break;
					}
					if (state >= 100) {
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								timer = 100;
								frameIndex = 0;
							}
						}
					}
					break;
				case 13:
					posX--;
					posY--;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX <= -480) {
						count = 14;
						timer = 14;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
						break;
					}
					if (state >= 100) {
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								timer = 100;
								frameIndex = 0;
							}
						}
					}
					break;
				case 14:
					posX++;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX >= -320) {
						count = 15;
						timer = 15;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
						break;
					}
					if (state >= 100) {
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								timer = 100;
								frameIndex = 0;
							}
						}
					}
					break;
				case 15:
					posX++;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX >= 0) {
						count = 16;
						timer = 16;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
						break;
					}
					if (state >= 100) {
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								timer = 100;
								frameIndex = 0;
							}
						}
					}
					break;
				case 16:
					posX--;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX <= -320) {
						count = 17;
						timer = 17;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								posX = -320;
								count = 17;
								// Legs 16, 18, 20 and 22 use the 51-tick wait at 100 for a unit in
								// the zone, instead of the 121-tick wait at 101 used by the other
								// zone legs.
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
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								timer = 100;
								frameIndex = 0;
							}
						}
					}
					break;
				case 17:
					posX--;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX <= -480) {
						count = 18;
						timer = 18;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
						break;
					}
					if (state >= 240) {
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								timer = 100;
								frameIndex = 0;
							}
						}
					}
					break;
				case 18:
					posX++;
					posY++;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX >= -320) {
						count = 19;
						timer = 19;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
						break;
					}
					if (state >= 80) {
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								timer = 100;
								frameIndex = 0;
							}
						}
					}
					break;
				case 19:
					posX += 2;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					// Leg 19 goes on to leg 20 whether or not a unit is in the zone. The zone only
					// decides whether posX is clamped to 0, and this leg has no tick limit.
					if (posX >= 0) {
						count = 20;
						timer = 20;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								posX = 0;
								count = 20;
								timer = 20;
								frameIndex = 0;
								break;
							} else {
								count = 20;
								timer = 20;
								frameIndex = 0;
							}
						}
						break;
					}
					break;
				case 20:
					posX--;
					posY++;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX <= -240) {
						count = 21;
						timer = 21;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
					}
					break;
				case 21:
					posX--;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX <= -480) {
						count = 22;
						timer = 22;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
						break;
					}
					// Leg 21 has no tick threshold. While it is still moving, any unit in the zone
					// sends it to the 51-tick wait on the same tick.
					for (int p = 0; p < activeUnits.size(); p++) {
						if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
							timer = 100;
							frameIndex = 0;
						}
					}
					break;
				case 22:
					posX++;
					posY++;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX >= -320) {
						count = 23;
						timer = 23;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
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
						break;
					}
					if (state >= 80) {
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								timer = 100;
								frameIndex = 0;
							}
						}
					}
					break;
				case 23:
					posX += 2;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					if (posX >= 0) {
						count = 24;
						timer = 24;
						frameIndex = 0;
						for (int p = 0; p < activeUnits.size(); p++) {
							// In leg 23, count and timer become 24 whether or not a unit is in the
							// zone, and only the clamp of posX depends on it. With no active
							// units, the values set just before the loop still lead to leg 24.
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								posX = 0;
							}
							count = 24;
							timer = 24;
							frameIndex = 0;
						}
						break;
					}
					if (state >= 80) {
						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosX() >= 240 && activeUnits.get(p).getPosX() <= 480 && activeUnits.get(p).getPosY() >= 500) {
								// Leg 23's tick limit uses the one-tick detour at 103 rather than
								// the 51-tick wait.
								timer = 103;
								frameIndex = 0;
							}
						}
					}
					break;
				case 24:
					posX -= 2;
					state++;
					if (paused) {
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						break;
					}
					// Leg 24 repeats leg 8's decision, so the patrol either loops back to leg 9 or
					// settles into the bounce.
					if (posX <= -320) {
						posX = -320;
						boolean unitAbove = false;

						for (int p = 0; p < activeUnits.size(); p++) {
							if (activeUnits.get(p).getPosY() <= 600) {
								unitAbove = true;
							}
						}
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
				case 98:
					posX--;
					state++;
					// Legs 98 and 99 move posX back and forth between -480 and 0, one unit per
					// tick, with no exit other than the paused drop. Each full pass takes 480
					// ticks.
					if (posX <= -480) {
						posX = -480;
						count = 99;
						timer = 99;
					}
					break;
				case 99:
					posX++;
					state++;
					if (posX >= 0) {
						posX = 0;
						count = 98;
						timer = 98;
					}
					break;
				case 100:
					// wait, then resume the stored state
					frameIndex++;
					// frameIndex starts at 0 and the wait ends on the tick it reaches 51. Zeroing
					// state gives the resumed leg a fresh tick limit.
					if (frameIndex > 50) {
						timer = count;
						state = 0;
					}
					break;
				case 101:
					frameIndex++;
					// The 121-tick wait leaves state as it was, so the resumed leg keeps the count
					// of ticks it had already built up.
					if (frameIndex > 120) {
						timer = count;
					}
					break;
				case 102:
					posY += 8;
					// The drop moves posY by 8 per tick until it reaches -210. It then picks 98
					// (pan left) when posX is at or right of -320, otherwise 99 (pan right), and
					// either way it first waits 51 ticks.
					if (posY >= -210) {
						posY = -210;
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
				case 103:
					// Resumes the stored leg on the next tick with state zeroed. This is the
					// shortest way back into a leg.
					timer = count;
					state = 0;
					break;
				default:
					break;
			}
			// collectVisible runs after every patrol tick, including ticks spent waiting.
			collectVisible();
		}
		for (int p = 0; p < effects.length; p++) {
			// Applies this tick's offset to every tile and centres each sprite on its region, as
			// resetPosition does.
			effects[p].setPosition(posX + tileRects[p][0], posY + tileRects[p][1]);
			units[p].setPosition(effects[p].centerX(), effects[p].centerY());
		}
	}
}
