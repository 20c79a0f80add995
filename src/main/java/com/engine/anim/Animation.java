/*
 * Loads sprite data from the animation file. readFile builds the page sheets and every Animation,
 * and each constructor reads its own actions and frames. readLevelIds picks one level's animation
 * ids from the same file's header. Pages are images loaded lazily through ImageSheet, and
 * loadPages and releasePages walk every frame of an animation to bring its pages in or free them.
 * Callers step a {frame, tick} state with advance and paint through draw, which offsets the page
 * image from the origin.
 */
package com.engine.anim;

import com.android.b.g;
import com.game.image.ImageSheet;
import com.game.util.ResourceLoader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An animation: actions made of frames. Each frame names a page (an index into the global pages),
 * the offset of the page image from the origin, a collision box {left, top, right, bottom}
 * relative to the origin, and how many ticks it is shown.
 */
public class Animation {

    private static final int PAGE = 0;
    private static final int DX = 1;
    private static final int DY = 2;
    private static final int LEFT = 3;
    /**
     * TICKS is the last of the 8 shorts in a frame record, so TICKS + 1 is the record length.
     */
    private static final int TICKS = 7;

    /**
     * Pages are global: frames refer to them by index, so one animation draws with whichever
     * pages are set when it is drawn.
     */
    private static ImageSheet[] pages;

    /** Number of frames of each action. */
    public final int[] frameCounts;

    /** frames[action][frame] = {page, dx, dy, left, top, right, bottom, ticks}. */
    private final short[][][] frames;

    /**
     * Reads one animation: short actionCount, then per action short frameCount and per frame the
     * shorts page, dx, dy, left, top, right, bottom, ticks.
     */
    public Animation(DataInputStream in) throws IOException {
        frames = new short[in.readShort()][][];
        frameCounts = new int[frames.length];
        for (int action = 0; action < frames.length; action++) {
            frames[action] = new short[in.readShort()][];
            frameCounts[action] = frames[action].length;
            for (int frame = 0; frame < frames[action].length; frame++) {
                // Each frame takes 16 bytes, so an action of 3 frames reads 2 + 3 * 16 = 50 bytes
                // including its count.
                short[] data = new short[TICKS + 1];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readShort();
                }
                frames[action][frame] = data;
            }
        }
    }

    public static ImageSheet[] getPages() {
        return pages;
    }

    public static void setPages(ImageSheet[] sheets) {
        pages = sheets;
    }

    /**
     * Loads the images of the pages this animation's frames use, those not loaded yet. Frames
     * that are drawn before this load their page then. The arguments are not used.
     */
    public void load(int unused1, int unused2) {
        loadPages(pages);
    }

    private void loadPages(ImageSheet[] sheets) {
        for (short[][] action : frames) {
            for (short[] frame : action) {
                // A page shared by several frames is asked to load each time, but ImageSheet.load
                // reads it only once.
                sheets[frame[PAGE]].load();
            }
        }
    }

    private void releasePages(ImageSheet[] sheets) {
        for (short[][] action : frames) {
            for (short[] frame : action) {
                sheets[frame[PAGE]].release();
            }
        }
    }

    /**
     * The frame's collision box {left, top, right, bottom} relative to the origin, as a new array
     * that the caller may change.
     */
    public short[] getFrameData(int action, int frame) {
        short[] box = new short[4];
        // Copies shorts 3..6, so the caller's changes never reach the frame table.
        System.arraycopy(frames[action][frame], LEFT, box, 0, 4);
        return box;
    }

    /**
     * Steps state = {frame, tick} by one tick. When the tick reaches the frame's tick count the
     * next frame starts at tick 0, and after the action's last frame the state is back at {0, 0}.
     */
    public void advance(short action, short[] state) {
        // For example, with a frame of 3 ticks, {0, 2} becomes {0, 3}; 3 is not below 3, so the
        // state moves to {1, 0}. A frame of 0 or 1 ticks lasts a single call.
        state[1]++;
        if (state[1] >= frames[action][state[0]][TICKS]) {
            state[1] = 0;
            state[0]++;
            if (state[0] >= frameCounts[action]) {
                state[0] = 0;
            }
        }
    }

    /** Draws the frame's page image with the origin at (x, y). */
    void draw(g g, int action, int frame, float x, float y) {
        short[] data = frames[action][frame];
        // Reads the static pages rather than the sheets given to readFile, so pages preloaded
        // there are reused only if setPages names the same array.
        g.a(pages[data[PAGE]].load(), x + data[DX], y + data[DY]);
    }

    /**
     * The ids of the animations the level uses, read from the head of data/a.bin. readFile loads
     * their pages at once and releaseCache frees them.
     */
    public static int[] readLevelIds(int level) {
        // Stays empty when the level is past the end of the table or reading fails.
        int[] ids = new int[0];
        try {
            DataInputStream in = ResourceLoader.openStream("data/a.bin");
            int levels = in.readShort();
            for (int i = 0; i < levels; i++) {
                int count = in.readShort();
                if (i == level) {
                    ids = new int[count];
                    for (int j = 0; j < count; j++) {
                        ids[j] = in.readShort();
                    }
                    break;
                }
                // Skips another level's ids, two bytes each.
                in.skipBytes(count * 2);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Reads every page and animation of the file into pages and objects, then loads the pages
     * of the animations in ids. The file, big-endian: short levelCount, per level short n and n
     * short animation ids (see readLevelIds); short pageCount, per page its image path (writeUTF);
     * short animationCount, per animation the form the constructor reads.
     */
    public static void readFile(String path, int[] ids, Animation[] objects, ImageSheet[] sheets) {
        try {
            DataInputStream in = ResourceLoader.openStream(path);
            int levels = in.readShort();
            for (int i = 0; i < levels; i++) {
                // The level table is skipped here, because readLevelIds reads it separately.
                in.skipBytes(in.readShort() * 2);
            }
            int pageCount = in.readShort();
            for (int i = 0; i < pageCount; i++) {
                // sheets must hold at least pageCount entries and objects at least count, and
                // every id must index a filled slot of objects.
                sheets[i] = new ImageSheet(in.readUTF());
            }
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                objects[i] = new Animation(in);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // After a read failure no pages are loaded, and slots filled before the failure stay
            // filled.
            return;
        }
        for (int id : ids) {
            // Loading here puts the level's pages in memory before the first draw.
            objects[id].loadPages(sheets);
        }
    }

    /** Frees the page images of the animations in ids. */
    public static void releaseCache(int[] ids, Animation[] objects, ImageSheet[] sheets) {
        for (int id : ids) {
            // Empty slots, such as those left by a failed read, are skipped.
            if (objects[id] != null) {
                objects[id].releasePages(sheets);
            }
        }
    }
}
