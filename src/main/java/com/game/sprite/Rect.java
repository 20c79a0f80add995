/*
 * A rectangle in short coordinates that keeps right and bottom cached as x + width and y + height.
 * Every method that moves x or y recomputes those edges, while width and height change only
 * through the constructors and resetDefaults. anchorPoint turns an anchor code into a point on or
 * inside the rectangle. Values are cast to short, so a coordinate above 32767 wraps to a negative
 * number.
 */
package com.game.sprite;

import com.game.config.LayoutConstants;

public final class Rect {
    short x;
    short y;
    short right;
    short bottom;
    short width;
    short height;

    public Rect(int x, int y, int w, int h) {
        this.x = (short) x;
        this.y = (short) y;
        this.right = (short) (x + w);
        this.bottom = (short) (y + h);
        this.width = (short) w;
        this.height = (short) h;
    }

    /**
     * The array holds x, y, width and height in that order and must have at least four entries.
     */
    public Rect(short[] rect) {
        this.x = rect[0];
        this.y = rect[1];
        this.right = (short) (rect[0] + rect[2]);
        this.bottom = (short) (rect[1] + rect[3]);
        this.width = rect[2];
        this.height = rect[3];
    }

    public final short getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = (short) x;
        this.right = (short) (this.x + width);
    }

    public final boolean contains(int x, int y) {
        // All comparisons are strict, so points on an edge are outside: a rectangle at 0, 0 of
        // size 10 by 10 contains (5, 5) but not (0, 5) or (10, 5).
        return x > this.x && y > this.y && x < this.right && y < this.bottom;
    }

    public final short getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = (short) y;
        this.bottom = (short) (this.y + height);
    }

    public final void setPosition(int x, int y) {
        this.x = (short) x;
        this.y = (short) y;
        this.right = (short) (x + width);
        this.bottom = (short) (y + height);
    }

    public final short getWidth() {
        return width;
    }

    /**
     * Offsets are added to a fresh copy of the top-left corner, and any code not listed returns
     * that corner. For 415, 735 and size 65, code 3 gives (447, 767) because 65 >> 1 is 32, and
     * code 40 gives (480, 800). Code 65 also adds LayoutConstants.centerY to the half height.
     */
    public final short[] anchorPoint(int anchor) {
        final short[] anchorPoint = {x, y};
        switch (anchor) {
            case 3:
                anchorPoint[0] += width >> 1;
                anchorPoint[1] += height >> 1;
                break;
            case 17:
                anchorPoint[0] += width >> 1;
                break;
            case 6:
                anchorPoint[1] += height >> 1;
                break;
            case 24:
                anchorPoint[0] += width;
                break;
            case 36:
                anchorPoint[1] += height;
                break;
            case 10:
                anchorPoint[0] += width;
                anchorPoint[1] += height >> 1;
                break;
            case 33:
                anchorPoint[0] += width >> 1;
                anchorPoint[1] += height;
                break;
            case 40:
                anchorPoint[0] += width;
                anchorPoint[1] += height;
                break;
            case 65:
                anchorPoint[0] += width >> 1;
                anchorPoint[1] += (height >> 1) + LayoutConstants.centerY;
                break;
        }
        return anchorPoint;
    }

    public final short getHeight() {
        return height;
    }

    public final void resetDefaults() {
        x = 415;
        y = 735;
        width = 65;
        height = 65;
        // The edges are recomputed from the new values, giving right 480 and bottom 800.
        right = (short) (x + width);
        bottom = (short) (y + height);
    }
}
