/*
 * Holds one GameActivity for a test and runs its game loop by hand. The constructor lets the loop
 * thread that resume starts play its single frame and end. After that, frames is the only thing
 * that moves the game. until, toHub, playFirstLevel and playLevel are built on frames and tap.
 * Every touch dispatch runs a frame, so a tap costs two frames and a back key two more. Screens
 * are read from the static Game.currentScreen, and frames prints each change. shot and number both
 * read game.frame, the last drawn bitmap.
 */
package com.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.activity.GameActivity;
import com.android.b.a_2;
import com.game.menu.GameScreen2;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Does the host's part for tests and the start command: starts GameActivity, stops its loop
 * thread so that frames run one at a time on the caller's thread, and sends touches (in 480x800
 * units) and the back key to the game's View.
 */
public class GameHost {

    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public final Game game;
    /**
     * Starts at -1, so the first frame prints the screen the game is on, unless that screen is -1.
     */
    private int seenScreen = -1;

    public GameHost() throws InterruptedException {
        // Robolectric's media player plays any asset as a track of one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(GameActivity.class).create();
        activity = controller.get();
        game = activity.game;
        Thread loop;
        // The loop thread that onResume starts waits for the game's lock, so it runs exactly
        // one frame before it sees the pause and ends.
        synchronized (game) {
            controller.start().postCreate(null).resume().visible();
            loop = Game.gameThread;
            game.hideNotify();
        }
        // Joining waits until that thread has ended, so no second thread runs frames alongside
        // frames(). When resume started no thread, there is nothing to wait for.
        if (loop != null) {
            loop.join();
        }
    }

    /** Runs n frames; each waits a millisecond so the loading thread keeps pace. */
    public void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            game.d();
            Thread.sleep(1);
            // Screens are compared once per frame, so a screen entered and left within one frame
            // is never printed.
            if (Game.currentScreen != seenScreen) {
                System.out.println("screen " + seenScreen + " -> " + Game.currentScreen + " ("
                        + Game.screen.getClass().getSimpleName() + ")");
                seenScreen = Game.currentScreen;
            }
        }
    }

    /** Runs frames until the screen is reached, at most max; returns whether it was. */
    public boolean until(int screen, int max) throws InterruptedException {
        // The screen is checked before each frame. A screen that is already current returns true
        // with no frame run, and a max of 0 runs none.
        for (int i = 0; i < max && Game.currentScreen != screen; i++) {
            frames(1);
        }
        return Game.currentScreen == screen;
    }

    /** From boot to the hub: waits for the title, then taps its start button. */
    public boolean toHub() throws InterruptedException {
        // Up to 2000 frames are allowed for boot to reach the title (50). The start tap must then
        // reach the hub (3) within five frames.
        if (!until(50, 2000)) {
            return false;
        }
        tap(245, 710);
        return until(3, 5);
    }

    /**
     * From the hub: level 1's picture, its entry (30) and tutorial card 0, then in play (5) its
     * cards 2, 4 and 6; returns whether play runs with the tutorial over.
     */
    public boolean playFirstLevel() throws InterruptedException {
        // The picture tap enters whatever level the hub's page shows. Unlike playLevel, this does
        // not step the page, so the page must already be on level 1.
        tap(240, 258);
        if (!until(30, 400)) {
            return false;
        }
        tap(240, 400);
        if (!until(5, 600)) {
            return false;
        }
        // 30, 60 and 90 frames, each followed by a tap: 180 frames plus two per tap. The result is
        // false while Game.studyActive still holds.
        for (int wait : new int[]{30, 60, 90}) {
            frames(wait);
            tap(240, 400);
        }
        return !Game.studyActive;
    }

    /**
     * From the hub: steps the page on to the level of that index from wherever it is (the hub's
     * page is kept across games), then its picture, through its entry (30) into play (5).
     */
    public boolean playLevel(int index) throws InterruptedException {
        // The page wraps, so any index it holds is reached in the end. The loop has no other exit.
        while (GameScreen2.selectedIndex != index) {
            tap(398, 258);
        }
        tap(240, 258);
        // With &&, play is not waited for when the entry fails to appear within 400 frames.
        return until(30, 400) && until(5, 600);
    }

    public void press(int x, int y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void drag(int x, int y) throws InterruptedException {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public void release(int x, int y) throws InterruptedException {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A tap: press, a frame, release, a frame. */
    public void tap(int x, int y) throws InterruptedException {
        // press and release each dispatch and then run a frame, so the game sees the press on one
        // frame and the release on the next.
        press(x, y);
        release(x, y);
    }

    /** The back key pressed and released; the game sees it for one frame. */
    public void back() throws InterruptedException {
        // Down and up are both dispatched before any frame runs, and the two frames after them let
        // the game act on the key.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
    }

    private void touch(int action, int x, int y) throws InterruptedException {
        // The same uptime serves as down time and event time, and the event carries no meta state.
        long now = SystemClock.uptimeMillis();
        // Game units are scaled to View pixels. With a View twice as wide as a_2.WIDTH, x 240
        // becomes 480.0.
        float vx = x * (float) game.getWidth() / a_2.WIDTH;
        float vy = y * (float) game.getHeight() / a_2.HEIGHT;
        // The event goes straight to the View, and a frame then runs, so each touch is handled
        // before the next one is sent.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, vx, vy, 0));
        frames(1);
    }

    /** Writes the last frame as a PNG file. */
    public File shot(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        Bitmap copy;
        // The copy is taken while holding the game's lock and compressed outside it. PNG is
        // lossless, so the quality of 100 has no effect.
        synchronized (game) {
            copy = game.frame.copy(Bitmap.Config.ARGB_8888, false);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Reads the number that ResourceLoader.drawNumber drew from pos on with the digit strip at
     * the asset path strip (cells cw x ch): a cell holds digit d when every opaque pixel of glyph
     * d is on the last frame there; reading stops at the first cell that holds none.
     */
    public String number(String strip, short[] pos, int cw, int ch) throws IOException {
        Bitmap digits;
        // The strip holds the ten glyphs side by side, each cw wide. The glyph for d starts at x =
        // d * cw, row 0.
        try (InputStream in = activity.getAssets().open(strip + ".png")) {
            digits = BitmapFactory.decodeStream(in);
        }
        StringBuilder text = new StringBuilder();
        // Cells step cw to the right from pos. A cell that would cross a_2.WIDTH is never read.
        for (int x = pos[0]; x + cw <= a_2.WIDTH; x += cw) {
            int found = -1;
            // found also serves as the exit. It is set to d and goes back to -1 on the first
            // mismatch, so the first glyph that fits ends the search.
            for (int d = 0; d < 10 && found < 0; d++) {
                found = d;
                for (int i = 0; i < cw * ch && found >= 0; i++) {
                    // i walks the cell row by row. With cw 20, i = 45 is column 5 of row 2.
                    int p = digits.getPixel(d * cw + i % cw, i / cw);
                    // Only fully opaque glyph pixels must match exactly, so glyph edges with
                    // partial alpha, which blend with the background when drawn, are not compared.
                    if (p >>> 24 == 255 && p != game.frame.getPixel(x + i % cw, pos[1] + i / cw)) {
                        found = -1;
                    }
                }
            }
            // An empty string comes back when no digit matches at pos.
            if (found < 0) {
                break;
            }
            text.append(found);
        }
        return text.toString();
    }
}
