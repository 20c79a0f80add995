/*
 * Holds shared static layout values: four f objects built by f.a with different arguments, heights
 * and character widths derived from them, a vertical center, a twenty-step offset table, a
 * sixteen-entry palette and a flag.
 */
package com.game.config;

import com.android.b.f;

public final class LayoutConstants {

    public static final f fontSmall = f.a(20);
    public static final f fontDefault = f.a(0);
    public static final f fontMedium = f.a(24);
    public static final f fontLarge = f.a(32);

    /**
     * Each height is the object's b() minus one, and each width passes the single character 宽 to
     * its a().
     */
    public static final int fontSmallHeight = fontSmall.b() - 1;
    public static final int fontSmallCharWidth = fontSmall.a("宽");
    public static final int fontDefaultHeight = fontDefault.b() - 1;
    public static final int fontDefaultCharWidth = fontDefault.a("宽");
    public static final int fontMediumHeight = fontMedium.b() - 1;
    public static final int fontMediumCharWidth = fontMedium.a("宽");

    private static final int baseline = fontSmall.c();
    /**
     * Shifting right by one halves the height, so with a height of 23 centerY sits 11 above
     * baseline.
     */
    public static final int centerY = baseline - (fontSmallHeight >> 1);

    /**
     * Seven zeros, a rise through 4 and 8 to two 12s, a fall back, then seven zeros.
     */
    public static int[] waveOffsets = new int[]{0, 0, 0, 0, 0, 0, 0, 4, 8, 12, 12, 8, 4, 0, 0, 0, 0, 0, 0, 0};

    public static final int[] palette = new int[]{
        16119760,
        0, 255,
        16711935,
        8421504, 32768,
        65280, 8388608,
        128, 8421376,
        8388736, 16711680,
        12632256, 32896,
        16777215, 16776960
    };
    public static boolean enabled = false;
}
