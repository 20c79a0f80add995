/*
 * Shows the story introduction as one TextSprite, built in init from the StoryText.intro entries
 * joined by '|'. paint lays down the background fill once and then draws the text on every frame.
 * A press plays sound 8 and switches to scene 3. release frees the sprite, so init must run again
 * before the next paint.
 */
package com.game.menu;

import com.android.b.g;
import com.game.Game;
import com.game.audio.SoundManager;
import com.game.config.StoryText;
import com.game.sprite.Rect;
import com.game.sprite.TextSprite;
import com.game.util.KeyState;
import com.game.util.ResourceLoader;

/**
 * Story introduction: the StoryText.intro entries, each starting on a new line. A press anywhere,
 * or the key checked in onBackKey, returns to state 3.
 */
public final class IntroScreen implements Screen {

    TextSprite introText;

    int drawCount;

    @Override
    public final void paint(g canvas) {
        // The dim fill is painted only on the first frame after init. Later frames draw the text
        // over whatever is already on the canvas.
        if (this.drawCount == 0) {
            // The fill covers the whole 480x800 frame.
            ResourceLoader.fillRect(canvas, 0, 0, 480, 800, -1442840576);
            drawCount++;
        }
        introText.draw(canvas);
    }

    @Override
    public final void onPress(int x, int y) {
        SoundManager.getInstance().play(8);
        // The sound is started before the scene change.
        Game.changeScene(3);
    }

    @Override
    public final void onRelease(int x, int y) {

    }

    @Override
    public final void onDrag(int x, int y) {

    }

    @Override
    public final void init() {
        introText = new TextSprite();
        introText.bounds = new Rect(20, 20, 440, 760);
        introText.alignment = 20;
        introText.layer = 16777215;
        // For example, entries "A" and "B" give "A|B".
        StringBuffer text = new StringBuffer(StoryText.intro[0]);
        for (int i = 1; i < StoryText.intro.length; i++) {
            text.append('|').append(StoryText.intro[i]);
        }
        introText.setText(text.toString());
        // Reset so the next paint lays down the dim fill again.
        drawCount = 0;
        // Clears key state on entry, so onBackKey only reacts to key state set after this point.
        KeyState.clear();
    }

    @Override
    public final void release() {
        introText.release();
        // Set to null, so paint or release after this throws until init runs again.
        introText = null;
    }

    @Override
    public void onBackKey() {
        // The same scene change as onPress, but without the sound.
        if (KeyState.isPressed(131072)) {
            Game.changeScene(3);
        }
    }
}
