/*
 * Shows the top five scores over a background. init loads the back and title sprites, the back
 * label, two images and five rects, and paint draws each of Game.highScores[0..4] as a number into
 * its rect. A press inside backLabel's bounds, or the key that onBackKey checks, returns to scene
 * 3. release frees what init made.
 */
package com.game.menu;

import com.android.b.g;
import com.android.b.h;
import com.game.Game;
import com.game.util.KeyState;
import com.game.util.ResourceLoader;
import com.game.audio.SoundManager;
import com.game.sprite.PlayerSprite;
import com.game.sprite.TextSprite;
import com.game.sprite.SpriteLayout;

public final class TopScoreScreen implements Screen {
    PlayerSprite backButton;
    TextSprite backLabel;
    PlayerSprite title;
    h scoreImage;
    short[][] scoreData;
    h backgroundImage;
    int frame;

    @Override
    public final void paint(g canvas) {
        canvas.drawImage(backgroundImage, 0, 0, 20);
        // The full-screen fill is drawn over the background image on every paint, before the
        // sprites and numbers.
        ResourceLoader.fillRect(canvas, 0, 0, 480, 800, -1442840576);
        backButton.draw(canvas);
        title.draw(canvas);

        // The loop runs scoreData.length times, which is 5, so Game.highScores must hold at least
        // five entries.
        for (int index = 0; index < scoreData.length; index++) {
            // Each score is turned into its decimal string by concatenation and drawn from
            // scoreImage into its rect.
            ResourceLoader.drawNumber(canvas, scoreImage, "" + Game.highScores[index], scoreData[index], 24, 26);
        }
    }

    @Override
    public final void onPress(int x, int y) {
        if (backLabel.bounds.contains(x, y)) {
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
        backButton = new PlayerSprite(2, 1);
        title = new PlayerSprite(2, 2);
        backLabel = new TextSprite(2, 8);
        // Rect ids of group 2 are taken in the order 3, 7, 6, 5, 4. So highScores[0] is drawn in
        // rect 3, highScores[1] in rect 7, and highScores[4] in rect 4.
        scoreData = new short[5][];
        scoreData[0] = SpriteLayout.getBounds(2,
                3);
        scoreData[1] = SpriteLayout.getBounds(2,
                7);
        scoreData[2] = SpriteLayout.getBounds(2,
                6);
        scoreData[3] = SpriteLayout.getBounds(2,
                5);
        scoreData[4] = SpriteLayout.getBounds(2,
                4);
        scoreImage = ResourceLoader.loadImage("fm/topscore");
        backgroundImage = ResourceLoader.loadImage("fm/bg");
        frame = 0;
        // Clears key state on each visit before onBackKey reads it.
        KeyState.clear();
    }

    @Override
    public final void release() {
        // release expects a prior init: the sprites and backgroundImage are used without a null
        // check, and only scoreImage is checked.
        backButton.release();
        backButton = null;
        title.release();
        title = null;
        backLabel.release();
        backLabel = null;
        scoreData = null;
        if (scoreImage != null) {
            scoreImage.dispose();
            scoreImage = null;
        }
        backgroundImage.dispose();
        backgroundImage = null;
    }

    @Override
    public void onBackKey() {
        if (KeyState.isPressed(131072)) {
            Game.changeScene(3);
        }
    }
}
