/*
 * Reads the steps file named by the steps system property, or a default under test resources, and
 * runs every line in order against one GameHost. Each line is trimmed and split on runs of
 * whitespace; the first word picks the step and the rest are parsed as ints. A failed until does
 * not stop the run: it prints the screen still showing and carries on, while an unknown word
 * throws and ends the test.
 */
package com.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * The start command (see README): starts the game under Robolectric and feeds it the steps of a
 * text file, one per line: "press x y", "drag x y", "release x y", "tap x y" (480x800 units),
 * "back", "wait n" (frames), "until screen max" (frames until that screen id), "shot name"
 * (a PNG in the shots folder). Lines starting with # are comments. Screen changes are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        // Both paths are relative to the working directory unless the system properties give
        // others.
        File steps = new File(System.getProperty("steps", "src/test/resources/steps/title.txt"));
        File shots = new File(System.getProperty("shots", "target/shots"));
        GameHost host = new GameHost();
        for (String line : Files.readAllLines(steps.toPath())) {
            String[] w = line.trim().split("\\s+");
            // A blank line splits into one empty word, so it is skipped like a # comment.
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            switch (w[0]) {
                case "press":
                    // A missing or non-numeric argument throws ArrayIndexOutOfBoundsException or
                    // NumberFormatException, which ends the run.
                    host.press(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "drag":
                    host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "release":
                    host.release(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "tap":
                    host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "back":
                    host.back();
                    break;
                case "wait":
                    host.frames(Integer.parseInt(w[1]));
                    break;
                case "until":
                    if (!host.until(Integer.parseInt(w[1]), Integer.parseInt(w[2]))) {
                        System.out.println("screen " + w[1] + " not reached; still on " + Game.currentScreen);
                    }
                    break;
                case "shot":
                    System.out.println("shot " + host.shot(shots, w[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
        }
    }
}
