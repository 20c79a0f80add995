package com.game.bullet;

/**
 * The bullet and path tables of section 4 of data/data.bin, filled once by LoadingThread.
 */
public final class BulletData {

    /**
     * Emitter rows of 4: pattern id (a row index into patternTable), fire interval, shots left,
     * tick counter.
     */
    public static short[][][] patterns;

    /**
     * Bullet patterns, rows of 14: type, animation id, action, damage, angle (256 steps), speed,
     * action after a hit, x and y acceleration, x and y offset, flags, draw delay, mode.
     */
    public static short[][][] patternTable;

    /** Rows of 5; nothing reads them. */
    public static short[][][] motionTable;

    /** Rows of (dx, dy) pairs; pair 0 is not used by the paths. */
    public static short[][] pointTable;

    /** Path segments, rows of 3: pointTable row, repeat count, frame code. */
    public static short[][][] tripleTable;
}
