/*
 * Keeps one shared manager that registers every track and effect by id at construction and plays
 * them on request. play first picks a volume from the id, then looks the entry up by its decimal
 * key. It either streams the entry as looping music through a single MediaPlayer or fires it on
 * the shared SoundPool. The musicEnabled and effectsEnabled flags gate these two paths. pause,
 * resume and disableMusic act only on the MediaPlayer, which is null until a track is started.
 */
package com.game.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.android.activity.GameActivity;

import java.util.Hashtable;

public final class SoundManager {
    public static SoundManager instance;
    MediaPlayer player;
    /**
     * Up to 10 effects can sound at once, on stream type 3, the value of
     * AudioManager.STREAM_MUSIC.
     */
    SoundPool soundPool = new SoundPool(10, 3, 10);
    /**
     * Maps the decimal string of a sound id to its Sound; for an id never put here, play only
     * updates the volume and does nothing else.
     */
    Hashtable sounds = new Hashtable();

    public int lastSound = -1;
    public float soundVolume = 0.5f;
    public float musicVolume = 0.3f;
    public boolean musicEnabled = true;
    public boolean effectsEnabled = true;
    /**
     * Id of the track last requested, -1 before any request; it is also recorded while music is
     * disabled.
     */
    public int currentMusic = -1;

    /**
     * Registers music ids 0 to 3 and effect ids 6 to 12 and 17; a load failure is caught inside
     * Sound, so one bad asset does not stop the rest from registering.
     */
    private SoundManager() {
        try {
            Sound sound = new Sound(this, 0, (byte) 0, "sound/bg.ogg");
            this.sounds.put(sound.key, sound);
            Sound sound2 = new Sound(this, 1, (byte) 0, "sound/bg_0.ogg");
            this.sounds.put(sound2.key, sound2);
            Sound sound3 = new Sound(this, 2, (byte) 0, "sound/bg_1.ogg");
            this.sounds.put(sound3.key, sound3);
            Sound sound4 = new Sound(this, 3, (byte) 0, "sound/bg_2.ogg");
            this.sounds.put(sound4.key, sound4);
            Sound sound5 = new Sound(this, 6, (byte) 1, "sound/bomb2.ogg");
            this.sounds.put(sound5.key, sound5);
            Sound sound6 = new Sound(this, 7, (byte) 1, "sound/fire.ogg");
            this.sounds.put(sound6.key, sound6);
            Sound sound7 = new Sound(this, 8, (byte) 1, "sound/button.ogg");
            this.sounds.put(sound7.key, sound7);
            Sound sound8 = new Sound(this, 9, (byte) 1, "sound/addstone.ogg");
            this.sounds.put(sound8.key, sound8);
            Sound sound9 = new Sound(this, 10, (byte) 1, "sound/addtools.ogg");
            this.sounds.put(sound9.key, sound9);
            Sound sound10 = new Sound(this, 11, (byte) 1, "sound/attack1.wav");
            this.sounds.put(sound10.key, sound10);
            Sound sound11 = new Sound(this, 12, (byte) 1, "sound/attack2.wav");
            this.sounds.put(sound11.key, sound11);
            Sound sound12 = new Sound(this, 17, (byte) 1, "sound/die.ogg");
            this.sounds.put(sound12.key, sound12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the single manager on the first call, which is when every effect is loaded
     * into the pool.
     */
    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public final void play(int id) {
        // Ids not listed keep the previous soundVolume, so play(12) after play(7) uses 0.15.
        switch (id) {
            case 6:
            case 11:
                this.soundVolume = 0.5f;
                break;
            case 7:
                this.soundVolume = 0.15f;
                break;
            case 8:
            case 13:
            case 14:
            case 15:
            case 16:
                this.soundVolume = 0.8f;
                break;
            case 9:
            case 10:
                this.soundVolume = 0.7f;
                break;
        }
        // Track 3 has no case and keeps whatever musicVolume was last set, which is 0.3 at start.
        switch (id) {
            case 0:
                this.musicVolume = 0.5f;
                break;
            case 1:
                this.musicVolume = 0.25f;
                break;
            case 2:
                this.musicVolume = 0.3f;
                break;
        }
        String key = new StringBuilder().append(id).toString();
        if (this.sounds.containsKey(key)) {
            Sound sound = (Sound) this.sounds.get(key);
            if (sound != null) {
                if (sound.kind == 0) {
                    if (!this.musicEnabled) {
                        this.currentMusic = sound.id;
                        return;
                    }
                    if (this.player != null) {
                        // The same track already playing is left alone. Anything else stops and
                        // releases the old player.
                        if (id != this.currentMusic || !this.player.isPlaying()) {
                            this.player.stop();
                            this.player.release();
                            this.player = null;
                            this.currentMusic = id;
                        } else {
                            return;
                        }
                    }
                    // Reached with player null, either on first use or after the old player was
                    // released above; the same track restarts here if it had stopped.
                    this.player = new MediaPlayer();
                    this.currentMusic = sound.id;
                    try {
                        AssetFileDescriptor openFd = GameActivity.context.getResources().getAssets().openFd(sound.path);
                        this.player.setAudioStreamType(3);
                        this.player.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
                        openFd.close();
                        // prepare blocks until the stream is ready, so start can follow directly;
                        // looping keeps the track going until it is stopped.
                        this.player.prepare();
                        this.player.setLooping(true);
                        this.player.start();
                        // The volume comes from the second switch above and is applied to both
                        // channels.
                        this.player.setVolume(this.musicVolume, this.musicVolume);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Effects use the pool id stored at construction, with priority 0, no repeat and
                // normal rate.
                if (this.effectsEnabled) {
                    this.soundPool.play(sound.soundId, this.soundVolume, this.soundVolume, 0, 0, 1.0f);
                }
            }
        }
    }

    /**
     * Stops and releases the player. Later music requests only record currentMusic while the
     * flag stays false.
     */
    public final void disableMusic() {
        this.musicEnabled = false;
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
        }
    }

    /**
     * Only music is paused; effects already playing in the pool are not touched.
     */
    public final void pause() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    /**
     * Restarts a paused track; after disableMusic the player is null, so this does nothing.
     */
    public final void resume() {
        if (this.player != null) {
            this.player.start();
        }
    }
}
