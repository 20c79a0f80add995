/*
 * Acts as a scroll trigger. Each update waits until the camera's Y drops below params[9], then
 * copies params[15..18] into the game's scroll speed, periods and acceleration. If init marked any
 * of params[19..21] as watched slot indexes, it arms and then polls Game.actorSlots each frame. It
 * counts a slot as done once it reads -2. When all watched slots are done, it applies params[22]
 * as the final scroll speed and removes itself.
 */
package com.game.actor;

import com.android.b.g;
import com.game.Game;
import com.game.debug.DebugFlags;

public final class ScoreBonusSprite extends Actor {
    /**
     * Stays false until the camera trigger fires; after that, update only polls the watched slots.
     */
    public boolean armed = false;
    public int pending = 0;
    public int done = 0;

    @Override
    public final void reset() {
    }

    @Override
    public final void draw(g canvas, int x, int y) {
        // Drawn only when the debug flag is on, so the trigger is invisible in normal play.
        if (DebugFlags.enabled) {
            super.draw(canvas, x, y);
        }

    }

    @Override
    public final void init(short command[]) {
        super.initBase(command, 25);
        this.params[15] = command[15];
        this.params[16] = command[16];
        this.params[17] = command[17];
        this.params[18] = command[18];
        this.params[19] = command[19];
        this.params[20] = command[20];
        this.params[21] = command[21];
        this.params[22] = command[22];
        // A negative index means no slot is watched, so slot values 4, -1 and 7 give pending 2.
        if (this.params[19] >= 0) {
            ++this.pending;
        }

        if (this.params[20] >= 0) {
            ++this.pending;
        }

        if (this.params[21] >= 0) {
            ++this.pending;
        }

    }

    @Override
    public final boolean update() {
        if (this.armed) {
            if (this.params[19] >= 0) {
                if (Game.actorSlots[this.params[19]] == -2) {
                    ++this.done;
                    // Setting -1 stops this slot from being counted again on later frames.
                    this.params[19] = -1;
                }
            }

            if (this.params[20] >= 0) {
                if (Game.actorSlots[this.params[20]] == -2) {
                    ++this.done;
                    this.params[20] = -1;
                }
            }

            if (this.params[21] >= 0) {
                if (Game.actorSlots[this.params[21]] == -2) {
                    ++this.done;
                    this.params[21] = -1;
                }
            }

            // Once every watched object has counted, params[22] becomes the scroll speed and the
            // actor removes itself.
            if (this.done >= this.pending) {
                Game.scrollSpeed = this.params[22];
                Game.removeActor(this);
                return true;
            }
        } else if (!this.armed) {
            if (Game.cameraY < this.params[9]) {
                Game.scrollSpeed = this.params[15];
                Game.scrollPeriodB = this.params[16];
                Game.scrollAccel = this.params[17];
                Game.scrollPeriodA = this.params[18];
                // With nothing to watch, the actor is removed at once and params[22] is never
                // applied.
                if (this.pending > 0) {
                    this.armed = true;
                } else {
                    Game.removeActor(this);
                }
            }
        }

        return false;
    }
}
