/*
 * Common calls every shown screen implements: init and release bracket painting, touch callbacks
 * and onBackKey.
 */
package com.game.menu;

import com.android.b.g;

public interface Screen {
    void paint(g canvas);

    void onPress(int x, int y);

    void onRelease(int x, int y);

    void onDrag(int x, int y);

    void init();

    void release();

    void onBackKey();
}
