/*
 * Gathers static helpers used across the game: asset reading through c.a's getAssets(),
 * digit-strip and wrapped-text drawing, rectangle and angle arithmetic, and one shared Random.
 * Apart from the Random they keep no state; wrapText and drawLines use Game's font and graphics,
 * so Game must have set those up first, and the asset methods need c.a set, as FontImageTest sets
 * it to the application.
 */
package com.game.util;

import com.android.b.c;
import com.android.b.g;
import com.android.b.h;
import com.game.Game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Static helpers of the game: assets, digit strips, text wrapping, rectangle tests, angles and
 * random numbers.
 */
public class ResourceLoader {

    private static final Random random = new Random();

    /**
     * Loads the PNG asset at path + ".png" (paths are given without extension). A missing asset
     * throws.
     */
    public static h loadImage(String path) {
        try {
            // The finally closes the stream whether decoding succeeds or throws; an IOException
            // from opening or closing becomes an unchecked IllegalStateException naming the path.
            InputStream in = c.a.getAssets().open(path + ".png");
            try {
                return h.decode(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("image not found: " + path, e);
        }
    }

    /**
     * The whole asset read into memory, so skip(n) always skips n bytes and the readers can pass
     * over whole sections with skip(readInt()).
     */
    public static DataInputStream openStream(String path) throws IOException {
        InputStream in = c.a.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // A read into a non-empty buffer returns at least one byte or -1, so the loop stops
            // only at the end of the asset.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The asset stream is closed before returning, so the caller reads only the in-memory
            // copy.
            return new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        } finally {
            in.close();
        }
    }

    /**
     * The size-byte value at pos: width 0 gives 0 without reading, 1 a signed byte, 2 a signed
     * big-endian short. The caller moves its own cursor by size.
     */
    public static int readValue(byte[] data, int pos, int size) {
        switch (size) {
            case 1:
                return data[pos];
            case 2:
                // Bytes 0xFF 0x38 give 0xFFFFFF00 | 0x38, which as a short is -200; masking the
                // low byte keeps its sign from spreading into the high bits.
                return (short) ((data[pos] << 8) | (data[pos + 1] & 0xFF));
            default:
                return 0;
        }
    }

    /** Fills the rectangle with argb, its alpha byte included; drawing is opaque afterwards. */
    public static void fillRect(g canvas, int x, int y, int w, int h, int argb) {
        canvas.b(argb >>> 24);
        canvas.a(argb);
        canvas.b(x, y, w, h);
        canvas.b();
    }

    /**
     * Draws text with a digit strip: glyph d (0-9) is the cw by ch cell at x = d * cw of digits.
     * Characters go left to right from (pos[0], pos[1]), cw apart, so "125" takes 3 * cw. The
     * current alpha applies; the clip is the whole screen afterwards.
     */
    public static void drawNumber(g canvas, h digits, String text, short[] pos, int cw, int ch) {
        for (int i = 0; i < text.length(); i++) {
            int x = pos[0] + i * cw;
            canvas.a(x, pos[1], cw, ch);
            // The strip is shifted left by the digit times cw so that cell d lines up with x: for
            // '7' and cw 19 the strip starts 133 pixels left of x.
            canvas.a(digits, x - (text.charAt(i) - '0') * cw, pos[1], 20);
        }
        canvas.a(0, 0, 480, 800);
    }

    /** Splits text into lines no wider than width in the game's font, breaking between characters. */
    public static String[] wrapText(String text, int width) {
        ArrayList<String> lines = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // The width check comes before appending, so a line always keeps at least one
            // character and a character wider than width still gets a line of its own; if "abc"
            // fits and "abcd" does not, d starts the next line.
            if (line.length() > 0 && Game.fontImage.stringWidth(line.toString() + ch) > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(ch);
        }
        // An empty text gives an empty array rather than one empty line.
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines.toArray(new String[lines.size()]);
    }

    /** Draws line i at (x, y + i * line height) on Game.graphics in the game's font. */
    public static void drawLines(String[] lines, int x, int y) {
        for (int i = 0; i < lines.length; i++) {
            Game.fontImage.drawString(Game.graphics, lines[i], x, y + i * Game.fontImage.getLineHeight());
        }
    }

    /** Whether (x, y) lies in the rect {x, y, w, h}: from x to x + w - 1 and y to y + h - 1. */
    public static boolean inRect(short[] rect, int x, int y) {
        // For rect {10, 20, 5, 5}, x from 10 to 14 is inside and x = 15 is outside.
        return x >= rect[0] && x < rect[0] + rect[2] && y >= rect[1] && y < rect[1] + rect[3];
    }

    /**
     * Whether (x, y) lies in the corner rect, edges included: left 0 and right 10 accept x from
     * 0 to 10.
     */
    public static boolean inRect(int x, int y, int left, int top, int right, int bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /** Whether two corner rects {left, top, right, bottom} overlap; touching edges count. */
    public static boolean overlaps(short[] a, short[] b) {
        // Two intervals overlap when each starts no later than the other ends, tested on x and
        // then y; {0, 0, 10, 10} and {10, 10, 20, 20} overlap at the shared corner.
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    /** The same test with a float corner rect as the first one. */
    public static boolean overlaps(float[] a, short[] b) {
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    /** Moves a corner rect in place: dx to [0] and [2], dy to [1] and [3]. An empty array stays. */
    public static void translate(short[] rect, int dx, int dy) {
        // With an odd length the last element is left unmoved.
        for (int i = 0; i + 1 < rect.length; i += 2) {
            rect[i] = (short) (rect[i] + dx);
            rect[i + 1] = (short) (rect[i + 1] + dy);
        }
    }

    /**
     * The direction of (dx, dy) in 256 steps a turn: 0 is +x, 64 is +y (down the screen), 128 is
     * -x and 192 is up. (0, 0) gives 0.
     */
    public static int angleBetween(int dx, int dy) {
        // atan2 gives -pi to pi, and times 128 / pi that is -128 to 128 steps; & 255 folds
        // negative values into range, so straight up, -64, becomes 192, and -x gives 128 from
        // either sign.
        return (int) Math.round(Math.atan2(dy, dx) * 128 / Math.PI) & 255;
    }

    /** The x part of speed at angle (256 steps a turn), rounded: 0 gives speed, 64 gives 0. */
    public static int velocityX(int speed, int angle) {
        return (int) Math.round(speed * Math.cos(angle * Math.PI / 128));
    }

    /** The y part of speed at angle (256 steps a turn), rounded: 64 gives speed, 192 -speed. */
    public static int velocityY(int speed, int angle) {
        return (int) Math.round(speed * Math.sin(angle * Math.PI / 128));
    }

    /** A random int from 0 to n - 1. */
    public static int randomUpTo(int n) {
        // n must be positive; Random.nextInt throws IllegalArgumentException for 0 or less.
        return random.nextInt(n);
    }

    /** True or false, each half of the time. */
    public static boolean chance() {
        return random.nextBoolean();
    }
}
