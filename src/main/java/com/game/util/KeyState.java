/*
 * Turns the held-key mask that Game maintains into one-frame presses: tick compares the held mask
 * with the one seen at the previous tick, and isPressed reads that snapshot until the next tick.
 */
package com.game.util;

import android.view.KeyEvent;

/**
 * Key state. Game keeps pressedKeys, the masks of the keys held down. tick() runs once per frame
 * and latches the keys pressed since the previous tick, so isPressed sees one press in exactly
 * one frame, however long the key is held.
 */
public class KeyState {

    /** Masks of the keys held down, set on key down and cleared on key up by Game. */
    public static int pressedKeys;

    /** Keys pressed since the previous tick. */
    private static int framePressed;

    /** Keys that were already held at the previous tick (or at clear()). */
    private static int heldBefore;

    /** The mask of a key code: back 131072, DPAD centre and enter 262144 (action), others 0. */
    public static int keyMask(int keyCode) {
        // Only back (bit 17) and action (bit 18) get bits; any other key maps to 0, which
        // isPressed never reports.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return 131072;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return 262144;
            default:
                return 0;
        }
    }

    /** Runs once per frame before the screens update: latches the keys pressed since the last tick. */
    public static void tick() {
        // A key counts only if held now and not at the last tick, so holding it fires once; a
        // press and release both between two ticks leave no trace.
        framePressed = pressedKeys & ~heldBefore;
        heldBefore = pressedKeys;
    }

    /** Whether a key of mask was pressed since the last tick. */
    public static boolean isPressed(int mask) {
        return (framePressed & mask) != 0;
    }

    /** Forgets the current presses; a key still held does not fire again until pressed anew. */
    public static void clear() {
        framePressed = 0;
        // Taking the held keys as already seen stops a key held across a screen change from firing
        // on the next tick.
        heldBefore = pressedKeys;
    }
}
