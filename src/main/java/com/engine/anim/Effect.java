package com.engine.anim;

import com.android.b.g;

/**
 * An effect drawn over an actor (Actor.effects).
 */
public interface Effect {

    /**
     * Draws the effect at (x, y).
     *
     * @return true when the effect is over and is to be removed
     */
    boolean paint(g g, int x, int y);
}
