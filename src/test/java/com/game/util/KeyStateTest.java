/*
 * Drives KeyState's static fields by hand. pressedKeys is the held mask, tick() advances a frame,
 * and isPressed reports a key only on the frame it went from up to down. Each test first sets
 * pressedKeys to 0 and ticks once, because the static state carries over from whatever ran before.
 */
package com.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyStateTest {

    @Test
    public void actionKeysHaveTheirMaskAndOtherKeysNone() {
        assertEquals(262144, KeyState.keyMask(KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(262144, KeyState.keyMask(KeyEvent.KEYCODE_ENTER));
        // A key with no action maps to 0.
        assertEquals(0, KeyState.keyMask(KeyEvent.KEYCODE_A));
    }

    @Test
    public void aPressIsSeenInOneFrameOnly() {
        KeyState.pressedKeys = 0;
        KeyState.tick();
        KeyState.pressedKeys |= 131072;
        KeyState.tick();
        assertTrue(KeyState.isPressed(131072));
        assertFalse(KeyState.isPressed(262144));
        // Still held on the next frame: no second press.
        KeyState.tick();
        // After a second tick with the key still held, it no longer counts as a new press.
        assertFalse(KeyState.isPressed(131072));
        // Released and pressed again: a new press.
        KeyState.pressedKeys &= ~131072;
        KeyState.tick();
        KeyState.pressedKeys |= 131072;
        KeyState.tick();
        assertTrue(KeyState.isPressed(131072));
    }

    @Test
    public void clearForgetsThePressAndAHeldKeyDoesNotFireAgain() {
        KeyState.pressedKeys = 0;
        KeyState.tick();
        KeyState.pressedKeys |= 262144;
        KeyState.tick();
        // clear drops the press seen by the last tick; because the key is still held, the next
        // tick does not count it as new either.
        KeyState.clear();
        assertFalse(KeyState.isPressed(262144));
        KeyState.tick();
        assertFalse(KeyState.isPressed(262144));
        // A press that arrives after clear is seen.
        KeyState.pressedKeys |= 131072;
        KeyState.tick();
        assertTrue(KeyState.isPressed(131072));
    }
}
