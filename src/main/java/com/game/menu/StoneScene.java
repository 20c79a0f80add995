/*
 * Shows a panel of four stone buttons and the coin count on top of whatever was drawn before. init
 * builds the sprites from layout group 10 and loads the digit image, and paint draws them. The
 * touch handlers only change button frames and play the click sound, except that pressing the
 * close area returns to the stored previous screen. release frees everything init created.
 */
package com.game.menu;

import com.game.sprite.PlayerSprite;
import com.game.sprite.SpriteLayout;
import com.game.sprite.TextSprite;
import com.game.Game;
import com.game.audio.SoundManager;
import com.game.util.KeyState;
import com.game.util.ResourceLoader;

/**
 * Stone panel drawn over the previous screen. The close button returns to Game.previousScreen.
 */
public final class StoneScene implements Screen {

    PlayerSprite backdrop;
    PlayerSprite frame;
    PlayerSprite title;
    PlayerSprite panel;
    PlayerSprite overlay;
    PlayerSprite decoration;
    PlayerSprite icon;
    com.android.b.h digitImage;
    PlayerSprite[] stoneButtons;
    TextSprite closeButton;
    short[] countPosition;
    /**
     * Stays 0 until the first paint after init, then becomes 1; it gates the one-time dimming.
     */
    int paintCount;

    @Override // com.game.menu.Screen
    public final void paint(com.android.b.g canvas) {
        // dim the screen behind the panel only on the first paint
        if (this.paintCount == 0) {
            // The fill covers 480 by 800 and is not repeated, so later paints layer over it.
            ResourceLoader.fillRect(canvas, 0, 0, 480, 800, -2013265920);
            this.paintCount++;
        }
        this.backdrop.draw(canvas);
        this.frame.draw(canvas);
        this.title.draw(canvas);
        this.panel.draw(canvas);
        this.decoration.draw(canvas);
        this.icon.draw(canvas);
        this.overlay.draw(canvas);
        for (int i = 0; i < this.stoneButtons.length; i++) {
            this.stoneButtons[i].draw(canvas);
        }
        // Game.coins is shown in this stone panel, drawn with the digit image at countPosition.
        ResourceLoader.drawNumber(canvas, this.digitImage, new StringBuilder().append(Game.coins).toString(), this.countPosition, 10, 14);
    }

    @Override // com.game.menu.Screen
    public final void onPress(int x, int y) {
        // Close acts on press rather than release and returns at once, so the same touch
        // highlights no stone button.
        if (this.closeButton.bounds.contains(x, y)) {
            SoundManager.getInstance().play(8);
            Game.changeScene(Game.previousScreen);
            return;
        }
        for (int i = 0; i < this.stoneButtons.length; i++) {
            if (this.stoneButtons[i].bounds.contains(x, y)) {
                this.stoneButtons[i].setFrame(1);
            } else {
                this.stoneButtons[i].setFrame(0);
            }
        }
    }

    @Override // com.game.menu.Screen
    public final void onRelease(int x, int y) {
        // Frames are reset before the hit test; a release over a stone button only plays the
        // click.
        for (int i = 0; i < this.stoneButtons.length; i++) {
            this.stoneButtons[i].setFrame(0);
        }
        for (int i = 0; i < this.stoneButtons.length; i++) {
            if (this.stoneButtons[i].bounds.contains(x, y)) {
                SoundManager.getInstance().play(8);
            }
        }
    }

    @Override // com.game.menu.Screen
    public final void onDrag(int x, int y) {
        // The highlight follows the finger; the close area is not checked while dragging.
        for (int i = 0; i < this.stoneButtons.length; i++) {
            if (this.stoneButtons[i].bounds.contains(x, y)) {
                this.stoneButtons[i].setFrame(1);
            } else {
                this.stoneButtons[i].setFrame(0);
            }
        }
    }

    @Override // com.game.menu.Screen
    public final void init() {
        this.backdrop = new PlayerSprite(10, 1);
        this.frame = new PlayerSprite(10, 2);
        this.title = new PlayerSprite(10, 3);
        this.panel = new PlayerSprite(10, 4);
        // The close button is never drawn in paint; only its bounds are hit-tested in onPress.
        this.closeButton = new TextSprite(10, 7);
        this.overlay = new PlayerSprite(10, 9);
        this.decoration = new PlayerSprite(10, 5);
        this.icon = new PlayerSprite(10, 8);
        this.countPosition = SpriteLayout.getBounds(10, 6);
        // Array order differs from layout order: slots 0 to 3 use layout ids 10, 13, 12 and 11.
        this.stoneButtons = new PlayerSprite[4];
        this.stoneButtons[0] = new PlayerSprite(10, 10, 0);
        this.stoneButtons[1] = new PlayerSprite(10, 13, 0);
        this.stoneButtons[2] = new PlayerSprite(10, 12, 0);
        this.stoneButtons[3] = new PlayerSprite(10, 11, 0);
        this.digitImage = ResourceLoader.loadImage("run/curstone");
        // Reset so the dimming fill runs again each time the panel is opened.
        this.paintCount = 0;
        KeyState.clear();
    }

    @Override // com.game.menu.Screen
    public final void release() {
        // Needs a prior init, since every field is released without a null check.
        this.backdrop.release();
        this.backdrop = null;
        this.frame.release();
        this.frame = null;
        this.title.release();
        this.title = null;
        this.panel.release();
        this.panel = null;
        this.overlay.release();
        this.overlay = null;
        this.decoration.release();
        this.decoration = null;
        this.icon.release();
        this.icon = null;
        this.countPosition = null;
        for (int i = 0; i < this.stoneButtons.length; i++) {
            this.stoneButtons[i].release();
            this.stoneButtons[i] = null;
        }
        this.stoneButtons = null;
        this.closeButton.release();
        this.closeButton = null;
        this.digitImage.e();
        this.digitImage = null;
    }

    @Override // com.game.menu.Screen
    public final void onBackKey() {
        // 131072 is the back key mask
        if (KeyState.isPressed(131072)) {
            Game.changeScene(3);
        }
    }
}
