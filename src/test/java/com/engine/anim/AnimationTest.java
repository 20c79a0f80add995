/*
 * Builds an Animation from bytes in the stream form its constructor reads, then checks when an
 * AnimationPlayer reports the played action finished. The test expects the state array passed to
 * advance to carry the position between calls: a finished pass stays finished even when the action
 * changes, while a fresh array starts over.
 */
package com.engine.anim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    /** Two actions: action 0 with frames of 2 and 1 ticks, action 1 with one frame of 1 tick. */
    private static Animation twoActions() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Action 0 lasts 2 + 1 = 3 ticks and action 1 lasts one tick.
        int[][] ticks = {{2, 1}, {1}};
        out.writeShort(ticks.length);
        for (int[] action : ticks) {
            out.writeShort(action.length);
            for (int frameTicks : action) {
                // Each frame is eight shorts; only the last, its tick count, differs between
                // frames.
                for (int v : new int[]{0, 0, 0, -5, -5, 5, 5, frameTicks}) {
                    out.writeShort(v);
                }
            }
        }
        return new Animation(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void thePlayerIsFinishedAfterOnePassOfTheAction() throws IOException {
        AnimationPlayer player = new AnimationPlayer(twoActions());
        short[] state = new short[2];
        player.advance((short) 0, state);
        player.advance((short) 0, state);
        // Two advances cover only the 2-tick first frame, so action 0 is not done yet.
        assertFalse(player.isFinished());
        player.advance((short) 0, state);
        // The third advance ends the 1-tick second frame: one pass takes 3 ticks.
        assertTrue(player.isFinished());
        player.advance((short) 1, state);
        // Switching to action 1 on the same state is expected to leave the player finished.
        assertTrue(player.isFinished());
        short[] other = new short[2];
        player.advance((short) 0, other);
        // A new state array starts action 0 again, so the player is no longer finished.
        assertFalse(player.isFinished());
    }
}
