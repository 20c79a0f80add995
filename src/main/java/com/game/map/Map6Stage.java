/*
 * Builds one map stage and scripts how its view scrolls. init loads the background and four frame
 * images, then creates one Region per tileBounds entry with a CountdownSprite centred in it, and
 * copies tileFrames into mapData. All regions share the scroll offset posX/posY: each update first
 * advances a scripted pan, then moves every region by the new offset and recentres its unit. While
 * ready is set, update runs a short exit that scrolls to (-480, -800) and changes the scene.
 * Otherwise it runs a numbered pan script in which timer is the current step, count the queued
 * step, state a per-step update counter and frameIndex a pause counter. init must run before
 * update, reset or resetPosition, because those three index the effects and units arrays that init
 * fills.
 */
package com.game.map;

import com.game.Game;
import com.game.actor.CountdownSprite;
import com.game.actor.Region;
import com.game.util.ResourceLoader;

/**
 * The fields effects, units, activeUnits, posX, posY, timer, count, state, frameIndex and the
 * flags read by update are not declared here, so they come from Squadron.
 */
public final class Map6Stage extends Squadron {

    /**
     * This is the number of regions and units the map builds. tileTypes, startCounts and tileBounds
     * each hold one entry per region.
     */
    final int tileCount = 17;

    /**
     * Only indices 0 to 3 are set, by the constructor, to 2, 2, 4 and 2; the other thirteen keep
     * Java's default of 0. Each value is passed to the CountdownSprite built for the same index.
     */
    final byte[] tileTypes = new byte[tileCount];

    /**
     * One value per region, handed to that region's unit through setStartCount in init; reset does
     * not pass it again.
     */
    final int[] startCounts = { 380, 380, 360, 380, 240, 240, 320, 200, 200, 180, 240, 160, 120, 100, 100, 150, 30 };

    /**
     * init appends "0_0" for the background, "0_1" to "0_4" for the four frames, and the 1-based
     * region index ("1" to "17") for each Region.
     */
    final String mapPathPrefix = "map/map6/map_";

    /**
     * One row per region. The first two values are offsets added to posX and posY; the last two
     * are passed unchanged to Region and setBounds. For example, with the starting offset (-200,
     * 0), region 0 is placed at (184, 16).
     */
    final int[][] tileBounds = { { 384, 16, 302, 278 }, { 158, 95, 291, 291 }, { 606, 146, 293, 354 },
            { 336, 216, 293, 368 }, { 652, 413, 265, 244 }, { 399, 449, 349, 309 }, { 129, 468, 317, 294 },
            { 456, 593, 290, 326 }, { 633, 634, 327, 351 }, { 251, 649, 302, 313 }, { 38, 672, 274, 272 },
            { 372, 784, 316, 265 }, { 169, 873, 326, 308 }, { 704, 892, 256, 289 }, { 534, 941, 261, 271 },
            { 322, 1025, 353, 324 }, { 593, 1122, 301, 307 } };

    /**
     * Fourteen rows, each holding 0 to 3. init copies them into mapData; nothing else in this
     * class reads them.
     */
    final short[][] tileFrames = { { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 },
            { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 },
            { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 } };

    /**
     * Sets only the data that init and reset rely on; the images, regions and units are built
     * later in init.
     */
    public Map6Stage() {
        this.tileTypes[0] = 2;
        this.tileTypes[1] = 2;
        this.tileTypes[2] = 4;
        this.tileTypes[3] = 2;
        // Gives the base class one unit per region, 17 in all.
        this.unitCount = this.tileCount;
        // Starting scroll offset; reset restores the same (-200, 0), and update's script step 0
        // starts from whatever value is here.
        this.posX = -200.0F;
        this.posY = 0.0F;
    }

    /**
     * Written with the current posY when steps 7 or 23 hand over to the 98/99 sweep, and zeroed by
     * reset; no method here reads it.
     */
    public float savedScrollY = 0.0F;

    /**
     * Loads images and builds the region/unit pairs from the tables. It places them at the current
     * posX/posY, so calling it after the offset has moved builds them at the moved spot.
     */
    @Override
    public final void init() {
        // Precondition: effects must have at most 17 entries and units at least as many, because
        // each index is also used in tileBounds, tileTypes, startCounts and units.
        super.init();
        // The background is converted into canvasImage, the renderer is taken from canvasImage,
        // and the background reference is then released and set to null; later code here works
        // only through canvasImage and renderer.
        if (this.background == null) {
            this.background = ResourceLoader.loadImage(this.mapPathPrefix + "0_0");
            this.canvasImage = com.android.b.h.a(this.background);
            this.background.e();
            this.background = null;
            this.renderer = this.canvasImage.a();
        }

        // frames is filled only when it is null, so repeated init calls reuse the loaded images.
        // Slot i-1 gets image "0_i", so slot 0 holds "0_1" and slot 3 holds "0_4".
        if (this.frames == null) {
            this.frames = new com.android.b.h[4];
            for (int i = 1; i <= this.frames.length; i++) {
                this.frames[i - 1] = ResourceLoader.loadImage(this.mapPathPrefix + "0_" + i);
            }
        }
        // Region i is placed at offset plus tileBounds[i] and named with i+1, so region 0 loads
        // "map/map6/map_1".
        for (int i = 0; i < this.effects.length; i++) {
            this.effects[i] = new Region(this.posX + this.tileBounds[i][0], this.posY + this.tileBounds[i][1],
                    this.tileBounds[i][2], this.tileBounds[i][3], this.mapPathPrefix + (i + 1));

            // The region must exist before this line, because the unit is centred on it; the
            // unit's type comes from tileTypes at the same index.
            this.units[i] = new CountdownSprite(this.effects[i].centerX(), this.effects[i].centerY(), this.tileTypes[i]);
            this.units[i].setStartCount(this.startCounts[i]);
            // The link runs both ways: the unit records its region as owner and the region holds
            // its unit.
            this.units[i].setOwner(this.effects[i]);
            this.effects[i].setSprite(this.units[i]);
            // Each region's layer equals its index, from 0 upward.
            this.effects[i].setLayer(i);
        }

        // Each row is a newly allocated array filled element by element, so writing to mapData
        // later does not change tileFrames. mapData ends up with 14 rows of four values.
        this.mapData = new short[this.tileFrames.length][];
        for (int i = 0; i < this.mapData.length; i++) {
            this.mapData[i] = new short[this.tileFrames[i].length];
            for (int t = 0; t < this.mapData[i].length; t++) {
                this.mapData[i][t] = this.tileFrames[i][t];
            }
        }
    }

    /**
     * Puts the stage back to its starting view: offset (-200, 0), savedScrollY 0, and every region
     * and unit moved to match. It reuses the objects built by init instead of creating new ones.
     */
    @Override
    public final void reset() {
        super.reset();
        this.posX = -200.0F;
        this.posY = 0.0F;
        this.savedScrollY = 0.0F;
        // Region bounds are rebuilt before each unit is reset, because the unit's new place is
        // read from the region's centre.
        for (int i = 0; i < this.effects.length; i++) {
            this.effects[i].setBounds(this.posX + this.tileBounds[i][0], this.posY + this.tileBounds[i][1],
                    this.tileBounds[i][2], this.tileBounds[i][3]);
            this.units[i].reset(this.effects[i].centerX(), this.effects[i].centerY());
        }
    }

    /**
     * Keeps the current posX/posY (unlike reset) and only moves each region, then centres its unit
     * on it. Sizes and unit counters are left as they are.
     */
    @Override
    public final void resetPosition() {
        super.resetPosition();
        for (int i = 0; i < this.effects.length; i++) {
            this.effects[i].setPosition(this.posX + this.tileBounds[i][0], this.posY + this.tileBounds[i][1]);
            this.units[i].setPosition(this.effects[i].centerX(), this.effects[i].centerY());
        }
    }

    /**
     * Advances the scroll by one step on each call, then syncs all regions and units to the new
     * offset.
     */
    @Override
    public final void update() {
        super.update();

        // Returning here also skips the repositioning loop at the end, so regions stay where they
        // were on these updates.
        if ((this.entering) || (this.finishing)) {
            return;
        }
        // Runs once, because spawned stays true afterwards. The current step is kept in count and
        // the script jumps to step 102. In the ready branch, 102 has no case, so it has no effect
        // there.
        if ((this.started) && (!this.spawned)) {
            this.spawned = true;
            this.count = this.timer;
            this.timer = 102;
        }
        // Exit sequence: step 0 waits, step 1 scrolls up and step 2 scrolls diagonally until both
        // axes reach their limits.
        if (this.ready) {
            switch (this.timer) {
            case 0:
                // If frameIndex starts at 0, it counts to 20 over 20 updates, and timer moves on
                // to 1 on the 21st update.
                if (this.frameIndex < 20) {
                    this.frameIndex += 1;
                } else {
                    this.timer += 1;
                }
                break;
            case 1:
                // Moves 4 per update only while posY is above -600, clamping at -480. Starting
                // from 0 it takes 120 updates; if posY is already at or below -600, this step does
                // nothing.
                if (this.posY > -600.0F) {
                    this.posY -= 4.0F;
                    if (this.posY <= -480.0F) {
                        this.posY = -480.0F;
                        this.timer += 1;
                    }
                }
                break;
            case 2:
                // Both axes move 8 per update and each clamps at its own limit, so the step ends
                // only once both limits hold. For example, from (-200, -480) posX clamps after 35
                // updates and the hand-off happens on the 40th, when posY reaches -800.
                this.posX -= 8.0F;
                this.posY -= 8.0F;
                if (this.posX <= -480.0F) {
                    this.posX = -480.0F;
                    if (this.posY <= -800.0F) {
                        this.posY = -800.0F;
                        // Clearing ready hands control to the script branch from the next update.
                        // That branch then waits out the long pause (121 updates from frameIndex
                        // 0) and starts at step 0, because count is 0. The return skips the
                        // repositioning loop on this update.
                        this.ready = false;
                        Game.changeScene(5);
                        Game.sceneMode = 2;
                        Game.player.setAction((short) 3);
                        this.count = 0;
                        this.timer = 101;
                        this.state = 0;
                        this.frameIndex = 0;
                        return;
                    }
                }
                if (this.posY <= -800.0F) {
                    this.posY = -800.0F;
                    if (this.posX <= -480.0F) {
                        this.posX = -480.0F;
                        this.ready = false;
                        Game.changeScene(5);
                        Game.sceneMode = 2;
                        Game.player.setAction((short) 3);
                        this.count = 0;
                        this.timer = 101;
                        this.state = 0;
                        this.frameIndex = 0;
                    }
                }
                break;
            }
        } else {
            // Pan script. Each numbered step moves the offset a fixed amount per update until it
            // reaches a target, then either sets timer to the next step directly or sets count to
            // it and sends timer to pause 100 or 101. state is zeroed only by pause 100, step 103,
            // step 102, the pause branches and the hand-off to 98 from step 7; direct hand-offs
            // and pause 101 keep it counting.
            switch (this.timer) {
            case 0:
                // With posX still at -200 from the constructor or reset, the first update gives
                // -199, which is already at least -360. It is clamped to -360 and step 1 follows
                // at once.
                this.posX += 1.0F;
                this.state += 1;
                if (this.posX >= -360.0F) {
                    this.posX = -360.0F;
                    this.count = 1;
                    this.timer = 1;
                    this.frameIndex = 0;
                } else if (this.state >= 80) {
                    this.timer = 103;
                    this.frameIndex = 0;
                }
                break;
            case 1:
                // Moves diagonally by 1 per update on each axis. From -360 it reaches -240 after
                // 120 updates, having added 120 to posY.
                this.posX += 1.0F;
                this.posY += 1.0F;
                this.state += 1;
                if (this.posX >= -240.0F) {
                    this.posX = -240.0F;
                    this.count = 2;
                    this.timer = 100;
                    this.frameIndex = 0;
                } else if (this.state >= 240) {
                    this.timer = 103;
                    this.frameIndex = 0;
                }
                break;
            case 2:
                // Entered through pause 100, so state starts at 0. From -240, posX is at -80 after
                // 80 updates; 103 then re-enters step 2 (count is 2), zeroes state and adds no
                // movement, and 40 more updates reach 0.
                this.posX += 2.0F;
                this.state += 1;
                if (this.posX >= 0.0F) {
                    this.posX = 0.0F;
                    this.count = 3;
                    this.timer = 3;
                    this.frameIndex = 0;
                } else if (this.state >= 80) {
                    this.timer = 103;
                    this.frameIndex = 0;
                }
                break;
            case 3:
                // count is set to 3 before this step runs, so a timeout here also re-enters step 3
                // through 103. From 0, posX needs 100 updates to reach -100, and posY grows by the
                // same amount.
                this.posX -= 1.0F;
                this.posY += 1.0F;
                this.state += 1;
                if (this.posX <= -100.0F) {
                    this.posX = -100.0F;
                    this.count = 4;
                    this.timer = 4;
                    this.frameIndex = 0;
                } else if (this.state >= 80) {
                    this.timer = 103;
                    this.frameIndex = 0;
                }
                break;
            case 4:
                // Has no timeout. From -100 at 2 per update it takes 190 updates to reach -480;
                // state is zeroed there along with the queued short pause.
                this.posX -= 2.0F;
                this.state += 1;
                if (this.posX <= -480.0F) {
                    this.posX = -480.0F;
                    this.count = 5;
                    this.timer = 100;
                    this.frameIndex = 0;
                    this.state = 0;
                }
                break;
            case 5:
                // Moves only vertically, 180 updates in total, so posY grows by 180 before the
                // short pause leads to step 6.
                this.posY += 1.0F;
                this.state += 1;
                if (this.state >= 180) {
                    this.count = 6;
                    this.timer = 100;
                    this.frameIndex = 0;
                }
                break;
            case 6:
                // From -480, posX takes 480 updates to reach 0. Step 7 follows directly, so state
                // is not zeroed.
                this.posX += 1.0F;
                this.state += 1;
                if (this.posX >= 0.0F) {
                    this.posX = 0.0F;
                    this.count = 7;
                    this.timer = 7;
                    this.frameIndex = 0;
                }
                break;
            case 7:
                // Moves left by 2 and down by 1 per update; from 0 it reaches -480 after 240
                // updates. From this step on, each step first checks paused and, when it is set,
                // switches to the recovery step 102 with state zeroed.
                this.posX -= 2.0F;
                this.posY += 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX <= -480.0F) {
                    this.posX = -480.0F;
                    // unitAbove becomes true when any active unit has posY at or below 600. With
                    // no active units it stays false, and the script goes on to the endless 98/99
                    // sweep.
                    boolean unitAbove = false;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if (((CountdownSprite) this.activeUnits.get(i)).getPosY() <= 600.0F) {
                            unitAbove = true;
                        }
                    }
                    // With no unit at or above that line, the script goes to the 98/99 sweep after
                    // the long pause and records posY in savedScrollY. Otherwise it goes to step
                    // 8.
                    if (!unitAbove) {
                        this.count = 98;
                        this.timer = 101;
                        this.frameIndex = 0;
                        this.savedScrollY = this.posY;
                        this.state = 0;
                    } else {
                        this.count = 8;
                        this.timer = 101;
                        this.frameIndex = 0;
                    }
                }
                break;
            case 8:
                // Moves right by 1 and up by 1; from -480 it takes 480 updates to reach posX 0.
                this.posX += 1.0F;
                this.posY -= 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX >= 0.0F) {
                    this.posX = 0.0F;
                    // Each unit is tested against the zone posX 240 to 480, posY at least 500. The
                    // first hit queues the next step behind the long pause 101; with no hit, or no
                    // active units, it starts directly. Step 9 is skipped here; step 10 follows.
                    this.count = 10;
                    this.timer = 10;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++)
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            // On a hit, posX jumps from 0 straight back to -320 before the long
                            // pause, so the next step starts from there.
                            this.posX = -320.0F;
                            this.count = 10;
                            this.timer = 101;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 10;
                            this.timer = 10;
                            this.frameIndex = 0;
                        }
                }
                break;
            // Step 9 is entered only from step 23 through the short pause, with posX at -480, and
            // pans right to -320.
            case 9:
                // Moves right by 2, which takes 80 updates from -480.
                this.posX += 2.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX >= -320.0F) {
                    this.count = 10;
                    this.timer = 10;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++)
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.posX = -320.0F;
                            this.count = 10;
                            this.timer = 101;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 10;
                            this.timer = 10;
                            this.frameIndex = 0;
                        }
                } else if (this.state >= 100)
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        // When state reaches 100 before the target and any unit is in the zone,
                        // the short pause runs. count still holds 9, so the pause returns to this
                        // step with state zeroed, and the check repeats after another 100 updates.
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.timer = 100;
                            this.frameIndex = 0;
                        }
                    }
                break;
            case 10:
                // Moves up by 1 per update. The step ends at state 180, and from state 80 onward
                // it is checked against the unit zone on every update.
                this.posY -= 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.state >= 180) {
                    this.count = 11;
                    this.timer = 11;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++)
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.count = 11;
                            this.timer = 101;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 11;
                            this.timer = 11;
                            this.frameIndex = 0;
                        }
                } else if (this.state >= 80)
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        // count still holds 10, so each zone hit pauses for 41 updates and then
                        // restarts the step with state 0. While a unit stays in the zone, the step
                        // keeps repeating 80 updates of movement (posY minus 80) and a pause, and
                        // never reaches 180.
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.timer = 100;
                            this.frameIndex = 0;
                        }
                    }
                break;
            case 11:
                // Moves right by 2 until posX reaches -100. The timeout at state 100 and the zone
                // pause work as in step 9, with count holding 11.
                this.posX += 2.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX >= -100.0F) {
                    this.count = 12;
                    this.timer = 12;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++)
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            // On a hit, posX is set to -80, which is 20 past the -100 target,
                            // before the long pause.
                            this.posX = -80.0F;
                            this.count = 12;
                            this.timer = 101;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 12;
                            this.timer = 12;
                            this.frameIndex = 0;
                        }
                } else if (this.state >= 100)
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.timer = 100;
                            this.frameIndex = 0;
                        }
                    }
                break;
            case 12:
                // Moves right by 1 and up by 1 until posX reaches 0. A hit pins posX at 0 and
                // waits out the long pause; the zone pause works as in step 9.
                this.posX += 1.0F;
                this.posY -= 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX >= 0.0F) {
                    this.count = 13;
                    this.timer = 13;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.posX = 0.0F;
                            this.count = 13;
                            this.timer = 101;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 13;
                            this.timer = 13;
                            this.frameIndex = 0;
                        }
                    }
                } else if (this.state >= 100)
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.timer = 100;
                            this.frameIndex = 0;
                        }
                    }
                break;
            case 13:
                // Moves left by 2 until posX reaches -240. A hit pins posX there and queues step
                // 14 behind the long pause.
                this.posX -= 2.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX <= -240.0F) {
                    this.count = 14;
                    this.timer = 14;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.posX = -240.0F;
                            this.count = 14;
                            this.timer = 101;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 14;
                            this.timer = 14;
                            this.frameIndex = 0;
                        }
                    }
                } else if (this.state >= 100)
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.timer = 100;
                            this.frameIndex = 0;
                        }
                    }
                break;
            case 14:
                // Moves left by 1 and up by 1 until posX reaches -360, with the same hit and
                // timeout handling as step 13.
                this.posX -= 1.0F;
                this.posY -= 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX <= -360.0F) {
                    this.count = 15;
                    this.timer = 15;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.posX = -360.0F;
                            this.count = 15;
                            this.timer = 101;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 15;
                            this.timer = 15;
                            this.frameIndex = 0;
                        }
                    }
                } else if (this.state >= 100)
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.timer = 100;
                            this.frameIndex = 0;
                        }
                    }
                break;
            case 15:
                // Moves left by 1 until posX reaches -480; from -360 that is 120 updates unless
                // the zone pause at state 100 steps in.
                this.posX -= 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX <= -480.0F) {
                    this.count = 16;
                    this.timer = 16;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.posX = -480.0F;
                            this.count = 16;
                            this.timer = 101;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 16;
                            this.timer = 16;
                            this.frameIndex = 0;
                        }
                    }
                } else if (this.state >= 100)
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.timer = 100;
                            this.frameIndex = 0;
                        }
                    }
                break;
            case 16:
                // Moves right by 1 until posX reaches -360, checking the zone after 80 updates
                // without arrival.
                this.posX += 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX >= -360.0F) {
                    this.count = 17;
                    this.timer = 17;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.posX = -360.0F;
                            this.count = 17;
                            // Unlike steps 10 to 15, a hit here queues the next step behind the
                            // short pause, which also zeroes state.
                            this.timer = 100;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 17;
                            this.timer = 17;
                            this.frameIndex = 0;
                        }
                    }
                } else if (this.state >= 80)
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.timer = 100;
                            this.frameIndex = 0;
                        }
                    }
                break;
            case 17:
                // Moves right by 1 and down by 1 until posX reaches -240. Its zone-wait threshold
                // is 240 updates instead of 80 or 100.
                this.posX += 1.0F;
                this.posY += 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX >= -240.0F) {
                    this.count = 18;
                    this.timer = 18;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.posX = -240.0F;
                            this.count = 18;
                            this.timer = 101;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 18;
                            this.timer = 18;
                            this.frameIndex = 0;
                        }
                    }
                } else if (this.state >= 240) {
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.timer = 100;
                            this.frameIndex = 0;
                        }
                    }
                }
                break;
            case 18:
                // Moves right by 2 until posX reaches 0. A hit queues step 19 behind the short
                // pause.
                this.posX += 2.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX >= 0.0F) {
                    this.count = 19;
                    this.timer = 19;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.posX = 0.0F;
                            this.count = 19;
                            this.timer = 100;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 19;
                            this.timer = 19;
                            this.frameIndex = 0;
                        }
                    }
                } else if (this.state >= 80)
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.timer = 100;
                            this.frameIndex = 0;
                        }
                    }
                break;
            case 19:
                // Moves left by 1 and down by 1 until posX reaches -100.
                this.posX -= 1.0F;
                this.posY += 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX <= -100.0F) {
                    // In this step the zone only decides whether posX is clamped to -100. Step 20
                    // follows directly either way.
                    this.count = 20;
                    this.timer = 20;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        // The loop has no break, so every unit is checked. Any hit clamps posX to
                        // -100; with no active units posX keeps its overshoot.
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.posX = -100.0F;
                        }
                        this.count = 20;
                        this.timer = 20;
                        this.frameIndex = 0;
                    }
                }
                break;
            case 20:
                // Moves left by 2 until posX reaches -480. It has no state timeout, and a hit
                // queues step 21 behind the short pause.
                this.posX -= 2.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX <= -480.0F) {
                    this.count = 21;
                    this.timer = 21;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.posX = -480.0F;
                            this.count = 21;
                            this.timer = 100;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 21;
                            this.timer = 21;
                            this.frameIndex = 0;
                        }
                    }
                }
                break;
            case 21:
                // Moves only down, for 180 updates. A hit pins posX to -480 and waits out the long
                // pause before step 22.
                this.posY += 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.state >= 180) {
                    this.count = 22;
                    this.timer = 22;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.posX = -480.0F;
                            this.count = 22;
                            this.timer = 101;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 22;
                            this.timer = 22;
                            this.frameIndex = 0;
                        }
                    }
                }
                break;
            case 22:
                // Moves right by 1 until posX reaches 0, with the zone wait after 80 updates; a
                // hit queues step 23 behind the short pause.
                this.posX += 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX >= 0.0F) {
                    this.count = 23;
                    this.timer = 23;
                    this.frameIndex = 0;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {

                            this.posX = 0.0F;
                            this.count = 23;
                            this.timer = 100;
                            this.frameIndex = 0;
                            break;
                        } else {
                            this.count = 23;
                            this.timer = 23;
                            this.frameIndex = 0;
                        }
                    }
                } else if (this.state >= 80)
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if ((((CountdownSprite) this.activeUnits.get(i)).getPosX() >= 240.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosX() <= 480.0F)
                                && (((CountdownSprite) this.activeUnits.get(i)).getPosY() >= 500.0F)) {
                            this.timer = 100;
                            this.frameIndex = 0;
                        }
                    }
                break;
            case 23:
                // Mirrors step 7, but a unit at or above the line sends the script back to step 9
                // through the short pause, so steps 9 to 23 repeat while that holds. The hand-off
                // to 98 here does not zero state.
                this.posX -= 2.0F;
                this.posY += 1.0F;
                this.state += 1;
                if (this.paused) {
                    this.count = 102;
                    this.timer = 102;
                    this.frameIndex = 0;
                    this.state = 0;
                } else if (this.posX <= -480.0F) {
                    this.posX = -480.0F;
                    boolean unitAbove = false;
                    for (int i = 0; i < this.activeUnits.size(); i++) {
                        if (((CountdownSprite) this.activeUnits.get(i)).getPosY() <= 600.0F) {
                            unitAbove = true;
                        }
                    }
                    if (!unitAbove) {
                        this.count = 98;
                        this.timer = 101;
                        this.frameIndex = 0;
                        this.savedScrollY = this.posY;
                    } else {
                        this.count = 9;
                        this.timer = 100;
                        this.frameIndex = 0;
                    }
                }
                break;
            case 98:
                // Steps 98 and 99 sweep posX back and forth between -480 and 0 at 1 per update,
                // 480 updates each way, with no exit from the loop.
                this.posX -= 1.0F;
                this.state += 1;
                if (this.posX <= -480.0F) {
                    this.posX = -480.0F;
                    this.count = 99;
                    this.timer = 99;
                }
                break;
            case 99:
                this.posX += 1.0F;
                this.state += 1;
                if (this.posX >= 0.0F) {
                    this.posX = 0.0F;
                    this.count = 98;
                    this.timer = 98;
                }
                break;
            case 100:
                // short pause, then continue with the queued step
                this.frameIndex += 1;
                // Starting from frameIndex 0, this runs 41 updates before resuming, and it zeroes
                // state so the queued step counts from 0.
                if (this.frameIndex > 40) {
                    this.timer = this.count;
                    this.state = 0;
                }
                break;
            case 101:
                // long pause, then continue with the queued step
                this.frameIndex += 1;
                // Runs 121 updates from frameIndex 0. state is not zeroed, so the queued step
                // continues counting from where state was.
                if (this.frameIndex > 120) {
                    this.timer = this.count;
                }
                break;
            case 102:
                // Moves down by 8 per update and clamps at -180. From -400 that takes 28 updates,
                // and any posY at or above -188 snaps to -180 on the first update.
                this.posY += 8.0F;
                if (this.posY >= -180.0F) {
                    this.posY = -180.0F;
                    // Picks the sweep direction for after the short pause: at -320 or to the
                    // right, it starts with 98 (moving left); otherwise it starts with 99 (moving
                    // right). This replaces whatever step count was holding.
                    if (this.posX >= -320.0F) {
                        this.count = 98;
                        this.timer = 100;
                        this.frameIndex = 0;
                        this.state = 0;
                    } else {
                        this.count = 99;
                        this.timer = 100;
                        this.frameIndex = 0;
                        this.state = 0;
                    }
                }
                break;
            case 103:
                // Switches to the queued step within the same update and moves nothing on this
                // update.
                this.timer = this.count;
                this.state = 0;
            }

            // Runs only in the script branch, after the step has moved the offset, so it sees this
            // update's positions.
            collectVisible();
        }

        // Applies the offset computed above to every region, then centres each unit on its
        // region's new place; the region must be moved first.
        for (int i = 0; i < this.effects.length; i++) {
            this.effects[i].setPosition(this.posX + this.tileBounds[i][0], this.posY
                    + this.tileBounds[i][1]);

            this.units[i].setPosition(this.effects[i].centerX(), this.effects[i].centerY());
        }
    }
}
