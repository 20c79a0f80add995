/*
 * Drives a 14-layer scrolling map scene. init builds one Region per layer at posX/posY plus that
 * layer's layerBounds offset, and pairs each Region with a CountdownSprite at its center; reset
 * and resetPosition move them back to those offsets. update is a tick-driven state machine on
 * inherited fields: timer selects the current phase, count holds the phase a wait returns to,
 * state counts ticks within a phase as a timeout, and frameIndex counts ticks inside a wait. While
 * ready is set, it plays an opening pan that ends in a scene change; after that it pans through
 * phases 0 to 24, branching on where the activeUnits are, and can drop into the 102 descent and
 * the 98/99 sweep. Every tick not cut short by entering or finishing ends by moving all regions
 * and their sprites to follow posX and posY.
 */
package com.game.map;

import com.android.b.h;
import com.game.Game;
import com.game.actor.CountdownSprite;
import com.game.actor.Region;
import com.game.util.ResourceLoader;

/**
 * posX and posY are the map's scroll offset. Each layer is drawn at that offset plus its own
 * layerBounds entry, so moving the map only means changing posX and posY and letting update
 * reposition the layers.
 */
public final class MapLevel extends Squadron
{
	/**
	 * layerTypes, startCounts, layerBounds and layerFrames are indexed by layer and must each keep
	 * 14 entries. That matches unitCount and the 14 rows of mapData, and the loops index them up
	 * to effects.length.
	 */
	final int tileCount = 14;
	/**
	 * Per-layer type passed to each layer's CountdownSprite constructor in init.
	 */
	final byte[] layerTypes = new byte[] { 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0 };
	/**
	 * Per-layer value handed to setStartCount on each layer's sprite when init builds it; reset
	 * does not reapply it.
	 */
	final int[] startCounts = new int[] { 360, 340, 280, 320, 320, 300, 280, 240, 240, 200, 180, 180, 150, 50 };
	
	/**
	 * The background is loaded as map/map4/map_0_0, the four frames as map_0_1 to map_0_4, and
	 * layer i's region as map_(i+1), so layer 0 uses map_1 and layer 13 uses map_14.
	 */
	final String mapPathPrefix = "map/map4/map_";
	/**
	 * Each row is x offset, y offset, width, height. For example, layer 0 at the starting posX of
	 * -480 and posY of 0 sits at x 144, y 76, with size 302 by 258.
	 */
	final int[][] layerBounds = new int[][] {
			{624,76,302,258},
			{438,98,286,268},
			{448,325,221,280},
			{646,349,309,355},
			{155,374,318,362},
			{355,535,348,254},
			{43,581,277,290},
			{633,649,310,310},
			{196,717,313,275},
			{351,732,371,278},
			{37,945,296,310},
			{486,962,291,304},
			{310,990,210,276},
			{108,1134,289,270}
	};
	/**
	 * init copies these rows element by element into freshly allocated mapData rows, so later
	 * writes to mapData leave this table unchanged.
	 */
	final short[][] layerFrames = new short[][] {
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
			{0, 1, 2, 3},
			{0, 1, 2, 3}
	};
	
	/**
	 * Set to posY when phase 8 or 24 hands off to the 98 sweep; zeroed by the constructor and by
	 * reset.
	 */
	public float savedY = 0;
	
	/**
	 * -480, 0 is the same start position that reset restores and that the opening pan in update
	 * begins from.
	 */
	public MapLevel()
	{
		unitCount = tileCount;
		posX = -480;
		posY = 0;
		savedY = 0;
	}

	@Override
	public final void init() 
	{
		// The loop below writes into effects and units, which this class never allocates, so the
		// superclass setup must run first.
		super.init();

		if (background == null)
		{
			background = ResourceLoader.loadImage(mapPathPrefix + "0_0");
			// background is only used to derive canvasImage and renderer; its reference is then
			// dropped.
			canvasImage = h.a(background);
			background.e();
			background = null;
			renderer = canvasImage.a();
		}
		// The null check keeps the frames from an earlier init instead of loading them again.
		if (frames == null)
		{
			frames = new h[4];
			// Runs i from 1 to 4 so the file suffixes are 1 to 4 while the array slots are 0 to 3.
			for (int i = 1; i <= frames.length; ++i)
				frames[i - 1] = ResourceLoader.loadImage(mapPathPrefix + "0_" + i);
		}
		
		for (int i = 0; i < effects.length; ++i)
		{
		 	// Example: layer 13 at posX -480 and posY 0 gets a 289 by 270 region at -372, 1134
		 	// with image map_14.
		 	effects[i] = new Region(posX + layerBounds[i][0], posY + layerBounds[i][1], layerBounds[i][2], layerBounds[i][3], mapPathPrefix + (i + 1));
		 	// The sprite starts at its region's center. The next two calls link sprite and region
		 	// in both directions, and setLayer tags the region with its index.
		 	units[i] = new CountdownSprite(effects[i].centerX(), effects[i].centerY(), layerTypes[i]);
		 	units[i].setStartCount(startCounts[i]);
		 	units[i].setOwner(effects[i]);
		 	effects[i].setSprite(units[i]);
		 	effects[i].setLayer(i);
		}

		// 14 rows, one per layer, with each row as long as that layer's layerFrames entry.
		mapData = new short[14][];
		for (int i = 0; i < mapData.length; ++i)
		{
			mapData[i] = new short[layerFrames[i].length];
			for (int j = 0; j < mapData[i].length; ++j)
				mapData[i][j] = layerFrames[i][j];
		}
	}
	
	@Override
	public final void reset()
	{
		super.reset();

	 	posX = -480;
	 	posY = 0;
	 	savedY = 0;
	 	
		// setBounds restores width and height as well as position, unlike resetPosition, and units
		// are reset rather than only moved.
		for (int i = 0; i < effects.length; ++i)
		{
			effects[i].setBounds(posX + layerBounds[i][0], posY + layerBounds[i][1], layerBounds[i][2], layerBounds[i][3]);
		 	units[i].reset(effects[i].centerX(), effects[i].centerY());
		}
	}
	
	@Override
	public final void resetPosition()
	{
		// Keeps the current posX and posY and only re-applies the per-layer offsets, so the map
		// stays where it had scrolled.
		super.resetPosition();
		
		for (int i = 0; i < effects.length; ++i)
		{
			effects[i].setPosition(posX + layerBounds[i][0], posY + layerBounds[i][1]);
		 	units[i].setPosition(effects[i].centerX(), effects[i].centerY());
		}
	}
	
	@Override
	public final void update()
	{
		super.update();
		
		// Returning here also skips the repositioning loop at the end, so layers stay where they
		// were on the last full tick.
		if (entering || finishing)
		{
			return;
		}
		
		// A one-time trigger, guarded by spawned: it copies the current phase into count and
		// switches to the 102 descent. 102 replaces count with 98 or 99 when it lands.
		if (started)
		{
			if (!spawned)
			{
				spawned = true;
				count = timer;
				timer = 102;
			}
		}
		
		if (ready)
		{
			switch (timer)
			{
				// frameIndex counts up to 20 here before the pan starts. The counting continues
				// from whatever value frameIndex held, so the delay is shorter if it was already
				// above 0.
				case 0:
				{
					if (frameIndex < 20)
						++frameIndex;
					else
						++timer;
				}
				break;
				case 1:
				{
					// From the constructor start of posX -480, posY 0, this takes 105 ticks and
					// leaves posY at -420 and posX at -60.
					if (posY > -420)
					{
						posY -= 4;
						posX += 4;
						if (posY <= -420)
						{
							posY = -420;
							++timer;
						}
					}
				}
				break;
				case 2:
				{
					// From -420 at 8 per tick, the 48th tick overshoots to -804, which is clamped
					// to -800.
					posY -= 8;
					if (posY <= -800)
					{
						posY = -800;
						ready = false;
						
						// Leaves the map at posX -60, posY -800. count 0 with timer 101 makes
						// phase 0 start after a 121-tick wait.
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
			}
		}
		else
		{
			// 100 and 101 are wait states that resume the state held in count
		 	switch (timer)
		 	{
		 		case 0:
		 		{
					posX -= 1;
					// state counts ticks within a phase and acts as a timeout. Moving 1 per tick
					// from -60, where the ready sequence leaves posX, to -320 takes 260 ticks, so
					// every 80 ticks the pan stops for the 100 wait. It then resumes this same
					// phase, because count is unchanged.
					++state;
					if (posX <= -320)
					{
						posX = -320;
						count = 1;
						timer = 100;
						frameIndex = 0;
					}
					else if (state >= 80)
					{
						timer = 100;
						frameIndex = 0;
					}
		 		}
		 		break;
		 		// Reaching -480 switches straight to phase 2, with no wait and without clearing
		 		// state. On the plain path from phase 0, that is 160 ticks, and posY goes from
		 		// -800 to -640.
		 		case 1:
		 		{
					posX -= 1;
					posY += 1;
					++state;
					if (posX <= -480)
					{
						posX = -480;
						count = 2;
						timer = 2;
						frameIndex = 0;
					}
					else if (state >= 240)
					{
						timer = 100;
						frameIndex = 0;
					}
		 		}
		 		break;
		 		// Because state arrives still at 160, the 80 limit fires on the first tick, and
		 		// 103 clears state on the next tick. Then every 80 ticks another one-tick 103 stop
		 		// resets it. From -480 to -360 that means stops after -479 and -399, and the
		 		// arrival after 39 more ticks.
		 		case 2:
		 		{
					posX += 1;
					posY += 1;
					++state;
					if (posX >= -360)
					{
						posX = -360;
						count = 3;
						timer = 100;
						frameIndex = 0;
					}
					else if (state >= 80)
					{
						timer = 103;
						frameIndex = 0;
					}
		 		}
		 		break;
		 		// No timeout here. From -360 at 2 per tick it takes 180 ticks to reach 0, and
		 		// phase 4 starts directly with state still at 180.
		 		case 3:
		 		{
					posX += 2;
					++state;
					if (posX >= 0)
					{
						posX = 0;
						count = 4;
						timer = 4;
						frameIndex = 0;
					}
		 		}
		 		break;
		 		case 4:
		 		{
					// Entering with state already past 80, this phase goes into a 100 wait on its
					// first tick. The wait clears state, and the pan continues in 80-tick legs.
					posX -= 1;
					posY += 1;
					++state;
					if (posX <= -240)
					{
						posX = -240;
						count = 5;
						timer = 100;
						frameIndex = 0;
					}
					else if (state >= 80)
					{
						timer = 100;
						frameIndex = 0;
					}
		 		}
		 		break;
		 		case 5:
		 		{
					// The timeout uses 103 here, so each 80-tick leg ends with a one-tick stop
					// rather than a 51-tick wait.
					posX -= 1;
					++state;
					if (posX <= -480)
					{
						posX = -480;
						count = 6;
						timer = 6;
						frameIndex = 0;
					}
					else if (state >= 80)
					{
						timer = 103;
						frameIndex = 0;
					}
		 		}
		 		break;
		 		case 6:
		 		{
					// Entered directly from phase 5 with state carried over, so the first tick
					// usually triggers a 103 reset.
					posX += 1;
					posY += 1;
					++state;
					if (posX >= -320)
					{
						posX = -320;
						count = 7;
						timer = 100;
						frameIndex = 0;
					}
					else if (state >= 80)
					{
						timer = 103;
						frameIndex = 0;
					}
		 		}
		 		break;
		 		case 7:
		 		{
					posX += 2;
					++state;
					// In phases 7 to 24 a set paused flag takes priority over movement and
					// switches to the 102 descent with state and frameIndex cleared.
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX >= 0)
					{
						posX = 0;
						count = 7;
						timer = 8;
						frameIndex = 0;
					}
					else if (state >= 80)
					{
						timer = 100;
						frameIndex = 0;
					}
		 		}
		 		break;
		 		case 8:
		 		{
					// From 0 at 2 per tick this is 160 ticks to -320. Phase 8 has no timeout, so
					// the unit check below runs only on arrival.
					posX -= 2;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX <= -320)
					{
						posX = -320;
						boolean unitAbove = false;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							// A unit at posY 600 or less sends the map back to phase 9. If no unit
							// qualifies, or there are no active units, savedY records the pan and
							// the map enters the 98/99 sweep after a 101 wait.
							if (((CountdownSprite)activeUnits.get(i)).getPosY() <= 600)
								unitAbove = true;
						}
						if (!unitAbove)
						{
							count = 98;
							timer = 101;
							frameIndex = 0;
							savedY = posY;
						}
						else
						{
							count = 9;
							timer = 100;
							frameIndex = 0;
						}
					}
		 		}
		 		break;
		 		case 9:
		 		{
					posX -= 1;
					posY -= 1;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX <= -480)
					{
						count = 10;
						timer = 10;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							// The first matching unit clamps posX, sets the 101 wait and ends
							// the loop. With no match, or no active units, the next phase starts
							// at once. Every phase below that scans activeUnits this way follows
							// the same rule.
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = -480;
								count = 10;
								timer = 101;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 10;
								timer = 10;
								frameIndex = 0;
							}
						}
					}
					else if (state >= 100)
					{
						// A matching unit starts a 100 wait, which clears state. With no match,
						// state stays above the limit, so this scan repeats on every tick until
						// the phase ends.
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 10:
		 		{
					posX += 1;
					// Phases 10 to 15 follow phase 9's pattern: move, stop at a limit, scan units
					// on arrival, and scan again after 100 ticks. Only the direction and the limit
					// change.
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX >= -240)
					{
						count = 11;
						timer = 11;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = -240;
								count = 11;
								timer = 101;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 11;
								timer = 11;
								frameIndex = 0;
							}
						}
					}
					else if (state >= 100)
					{
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 11:
		 		{
					posX += 1;
					posY -= 1;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX >= 0)
					{
						count = 12;
						timer = 12;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = 0;
								count = 12;
								timer = 101;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 12;
								timer = 12;
								frameIndex = 0;
							}
						}
					}
					else if (state >= 100)
					{
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 12:
		 		{
					posX -= 2;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX <= -360)
					{
						count = 13;
						timer = 13;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = -360;
								count = 13;
								timer = 101;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 13;
								timer = 13;
								frameIndex = 0;
							}
						}
					}
					else if (state >= 100)
					{
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 13:
		 		{
					posX -= 1;
					posY -= 1;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX <= -480)
					{
						count = 14;
						timer = 14;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = -480;
								count = 14;
								timer = 101;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 14;
								timer = 14;
								frameIndex = 0;
							}
						}
					}
					else if (state >= 100)
					{
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 14:
		 		{
					posX += 1;
					posY -= 1;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
						// The break skips the posY clamp and the arrival check for this tick, so
						// the descent starts from the unclamped position.
						break;
					}
					// posY is both lowered here and clamped at -800, so it cannot pass the floor
					// that the opening pan set.
					if (posY <= -800)
					{
						posY = -800;
					}
					if (posX >= -320)
					{
						count = 15;
						timer = 15;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = -320;
								count = 15;
								timer = 101;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 15;
								timer = 15;
								frameIndex = 0;
							}
						}
					}
					else if (state >= 100)
					{
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 15:
		 		{
					posX += 1;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX >= 0)
					{
						count = 16;
						timer = 16;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = 0;
								count = 16;
								timer = 101;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 16;
								timer = 16;
								frameIndex = 0;
							}
						}
					}
					else if (state >= 100)
					{
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 16:
		 		{
					posX -= 1;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX <= -320)
					{
						count = 17;
						timer = 17;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = -320;
								count = 17;
								// Here a matching unit starts a 100 wait instead of 101, so state
								// is cleared on resume.
								timer = 100;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 17;
								timer = 17;
								frameIndex = 0;
							}
						}
					}
					else if (state >= 80)
					{
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 17:
		 		{
					posX -= 1;
					posY += 1;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX <= -480)
					{
						count = 18;
						timer = 18;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = -480;
								count = 18;
								timer = 101;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 18;
								timer = 18;
								frameIndex = 0;
							}
						}
					}
					else if (state >= 240)
					{
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 18:
		 		{
					posX += 1;
					posY += 1;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX >= -360)
					{
						count = 19;
						timer = 19;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = -360;
								count = 19;
								// As in phase 16, a matching unit makes the next phase begin after
								// a 100 wait.
								timer = 100;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 19;
								timer = 19;
								frameIndex = 0;
							}
						}
					}
					else if (state >= 80)
					{
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 19:
		 		{
					posX += 2;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX >= 0)
					{
						count = 20;
						timer = 20;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								// Here count and timer advance whether or not a unit matches; only
								// the clamp to 0 depends on the match.
								posX = 0;
							}
							count = 20;
							timer = 20;
							frameIndex = 0;
						}
					}
		 		}
		 		break;
		 		case 20:
		 		{
					posX -= 1;
					posY += 1;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX <= -240)
					{
						count = 21;
						timer = 21;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = -240;
								count = 21;
								// Phase 20 has no timeout branch, so units are checked only on
								// arrival at -240.
								timer = 100;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 21;
								timer = 21;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 21:
		 		{
					posX -= 1;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX <= -480)
					{
						count = 22;
						timer = 22;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = -480;
								count = 22;
								timer = 101;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 22;
								timer = 22;
								frameIndex = 0;
							}
						}
					}
					else
					{
						// There is no state threshold here, so a matching unit sends this phase
						// into a 100 wait on any tick before arrival.
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 22:
		 		{
					posX += 1;
					posY += 1;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX >= -320)
					{
						count = 23;
						timer = 23;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = -320;
								count = 23;
								timer = 100;
								frameIndex = 0;
								break;
							}
							else
							{
								count = 23;
								timer = 23;
								frameIndex = 0;
							}
						}
					}
					else if (state >= 80)
					{
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								timer = 100;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 23:
		 		{
					posX += 2;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX >= 0)
					{
						count = 24;
						timer = 24;
						frameIndex = 0;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								posX = 0;
							}
							count = 24;
							timer = 24;
							frameIndex = 0;
						}
					}
					else if (state >= 80)
					{
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosX() >= 240 && ((CountdownSprite)activeUnits.get(i)).getPosX() <= 480 && ((CountdownSprite)activeUnits.get(i)).getPosY() >= 500)
							{
								// A timeout with a matching unit gives a one-tick 103 stop that
								// clears state; with no match, nothing happens and the check
								// repeats on every tick.
								timer = 103;
								frameIndex = 0;
							}
						}
					}
		 		}
		 		break;
		 		case 24:
		 		{
					posX -= 2;
					++state;
					if (paused)
					{
						count = 102;
						timer = 102;
						frameIndex = 0;
						state = 0;
					}
					else if (posX <= -320)
					{
						// The same arrival logic as phase 8. Choosing 9 restarts the 9 to 24 loop,
						// and otherwise the map enters the sweep.
						posX = -320;
						boolean unitAbove = false;
						for (int i = 0; i < activeUnits.size(); ++i)
						{
							if (((CountdownSprite)activeUnits.get(i)).getPosY() <= 600)
								unitAbove = true;
						}
						if (!unitAbove)
						{
							count = 98;
							timer = 101;
							frameIndex = 0;
							savedY = posY;
						}
						else
						{
							count = 9;
							timer = 100;
							frameIndex = 0;
						}
					}
		 		}
		 		break;
		 		case 98:
		 		{
					// 98 and 99 hand off to each other directly, without a wait, so the map pans
					// back and forth between -480 and 0 at 1 per tick, 480 ticks each way. state
					// keeps counting, but neither phase reads it.
					posX -= 1;
					++state;
					if (posX <= -480)
					{
						posX = -480;
						count = 99;
						timer = 99;
					}
		 		}
		 		break;
		 		case 99:
		 		{
					posX += 1;
					++state;
					if (posX >= 0)
					{
						posX = 0;
						count = 98;
						timer = 98;
					}
		 		}
		 		break;
		 		case 100:
		 		{
		 			// Starting from frameIndex 0, the 51st tick passes 50, so this wait lasts 51
		 			// ticks. It then resumes count with state cleared.
		 			++frameIndex;
		 			if (frameIndex > 50)
		 			{
		 				timer = count;
		 				state = 0;
		 			}
		 		}
		 		break;
		 		case 101:
		 		{
		 			++frameIndex;
		 			// Unlike 100, this wait does not clear state, so the resumed phase's timeout
		 			// keeps counting ticks from before the wait. From frameIndex 0 it lasts 121
		 			// ticks; every entry, the ready sequence's hand-off too, clears frameIndex.
		 			if (frameIndex > 120)
		 			{
		 				timer = count;
		 			}
		 		}
		 		break;
		 		case 102:
		 		{
		 			// Moves down 8 per tick to -30. From -800, the 97th tick reaches -24, which is
		 			// clamped to -30.
		 			posY += 8;
		 			if (posY >= -30)
		 			{
		 				posY = -30;
		 				// At -320 or greater the sweep starts with 98, panning left toward -480;
		 				// further left it starts with 99, panning right toward 0. Either way it
		 				// first passes through a 100 wait.
		 				if (posX >= -320)
			 			{
			 				count = 98;
			 				timer = 100;
			 				frameIndex = 0;
			 				state = 0;
			 			}
		 				else
			 			{
		 					count = 99;
			 				timer = 100;
			 				frameIndex = 0;
			 				state = 0;
			 			}
		 			}
		 		}
		 		break;
		 		case 103:
		 		{
	 				// A one-tick hop that clears state and resumes count without moving the map.
	 				timer = count;
	 				state = 0;
		 		}
		 		break;
		 	}
		 	
			// Called only in the phase branch, not during the opening pan.
			collectVisible();
		}
	 	
	 	// Runs after both branches on every tick that was not cut short, so regions and sprites
	 	// follow posX and posY even in wait phases where neither changes.
	 	for (int i = 0; i < effects.length; ++i)
		{
			effects[i].setPosition(posX + layerBounds[i][0], posY + layerBounds[i][1]);
		 	units[i].setPosition(effects[i].centerX(), effects[i].centerY());
		}
	}
}
