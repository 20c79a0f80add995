/*
 * Shows a title screen with a single start button that switches between a normal and a pressed
 * image while the finger is over its area. A release inside the area plays the click, switches to
 * scene 3 and arms GameScreen2's transition guard with its counter at 0, so the same lift is not
 * handled as a menu tap.
 */
package com.game.menu;

import com.android.b.g;
import com.android.b.h;
import com.game.sprite.Rect;
import com.game.Game;
import com.game.audio.SoundManager;
import com.game.util.ResourceLoader;

public final class StartScreen implements Screen {

	h menuImage;    // fm/menu 首屏背景
	h startImage1;  // fm/start1 常态
	h startImage2;  // fm/start2 按下状态
	Rect startArea;    // 开始区矩形（x=170,y=675,w=150,h=70）
	/**
	 * Follows the finger in onPress and onDrag and is cleared on every release.
	 */
	boolean hovered;         // 触点是否在开始区
@Override
	public void paint(g g) {
		Game.prepareCanvas(g, 0);
		g.drawImage(menuImage, 0, 0, 20);
		if (hovered) {
			// Both button images share the centre x 240 and the area's top y, so switching state
			// does not move the button.
			g.drawImage(startImage2, 240, startArea.getY(), 1 | 16);
		} else {
			g.drawImage(startImage1, 240, startArea.getY(), 1 | 16);
		}
	}

	@Override
	public void onPress(int x, int y) {
		if (startArea.contains(x, y)) {
			hovered = true;
		} else {
			hovered = false;
		}
	}

	@Override
	public void onRelease(int x, int y) {
		// Cleared first so the pressed image never stays after the finger lifts, inside or outside
		// the area.
		hovered = false;
		if (startArea.contains(x, y)) {
			SoundManager.getInstance().play(8);
			Game.changeScene(3);
			// 进入下一屏时标记转场，短时间内忽略松手
			GameScreen2.transitioning = true;
			GameScreen2.transitionTicks = 0;
		}
	}

	@Override
	public void onDrag(int x, int y) {
		if (startArea.contains(x, y)) {
			hovered = true;
		} else {
			hovered = false;
		}
	}

	@Override
	public void init() {
		menuImage = ResourceLoader.loadImage("fm/menu");
		startImage1 = ResourceLoader.loadImage("fm/start1");
		startImage2 = ResourceLoader.loadImage("fm/start2");
		startArea = new Rect(170, 675, 150, 70);
		hovered = false;
	}

	@Override
	public void release() {
		menuImage.recycle();
		menuImage = null;
		startImage1.recycle();
		startImage1 = null;
		startImage2.recycle();
		startImage2 = null;
	}

	@Override
	public void onBackKey() {
	}
}
