/*
 * Shows an options overlay with music and sound-effect toggles backed by flags on the SoundManager
 * singleton. A press or drag highlights one toggle, and a release inside a toggle flips its flag.
 * The off icons are drawn over the toggles whenever a flag is false. The back button on press, or
 * key code 131072, switches to scene 3.
 */
package com.game.menu;

import com.android.b.g;
import com.game.sprite.PlayerSprite;
import com.game.sprite.TextSprite;
import com.game.Game;
import com.game.audio.SoundManager;
import com.game.util.KeyState;
import com.game.util.ResourceLoader;

public final class OptionsScreen implements Screen {
	PlayerSprite titleSprite;
	PlayerSprite frameSprite;
	PlayerSprite bgSprite;
	PlayerSprite musicOffIcon;   // 音乐关闭时显示
	TextSprite backButton;
	PlayerSprite musicToggle;
	PlayerSprite effectsToggle;
	PlayerSprite labelSprite;
	PlayerSprite effectsOffIcon; // 音效关闭时显示
	/**
	 * 0 after init and 1 after the first paint, so the dimming layer is drawn once each time the
	 * screen is set up.
	 */
	int frameCount;
@Override
	public void paint(g g) {
		if (frameCount == 0) {
			// 仅首帧铺一层半透明黑底
			ResourceLoader.fillRect(g, 0, 0, 480, 800, 0xaa000000);
			frameCount++;
		}
		bgSprite.draw(g);
		titleSprite.draw(g);
		effectsToggle.draw(g);
		musicToggle.draw(g);
		frameSprite.draw(g);
		labelSprite.draw(g);
		if (!SoundManager.getInstance().musicEnabled) {
			musicOffIcon.draw(g);
		}
		if (!SoundManager.getInstance().effectsEnabled) {
			effectsOffIcon.draw(g);
		}
	}

	@Override
	public void onPress(int x, int y) {
		// The back button acts on press, not on release.
		if (backButton.bounds.contains(x, y)) {
			Game.changeScene(3);
		} else {
			if (effectsToggle.bounds.contains(x, y)) {
				effectsToggle.setFrame(1);
				musicToggle.setFrame(0);
			}
			if (musicToggle.bounds.contains(x, y)) {
				musicToggle.setFrame(1);
				effectsToggle.setFrame(0);
			}
		}
	}

	@Override
	public void onRelease(int x, int y) {
		// Both toggles return to their normal frame before the release is tested, so neither stays
		// highlighted.
		effectsToggle.setFrame(0);
		musicToggle.setFrame(0);
		if (effectsToggle.bounds.contains(x, y)) {
			// Enabling sets the flag before playing the click so the click itself is audible;
			// disabling is silent.
			if (!SoundManager.getInstance().effectsEnabled) {
				SoundManager.getInstance().effectsEnabled = true;
				SoundManager.getInstance().play(8);
			} else {
				SoundManager.getInstance().effectsEnabled = false;
			}
		}
		if (musicToggle.bounds.contains(x, y)) {

			// Turning music on plays the click, then resumes currentMusic. Turning it off plays
			// the click before the flag is cleared and the music stopped.
			if (!SoundManager.getInstance().musicEnabled) {
				SoundManager.getInstance().play(8);
				SoundManager.getInstance().musicEnabled = true;
				SoundManager.getInstance().play(SoundManager.getInstance().currentMusic);
			} else {

				SoundManager.getInstance().play(8);
				SoundManager.getInstance().musicEnabled = false;
				SoundManager.getInstance().disableMusic();
			}

		}
	}

	@Override
	public void onDrag(int x, int y) {
		if (effectsToggle.bounds.contains(x, y)) {
			effectsToggle.setFrame(1);
			musicToggle.setFrame(0);

		}
		if (musicToggle.bounds.contains(x, y)) {
			musicToggle.setFrame(1);
			effectsToggle.setFrame(0);

		}
	}

	@Override
	public void init() {
		bgSprite = new PlayerSprite(3, 1);
		titleSprite = new PlayerSprite(3, 2);
		effectsToggle = new PlayerSprite(3, 3, 0);
		musicToggle = new PlayerSprite(3, 4, 0);
		frameSprite = new PlayerSprite(3, 5);
		labelSprite = new PlayerSprite(3, 6);
		effectsOffIcon = new PlayerSprite(3, 7);
		musicOffIcon = new PlayerSprite(3, 8);
		backButton = new TextSprite(3, 9);
		// Resetting the counter makes the dim layer appear again on each re-entry.
		frameCount = 0;
	}

	@Override
	public void release() {
		bgSprite.release();
		bgSprite = null;
		titleSprite.release();
		titleSprite = null;
		effectsToggle.release();
		effectsToggle = null;
		musicToggle.release();
		musicToggle = null;
		frameSprite.release();
		frameSprite = null;
		labelSprite.release();
		labelSprite = null;
		effectsOffIcon.release();
		effectsOffIcon = null;
		musicOffIcon.release();
		musicOffIcon = null;
		backButton.release();
		backButton = null;
	}

	@Override
	public void onBackKey() {
		// Same key code that opens the restart dialog in GameScreen2.
		if (KeyState.isPressed(131072)) {
			Game.changeScene(3);
		}
	}
}
