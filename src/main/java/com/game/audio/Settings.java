/*
 * Keeps one Settings object, created on the first getInstance call, whose vibration switch starts
 * on.
 */
package com.game.audio;

/**
 * Player settings.
 */
public class Settings {

    private static Settings instance;

    /** A hit vibrates the device while this is true. */
    public boolean vibrationEnabled = true;

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }
}
