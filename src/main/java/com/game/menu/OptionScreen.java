/*
 * Shows a ten-button menu over the current game scene, with a submenu switched by inSubMenu. paint
 * draws the squadron, actor layers, team units and HUD under a full-screen fill, then the active
 * button set. In the main set, button5 asks for purchase 5, button6 opens the submenu and button7
 * starts play directly. In the submenu, subButton4 sets LoadingScreen.nextScene to 3 and switches
 * to scene 32, while subButton5 or subLabel closes it. Press and drag show frame 1 on the button
 * under the finger, and release acts where the finger lifts.
 */
package com.game.menu;

import com.android.b.g;
import com.game.Game;
import com.game.util.KeyState;
import com.game.util.ResourceLoader;
import com.game.actor.Actor;
import com.game.audio.SoundManager;
import com.game.data.GameDataLoader;
import com.game.save.GameSaves;
import com.game.sprite.PlayerSprite;
import com.game.sprite.TextSprite;

public final class OptionScreen implements Screen {

    PlayerSprite button1;

    PlayerSprite button2;

    PlayerSprite button3;

    PlayerSprite button4;

    PlayerSprite button5;

    PlayerSprite button6;

    PlayerSprite button7;

    PlayerSprite button8;

    PlayerSprite button9;

    PlayerSprite button10;

    /**
     * Selects the button set that is drawn and touch-tested; init resets it to the main set.
     */
    boolean inSubMenu;

    PlayerSprite subButton1;

    PlayerSprite subButton2;

    PlayerSprite subButton3;

    PlayerSprite subButton4;

    PlayerSprite subButton5;

    TextSprite subLabel;

    int frame;

    boolean paused;

    public OptionScreen() {
        paused = false;
    }

    @Override
    public final void paint(g canvas) {
        // Game.squadron must be non-null while this screen is shown.
        Game.squadron.render(canvas);
        Game.drawActorLayers(canvas);
        if (!Actor.frozen) {
            Game.drawTeamUnits(canvas);
        }
        Game.drawHud(canvas);
        // The fill covers the whole 480 by 800 area after the game layers and before the buttons,
        // so it lies between them.
        ResourceLoader.fillRect(canvas, 0, 0, 480, 800, -1442840576);
        if (inSubMenu) {
            subButton1.draw(canvas);
            subButton2.draw(canvas);
            subButton4.draw(canvas);
            subButton3.draw(canvas);
            subButton5.draw(canvas);
        } else {
            button1.draw(canvas);
            button2.draw(canvas);
            button3.draw(canvas);
            button4.draw(canvas);
            button5.draw(canvas);
            button6.draw(canvas);
            button7.draw(canvas);
            button8.draw(canvas);
            button9.draw(canvas);
            button10.draw(canvas);
        }
    }

    @Override
    public final void onPress(int x, int y) {
        if (inSubMenu) {
            // Because the submenu closes on press, the same touch's release runs the main branch
            // of onRelease, which acts if it lifts over button5, button6 or button7.
            if (subLabel.bounds.contains(x, y)) {
                SoundManager.getInstance().play(8);
                inSubMenu = false;
            }
            if (subButton4.bounds.contains(x, y)) {
                subButton4.setFrame(1);
            }
            if (subButton5.bounds.contains(x, y)) {
                subButton5.setFrame(1);
            }
        } else {
            // Only button5, button6 and button7 respond to touch; the other seven main buttons are
            // only drawn.
            if (button5.bounds.contains(x, y)) {
                button5.setFrame(1);
            }
            if (button6.bounds.contains(x, y)) {
                button6.setFrame(1);
            }
            if (button7.bounds.contains(x, y)) {
                button7.setFrame(1);
            }
        }
    }

    @Override
    public final void onRelease(int x, int y) {
        if (inSubMenu) {
            subButton4.setFrame(0);
            subButton5.setFrame(0);
            if (subButton4.bounds.contains(x, y)) {
                SoundManager.getInstance().play(8);
                // Sets where LoadingScreen goes after its load, then switches to scene 32.
                LoadingScreen.nextScene = 3;
                Game.changeScene(32);
            } else if (subButton5.bounds.contains(x, y)) {
                SoundManager.getInstance().play(8);
                inSubMenu = false;
            }
        } else {
            // Frames are cleared first, so a touch dragged off every button and released does
            // nothing.
            button5.setFrame(0);
            button6.setFrame(0);
            button7.setFrame(0);
            if (button5.bounds.contains(x, y)) {
                SoundManager.getInstance().play(8);
                // Continue asks for the revive (purchase 5); a paid answer brings play back.
                Game.requestPurchase((byte) 5);
            }
            // Unlike in MenuScreen, opening the submenu here plays sound 8.
            if (button6.bounds.contains(x, y)) {
                SoundManager.getInstance().play(8);
                inSubMenu = true;
            }
            if (button7.bounds.contains(x, y)) {
                SoundManager.getInstance().play(8);
                // Starts play directly, without DataLoadScreen. startFlag is set, which makes a
                // later DataLoadScreen unload gameGroup at its first step. Scene mode 0 gives a
                // new player and the entry (30), where startFlag resets the stage.
                Game.sceneMode = 0;
                Game.resetLevel();
                Game.resetTouchState();
                GameDataLoader.loadLevel(Game.levelIndex);
                Game.startFlag = true;
                Game.savedValue = Game.currentValue = Game.levelStartValues[Game.levelIndex];
                Game.levelFinished = false;
                Game.startGame();
            }
        }
    }

    @Override
    public final void onDrag(int x, int y) {
        // The highlight follows the drag point: frame 1 while inside a tracked button's bounds,
        // frame 0 otherwise.
        if (inSubMenu) {
            if (subButton4.bounds.contains(x, y)) {
                subButton4.setFrame(1);
            } else {
                subButton4.setFrame(0);
            }
            if (subButton5.bounds.contains(x, y)) {
                subButton5.setFrame(1);
            } else {
                subButton5.setFrame(0);
            }
        } else {
            if (button5.bounds.contains(x, y)) {
                button5.setFrame(1);
            } else {
                button5.setFrame(0);
            }
            if (button6.bounds.contains(x, y)) {
                button6.setFrame(1);
            } else {
                button6.setFrame(0);
            }
            if (button7.bounds.contains(x, y)) {
                button7.setFrame(1);
            } else {
                button7.setFrame(0);
            }
        }
    }

    @Override
    public final void init() {
        // Main sprites are built with first argument 8 and submenu sprites with 5, the same as
        // MenuScreen's submenu. Only the buttons built with a third argument change frames.
        button1 = new PlayerSprite(8, 1);
        button2 = new PlayerSprite(8, 2);
        button3 = new PlayerSprite(8, 3);
        button4 = new PlayerSprite(8, 4);
        button5 = new PlayerSprite(8, 5, 0);
        button6 = new PlayerSprite(8, 6, 0);
        button7 = new PlayerSprite(8, 7, 0);
        button8 = new PlayerSprite(8, 8);
        button9 = new PlayerSprite(8, 9);
        button10 = new PlayerSprite(8, 10);
        inSubMenu = false;
        subButton1 = new PlayerSprite(5, 1);
        subButton2 = new PlayerSprite(5, 2);
        subButton3 = new PlayerSprite(5, 4);
        subButton4 = new PlayerSprite(5, 5, 0);
        subButton5 = new PlayerSprite(5, 6, 0);
        subLabel = new TextSprite(5, 3);
        frame = 0;
        // Saves money on each init, as MenuScreen does.
        GameSaves.saveMoney();
    }

    @Override
    public final void release() {
        // All sixteen sprites are released and nulled, so init must run before the next paint or
        // touch.
        button1.release();
        button1 = null;
        button3.release();
        button3 = null;
        button2.release();
        button2 = null;
        button4.release();
        button4 = null;
        button5.release();
        button5 = null;
        button6.release();
        button6 = null;
        button7.release();
        button7 = null;
        button8.release();
        button8 = null;
        button9.release();
        button9 = null;
        button10.release();
        button10 = null;
        subButton5.release();
        subButton5 = null;
        subLabel.release();
        subLabel = null;
        subButton4.release();
        subButton4 = null;
        subButton3.release();
        subButton3 = null;
        subButton2.release();
        subButton2 = null;
        subButton1.release();
        subButton1 = null;
    }

    @Override
    public void onBackKey() {
        // The back key leaves for scene 5, which no button on this screen leads to.
        if (KeyState.isPressed(131072)) {
            Game.changeScene(5);
        }
    }
}
