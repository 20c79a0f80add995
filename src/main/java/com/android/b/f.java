/*
 * Wraps an anti-aliased Paint set to a typeface and pixel size. Line height, baseline and text
 * widths are all measured from it, and g draws text with that same Paint.
 */
package com.android.b;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font of a pixel size, with its metrics.
 */
public class f {

    /** The size used for a(0). */
    static final int DEFAULT_SIZE = 22;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    f(int size) {
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(size);
    }

    /** A font of the typeface at the given pixel size. */
    public f(Typeface typeface, int size) {
        paint.setTypeface(typeface);
        paint.setTextSize(size);
    }

    /** The font of the given pixel size; 0 is the default size. */
    public static f a(int size) {
        // Builds a new f on every call, so a(0) and a(22) return equal but separate fonts.
        return new f(size == 0 ? DEFAULT_SIZE : size);
    }

    /** Line height. */
    public int b() {
        Paint.FontMetricsInt m = paint.getFontMetricsInt();
        return m.descent - m.ascent;
    }

    /** Baseline position: the distance from the top of a line to its baseline. */
    public int c() {
        // Ascent is negative above the baseline, which is why the sign is flipped; b() adds
        // descent to the same value.
        return -paint.getFontMetricsInt().ascent;
    }

    public int a(String s) {
        // The width is rounded up, so a measured 10.2 px counts as 11.
        return (int) Math.ceil(paint.measureText(s));
    }

    public int a(char ch) {
        return a(String.valueOf(ch));
    }
}
