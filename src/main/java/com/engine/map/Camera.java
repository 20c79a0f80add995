/*
 * Holds static per-level map state: the sizes load reads for one level, the scroll and shake
 * values, the draw origin of the current frame, and the sheets. clear resets the per-level part
 * between levels, and release also drops the sheets array and the sizes.
 */
package com.engine.map;

import com.android.b.c;
import com.game.image.ImageSheet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The map and view state of the level being played. Sizes are in pixels: with mapHeight 2000 the
 * view top (cameraY) ranges over 0..1200.
 */
public class Camera {

    /** Tile size in pixels. */
    public static byte tileSize;

    /** The player starts this far above the bottom of the map. */
    public static byte bottomMargin;

    public static int mapWidth;
    public static int mapHeight;

    /** Distance scrolled, added to by Game as the view moves up. */
    public static int scrollOffset;

    /** Shake displacement, moved back and forth by ShakeEffect. */
    public static int offset;

    /** The view origin of the current frame's draws, as given to setOrigin. */
    public static int originX;
    public static int originY;

    public static ImageSheet[] imageSheets;

    public static void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    /**
     * Loads the map sizes of a level. Format (big-endian): one 6-byte record per level, level 0
     * first: short mapWidth, short mapHeight, byte tileSize, byte bottomMargin.
     */
    public static void load(int level, String path) {
        try {
            DataInputStream in = new DataInputStream(c.a.getAssets().open(path));
            try {
                // Records 0..level are all read and each one overwrites the last, so the fields
                // end up with record level's values; level 2 reads 18 bytes.
                for (int i = 0; i <= level; i++) {
                    mapWidth = in.readShort();
                    mapHeight = in.readShort();
                    tileSize = in.readByte();
                    bottomMargin = in.readByte();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A file that ends early stops partway through a record, and the fields keep whatever
            // was read last.
            e.printStackTrace();
        }
    }

    /**
     * Frees the per-level state: the sheets (the array, sized by the data header, stays), the
     * scroll distance and the shake offset.
     */
    public static void clear() {
        // imageSheets is null after release(), so clear() can still run then.
        if (imageSheets != null) {
            for (int i = 0; i < imageSheets.length; i++) {
                imageSheets[i] = null;
            }
        }
        scrollOffset = 0;
        offset = 0;
    }

    /** Full shutdown: the per-level state, the sheets array and the map sizes. */
    public static void release() {
        clear();
        imageSheets = null;
        mapWidth = 0;
        mapHeight = 0;
        tileSize = 0;
        bottomMargin = 0;
    }
}
