/*
 * Wraps one Animation with pass counting and, for sprites, its own action, {frame, tick} state and
 * position. advance passes the step to Animation.advance and counts each return to {0, 0}, and
 * isFinished compares that count with the value from setLoop. update steps the player's own state
 * unless the manual-frame flag is set. draw and drawFrame paint at the stored position.
 */
package com.engine.anim;

import com.android.b.g;

/**
 * Plays one Animation. Actors keep their own {frame, tick} state and pass it in (advance, and draw
 * with an action and frame); sprites use the player's own action, state and position (setAction,
 * update, draw(g), drawFrame).
 */
public class AnimationPlayer {

    /** Flag bit that PlayerSprite.setFrame sets: the frame is set by hand, and update keeps it. */
    private static final int MANUAL_FRAME = 1;

    private Animation animation;
    private int action;
    private final short[] state = new short[2];
    private int flags;
    private int x;
    private int y;
    /** Passes the action plays before isFinished is true; 0 never finishes. */
    private int loops = 1;
    /**
     * One counter serves every state, so actors that call advance with their own arrays share it.
     */
    private int passes;
    /**
     * -1 matches no action, so the first advance always starts the count at 0.
     */
    private int passAction = -1;

    public AnimationPlayer(Animation animation) {
        this.animation = animation;
    }

    /**
     * Draws the frame with the origin at (x, y). Every caller passes false as the last argument;
     * what true would mean is not known, so it changes nothing.
     */
    public void draw(g g, int action, int frame, int x, int y, boolean unused) {
        animation.draw(g, action, frame, x, y);
    }

    /** Draws the frame with the origin at (x, y). */
    public void draw(g g, int action, int frame, float x, float y) {
        animation.draw(g, action, frame, x, y);
    }

    /**
     * Steps state = {frame, tick} as Animation.advance does, and counts the passes of the action:
     * each return to {0, 0} is one. Another action starts the count again.
     */
    public void advance(short action, short[] state) {
        // For example, an action of 2 frames of 2 ticks each, started at {0, 0}, returns to {0, 0}
        // on every 4th call, so with loops 1 isFinished becomes true after the 4th call.
        if (action != passAction) {
            passAction = action;
            passes = 0;
        }
        animation.advance(action, state);
        if (state[0] == 0 && state[1] == 0) {
            passes++;
        }
    }

    /** @param loops the passes to play before isFinished is true; 0 plays for ever */
    public void setLoop(int loops) {
        this.loops = loops;
    }

    /** True once the action last advanced has played the passes set by setLoop (one by default). */
    public boolean isFinished() {
        return loops > 0 && passes >= loops;
    }

    /** Drops the animation; the player must not be used afterwards. */
    public void dispose() {
        animation = null;
    }

    /** Plays the action from its first frame. */
    public void setAction(int action) {
        // passes is not reset here; only a change of action seen by advance resets it.
        this.action = action;
        state[0] = 0;
        state[1] = 0;
    }

    public Animation getAnimation() {
        return animation;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public void setFlag(int flag) {
        flags |= flag;
    }

    /** Shows the frame from its first tick. */
    public void setFrame(int frame) {
        // Does not set MANUAL_FRAME itself, so update moves on from this frame unless that flag is
        // set too.
        state[0] = (short) frame;
        state[1] = 0;
    }

    public int getFrame() {
        return state[0];
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Steps the player's own state by one tick, unless setFrame's flag holds the frame. */
    public void update() {
        if (!hasFlag(MANUAL_FRAME)) {
            advance((short) action, state);
        }
    }

    /** Draws the current frame of the action at the position. */
    public void draw(g g) {
        drawFrame(g, state[0]);
    }

    /** Draws the given frame of the action at the position. */
    public void drawFrame(g g, int frame) {
        // The int position is widened to float for Animation.draw.
        animation.draw(g, action, frame, x, y);
    }
}
