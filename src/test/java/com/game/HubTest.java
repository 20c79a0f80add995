/*
 * Walks one hub session through every way the selected level changes, reading
 * GameScreen2.selectedIndex after each. That index is static and keeps its value across games. The
 * position of the level text is read from pixels by textTop. Its first value is kept so the end of
 * the test can check that a new entry to the hub resets it.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.menu.GameScreen2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The hub (3): arrows, swipe, text drag, a locked level, the back-key dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubTest {

    @Test
    public void arrowsSwipeTextAndTheBackKeyDialog() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        host.frames(2);
        int start = textTop(host);

        // Arrows step and wrap; the locked level 2 does not start.
        host.tap(398, 258);
        assertEquals(1, GameScreen2.selectedIndex);
        // With the page on index 1, the picture tap must leave the hub at 3.
        host.tap(240, 258);
        host.frames(3);
        assertEquals(3, Game.currentScreen);
        // Two left arrows from index 1 wrap around: 1 goes to 0, then to 5, the sixth level.
        host.tap(83, 258);
        host.tap(83, 258);
        assertEquals(5, GameScreen2.selectedIndex);

        // A swipe to the left from level 6 lands on the next page, level 1.
        host.press(300, 200);
        // Four drags follow the press, at x 270, 210, 150 and 90.
        for (int x = 270; x >= 90; x -= 60) {
            host.drag(x, 200);
        }
        host.release(200, 150);
        // Twenty frames let the page settle before the index is read; 5 has wrapped to 0.
        host.frames(20);
        assertEquals(0, GameScreen2.selectedIndex);

        // After an arrow, a drag from the text up into the picture and to the left pages on from
        // the arrow's level.
        host.tap(398, 258);
        host.press(240, 600);
        host.drag(240, 300);
        host.drag(40, 300);
        host.release(40, 150);
        host.frames(20);
        // Starting from index 1 after the arrow, the leftward drag pages on to 2.
        assertEquals(2, GameScreen2.selectedIndex);

        // The level text follows the finger and stays when the finger rests.
        host.press(240, 600);
        int top = textTop(host);
        host.drag(240, 620);
        host.frames(10);
        // A drag of 20 must move the text by 20 rows, and ten frames of rest must leave it there.
        assertEquals(top + 20, textTop(host));
        host.release(240, 620);

        // The dialog of the back key and of quit: no and its X close it, yes goes to the title;
        // back in the hub, the level text starts where it did on the first entry.
        host.back();
        host.tap(330, 460);
        // This tap lands where yes sits, after no has closed the dialog; the hub staying at 3
        // shows the dialog is gone.
        host.tap(150, 460);
        // The quit button opens the same dialog, and (400, 285) closes it again.
        host.tap(373, 745);
        host.tap(400, 285);
        host.tap(150, 460);
        host.frames(3);
        assertEquals(3, Game.currentScreen);
        host.back();
        host.tap(150, 460);
        assertTrue(host.until(50, 5));
        host.tap(245, 710);
        assertTrue(host.until(3, 5));
        host.frames(2);
        assertEquals(start, textTop(host));
    }

    /** The first row of the text panel holding a dark (text) pixel. */
    private static int textTop(GameHost host) {
        // Scans rows 420 to 675 and columns 30 to 449 from the top. Only the low byte, blue, is
        // tested, so a pixel counts when its blue is under 100; -1 means none was found.
        for (int y = 420; y < 676; y++) {
            for (int x = 30; x < 450; x++) {
                if ((host.game.frame.getPixel(x, y) & 0xFF) < 100) {
                    return y;
                }
            }
        }
        return -1;
    }
}
