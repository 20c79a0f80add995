/*
 * Shows a static info page. init builds six sprites and sets the info text, and paint draws five
 * of them. A press inside backButton's bounds, or the key that onBackKey checks, returns to scene
 * 3. release frees every sprite and nulls its field, so init must run again before the next paint
 * or press.
 */
package com.game.menu;

import com.android.b.g;
import com.game.Game;
import com.game.util.KeyState;
import com.game.util.ResourceLoader;
import com.game.audio.SoundManager;
import com.game.config.LayoutConstants;
import com.game.sprite.PlayerSprite;
import com.game.sprite.TextSprite;

public final class AboutScreen implements Screen {

    PlayerSprite background;

    PlayerSprite overlay;

    PlayerSprite panel;

    PlayerSprite footer;

    TextSprite backButton;

    TextSprite infoText;

    int drawCount;

    @Override
    public final void paint(g canvas) {
        // The full-screen fill runs only on the first paint after init, and later paints redraw
        // the sprites without it. init resets drawCount to 0, so each new visit fills once again.
        if (this.drawCount == 0) {
            ResourceLoader.fillRect(canvas, 0, 0, 480, 800, -1442840576);
            drawCount++;
        }
        background.draw(canvas);
        overlay.draw(canvas);
        panel.draw(canvas);
        footer.draw(canvas);
        infoText.draw(canvas);
    }

    @Override
    public final void onPress(int x, int y) {
        // The hit test uses backButton's bounds, and sound 8 starts before the switch to scene 3,
        // the same scene onBackKey goes to.
        if (backButton.bounds.contains(x, y)) {
            SoundManager.getInstance().play(8);
            Game.changeScene(3);
        }
    }

    @Override
    public final void onRelease(int x, int y) {

    }

    @Override
    public final void onDrag(int x, int y) {

    }

    @Override
    public final void init() {
        background = new PlayerSprite(1, 1);
        overlay = new PlayerSprite(1, 2);
        panel = new PlayerSprite(1, 3);
        footer = new PlayerSprite(1, 4);
        backButton = new TextSprite(1, 6);
        infoText = new TextSprite(1, 5);
        infoText.alignment = 17;
        infoText.layer = 16777215;
        infoText.align = 0;
        infoText.font = LayoutConstants.fontMedium;
        infoText
                .setText("|游戏名称：雷电热血狂潮||游戏类型：射击类||公司：示例游戏工作室||客服电话：4000000000 ||客服邮箱：support@studio.example|");
        drawCount = 0;
        // Clears key state so each visit's onBackKey starts from a cleared KeyState.
        KeyState.clear();
    }

    @Override
    public final void release() {
        background.release();
        background = null;
        overlay.release();
        overlay = null;
        panel.release();
        panel = null;
        footer.release();
        footer = null;
        backButton.release();
        backButton = null;
        infoText.release();
        infoText = null;
    }

    @Override
    public void onBackKey() {
        if (KeyState.isPressed(131072)) {
            Game.changeScene(3);
        }
    }
}
