/*
 * A base sprite that holds bounds, a hit area, a paint, a layer, an alignment and animation state
 * for subclasses that override draw and release. Its own draw does nothing.
 */
package com.game.sprite;

import android.graphics.Paint;

import com.android.b.g;

public class Sprite {

    public static int kind;
    public Rect bounds;
    public Rect hitArea;
    public int layer;
    public int alignment;
    public Paint paint;
    public int tileIndex, action, frameIndex, tileRow, fixedFrame;
    public com.engine.anim.AnimationPlayer renderer;

    public Sprite() {
        bounds = new Rect(0, 0, 0, 0);
        hitArea = new Rect(0, 0, 0, 0);
        paint = new Paint();
        layer = 0;
        alignment = 3;
        // kind is static, so every Sprite construction resets it to 0 before a subclass
        // constructor sets its own value.
        kind = 0;
    }

    /**
     * After release, bounds and hitArea are null, so the sprite must not be drawn again.
     */
    public void release() {
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
        if (bounds != null) bounds = null;
        if (hitArea != null) hitArea = null;
    }

    public void draw(g graphics) {
    }
}
