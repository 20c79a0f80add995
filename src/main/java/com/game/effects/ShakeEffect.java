package com.game.effects;

import com.engine.map.Camera;

/**
 * Shake state is static, so only one shake runs at a time for the whole game.
 */
public final class ShakeEffect {

    private static int shakeFrames;
    private static int shakeAmount;

    // Moves the camera back and forth by shakeAmount while shake steps remain.
    public static void update() {
        if (shakeFrames > 0) {
            // Even counts add and odd ones subtract, so the offset swings back and forth.
            if ((shakeFrames & 1) == 0) {
                Camera.offset += shakeAmount;
            } else {
                Camera.offset -= shakeAmount;
            }
            shakeFrames--;
        } else {
            // Once the steps run out the view settles back, also after a shake restarted midway.
            Camera.offset = 0;
        }
    }

    // A zero argument keeps the previous value.
    public static void startShake(int amount, int frames) {
        if (amount != 0) {
            shakeAmount = amount;
        }
        if (frames != 0) {
            // E.g. 500 gives 10 steps; values 1 to 49 give 0 and stop any running shake.
            shakeFrames = frames / 50;
        }
    }
}
