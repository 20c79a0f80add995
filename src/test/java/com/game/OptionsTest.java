/*
 * Counts MediaPlayers through Robolectric's create listener and effects through the played list of
 * the SoundPool shadow. It then turns both switches off and back on across two visits to options.
 * players keeps every player in creation order. Index 0 is the hub's first track, 1 the one made
 * when music comes back on, and 2 level 1's. A released player reads END in its shadow.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.game.audio.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Options (17): the effects and music switches change what plays; back by button and key; a
 * track that stops has its player released.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {

    @Test
    public void switchesStopAndRestartEffectsAndMusic() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener is set before GameHost is built, so the hub's first player is counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        SoundManager sound = SoundManager.getInstance();
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());

        host.tap(127, 745);
        assertTrue(host.until(17, 3));
        host.tap(210, 330);
        assertFalse(sound.effectsEnabled);
        // clicks is read with effects already off, so the music tap that follows must add nothing.
        int clicks = effects(sound);
        host.tap(210, 440);
        assertEquals(clicks, effects(sound));
        assertFalse(sound.musicEnabled);
        assertFalse(players.get(0).isPlaying());
        // END is the state after release, so the stopped track's player has been released, not
        // only paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        host.tap(450, 100);
        host.tap(240, 558);
        host.frames(3);
        assertEquals(3, Game.currentScreen);

        host.tap(127, 745);
        assertTrue(host.until(17, 3));
        assertFalse(sound.effectsEnabled || sound.musicEnabled);
        host.tap(210, 330);
        assertTrue(sound.effectsEnabled);
        // Effects are back on, and the switch's own tap plays exactly one.
        assertEquals(clicks + 1, effects(sound));
        host.tap(210, 440);
        assertTrue(sound.musicEnabled);
        // Music coming back on builds a new player rather than reusing the released one.
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
        host.back();
        assertTrue(host.until(3, 3));

        // Level 1's track replaces the hub's, whose player is released.
        host.tap(240, 258);
        assertTrue(host.until(30, 400));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertTrue(players.get(2).isPlaying());
    }

    /** How many effects the SoundPool has played. */
    private static int effects(SoundManager sound) {
        // Both private fields are read by name: soundPool in SoundManager and playedSounds in the
        // shadow.
        SoundPool pool = ReflectionHelpers.getField(sound, "soundPool");
        List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        return played.size();
    }
}
