/*
 * Runs one group of units: init sizes the effects and units arrays by unitCount, and units must
 * hold non-null entries before update or collectVisible, since both call methods on every entry.
 * collectVisible moves units into activeUnits as they enter screen bounds and drops finished ones.
 * update starts the squadron once only kind-2 or finished units remain, and marks it finished when
 * Game.killCount reaches unitCount. render draws canvasImage and the active units, while reset
 * rewinds flags and release frees images and arrays.
 */
package com.game.map;

import com.game.Game;
import com.game.actor.CountdownSprite;
import com.game.actor.Region;
import com.game.util.ResourceLoader;

import java.util.Vector;

public class Squadron {

    public boolean started;
    public boolean ready;
    public boolean paused;
    public com.android.b.g renderer;
    public short[][] mapData;
    public boolean entering;
    public int frameIndex;
    /**
     * Set true when update starts the squadron; reset leaves it unchanged.
     */
    public boolean spawnedFlag = false;
    public boolean bossCleared;
    public float posX;
    public float posY;
    public int count;
    /**
     * Set to 255 only on the update call that first marks the squadron finished.
     */
    public int alpha;
    public int timer;
    // Ticks in the current patrol step; the stages compare it with the step's timeout.
    public int state;
    public boolean finished;
    /**
     * Factor for the finish animation; render lowers it each frame to a floor of 0.5, and reset
     * restores 1.
     */
    public float scale = 1.0F;
    public boolean finishing = false;
    public com.android.b.h[] frames;
    public Vector<CountdownSprite> activeUnits;
    public boolean spawned;
    /**
     * Sizes the effects and units arrays in init and is the kill count update waits for.
     */
    public int unitCount;
    public Region[] effects;
    public CountdownSprite[] units;
    int tick = 0;
    public com.android.b.h hpImage;
    public com.android.b.h canvasImage;
    public com.android.b.h background;

    /**
     * Each allocation runs only when its field is null, so repeated calls keep existing arrays and
     * images; fresh arrays hold unitCount null entries.
     */
    public void init() {
        if (this.hpImage == null) {
            this.hpImage = ResourceLoader.loadImage("run/hp_num");
        }
        if (this.effects == null) {
            this.effects = new Region[this.unitCount];
        }
        if (this.units == null) {
            this.units = new CountdownSprite[this.unitCount];
        }
        if (this.activeUnits == null) {
            this.activeUnits = new Vector();
            this.activeUnits.clear();
        }
        this.ready = true;
        this.frameIndex = 0;
        this.timer = 0;
        this.started = false;
    }

    public final void render(com.android.b.g graphics) {
        // On entering, the active units are drawn once onto the squadron's own renderer
        // and the shrinking finish animation begins.
        if (this.entering) {
            this.resetPosition();
            this.renderer.a(this.canvasImage, this.posX, this.posY);
            // Units are copied only while kills are below the target count.
            if (Game.totalTargetCount > Game.killCount) {
                for (int i = 0; i < this.activeUnits.size(); ++i) {
                    this.activeUnits.get(i).draw(this.renderer);
                }
            }
            this.finishing = true;
            this.entering = false;
        }
        if (this.finishing) {
            if (this.finishing) {
                // Starting from 1.0, (1.0 - 0.5) / 0.015 is about 33.3, so scale reaches the 0.5
                // clamp on about the 34th frame and stays there.
                this.scale = this.scale - 0.015F;
                if (this.scale <= 0.5F) {
                    this.scale = 0.5F;
                }
                graphics.a(this.scale, this.scale, this.posX, this.posY);
            }
            graphics.a(this.canvasImage, this.posX, this.posY);
            if (this.finishing) {
                graphics.c();
            }
        } else {
            // Without the finish animation, canvasImage and then every active unit are drawn
            // straight onto the given graphics.
            graphics.a(this.canvasImage, this.posX, this.posY);
            for (int i = 0; i < this.activeUnits.size(); ++i) {
                this.activeUnits.get(i).draw(graphics);
            }
        }
    }

    /**
     * Afterwards units and activeUnits are null, so init must run again before update or
     * collectVisible.
     */
    public final void release() {
        if (this.hpImage != null) {
            this.hpImage.e();
            this.hpImage = null;
        }
        if (this.canvasImage != null) {
            this.canvasImage.e();
            this.canvasImage = null;
        }
        if (this.frames != null) {
            for (int i = 0; i < this.frames.length; ++i) {
                if (this.frames[i] != null) {
                    this.frames[i].e();
                }
                this.frames[i] = null;
            }
            this.frames = null;
        }
        if (this.renderer != null) {
            this.renderer = null;
        }
        if (this.effects != null) {
            for (int i = 0; i < this.effects.length; ++i) {
                if (this.effects[i] != null) {
                    this.effects[i].dispose();
                    this.effects[i] = null;
                }
            }
            this.effects = null;
        }
        this.units = null;
        if (this.activeUnits != null) {
            this.activeUnits.clear();
            this.activeUnits = null;
        }
        this.started = false;
    }

    /**
     * Unlike release, images and arrays stay in place; only activeUnits is emptied and flags,
     * scale and counters go back to their start values.
     */
    public void reset() {
        if (this.activeUnits != null) {
            this.activeUnits.clear();
        }
        this.started = false;
        this.ready = true;
        this.frameIndex = 0;
        this.timer = 0;
        this.started = false;
        this.spawned = false;
        this.paused = false;
        this.finishing = false;
        this.scale = 1.0F;
        this.finished = false;
        this.entering = false;
        this.tick = 0;
    }

    public void resetPosition() {
        this.posX = 0.0F;
        this.posY = 0.0F;
    }

    public void update() {
        boolean othersFinished = true;
        int i = 0;
        // The scan stops at the first unit that is neither kind 2 nor finished.
        while (i < this.units.length) {
            if (this.units[i].getKind() == 2 || this.units[i].isFinished()) {
                ++i;
                continue;
            }
            othersFinished = false;
            break;
        }
        // Starts only once every unit is either of kind 2 or already finished.
        if (othersFinished && !this.started) {
            // Because started is set here, kind-2 units are added to activeUnits only once per
            // run.
            this.started = true;
            this.spawnedFlag = true;
            for (i = 0; i < this.units.length; ++i) {
                if (this.units[i].getKind() == 2) {
                    this.units[i].markCollected();
                    this.activeUnits.add(this.units[i]);
                    Game.bossSpawned = true;
                }
            }
            // Game.bossSpawned is set even when no unit is of kind 2.
            Game.bossSpawned = true;
        }
        // Holds once Game.killCount equals unitCount; alpha is set to 255 only on that first
        // transition.
        if (!(Game.killCount != this.unitCount || this.finished)) {
            this.finished = true;
            this.alpha = 255;
        }
    }

    /**
     * Collected units get update on each call; uncollected kind-4 units join inside x 0 to 480 and
     * y 20 to 800, kinds 2 and 3 never join here, and other kinds need y 280 to 800. A kind-1 unit
     * at (100, 250) waits, while at (100, 300) it joins.
     */
    public final void collectVisible() {
        for (int i = 0; i < this.units.length; ++i) {
            if (!this.units[i].isFinished()) {
                if (this.units[i].isCollected()) {
                    this.units[i].update();
                } else if (this.units[i].getKind() == 3 || this.units[i].getKind() == 2 || this.units[i].getKind() == 4) {
                    if (this.units[i].getKind() == 4 && this.units[i].getPosX() >= 0.0F && this.units[i].getPosX() <= 480.0F && this.units[i].getPosY() >= 20.0F && this.units[i].getPosY() <= 800.0F) {
                        this.units[i].markCollected();
                        this.activeUnits.add(this.units[i]);
                    }
                } else if (this.units[i].getPosX() >= 0.0F && this.units[i].getPosX() <= 480.0F && this.units[i].getPosY() >= 280.0F && this.units[i].getPosY() <= 800.0F) {
                    this.units[i].markCollected();
                    this.activeUnits.add(this.units[i]);
                }
            }
        }
        for (int i = 0; i < this.activeUnits.size(); ++i) {
            if (this.activeUnits.get(i).isFinished()) {
                // Decrementing i after removal revisits the element that slid into the freed slot,
                // so finished units standing next to each other are all removed.
                this.activeUnits.remove(i--);
            }
        }
    }
}
