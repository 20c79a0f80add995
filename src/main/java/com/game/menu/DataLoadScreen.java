/*
 * Draws a progress bar while onBackKey, called once per step, tears down the previous stage and
 * loads the next level's data. init releases Game.squadron and loads the four images only when
 * their fields are null. paint clips load2 to the share of progress, and release disposes each
 * image that is present and resets progress. onBackKey drives both the bar and the load, so the
 * bar shows how many steps have run.
 */
package com.game.menu;

import com.android.b.g;
import com.android.b.h;
import com.game.Game;
import com.game.util.ResourceLoader;
import com.engine.anim.Animation;
import com.engine.map.Camera;
import com.game.data.GameDataLoader;
import com.game.sprite.SpriteLayout;

/**
 * Loads data for Game.levelIndex in steps keyed to progress, then starts play. Progress never jumps
 * here. It climbs one per call, so play starts on the 101st call after init.
 */
public final class DataLoadScreen implements Screen {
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

    public DataLoadScreen() {
        swingA = new int[]{
                1, -1, 1, -1, 1, -1
        };
        swingB = new int[]{
                -1, 1, -1, 1, -1, 1
        };
    }

    @Override
    public final void paint(g canvas) {
        // The clip is reset to the whole 480 by 800 area before and after the bar, so the bar's
        // clip never limits the other images.
        canvas.setClip(0, 0, 480, 800);
        canvas.drawImage(background, 240, 400, 3);
        canvas.drawImage(load1, 240, 540, 3);
        // Clip width is progress * width / 100, multiplied before dividing so small progress still
        // shows. With a 300-pixel-wide load2, progress 50 clips to 150 pixels, and progress 0
        // hides the bar.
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
            // System.gc is requested after dropping the squadron so its memory can be reclaimed
            // before the images load.
            System.gc();
        }
        // Each image loads only when its field is null, so a second init without release reuses
        // the images already held.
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
        // Each image is disposed only if present, so release can run after a partial init or a
        // second time without failing.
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
        // loads the level data in steps, one step per call
        if (progress >= 100) {
            // The level is reset only once its data is loaded and its stage built: resetLevel
            // builds the player from the level's rows and switches to the entry screen.
            Game.resetLevel();
            Game.startGame();
        } else {
            // progress is raised before the checks, so the first call runs step 1, and calls
            // landing between the listed values only advance the bar.
            progress++;
            if (progress == 1) {
                Game.releaseStage();
                Game.initCaches();
                if (Game.startFlag) {
                    SpriteLayout.unload(SpriteLayout.gameGroup);
                }
                System.gc();
            } else if (progress == 10) {
                // menuGroup is unloaded here, before gameGroup is loaded at step 50.
                SpriteLayout.unload(SpriteLayout.menuGroup);
                System.gc();
            } else if (progress == 20) {
                Camera.load(Game.levelIndex, "data/m.bin");
            } else if (progress == 30) {
                // Step 40 passes these ids to readFile, so this step must stay before it.
                Game.cacheIds = Animation.readLevelIds(Game.levelIndex);
            } else if (progress == 40) {
                Animation.readFile(
                        "data/a.bin", Game.cacheIds,
                        GameDataLoader.objectEntries,
                        GameDataLoader.pageEntries);
                Animation.setPages(GameDataLoader.pageEntries);
            } else if (progress == 50) {
                SpriteLayout.load(SpriteLayout.gameGroup);
            } else if (progress == 55) {
                Game.resetTouchState();
            } else if (progress == 60) {
                GameDataLoader.loadLevel(Game.levelIndex);
            } else if (progress == 70) {
                Game.createStage(Game.levelIndex);
                // Both values start from the level's start value, so Game.levelIndex must be a
                // valid index into levelStartValues.
                Game.savedValue = Game.currentValue = Game.levelStartValues[Game.levelIndex];
                Game.levelFinished = false;
                Game.beginLevel();
            }
        }
    }
}
