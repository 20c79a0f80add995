/*
 * Shows a fading score popup: each drawFrame call lowers alpha by 5 and moves it up 2 pixels. It
 * draws two images and the value beside them. Starting from 255, the 51st call reaches 0 and sets
 * finished. Later calls draw nothing, and isDone reports true.
 */
package com.game.actor;

import com.android.b.g;
import com.game.Game;
import com.game.util.ResourceLoader;

public final class ScoreFadeOut {
    int x = 380;
    int y = 700;
    int value = 200;
    int alpha = 255;
    boolean finished;

    public final void drawFrame(g canvas) {
        if (!this.finished) {
            this.alpha -= 5;
            this.y -= 2;
            if (this.alpha <= 0) {
                this.alpha = 0;
                this.finished = true;
            }

            canvas.b(this.alpha);
            canvas.a(Game.uiJImage, this.x, this.y, 20);
            canvas.a(Game.uiSImage, this.x + Game.uiJImage.b(), this.y + 22, 20);
            ResourceLoader.drawNumber(canvas, Game.uiBsImage, "" + this.value, new short[]{(short)(this.x + Game.uiJImage.b() + Game.uiSImage.b()), (short)(this.y + 15), (short)40, (short)17}, 13, 17);
            canvas.b();
        }

    }

    public final boolean isDone() {
        return this.finished;
    }
}
