/*
 * Static debug switches that any code can read or change at run time; each starts false.
 */
package com.game.debug;

/**
 * Debug switches, all off in a release build.
 */
public class DebugFlags {

    public static boolean enabled = false;
    public static boolean verbose = false;
    public static boolean logErrors = false;
    public static boolean DEBUG = false;
    public static boolean SHOW_ANIM_FRAME = false;
}
