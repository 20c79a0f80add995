/*
 * Loads the screen layout from one asset, data/ui.bin, in two passes: loadPositions reads the rows
 * section, and loadImages skips that section by its leading byte length to read the animations and
 * pages, then loads the menu pages. Pages are loaded and released by group through the per-page
 * masks in pageGroups, with load and unload taking a group mask such as menuGroup or gameGroup.
 * The getters index rows by group and a row counted from 1, so loadPositions must have run before
 * any of them, and loadImages before load or unload.
 */
package com.game.sprite;

import com.engine.anim.Animation;
import com.game.image.ImageSheet;
import com.game.util.ResourceLoader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The screen layout table: rows addressed by (group, row), one group per screen (0 level select,
 * 1 About, 2 TopScore, 3 Options, 4 LevelScene, 5 the shared dialog, 6 pause menu, 7 round result,
 * 8 game over, 9 in-game HUD, 10 Stone), rows numbered from 1. A row holds the bounds
 * {x, y, w, h}, the index of its animation (negative for none), the action to play, the fixed
 * frame drawn when there is no action, and a frame index.
 */
public final class SpriteLayout {

    /**
     * Column offsets into a row's eight shorts; columns 0 to 3 are the bounds.
     */
    private static final int TILE = 4;
    private static final int ACTION = 5;
    private static final int FRAME = 6;
    private static final int FRAME_INDEX = 7;

    /** Groups whose pages the menus need, as a bit mask: 0 to 5 and 10. */
    public static final int menuGroup = 0x43F;
    /** Groups whose pages play needs, as a bit mask: 5 to 9. */
    public static final int gameGroup = 0x3E0;

    /** The layout's animations, by tile index. */
    public static Animation[] animations;
    /** The layout's page images, which PlayerSprite makes the global pages while it draws. */
    public static ImageSheet[] pages;

    /** rows[group][row - 1] = {x, y, w, h, tile index, action, fixed frame, frame index}. */
    static short[][][] rows;
    /** Bit g of pageGroups[i] is set when group g uses page i. */
    static short[] pageGroups;

    /**
     * Reads the rows of data/ui.bin. The file, big-endian: int n, the byte length of the rows
     * part; the rows part: short groupCount, per group short rowCount and per row the 8 shorts
     * x, y, w, h, tile index, action, fixed frame, frame index; then short animationCount and per
     * animation the form Animation's constructor reads (as in data/a.bin); then short pageCount
     * and per page its image path (writeUTF) and a short mask of the groups that use it.
     */
    public static void loadPositions() throws IOException {
        DataInputStream in = ResourceLoader.openStream("data/ui.bin");
        // This pass reads the rows themselves, so the section length is read only to move past it.
        in.readInt();
        short[][][] table = new short[in.readShort()][][];
        for (int group = 0; group < table.length; group++) {
            table[group] = new short[in.readShort()][];
            for (int row = 0; row < table[group].length; row++) {
                // FRAME_INDEX + 1 gives the eight columns of a row.
                short[] data = new short[FRAME_INDEX + 1];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readShort();
                }
                table[group][row] = data;
            }
        }
        in.close();
        // The table is set only once it is fully read, so a read that throws leaves the previous
        // rows in place.
        rows = table;
    }

    /** Reads the animations and pages of data/ui.bin (see loadPositions), loads the menu pages. */
    public static void loadImages() throws IOException {
        DataInputStream in = ResourceLoader.openStream("data/ui.bin");
        // Skips the rows section by its byte length; openStream holds the whole asset in memory,
        // so skipBytes passes the full count.
        in.skipBytes(in.readInt());
        Animation[] list = new Animation[in.readShort()];
        for (int i = 0; i < list.length; i++) {
            list[i] = new Animation(in);
        }
        ImageSheet[] sheets = new ImageSheet[in.readShort()];
        short[] groups = new short[sheets.length];
        for (int i = 0; i < sheets.length; i++) {
            sheets[i] = new ImageSheet(in.readUTF());
            groups[i] = in.readShort();
        }
        in.close();
        // The three arrays are set together after the read, so pageGroups[i] always belongs to
        // pages[i].
        animations = list;
        pages = sheets;
        pageGroups = groups;
        // Only menu pages are loaded here; pages used only by play groups wait for
        // load(gameGroup).
        load(menuGroup);
    }

    /** Loads the pages used by any group of the mask (menuGroup or gameGroup). */
    public static void load(int groups) {
        for (int i = 0; i < pages.length; i++) {
            // A page shared by several groups loads if any of them is in the mask: with gameGroup
            // 0x3E0, a page with mask 0x020 (group 5) loads and one with 0x400 (group 10) does
            // not.
            if ((pageGroups[i] & groups) != 0) {
                pages[i].load();
            }
        }
    }

    /** Frees the pages used by any group of the mask; a page still drawn is loaded again. */
    public static void unload(int groups) {
        for (int i = 0; i < pages.length; i++) {
            if ((pageGroups[i] & groups) != 0) {
                pages[i].release();
            }
        }
    }

    /** The row's bounds {x, y, w, h}, as a new array that the caller may change. */
    public static short[] getBounds(int group, int row) {
        short[] bounds = new short[4];
        // Row numbers start at 1, so row 1 reads rows[group][0] and row 0 throws
        // ArrayIndexOutOfBoundsException; copying only the first four columns leaves the table
        // unchanged when a caller alters the result.
        System.arraycopy(rows[group][row - 1], 0, bounds, 0, 4);
        return bounds;
    }

    /** The row's animation index; negative when the row has none. */
    public static int getTileIndex(int group, int row) {
        return rows[group][row - 1][TILE];
    }

    /** The action the row plays; negative when it plays none. */
    public static int getAction(int group, int row) {
        return rows[group][row - 1][ACTION];
    }

    /** The frame drawn when the row plays no action; negative when none. */
    public static int getFixedFrame(int group, int row) {
        return rows[group][row - 1][FRAME];
    }

    public static int getFrameIndex(int group, int row) {
        // Like the other getters, this widens the stored short to int, so a stored -1 comes back
        // as -1.
        return rows[group][row - 1][FRAME_INDEX];
    }
}
