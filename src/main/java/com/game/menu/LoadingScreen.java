/*
 * Draws the same progress bar as DataLoadScreen while onBackKey, once per call, releases the stage
 * and swaps gameGroup for menuGroup. It then builds the stage for Game.levelIndex and switches to
 * nextScene. Unlike DataLoadScreen, progress jumps ahead after each step, so the whole run takes
 * 26 calls rather than 101.
 */
package com.game.menu;

import com.android.b.g;
import com.android.b.h;
import com.game.Game;
import com.game.util.ResourceLoader;
import com.game.audio.SoundManager;
import com.game.sprite.SpriteLayout;

public final class LoadingScreen implements Screen {
    /**
     * Scene opened once progress reaches 100, so it must be set before the load starts; MenuScreen
     * sets it to 3 before changeScene(32).
     */
    public static byte nextScene;

    int progress;

    int tick;

    h background;

    h load1;

    h load2;

    h loadText;

    int[] swingA;

    int[] swingB;

    int[] swingX = {
            495, 480, 495, 480, 495, 480
    };

    public LoadingScreen() {
        swingA = new int[]{
                1, -1, 1, -1, 1, -1
        };
        swingB = new int[]{
                -1, 1, -1, 1, -1, 1
        };
    }

    @Override
    public final void paint(g canvas) {
        canvas.setClip(0, 0, 480, 800);
        canvas.drawImage(background, 240, 400, 3);
        canvas.drawImage(load1, 240, 540, 3);
        // The bar width follows progress, so it jumps visibly when onBackKey skips ahead.
        canvas.setClip(240 - load2.getWidth() / 2, 0, progress * load2.getWidth() / 100,
                800);
        canvas.drawImage(load2, 240 - load2.getWidth() / 2, 540, 6);
        canvas.setClip(0, 0, 480, 800);
        canvas.drawImage(loadText, 240, 500,
                33);
    }

    @Override
    public final void onPress(int x, int y) {

    }

    @Override
    public final void onRelease(int x, int y) {

    }

    @Override
    public final void onDrag(int x, int y) {

    }

    @Override
    public final void init() {
        if (Game.squadron != null) {
            Game.squadron.release();
            Game.squadron = null;
            System.gc();
        }
        if (background == null) {
            background = ResourceLoader.loadImage("load/bg");
        }
        if (load1 == null) {
            load1 = ResourceLoader.loadImage("load/load1");
        }
        if (load2 == null) {
            load2 = ResourceLoader.loadImage("load/load2");
        }
        if (loadText == null) {
            loadText = ResourceLoader.loadImage("load/load");
        }
        progress = 0;
        tick = 0;
    }

    @Override
    public final void release() {
        progress = 0;
        if (background != null) {
            background.dispose();
            background = null;
        }
        if (load1 != null) {
            load1.dispose();
            load1 = null;
        }
        if (load2 != null) {
            load2.dispose();
            load2 = null;
        }
        if (loadText != null) {
            loadText.dispose();
            loadText = null;
        }
    }


    @Override
    public void onBackKey() {
        // one loading step per call; progress jumps ahead after each step
        if (progress >= 100) {
            Game.changeScene(nextScene);
            SoundManager.getInstance().play(0);
        } else {
            // Each jump target sits below the next step value (8 before 10, 13 before 15, 42
            // before 45), so every step still runs, and a target at or past the next value would
            // skip that step. Traced through: calls 1 to 15 run the steps and end at 90, calls 16
            // to 25 climb to 100, and call 26 switches scene.
            progress++;
            if (progress == 1) {
                Game.releaseStage();
                Game.initCaches();
                System.gc();
                progress = 8;
            } else if (progress == 10) {
                // gameGroup is unloaded here, before menuGroup is loaded at progress 40.
                SpriteLayout.unload(SpriteLayout.gameGroup);
                System.gc();
                progress = 13;
            } else if (progress == 15) {
                progress = 22;
            } else if (progress == 25) {
                progress = 32;
            } else if (progress == 35) {
                progress = 39;
            } else if (progress == 40) {
                SpriteLayout.load(SpriteLayout.menuGroup);
                progress = 42;
            } else if (progress == 45) {
                Game.createStage(Game.levelIndex);
                progress = 90;
            }

        }
    }
}
