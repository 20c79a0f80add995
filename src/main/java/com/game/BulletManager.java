/*
 * Keeps a fixed array of bullet records, each an int[36] whose numbered slots hold type,
 * animation, action, power, angle, speed, acceleration, position, lifetime, owner, target and
 * animation state. allocate must run first to create the array. loadPattern stages every entry of
 * one pattern from BulletData.patternTable in the attributes table, works out its position,
 * direction and velocity, and copies the result into free array entries. Once per frame, update
 * removes finished bullets, moves each live one by its type, tests it against the player, actors,
 * squadron units and other bullets, and advances its animation, while draw paints the live ones
 * relative to the camera. The box fields and the static scratch arrays are overwritten on every
 * use, so their contents only hold until the next call.
 */
package com.game;

import com.android.b.g;
import com.engine.anim.Animation;
import com.engine.anim.AnimationPlayer;
import com.game.bullet.BulletData;
import com.game.data.GameDataLoader;
import com.game.actor.Actor;
import com.game.actor.CountdownSprite;
import com.game.actor.Region;
import com.game.debug.DebugFlags;
import com.game.map.Squadron;
import com.game.util.ResourceLoader;

import java.util.Hashtable;

public final class BulletManager {
	/**
	 * Shared two-element buffer that buildSlotData fills and returns, so each result must be read
	 * before the next call overwrites it.
	 */
	static short[] scratchShorts = new short[2];

	static int pendingAngle = 0;
	/**
	 * Each holds the array last returned by angleToVector; assigning it replaces the reference
	 * rather than filling the old array.
	 */
	static int[] angleResult = new int[2];
	static int[] accelResult = new int[2];

	/**
	 * Starts at 300 but allocate sets it to 100; every loop goes by bullets.length, not by this
	 * value.
	 */
	public int maxBullets = 300;
	/**
	 * Carries a bullet's slots 19 and 20 into Animation.advance and back out again.
	 */
	private short[] animOffset = new short[2];
	/**
	 * Bounding boxes laid out as left, top, right, bottom (the debug draw takes index 2 minus 0 as
	 * width); the same arrays are reused for every bullet on every frame.
	 */
	public short[] currentBox = new short[4];
	public short[] startBox = new short[4];
	public short[] endBox = new short[4];
	// Staging table for a pattern: key is bulletIndex * 30 + slot
	Hashtable attributes = null;
	/**
	 * One row per bullet slot; null marks a free slot, and update sets a row back to null to
	 * release it.
	 */
	public int[][] bullets;

	private int lastX, lastY;

	/**
	 * Must run before loadPattern, draw or update, because bullets is null until then; calling it
	 * again discards every live bullet.
	 */
	public final void allocate() {
		maxBullets = 100;
		bullets = new int[maxBullets][];
	}


	/**
	 * Stages the entries of pattern whichPatternBulletList at (px, py) as 30-slot records, then
	 * copies them into free rows; belongTo goes to slot 15 and targetID to slot 14 when the entry
	 * asks for it.
	 */
	public final void loadPattern(int px, int py, int whichPatternBulletList, int belongTo, int targetID) {
		short[][][] TEMP_patternBullets = BulletData.patternTable;
		if (attributes == null) {
			attributes = new Hashtable();
		}
		// Clearing removes keys left by an earlier, longer pattern, so a record can only pick up
		// values staged for this pattern.
		attributes.clear();
		int bulletListLen = TEMP_patternBullets[whichPatternBulletList].length;
		for (int j = 0; j < bulletListLen; j++) {
			attributes.put(j * 30 + 0, (int) TEMP_patternBullets[whichPatternBulletList][j][0]);
			attributes.put(j * 30 + 1, (int) TEMP_patternBullets[whichPatternBulletList][j][1]);
			attributes.put(j * 30 + 2, (int) TEMP_patternBullets[whichPatternBulletList][j][2]);
			attributes.put(j * 30 + 3, (int) TEMP_patternBullets[whichPatternBulletList][j][3]);
			attributes.put(j * 30 + 4, (int) TEMP_patternBullets[whichPatternBulletList][j][4]);
			attributes.put(j * 30 + 5, (int) TEMP_patternBullets[whichPatternBulletList][j][5]);
			attributes.put(j * 30 + 6, (int) TEMP_patternBullets[whichPatternBulletList][j][6]);
			attributes.put(j * 30 + 7, (int) TEMP_patternBullets[whichPatternBulletList][j][7]);
			attributes.put(j * 30 + 8, (int) TEMP_patternBullets[whichPatternBulletList][j][8]);
			// Slots 28 and 29 keep the raw pattern offsets, which update adds to the player's
			// position for bullets attached with slot 14 equal to -2.
			attributes.put(j * 30 + 28, (int) TEMP_patternBullets[whichPatternBulletList][j][9]);
			attributes.put(j * 30 + 29, (int) TEMP_patternBullets[whichPatternBulletList][j][10]);
			// -1 and -2 are markers rather than offsets: -1 places the bullet at the view's right
			// edge (cameraX + 480) and -2 at a random x inside the view; otherwise the value is an
			// offset, so an entry of 40 with px = 100 gives x = 140. Slot 10 below follows the
			// same rule with 800 and py.
			if (TEMP_patternBullets[whichPatternBulletList][j][9] == -1) {
				attributes.put(j * 30 + 9, Game.cameraX + 480);
			} else if (TEMP_patternBullets[whichPatternBulletList][j][9] == -2) {
				attributes.put(j * 30 + 9, Game.cameraX + ResourceLoader.randomUpTo(480));
			} else {
				attributes.put(j * 30 + 9, TEMP_patternBullets[whichPatternBulletList][j][9] + px);
			}
			if (TEMP_patternBullets[whichPatternBulletList][j][10] == -1) {
				attributes.put(j * 30 + 10, Game.cameraY + 800);
			} else if (TEMP_patternBullets[whichPatternBulletList][j][10] == -2) {
				attributes.put(j * 30 + 10, Game.cameraY + ResourceLoader.randomUpTo(800));
			} else {
				attributes.put(j * 30 + 10, TEMP_patternBullets[whichPatternBulletList][j][10] + py);
			}
			attributes.put(j * 30 + 11, (int) TEMP_patternBullets[whichPatternBulletList][j][11]);
			attributes.put(j * 30 + 12, (int) TEMP_patternBullets[whichPatternBulletList][j][12]);
			attributes.put(j * 30 + 13, (int) TEMP_patternBullets[whichPatternBulletList][j][13]);
			// Bit 0x04 of the flags in slot 11 attaches the bullet to targetID; without it slot 14
			// is -1 and the bullet moves on its own.
			if ((TEMP_patternBullets[whichPatternBulletList][j][11]
					& 0x04 ) != 0) {
				attributes.put(j * 30 + 14, targetID);
			} else {
				attributes.put(j * 30 + 14, -1);
			}
			attributes.put(j * 30 + 15, belongTo);
			// Slot 16 is the index of the actor a steering bullet has locked onto; -1 means none
			// yet.
			attributes.put(j * 30 + 16, -1);
			attributes.put(j * 30 + 17, 0);
			attributes.put(j * 30 + 18, 0);
			attributes.put(j * 30 + 19, 0);
			attributes.put(j * 30 + 20, 0);
			attributes.put(j * 30 + 21, 0);
			attributes.put(j * 30 + 23, 0);
			// The animation's frame box at the origin goes into slots 24 to 27.
			short[] Temp_short = Actor.loadFrames(TEMP_patternBullets[whichPatternBulletList][j][1], 0, 0);
			attributes.put(j * 30 + 24, (int) Temp_short[0]);
			attributes.put(j * 30 + 25, (int) Temp_short[1]);
			attributes.put(j * 30 + 26, (int) Temp_short[2]);
			attributes.put(j * 30 + 27, (int) Temp_short[3]);
			pendingAngle = 0;
			// The type in slot 0 picks how the initial heading is set: 0 uses the pattern angle, 1
			// aims at the player, and 2 only sets the facing because update computes its motion
			// every frame.
			switch (TEMP_patternBullets[whichPatternBulletList][j][0]) {
			case 0:
				// Mode 16 in slot 13 maps the angle with Actor.toRegion and any other mode uses
				// Actor.quantizeAngle; the mapped direction goes to slot 22, and buildSlotData's
				// second value replaces the action in slot 2 unless it is -1 (mode 0).
				if (TEMP_patternBullets[whichPatternBulletList][j][13] == 16) {
					short regionAngle = Actor.toRegion(TEMP_patternBullets[whichPatternBulletList][j][4]);
					Temp_short = buildSlotData(TEMP_patternBullets[whichPatternBulletList][j][13], regionAngle);
				} else {
					short quantizedAngle = Actor.quantizeAngle(TEMP_patternBullets[whichPatternBulletList][j][4]);
					Temp_short = buildSlotData(TEMP_patternBullets[whichPatternBulletList][j][13], quantizedAngle);
				}
				attributes.put(j * 30 + 22, (int) Temp_short[0]);
				if (Temp_short[1] != -1) {
					attributes.put(j * 30 + 2, (int) Temp_short[1]);
				}
				// Speed in slot 5 and angle in slot 4 become the x and y velocity in slots 17 and
				// 18; for this type slots 7 and 8 stay as raw per-update acceleration components.
				angleResult = angleToVector(TEMP_patternBullets[whichPatternBulletList][j][5],
						TEMP_patternBullets[whichPatternBulletList][j][4]);
				attributes.put(j * 30 + 17, angleResult[0]);
				attributes.put(j * 30 + 18, angleResult[1]);
				break;

			case 1:
				// Only belongTo 1 gets an aimed heading, taken from the resolved position in slots
				// 9 and 10 toward the player's position in params 8 and 9; for other owners slot
				// 22 is never staged.
				if (belongTo == 1) {
					int lockAngle = ResourceLoader.angleBetween(
							Game.player.params[8] - (Integer) attributes.get(j * 30 + 9),
							Game.player.params[9] - (Integer) attributes.get(j * 30 + 10));
					if (TEMP_patternBullets[whichPatternBulletList][j][13] == 16) {
						short regionAngle = Actor.toRegion(lockAngle);
						Temp_short = buildSlotData(TEMP_patternBullets[whichPatternBulletList][j][13],
								regionAngle);
					} else {
						short quantizedAngle = Actor.quantizeAngle(lockAngle);
						Temp_short = buildSlotData(TEMP_patternBullets[whichPatternBulletList][j][13],
								quantizedAngle);
					}
					attributes.put(j * 30 + 22, (int) Temp_short[0]);
					if (Temp_short[1] != -1) {
						attributes.put(j * 30 + 2, (int) Temp_short[1]);
					}
					attributes.put(j * 30 + 4, lockAngle);
					angleResult = angleToVector(TEMP_patternBullets[whichPatternBulletList][j][5], lockAngle);
					attributes.put(j * 30 + 17, angleResult[0]);
					attributes.put(j * 30 + 18, angleResult[1]);
					// Here slot 8 holds an acceleration magnitude, which is turned into x and y
					// components along the same aim angle and stored in slots 7 and 8.
					if ((Integer) attributes.get(j * 30 + 8) != 0) {
						accelResult = angleToVector((Integer) attributes.get(j * 30 + 8), lockAngle);
						attributes.put(j * 30 + 7, accelResult[0]);
						attributes.put(j * 30 + 8, accelResult[1]);
					} else {
						attributes.put(j * 30 + 7, 0);
						attributes.put(j * 30 + 8, 0);
					}
				} else {
					if (DebugFlags.DEBUG)
						System.out.println(">>WARNING: 目前主角还没有这种开始锁定类型的子弹, CObject.BULLET_TYPE_LOCKED");
				}
				break;

			case 2:
				pendingAngle = TEMP_patternBullets[whichPatternBulletList][j][4];
				// No velocity is stored for this type; update rebuilds it each frame from speed
				// slot 5 and angle slot 4.
				if (TEMP_patternBullets[whichPatternBulletList][j][13] == 16) {
					short regionAngle = Actor.toRegion(TEMP_patternBullets[whichPatternBulletList][j][4]);
					Temp_short = buildSlotData(TEMP_patternBullets[whichPatternBulletList][j][13], regionAngle);
				} else {
					short quantizedAngle = Actor.quantizeAngle(TEMP_patternBullets[whichPatternBulletList][j][4]);
					Temp_short = buildSlotData(TEMP_patternBullets[whichPatternBulletList][j][13], quantizedAngle);
				}
				attributes.put(j * 30 + 22, (int) Temp_short[0]);
				if (Temp_short[1] != -1) {
					attributes.put(j * 30 + 2, (int) Temp_short[1]);
				}
				break;
			}
		}
		// Counts staged records copied so far; the loop stops once all are placed, and any left
		// over when every row is taken are dropped.
		int placed = 0;
		for (int i = 0; i < bullets.length; i++) {
			if (bulletListLen == placed) {
				break;
			}
			if (bullets[i] == null) {
				bullets[i] = new int[36];
				// A slot missing from the table makes the unboxing throw; the catch prints it and
				// leaves that slot at 0.
				for (int k = 0; k < 30; k++) {
					try {
						bullets[i][k] = (Integer) attributes.get(placed * 30 + k);
					} catch (Exception e1) {
						e1.printStackTrace();
						System.out.println("哪个对象出了错误呢");
					}
				}
				// A type-2 bullet starts with its own pattern angle (slot 4) as the heading in slot
				// 30, any other with 0. Slot 35 starts at 0, the pass-through countdown used in
				// update.
				bullets[i][30] = bullets[i][0] == 2 ? bullets[i][4] : 0;
				// Slot 31 records which quadrant a steering bullet's target lay in when it locked
				// on, and update uses it to pick the turn direction.
				bullets[i][31] = 0;
				bullets[i][32] = 0;
				bullets[i][33] = 0;
				bullets[i][34] = 1;
				bullets[i][35] = 0;
				placed++;

				if (bullets[i][0] == 2) {
					lastX = bullets[i][9];
					lastY = bullets[i][10];
				}
			}
		}
	}

	/**
	 * Paints each bullet whose countdown in slot 12 is not negative and which is not deactivated,
	 * using action slot 2 and frame slot 19 at the camera-relative position.
	 */
	public final void draw(g g ) {
		for (int i = 0; i < bullets.length; i++) {
			if (bullets[i] == null)
				continue;
			if (bullets[i][12] >= 0 && bullets[i][21] != 1) {
				int animID = bullets[i][1];
				// A bullet whose animation id is outside GameDataLoader.objectEntries is skipped
				// instead of drawn.
				if (animID < 0 || animID >= GameDataLoader.objectEntries.length) {
					if (DebugFlags.SHOW_ANIM_FRAME)
						System.out.println(">>drawBullet(): bulletList[" + i + "][1] animation wasn't loaded!");
					continue;
				}

				Animation am = GameDataLoader.objectEntries[animID];
				AnimationPlayer player = new AnimationPlayer(am);
				if (am == null) {
					System.out
							.println(">>drawBullet(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation");
					continue;
				}
				try {
					if (bullets[i][0] == 2) {
						player.draw(g, bullets[i][2],
								bullets[i][19],
								bullets[i][9] - Game.cameraX, bullets[i][10] - Game.cameraY, false);
					} else {

						player.draw(g, bullets[i][2],
								bullets[i][19],
								bullets[i][9] - Game.cameraX, bullets[i][10] - Game.cameraY, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("报错了");
				}

				// In debug mode the bullet's bounds are passed on as camera-relative left, top,
				// width and height.
				if (DebugFlags.DEBUG) {
					short[] currentBox = getBoundsOf(bullets[i]);
					g.a(0xFF0000);
					g.c(currentBox[0] - Game.cameraX, currentBox[1] - Game.cameraY, currentBox[2] - currentBox[0],
							currentBox[3] - currentBox[1]);
				}
			}
		}
	}

	/**
	 * Runs once per frame over every row; removal comes first, then scrolling, attachment,
	 * type-specific motion and hits, the slot 12 countdown, and finally the animation step.
	 */
	public final void update() {
		for (int i = 0; i < bullets.length; i++) {
			if (bullets[i] == null) {
				continue;
			}
			// Rows are freed when off the view with no margin (unless attached to the player, slot
			// 14 = -2), when deactivated and the animation state in slots 19 and 20 is back at 0,
			// 0, or when the countdown in slot 12 has reached 1.
			if (bullets[i][14] != -2
					&& !isOnScreen(bullets[i][9], bullets[i][10], 0, 0) ) {
				bullets[i] = null;
			} else {
				if (bullets[i][21] == 1 && bullets[i][19] == 0 && bullets[i][20] == 0) {
					bullets[i] = null;
				} else {
					if (bullets[i][12] == 1) {
						bullets[i] = null;
					}
				}
			}
			if (bullets[i] == null) {
				continue;
			} else {
				// On every scrollPeriodB-th frame, while cameraY is above 0, every bullet's y
				// decreases by scrollSpeed.
				if (Game.cameraY > 0 && Game.scrollPeriodB > 0) {
					if (Game.scrollFrame % Game.scrollPeriodB == 0) {
						bullets[i][10] -= Game.scrollSpeed;
					}
				}
				// Attached bullets follow the player (-2) or the actor with the given index
				if (bullets[i][14] != -1) {
					// Player-attached bullets sit at the player's position plus the pattern
					// offsets in slots 28 and 29; bullets attached to an actor take that actor's
					// position with no offset and stay put once the actor's entry is null.
					if (bullets[i][14] == -2) {
						bullets[i][9] = Game.player.params[8] + bullets[i][28];
						bullets[i][10] = Game.player.params[9] + bullets[i][29];
					} else {
						if (Game.actors[bullets[i][14]] != null) {
							bullets[i][9] = Game.actors[bullets[i][14]].params[8];
							bullets[i][10] = Game.actors[bullets[i][14]].params[9];
						}
					}

				}
				// Motion and hits only run while slot 12 is not negative and the bullet is not
				// deactivated, so a deactivated bullet stops where it was hit.
				if (bullets[i][12] >= 0 && bullets[i][21] != 1) {
					bulletSwitch:
					switch (bullets[i][0]) {
					// The box is taken before moving, so collisions use the position from the
					// start of this frame.
					case 0:
					{
						short[] bulletBox = getBoundsOf(bullets[i]);
						System.arraycopy(bulletBox, 0, currentBox, 0, bulletBox.length);
						// Acceleration is added to velocity first and the new velocity to
						// position, so with slot 7 = 1 and starting velocity 2 the bullet moves 3,
						// then 4, then 5.
						bullets[i][17] += bullets[i][7];
						bullets[i][18] += bullets[i][8];
						bullets[i][9] += bullets[i][17];
						bullets[i][10] += bullets[i][18];
						// Only bullets with nonzero power in slot 3 collide; slot 15 equal to 0
						// tests squadron units, effects and actors, and any other value tests the
						// player.
						if (bullets[i][3] != 0 && bullets[i][21] != 1) {
							if (bullets[i][15] == 0) {
								// A pending countdown in slot 35 skips all hit tests and
								// deactivates the bullet when it reaches 0; a value of 3 keeps it
								// flying three more updates, a value of 1 deactivates it on the
								// next one.
								if (bullets[i][35] > 0) {
									bullets[i][35]--;
									if (bullets[i][35] <= 0) {
										deactivate(bullets[i]);
									}
									break;
								} else {
									if (Game.squadron != null) {
										for (int j = 0; j < Game.squadron.activeUnits.size(); j++) {
											// Only units in state 2 or 3 can be hit; each hit
											// calls countDown on the unit, and the first hit ends
											// the case.
											if ((((CountdownSprite) Game.squadron.activeUnits.get(j)).getState() == 2
													|| ((CountdownSprite) Game.squadron.activeUnits.get(j)).getState() == 3)
													&& ResourceLoader.overlaps(
															((CountdownSprite) Game.squadron.activeUnits.get(j)).getBounds(),
															currentBox)) {
												// The player's frame has its top lowered by 60,
												// extending it toward smaller y; if the unit also
												// overlaps that box, the bullet keeps going for
												// three updates instead of stopping at once.
												short[] playerFrame = Game.player.getFrameAt();
												playerFrame[1] -= 60;
												if (ResourceLoader.overlaps(
														((CountdownSprite) Game.squadron.activeUnits.get(j)).getBounds(),
														playerFrame)) {
													bullets[i][35] = 3;
													((CountdownSprite) Game.squadron.activeUnits.get(j))
															.countDown();
													break bulletSwitch;
												} else {
													((CountdownSprite) Game.squadron.activeUnits.get(j))
															.countDown();
													deactivate(bullets[i]);
													break bulletSwitch;
												}
											}
										}
									}
									// An effect region of kind 3 touched by the bullet has its
									// sprite marked collected and added to the squadron's active
									// units, only once because collected sprites are skipped.
									if (Game.squadron != null) {
										for (int j = 0; j < Game.squadron.effects.length; j++) {
											Region effect = Game.squadron.effects[j];
											if (ResourceLoader.overlaps(effect.getRect(), currentBox)
													&& effect.getSprite().getKind() == 3) {
												if (effect.getSprite().isCollected() == false) {
													Squadron currentSquadron = Game.squadron;
													CountdownSprite itemSprite = effect.getSprite();
													itemSprite.markCollected();
													currentSquadron.activeUnits.add(itemSprite);
												}
											}
										}
									}

									// Actors in states other than 1 and 2 with a nonzero
									// params[20] are signalled with the absolute power;
									// positive-power bullets then either stop now or, when the
									// actor overlaps the raised player frame, one update later.
									for (int j = Game.actorListStart; j < Game.actors.length; j++) {
										if (Game.actors[j] != null && Game.actors[j].params[3] != 1
												&& Game.actors[j].params[3] != 2
												&& Game.actors[j].params[20] != 0) {

											if (ResourceLoader.overlaps(Game.actors[j].getFrames(), currentBox)) {
												Game.actors[j].onSignal(Math.abs(bullets[i][3]));
												if (bullets[i][3] > 0) {
													short[] enemyFrame = Game.actors[j].getFrameAt();
													short[] playerFrame = Game.player.getFrameAt();
													playerFrame[1] -= 60;
													if (ResourceLoader.overlaps(enemyFrame, playerFrame)) {
														bullets[i][35] = 1;
														break;
													} else {
														deactivate(bullets[i]);
														break;
													}
												}
											}
										} else {
											// State-2 actors, and those not in state 1 that the
											// first test skipped, stop positive-power bullets the
											// same way but receive no signal.
											if (Game.actors[j] != null && Game.actors[j].params[3] != 1) {
												if (ResourceLoader.overlaps(Game.actors[j].getFrames(), currentBox)
														&& Game.actors[j].params[20] != 0) {

													if (bullets[i][3] > 0) {
														short[] enemyFrame = Game.actors[j].getFrameAt();
														short[] playerFrame = Game.player.getFrameAt();
														playerFrame[1] -= 60;
														if (ResourceLoader.overlaps(enemyFrame, playerFrame)) {
															bullets[i][35] = 1;
															break;
														} else {
															deactivate(bullets[i]);
															break;
														}
													}
												}
											}
										}
										// A negative-power bullet passes through actors and frees
										// every bullet with slot 15 equal to 1 whose bounds
										// overlap it; this check repeats on each actor iteration.
										if (bullets[i][3] < 0) {
											for (int k = 0; k < bullets.length; k++) {
												if (bullets[k] == null || bullets[k][15] != 1) {
													continue;
												}
												if (ResourceLoader.overlaps(getBoundsOf(bullets[k]), currentBox)) {
													bullets[k] = null;
												}
											}
										}
									}
								}
							} else {
								// Player states 2, 3 and 6 are the only ones in which a hit
								// deactivates the bullet and signals the player with the signed
								// power.
								if (Game.player.params[3] == 2
										|| Game.player.params[3] == 3 || Game.player.params[3] == 6) {
									if (ResourceLoader.overlaps(Game.player.getFrames(), currentBox)) {
										deactivate(bullets[i]);
										Game.player.onSignal(bullets[i][3]);
										break;
									}
								}
							}
						}
					}
						break;
					// Unlike type 0, the box is taken after moving, so it covers the new position.
					case 1: {
						bullets[i][17] += bullets[i][7];
						bullets[i][18] += bullets[i][8];
						bullets[i][9] += bullets[i][17];
						bullets[i][10] += bullets[i][18];
						short[] bulletBox = getBoundsOf(bullets[i]);
						System.arraycopy(bulletBox, 0, currentBox, 0, bulletBox.length);

						// The test for slot 15 equal to 1 makes the other slot 15 checks
						// redundant; the rest only runs for positive power against a player in
						// state 2, 3 or 6 whose frame overlaps the box.
						if (bullets[i][3] > 0 && bullets[i][21] != 1 && bullets[i][15] != 0
								&& bullets[i][15] != 2 && bullets[i][15] == 1
								&& (Game.player.params[3] == 2 || Game.player.params[3] == 3 || Game.player.params[3] == 6)
								&& ResourceLoader.overlaps(Game.player.getFrames(), currentBox)) {
							short[] playerFrame;
							float playerSlope;
							float topSlope;
							float bottomSlope;
							float xMinSlope;
							float xMaxSlope;

							// endBox is filled from the bullet's current slots, and a direct
							// overlap with the player's frame signals the player and moves the
							// bullet's y to index 3 of that frame.
							bulletBox = getBoundsOf(bullets[i]);
							System.arraycopy(bulletBox, 0, endBox, 0, bulletBox.length);
							if (ResourceLoader.overlaps(Game.player.getFrames(), endBox)) {
								Game.player.onSignal(Math.abs(bullets[i][3]));
								if (bullets[i][3] > 0) {
									deactivate(bullets[i]);
									bullets[i][10] = Game.player.getFrames()[3];
								}
								break;
							}
							// With no horizontal velocity, startBox joins corners of currentBox
							// and endBox picked by the sign of the vertical velocity, so a thin
							// player frame between them still counts.
							if (bullets[i][17] == 0) {
								if (bullets[i][18] > 0) {
									startBox[0] = currentBox[0];
									startBox[1] = currentBox[1];
									startBox[2] = endBox[2];
									startBox[3] = endBox[3];
								} else {
									startBox[0] = endBox[0];
									startBox[1] = endBox[1];
									startBox[2] = currentBox[2];
									startBox[3] = currentBox[3];
								}
								if (ResourceLoader.overlaps(Game.player.getFrames(), startBox)) {
									Game.player.onSignal(Math.abs(bullets[i][3]));
									if (bullets[i][3] > 0) {
										deactivate(bullets[i]);
										bullets[i][10] = Game.player.getFrames()[3];
									}
								}
								break;
							}
							// The same swept test for purely horizontal motion; a hit moves x to
							// the player frame's index 0 instead of y.
							if (bullets[i][18] == 0) {
								if (bullets[i][17] > 0) {
									startBox[0] = currentBox[0];
									startBox[1] = currentBox[1];
									startBox[2] = endBox[2];
									startBox[3] = endBox[3];
								} else {
									startBox[0] = endBox[0];
									startBox[1] = endBox[1];
									startBox[2] = currentBox[2];
									startBox[3] = currentBox[3];
								}
								if (ResourceLoader.overlaps(Game.player.getFrames(), startBox)) {
									Game.player.onSignal(Math.abs(bullets[i][3]));
									if (bullets[i][3] > 0) {
										deactivate(bullets[i]);
										bullets[i][9] = Game.player.getFrames()[0];
									}
								}
								break;
							}
							// Diagonal movement: compare the bullet's slope with the slopes to the player's frame corners
							playerFrame = Game.player.getFrames();
							bulletBox = getBoundsOf(bullets[i]);
							System.arraycopy(bulletBox, 0, endBox, 0, bulletBox.length);
							// Each sign combination of x velocity (slot 17) and y velocity (slot
							// 18) gets its own branch, so corners and bounds checks match the
							// direction of travel.
							if (bullets[i][17] > 0) {
								if (bullets[i][18] < 0) {
									if (playerFrame[0] >= currentBox[2] && playerFrame[2] <= endBox[0]
											&& playerFrame[1] >= endBox[3] && playerFrame[1] <= currentBox[1]) {
										// Each slope is a ratio of absolute y distance to absolute
										// x distance between box and player-frame corners; a zero
										// distance gives a float infinity or NaN, and any
										// comparison with NaN is false, so that test fails.
										playerSlope = (float) Math.abs(playerFrame[1] - currentBox[1])
												/ (float) Math.abs(playerFrame[0] - currentBox[0]);
										topSlope = (float) Math.abs(playerFrame[3] - currentBox[1])
												/ (float) Math.abs(playerFrame[2] - currentBox[0]);
										bottomSlope = (float) Math.abs(playerFrame[1] - currentBox[3])
												/ (float) Math.abs(playerFrame[0] - currentBox[2]);
										xMinSlope = (float) Math.abs(playerFrame[3] - currentBox[3])
												/ (float) Math.abs(playerFrame[2] - currentBox[2]);
										xMaxSlope = (float) Math.abs(endBox[1] - currentBox[1])
												/ (float) Math.abs(endBox[0] - currentBox[0]);
										// A hit needs the travel slope between the two boxes to
										// lie strictly between topSlope and playerSlope, or
										// between xMinSlope and bottomSlope.
										if (xMaxSlope > topSlope && xMaxSlope < playerSlope) {
											Game.player
													.onSignal(Math.abs(bullets[i][3]));
											if (bullets[i][3] > 0) {
												deactivate(bullets[i]);
												bullets[i][10] = Game.player
														.getFrames()[1]
														+ Game.player
																.getFrames()[3] / 2;
												bullets[i][9] = Game.player.getFrames()[0]
														+ Game.player.getFrames()[2] / 2;
											}
										} else if (xMaxSlope > xMinSlope
												&& xMaxSlope < bottomSlope) {
											Game.player
													.onSignal(Math.abs(bullets[i][3]));
											if (bullets[i][3] > 0) {
												deactivate(bullets[i]);
												bullets[i][10] = Game.player
														.getFrames()[1]
														+ Game.player
																.getFrames()[3] / 2;
												bullets[i][9] = Game.player.getFrames()[0]
														+ Game.player.getFrames()[2] / 2;
											}
										}
									}
									break;
								}
								// Moving right and down: the player frame must sit between the old
								// and new boxes, with slopes measured from endBox corners.
								if (playerFrame[0] >= currentBox[2] && playerFrame[2] <= endBox[0]
										&& playerFrame[1] >= currentBox[3] && playerFrame[1] <= endBox[1]) {
									playerSlope = (float) Math
											.abs(playerFrame[1] - endBox[1])
											/ (float) Math
													.abs(playerFrame[0] - endBox[0]);
									topSlope = (float) Math
											.abs(playerFrame[3] - endBox[1])
											/ (float) Math
													.abs(playerFrame[2] - endBox[0]);
									bottomSlope = (float) Math
											.abs(playerFrame[1] - endBox[3])
											/ (float) Math
													.abs(playerFrame[0] - endBox[2]);
									xMinSlope = (float) Math
											.abs(playerFrame[3] - endBox[3])
											/ (float) Math
													.abs(playerFrame[2] - endBox[2]);
									xMaxSlope = (float) Math
											.abs(endBox[1] - currentBox[1])
											/ (float) Math
													.abs(endBox[0] - currentBox[0]);
									if (xMaxSlope > topSlope && xMaxSlope < playerSlope) {
										Game.player
												.onSignal(Math.abs(bullets[i][3]));
										if (bullets[i][3] > 0) {
											deactivate(bullets[i]);
											bullets[i][10] = Game.player
													.getFrames()[1]
													+ Game.player
															.getFrames()[3] / 2;
											bullets[i][9] = Game.player.getFrames()[0]
													+ Game.player.getFrames()[2] / 2;
										}
									} else if (xMaxSlope > xMinSlope
											&& xMaxSlope < bottomSlope) {
										Game.player
												.onSignal(Math.abs(bullets[i][3]));
										if (bullets[i][3] > 0) {
											deactivate(bullets[i]);
											bullets[i][10] = Game.player
													.getFrames()[1]
													+ Game.player
															.getFrames()[3] / 2;
											bullets[i][9] = Game.player.getFrames()[0]
													+ Game.player.getFrames()[2] / 2;
										}
									}
								}
								break;
							}
							// Moving left and down, measured from currentBox corners.
							if (bullets[i][18] > 0) {
								if (playerFrame[0] >= endBox[2] && playerFrame[2] <= currentBox[0]
										&& playerFrame[1] >= currentBox[3] && playerFrame[1] <= endBox[1]) {
									playerSlope = (float) Math
											.abs(playerFrame[1] - currentBox[1])
											/ (float) Math
													.abs(playerFrame[0] - currentBox[0]);
									topSlope = (float) Math
											.abs(playerFrame[3] - currentBox[1])
											/ (float) Math
													.abs(playerFrame[2] - currentBox[0]);
									bottomSlope = (float) Math
											.abs(playerFrame[1] - currentBox[3])
											/ (float) Math
													.abs(playerFrame[0] - currentBox[2]);
									xMinSlope = (float) Math
											.abs(playerFrame[3] - currentBox[3])
											/ (float) Math
													.abs(playerFrame[2] - currentBox[2]);
									xMaxSlope = (float) Math
											.abs(endBox[1] - currentBox[1])
											/ (float) Math
													.abs(endBox[0] - currentBox[0]);
									if (xMaxSlope > topSlope && xMaxSlope < playerSlope) {
										Game.player
												.onSignal(Math.abs(bullets[i][3]));
										if (bullets[i][3] > 0) {
											deactivate(bullets[i]);
											bullets[i][10] = Game.player
													.getFrames()[1]
													+ Game.player
															.getFrames()[3] / 2;
											bullets[i][9] = Game.player.getFrames()[0]
													+ Game.player.getFrames()[2] / 2;
										}
									} else if (xMaxSlope > xMinSlope
											&& xMaxSlope < bottomSlope) {
										Game.player
												.onSignal(Math.abs(bullets[i][3]));
										if (bullets[i][3] > 0) {
											deactivate(bullets[i]);
											bullets[i][10] = Game.player
													.getFrames()[1]
													+ Game.player
															.getFrames()[3] / 2;
											bullets[i][9] = Game.player.getFrames()[0]
													+ Game.player.getFrames()[2] / 2;
										}
									}
								}
								break;
							}
							// Moving left and up, measured from endBox corners.
							if (playerFrame[0] >= endBox[2] && playerFrame[2] <= currentBox[0]
									&& playerFrame[1] >= endBox[3] && playerFrame[1] <= currentBox[1]) {
								playerSlope = (float) Math
										.abs(playerFrame[1] - endBox[1])
										/ (float) Math
												.abs(playerFrame[0] - endBox[0]);
								topSlope = (float) Math
										.abs(playerFrame[3] - endBox[1])
										/ (float) Math
												.abs(playerFrame[2] - endBox[0]);
								bottomSlope = (float) Math
										.abs(playerFrame[1] - endBox[3])
										/ (float) Math
												.abs(playerFrame[0] - endBox[2]);
								xMinSlope = (float) Math
										.abs(playerFrame[3] - endBox[3])
										/ (float) Math
												.abs(playerFrame[2] - endBox[2]);
								xMaxSlope = (float) Math
										.abs(endBox[1] - currentBox[1])
										/ (float) Math
												.abs(endBox[0] - currentBox[0]);
								if (xMaxSlope > topSlope && xMaxSlope < playerSlope) {
									Game.player
											.onSignal(Math
													.abs(bullets[i][3]));
									if (bullets[i][3] > 0) {
										deactivate(bullets[i]);
										bullets[i][10] = Game.player
												.getFrames()[1]
												+ Game.player
														.getFrames()[3] / 2;
										bullets[i][9] = Game.player
												.getFrames()[0]
												+ Game.player
														.getFrames()[2] / 2;
									}
								} else if (xMaxSlope > xMinSlope
										&& xMaxSlope < bottomSlope) {
									Game.player
											.onSignal(Math
													.abs(bullets[i][3]));
									if (bullets[i][3] > 0) {
										deactivate(bullets[i]);
										bullets[i][10] = Game.player
												.getFrames()[1]
												+ Game.player
														.getFrames()[3] / 2;
										bullets[i][9] = Game.player
												.getFrames()[0]
												+ Game.player
														.getFrames()[2] / 2;
									}
								}
							}
						}
					}
						break;
					// The box is taken before moving, and the move at the end of the case uses the
					// heading settled during this update.
					case 2: {
						short[] bulletBox = getBoundsOf(bullets[i]);
						System.arraycopy(bulletBox, 0, currentBox, 0, bulletBox.length);
						// Slot 7 changes speed only while it pushes away from the bounds: speed 6
						// with slot 7 = -3 becomes 3, and speed 18 with slot 7 = 3 becomes 21,
						// since only the value before the step is checked.
						if (bullets[i][5] > 4 && bullets[i][7] < 0) {
							bullets[i][5] += bullets[i][7];
						}
						if (bullets[i][5] < 20 && bullets[i][7] > 0) {
							bullets[i][5] += bullets[i][7];
						}

						// Positive power other than 1 makes the bullet steer toward actors; power
						// of 1 or less steers it toward the player instead.
						if (( bullets[i][3] > 0)
								&& (bullets[i][3] != 1
)) {
							// Guided bullet: turn toward the target in steps of 7 angle units
							if (bullets[i][15] == 0 || bullets[i][15] == 2) {
								// Steering needs speed above 1; a lock is kept until the locked
								// actor's entry is null or enters state 1.
								if (bullets[i][5] > 1) {
									if (bullets[i][16] == -1 || Game.actors[bullets[i][16]] == null
											|| Game.actors[bullets[i][16]].params[3] == 1) {
										// A new target is the first actor from actorListStart with
										// nonzero params[20], not in state 1, within the view
										// widened by 10, and at or above the bullet's y.
										for (int j = Game.actorListStart; j < Game.actors.length; j++) {
											if (Game.actors[j] != null
													&& Game.actors[j].params[20] != 0
													&& Game.actors[j].params[3] != 1
													&& isOnScreen(Game.actors[j].params[8],
															Game.actors[j].params[9],
															10, 10)
													&& Game.actors[j].params[9] <= bullets[i][10]) {
												int angle = ResourceLoader.angleBetween(
												Game.actors[j].params[8] - bullets[i][9],
														Game.actors[j].params[9] - bullets[i][10]);
												// mat is the current heading from slot 30; if the
												// target's angle differs by more than 7, the heading
												// moves only 7 from mat, e.g. mat 100 toward angle
												// 130 gives 107, but when angle + 7 reaches 255 it
												// wraps to 7, and when angle - 7 reaches 0 it
												// becomes 255.
												int mat = bullets[i][30];
												if (Game.actors[j].params[8] - bullets[i][9] > 0) {
													if (Game.actors[j].params[9] - bullets[i][10] <= 0) {
														// Target to the right and above (or level) turns by
														// +7, right and below by -7, left and above by -7,
														// left and below by +7; with no horizontal gap the
														// raw angle is used.
														if (Math.abs(mat - angle) > 7) {
															angle += 7;
															if (angle >= 255) {
																angle = 7;
															} else {
																angle = mat + 7;
															}
														}
														// The quadrant code 0 to 3 is stored in slot 31 and
														// later drives the turn direction while this target
														// stays locked.
														bullets[i][31] = 0;
													}
													else if (Game.actors[j].params[9] - bullets[i][10] > 0) {
														if (Math.abs(mat - angle) > 7) {
															angle -= 7;
															if (angle <= 0) {
																angle = 255;
															} else {
																angle = mat - 7;
															}
														}
														bullets[i][31] = 1;
													}
												} else if (Game.actors[j].params[8] - bullets[i][9] < 0) {
													if (Game.actors[j].params[9] - bullets[i][10] <= 0) {
														if (Math.abs(mat - angle) > 7) {
															angle -= 7;
															if (angle <= 0) {
																angle = 255;
															} else {
																angle = mat - 7;
															}
														}
														bullets[i][31] = 2;
													}
													else if (Game.actors[j].params[9] - bullets[i][10] > 0) {
														if (Math.abs(mat - angle) > 7) {
															angle += 7;
															if (angle >= 255) {
																angle = 7;
															} else {
																angle = mat + 7;
															}
														}
														bullets[i][31] = 3;
													}
												}
												// The new angle becomes both the steering heading
												// (slot 30) and the movement angle (slot 4), and the
												// facing is updated with the same mode rule as
												// loadPattern.
												bullets[i][30] = angle;
												bullets[i][4] = angle;
												if (bullets[i][13] == 16) {
													setDirection(bullets[i],
															Actor.toRegion(angle));
												} else {
													setDirection(bullets[i],
															Actor.quantizeAngle(angle));
												}
												bullets[i][16] = j;
												break;
											}
										}
									} else {
										// For a locked target, the turn direction comes from the
										// quadrant stored at lock time, not from where the target
										// now is: codes 0 and 3 turn +7, codes 1 and 2 turn -7.
										int angle = ResourceLoader.angleBetween(
										Game.actors[bullets[i][16]].params[8] - bullets[i][9],
												Game.actors[bullets[i][16]].params[9] - bullets[i][10]);
										int mat = bullets[i][30];
										if (Game.actors[bullets[i][16]].params[8] - bullets[i][9] > 0) {
											if (Game.actors[bullets[i][16]].params[9] - bullets[i][10] <= 0) {
												switch (bullets[i][31]) {
												case 0:
													if (Math.abs(mat - angle) > 7) {
														angle += 7;
														if (angle >= 255) {
															angle = 7;
														} else {
															angle = mat + 7;
														}
													}
													break;
												case 1:
													if (Math.abs(mat - angle) > 7) {
														angle -= 7;
														if (angle <= 0) {
															angle = 255;
														} else {
															angle = mat - 7;
														}
													}
													break;
												case 2:
													if (Math.abs(mat - angle) > 7) {
														angle -= 7;
														if (angle <= 0) {
															angle = 255;
														} else {
															angle = mat - 7;
														}
													}
													break;
												case 3:
													if (Math.abs(mat - angle) > 7) {
														angle += 7;
														if (angle >= 255) {
															angle = 7;
														} else {
															angle = mat + 7;
														}
													}
													break;
												}
											}
											else if (Game.actors[bullets[i][16]].params[9] - bullets[i][10] > 0) {
												switch (bullets[i][31]) {
												case 0:
													if (Math.abs(mat - angle) > 7) {
														angle += 7;
														if (angle >= 255) {
															angle = 7;
														} else {
															angle = mat + 7;
														}
													}
													break;
												case 1:
													if (Math.abs(mat - angle) > 7) {
														angle -= 7;
														if (angle <= 0) {
															angle = 255;
														} else {
															angle = mat - 7;
														}
													}
													break;
												case 2:
													if (Math.abs(mat - angle) > 7) {
														angle -= 7;
														if (angle <= 0) {
															angle = 255;
														} else {
															angle = mat - 7;
														}
													}
													break;
												case 3:
													if (Math.abs(mat - angle) > 7) {
														angle += 7;
														if (angle >= 255) {
															angle = 7;
														} else {
															angle = mat + 7;
														}
													}
													break;
												}
											}
										} else if (Game.actors[bullets[i][16]].params[8] - bullets[i][9] < 0) {
											if (Game.actors[bullets[i][16]].params[9] - bullets[i][10] <= 0) {
												switch (bullets[i][31]) {
												case 0:
													if (Math.abs(mat - angle) > 7) {
														angle += 7;
														if (angle >= 255) {
															angle = 7;
														} else {
															angle = mat + 7;
														}
													}
													break;
												case 1:
													if (Math.abs(mat - angle) > 7) {
														angle -= 7;
														if (angle <= 0) {
															angle = 255;
														} else {
															angle = mat - 7;
														}
													}
													break;
												case 2:
													if (Math.abs(mat - angle) > 7) {
														angle -= 7;
														if (angle <= 0) {
															angle = 255;
														} else {
															angle = mat - 7;
														}
													}
													break;
												case 3:
													if (Math.abs(mat - angle) > 7) {
														angle += 7;
														if (angle >= 255) {
															angle = 7;
														} else {
															angle = mat + 7;
														}
													}
													break;
												}
											}
											else if (Game.actors[bullets[i][16]].params[9] - bullets[i][10] > 0) {
												switch (bullets[i][31]) {
												case 0:
													if (Math.abs(mat - angle) > 7) {
														angle += 7;
														if (angle >= 255) {
															angle = 7;
														} else {
															angle = mat + 7;
														}
													}
													break;
												case 1:
													if (Math.abs(mat - angle) > 7) {
														angle -= 7;
														if (angle <= 0) {
															angle = 255;
														} else {
															angle = mat - 7;
														}
													}
													break;
												case 2:
													if (Math.abs(mat - angle) > 7) {
														angle -= 7;
														if (angle <= 0) {
															angle = 255;
														} else {
															angle = mat - 7;
														}
													}
													break;
												case 3:
													if (Math.abs(mat - angle) > 7) {
														angle += 7;
														if (angle >= 255) {
															angle = 7;
														} else {
															angle = mat + 7;
														}
													}
													break;
												}
											}
										}
										bullets[i][30] = angle;
										bullets[i][4] = angle;
										if (bullets[i][13] == 16) {
											setDirection(bullets[i],
													Actor.toRegion(angle));
										} else {
											setDirection(bullets[i],
													Actor.quantizeAngle(angle));
										}
									}
								}
							}
							// Any positive-power bullet of this branch hitting a live actor (not
							// state 1, nonzero params[20]) is deactivated and signals only the
							// first such actor.
							for (int j = Game.actorListStart; j < Game.actors.length; j++) {
								if (Game.actors[j] != null
										&& Game.actors[j].params[3] != 1
										&& Game.actors[j].params[20] != 0) {
									if (ResourceLoader.overlaps(Game.actors[j].getFrames(), currentBox)) {
										deactivate(bullets[i]);
										Game.actors[j].onSignal(
												bullets[i][3]);
										break;
									}
								}
							}
						} else {
							// The bullet only steers while the player is further down than it; the
							// heading moves by +3 when the gap exceeds 8, e.g. mat 50 toward 70
							// gives 53, and wraps to 3 when angle + 3 reaches 255.
							if (Game.player.params[9] > bullets[i][10]) {
								int angle = ResourceLoader.angleBetween(
								Game.player.params[8] - bullets[i][9],
										Game.player.params[9] - bullets[i][10]);
								int mat = bullets[i][30];
								if (Math.abs(mat - angle) > 8) {
									angle += 3;
									if (angle >= 255) {
										angle = 3;
									} else {
										angle = mat + 3;
									}
								}
								bullets[i][30] = angle;
								bullets[i][4] = angle;
								if (bullets[i][13] == 16) {
									setDirection(bullets[i],
											Actor.toRegion(angle));
								} else {
									setDirection(bullets[i],
											Actor.quantizeAngle(angle));
								}
							}
							// Player states 2, 3 and 6 take the hit; the bullet is deactivated and
							// the player signalled with the signed power.
							if ((Game.player.params[3] == 2 || Game.player.params[3] == 3 || Game.player.params[3] == 6) && ResourceLoader.overlaps(Game.player.getFrames(), currentBox)) {
								deactivate(bullets[i]);
								Game.player.onSignal(bullets[i][3]);
							}
							// These bullets also cancel against other overlapping, non-deactivated
							// slot-15 == 0 or 2 bullets, deactivating both.
							for (int j = 0; j < bullets.length; j++) {
								if (bullets[j] != null && j != i &&
								(bullets[j][15] == 0 || bullets[j][15] == 2) && bullets[j][21] != 1) {
									if (ResourceLoader.overlaps(currentBox, getBoundsOf(bullets[j]))) {
										deactivate(bullets[j]);
										deactivate(bullets[i]);
									}
								}
							}
						}
						// The movement angle is held to 1..255, so 0 or below becomes 1 and 256
						// becomes 255.
						if (bullets[i][4] >= 255) {
							bullets[i][4] = 255;
						}
						if (bullets[i][4] <= 0) {
							bullets[i][4] = 1;
						}
						// Speed and angle are converted to a fresh velocity each frame and added
						// to the position, so a deactivated bullet does not move.
						if (bullets[i][21] != 1) {
							lastX = bullets[i][9];
							lastY = bullets[i][10];
							int[] velocity = angleToVector(bullets[i][5], bullets[i][4]);
							bullets[i][9] = bullets[i][9] + velocity[0];
							bullets[i][10] = velocity[1] + bullets[i][10];
						}
					}
						break;
					}

				}

				// A negative slot 12 counts up to 0 as a spawn delay and a value above 1 counts
				// down; e.g. -3 hides the bullet for three updates, and 3 gives two active updates
				// before the row is freed at 1. A value of 0 never changes.
				if (bullets[i][12] < 0) {
					bullets[i][12]++;
				}
				if (bullets[i][12] > 1) {
					bullets[i][12]--;
				}
			}

			if (bullets[i] != null) {
				// The animation state in slots 19 and 20 is copied into animOffset, advanced under
				// the action in slot 2, and copied back; ids of -1 and missing animations are left
				// unadvanced.
				int animID = bullets[i][1];
				if (animID != -1) {
					Animation am = GameDataLoader.objectEntries[animID];
					if (am != null) {
						animOffset[0] = (short) bullets[i][19];
						animOffset[1] = (short) bullets[i][20];
						am.advance((short) bullets[i][2], animOffset);
						bullets[i][19] = animOffset[0];
						bullets[i][20] = animOffset[1];
					} else {
						if (DebugFlags.DEBUG) {
							System.out.println(">>子弹动画为空! animationID=" + animID + "， 动画载入可能出问题了！！");
						}
					}
				} else {
					if (DebugFlags.DEBUG) {
						System.out.println(">>子弹动画ID为-1! animationID=" + animID + "， ‘动画打包？’可能设置为了No");
					}
				}
				// Without flag 0x10 in slot 11, the row is freed as soon as the advanced state
				// returns to 0, 0.
				if ((bullets[i][11] & 0x10) == 0 && bullets[i][19] == 0 && bullets[i][20] == 0) {
					bullets[i] = null;
				}
			}
		}
	}

	/**
	 * Stores the direction in slot 22 and sets the action in slot 2 from it by the mode in slot
	 * 13: mode 4 halves it (6 gives 3), modes 8 and 16 use it as is, mode 0 and other modes leave
	 * slot 2 alone. A negative direction changes nothing.
	 */
	private static void setDirection(int[] bulletData, short direction) {
		if (direction < 0) {
			return;
		}
		bulletData[22] = direction;
		switch (bulletData[13]) {
		case 4:
			direction /= 2;
		case 16:
			bulletData[2] = direction;
			return;
		case 8:
			bulletData[2] = direction;
			return;
		case 0:
			return;
		}
	}

	/**
	 * The view is 480 by 800 from cameraX/cameraY, widened by w and h on each side; e.g. w = 10
	 * accepts x from cameraX - 10 to cameraX + 490.
	 */
	private static boolean isOnScreen(int x, int y, int w, int h) {
		return ResourceLoader.inRect(x, y, Game.cameraX - w, Game.cameraY - h, Game.cameraX + 480 + w, Game.cameraY + 800 + h);
	}

	/**
	 * Returns a new two-element array; speed 0 gives 0, 0 without calling ResourceLoader, and an
	 * exception from either component falls back to the raw speed for that component.
	 */
	public static int[] angleToVector(int speed, int angle) {
		int[] result = new int[2];
		if (speed == 0) {
			result[1] = 0;
			result[0] = 0;
		} else {
			try {
				result[0] = ResourceLoader.velocityX(speed, angle);
			} catch (Exception e) {
				result[0] = speed;
			}
			try {
				result[1] = ResourceLoader.velocityY(speed, angle);
			} catch (Exception e) {
				result[1] = speed;
			}
		}
		return result;
	}

	/**
	 * Returns the mapped direction and the action value for the mode, using the same rule as
	 * setDirection; mode 0 gives -1 as the action, another unlisted mode keeps whatever the
	 * previous call left, and a negative direction returns null.
	 */
	private static short[] buildSlotData(int mode, short param) {
		if (param < 0) {
			return null;
		}
		short[] slot = scratchShorts;
		slot[0] = param;
		switch (mode) {
		case 0:
			slot[1] = -1;
			break;
		case 8:
			slot[1] = param;
			break;
		case 4:
			param /= 2;
		case 16:
			slot[1] = param;
			break;
		}
		return slot;
	}

	/**
	 * Asks Actor.loadFrames for the box of animation slot 1 at the position in slots 9 and 10; the
	 * casts to short make coordinates outside -32768..32767 wrap.
	 */
	public static short[] getBoundsOf(int[] bulletData) {
		return Actor.loadFrames((short) bulletData[1], (short) bulletData[9],
				(short) bulletData[10]);
	}

	/**
	 * Marks the bullet deactivated in slot 21 and, when slot 6 holds an action, switches to it;
	 * update frees the row once that animation's state is back at 0, 0.
	 */
	private static void deactivate(int[] bulletData) {
		bulletData[21] = 1;
		if (bulletData[6] >= 0) {
			bulletData[2] = bulletData[6];
		}
	}

}
