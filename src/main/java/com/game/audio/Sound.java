/*
 * Describes one audio asset whose key is its id written in decimal. Kind 0 is left unloaded with
 * soundId -1 so it can be streamed later. Any other kind is loaded into the manager's SoundPool at
 * construction, and a failure is only printed, leaving soundId at its default 0.
 */
package com.game.audio;

import android.content.res.AssetFileDescriptor;

public final class Sound {

    public int id;
    public byte kind;
    public String path;
    public String key;
    public int soundId;
    final SoundManager manager;

    public Sound(SoundManager soundManager, int id, byte kind, String path) {
        this.manager = soundManager;
        this.id = id;
        this.kind = kind;
        this.path = path;
        this.key = new StringBuilder().append(this.id).toString();
        // kind 0 is streamed music, everything else goes into the sound pool
        if (kind == 0) {
            this.soundId = -1;
            return;
        }
        try {
            com.android.b.c.a();
            AssetFileDescriptor openFd = com.android.b.c.a.getAssets().openFd(this.path);
            this.soundId = soundManager.soundPool.load(openFd, 1);
            openFd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
