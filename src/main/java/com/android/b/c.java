/*
 * Keeps one static Context that GameActivity.onCreate sets and that the graphics, font,
 * record-store and map code read.
 */
package com.android.b;

import android.content.Context;

/**
 * Holds the application Context, which the Activity sets before the game starts.
 */
public final class c {

    public static Context a;

    public static Context a() {
        return a;
    }
}
