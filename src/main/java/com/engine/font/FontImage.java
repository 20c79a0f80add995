/*
 * Loads a TrueType font from the assets into an f of pixel size 20 and answers width and height
 * queries with it. drawString selects the font on the given g and draws anchored at the top-left.
 */
package com.engine.font;

import android.graphics.Typeface;

import com.android.b.c;
import com.android.b.f;
import com.android.b.g;

/**
 * The game's text font, a TrueType file from the assets.
 */
public class FontImage {

    /** Pixel size of the text; a line is then about 24 px high. */
    static final int SIZE = 20;

    f font;

    /**
     * Loads the font file from the assets.
     *
     * @return false when it cannot be loaded
     */
    public boolean load(String path) {
        try {
            // Typeface.createFromAsset throws a RuntimeException when the asset cannot be read,
            // and that is turned into false.
            font = new f(Typeface.createFromAsset(c.a.getAssets(), path), SIZE);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void release() {
        // After this the other methods need a new load(), because they all read font.
        font = null;
    }

    /** The line height. */
    public int getLineHeight() {
        return font.b();
    }

    public int stringWidth(String s) {
        return font.a(s);
    }

    /** The width allowed for any one character, whatever the character: the pixel size. */
    public int charWidth() {
        return SIZE;
    }

    /** Draws the string in the graphics' colour with its top-left corner at (x, y). */
    public void drawString(g g, String s, int x, int y) {
        g.a(font);
        g.a(s, x, y, 0);
    }
}
