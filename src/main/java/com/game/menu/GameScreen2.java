/*
 * Runs a level-select menu with six level pages. Each page shows a picture, a lock overlay while
 * that stage is locked, the coin count, a scrolling description panel, several menu buttons and a
 * restart-confirmation dialog. The touch handlers record drag samples, set button frames and act
 * when the finger lifts. Each onBackKey call advances one step of page sliding, text inertia,
 * snapping, auto-scroll and fade-in from those samples. selectedIndex and the transition flag are
 * static, so the chosen page and the guard that StartScreen sets outlive any one instance. init
 * must run before painting or input, and release nulls everything init created.
 */
package com.game.menu;

import com.android.b.g;
import com.android.b.h;
import com.engine.font.FontImage;
import com.game.sprite.PlayerSprite;
import com.game.sprite.SpriteLayout;
import com.game.sprite.TextSprite;
import com.game.Game;
import com.game.audio.SoundManager;
import com.game.config.StoryText;
import com.game.util.KeyState;
import com.game.util.ResourceLoader;

public final class GameScreen2 implements Screen {
	/**
	 * Always wraps within 0..5, because the picture array and the page-digit frames have six
	 * entries; onRelease arrows and the end of a slide are the only writers here.
	 */
	public static int selectedIndex = 0;   // 当前选中关卡（跨实例保留）
	/**
	 * Set true by init; together with fadeAlpha reaching 1 it gates the help, options, about and
	 * scores buttons in all three touch handlers.
	 */
	static boolean unlocked = false;
	/**
	 * While true, onRelease ignores the touch entirely; a new press clears it, and otherwise
	 * onBackKey clears it after more than 10 calls.
	 */
	public static boolean transitioning = false;   // 转场中：松手不处理
	public static int transitionTicks = 0;  // 转场帧计数，超过 10 帧清 transitioning
	/**
	 * The three scales follow 1 - 0.3 * distance/pageWidth, so a page one full width away gets 0.7
	 * and a centred page 1.0.
	 */
	float scaleMid;      // 中间页缩放（idle 时 1.0）
	float scaleRight;    // 右侧页缩放（idle 时 0.7）
	float scaleLeft;     // 左侧页缩放（idle 时 0.7）
	/**
	 * Page the horizontal drag is heading for, wrapping 5 to 0 and 0 to 5; it is copied into
	 * selectedIndex only when the slide back to targetX finishes.
	 */
	int pageIndex;       // 横向拖动时的目标页索引
	h background;    // fm/bg 背景
	h numberImage;   // fm/num 数字图
	h gdtImage;      // fm/gdt
	h gdkImage;      // fm/gdk
	h lockImage;     // fm/suo 锁
	PlayerSprite restartButton;
	PlayerSprite highlight3;
	PlayerSprite highlight2;
	PlayerSprite highlight1;
	PlayerSprite headerSprite;
	PlayerSprite spareSprite;
	PlayerSprite stoneButton;
	PlayerSprite highlight4;
	TextSprite restartArea;
	TextSprite helpArea;
	TextSprite aboutArea;
	TextSprite optionsArea;
	TextSprite scoresArea;
	/**
	 * Layout rectangle (x, y, w, h) whose horizontal centre becomes both scrollX and targetX in
	 * init.
	 */
	short[] scrollBounds;
	short[] panelRect;       // 文字滚动区
	short[] scrollAreaRect;
	short[] countRect;       // 星数文字区
	short[] prevRect;        // 左箭头点击矩形
	short[] nextRect;        // 右箭头点击矩形
	short[] selectRect;      // 选择关卡的点击矩形
	short[] moreGameRect;    // 更多游戏点击矩形
	float scrollX;           // 横向滚动位置
	float targetX;           // 横向滚动的停靠位置
	h[] pictureImages;   // 关卡大图 0-5
	h moreGameImage;
	h picBgImage;        // fm/pic_bg，画在关卡图上方
	/**
	 * Vertical reference point for the text drag; each counted step moves listY by lastDragY -
	 * swipeY, and then this value catches up.
	 */
	int swipeY;
	PlayerSprite pageDigit;
	PlayerSprite pageFrame;
	/**
	 * Set false when a picture drag starts and true again once the slide has docked or a release
	 * lands on the already-docked picture.
	 */
	boolean settled;
	int prevDragX;           // 上一次拖拽 x
	int curDragX;            // 当前拖拽 x
	/**
	 * Updated only when the finger has moved more than 5px past it, so small jitter never reaches
	 * scrollX.
	 */
	int lastDragX;           // 已计入滚动的拖拽 x
	float fadeAlpha;         // 淡入 alpha 0~1，每帧 +0.2
	int lastDragY;           // 最近一次拖拽 y
	int prevDragY;           // 上一次拖拽 y
	int idleTicks;           // 自动滚动前的等待帧数
	boolean scrollingDown;   // true=文字逐帧上滚，false=等待中
	/**
	 * Top of the description text. Its lowest bound is panelTop - listHeight + 15 and its highest
	 * is panelTop + panelHeight - 15, so at least 15px of text stays inside the panel. scrollAngle
	 * is derived from it: 0 at or below the panel top, 90 once the text bottom is above the panel
	 * bottom, and linear in between. For example, with listHeight 300, panel height 100 and listY
	 * 100 above the top, the angle is 100*90/200 = 45.
	 */
	int listY;               // 文字列表 y
	int listHeight;          // 列表总高度 = 行数 * 行高
	int dragDelta;           // 本次拖拽 y 增量（决定惯性方向）
	boolean inertia;         // true=松手后文字继续减速滚动
	boolean dragging;        // true=手指按住拖拽中
	String[] pageLines;      // 当前关卡说明换行后的文字行
	boolean sliding;         // true=横向回到停靠位置的动画中
	int snapSpeed;           // 复位速度
	boolean snapping;        // 文字复位动画进行中
	boolean autoScrollEnabled; // 文字自动滚动开启
	float scrollAngle;        // 0~90，随文字滚动位置变化
	FontImage fontImage;
	/**
	 * Half of it (175px) is the drag distance that flips to the neighbouring page.
	 */
	final float pageWidth;   // 每页宽度
	/**
	 * Taken from the last vertical step on release, capped at 60, and reduced by 2 each onBackKey
	 * call while inertia lasts.
	 */
	int velocity;            // 松手后惯性速度（像素/帧）
	int overlayAlpha;
	boolean ready;
	boolean showingDialog;        // "是否重新开始"弹窗
	PlayerSprite dialogBg;
	PlayerSprite dialogTitle;
	PlayerSprite dialogText;
	PlayerSprite dialogYes;
	PlayerSprite dialogNo;
	TextSprite dialogClose;

	public GameScreen2() {
		pageWidth = 350;
		velocity = 0;
		// Each touch rectangle is {x, y, w, h}; 735 - 350 and 800 - 150 give x 385 and y 650.
		moreGameRect = new short[]{-350 + 735, 800 - 150 + 0, 95, 95}; // (385, 650, 95, 95)
		prevRect = new short[]{40, 220, 86, 77};
		nextRect = new short[]{355, 220, 86, 77};
		selectRect = new short[]{180, 198, 120, 120};
	}

	@Override
	public void paint(g g) {
		// The picture, then the lock and then fm/pic_bg are drawn at the same point, so the frame
		// image sits above both the level art and the lock.
		Game.prepareCanvas(g, 0);
		g.drawImage(background, 0, 0, 20);
		g.drawImage(pictureImages[selectedIndex], 240, 258, 3);

		if (!Game.stageUnlocked[selectedIndex]) {
			g.drawImage(lockImage, 240, 258, 3);

		}
		g.drawImage(picBgImage, 240, 258, 3);

		pageDigit.draw(g);
		headerSprite.draw(g);
		restartButton.draw(g);
		highlight1.draw(g);
		highlight2.draw(g);
		highlight3.draw(g);
		highlight4.draw(g);
		stoneButton.draw(g);

		ResourceLoader.drawNumber(g, numberImage, "" + Game.coins, countRect, 19, 21);
		// The clip is raised 25px above the panel and made 25px taller because the lines are drawn
		// from listY - 25; otherwise the first line would be cut off at the panel top.
		g.setClip(panelRect[0], panelRect[1] - 25, panelRect[2], panelRect[3] + 25);
		ResourceLoader.drawLines(pageLines, panelRect[0], listY - 25);
		// Restoring the full 480x800 clip here is required, or the dialog below would be clipped
		// to the text panel.
		g.setClip(0, 0, 480, 800);
		// The dialog is painted last over a dark translucent fill, so everything behind it stays
		// visible but dimmed.
		if (showingDialog) {
			ResourceLoader.fillRect(g, 0, 0, 480, 800, 0xcc000000);
			dialogBg.draw(g);
			dialogTitle.draw(g);
			dialogYes.draw(g);
			dialogText.draw(g);
			dialogNo.draw(g);
		}
	}

	@Override
	public void onPress(int x, int y) {
		// A fresh press ends the post-transition guard, so the release that follows it is
		// processed even before the 10-call timeout.
		transitioning = false;

		// While the dialog is up, only its Yes and No buttons react, showing their pressed frame
		// 1.
		if (showingDialog) {
			if (dialogYes.bounds.contains(x, y)) {
				dialogYes.setFrame(1);
			}
			if (dialogNo.bounds.contains(x, y)) {
				dialogNo.setFrame(1);
			}
		} else if (y >= 96 && y <= pageFrame.bounds.getY()) {
			// 关卡图区域：开始横向拖动
			dragging = true;
			// Horizontal dragging starts from the current page; all three x samples start at the
			// press point so the first onBackKey step moves nothing.
			pageIndex = selectedIndex;
			settled = false;
			curDragX = x;
			prevDragX = x;
			lastDragX = x;
		} else if (x > panelRect[0] && x < panelRect[0] + panelRect[2]
				&& y > panelRect[1] - 90
				&& y < panelRect[1] + panelRect[3]) {
			// 文字滚动区：开始纵向拖动
			dragging = true;
			// A drag that moves up into the picture zone pages from the press point and this page.
			pageIndex = selectedIndex;
			curDragX = x;
			prevDragX = x;
			lastDragX = x;
			lastDragY = y;
			prevDragY = y;
			// Resetting velocity, snapping, auto-scroll and its wait hands the text fully to the
			// finger; onRelease restarts inertia, and the snap re-enables auto-scroll.
			swipeY = y;
			velocity = 0;
			snapping = false;
			autoScrollEnabled = false;  // 手动接管
			scrollingDown = false;
		} else {
			// The restart area lights restartButton; a press anywhere else turns it off.
			if (restartArea.bounds.contains(x, y)) {
				restartButton.setEnabled(true);
			} else {
				restartButton.setEnabled(false);
				if (unlocked && fadeAlpha >= 1) {
					// Each area lights its own highlight: help highlight1, options highlight2,
					// about highlight3 and scores highlight4.
					if (helpArea.bounds.contains(x, y)) {
						highlight1.setEnabled(true);
						highlight2.setEnabled(false);
						highlight3.setEnabled(false);
						highlight4.setEnabled(false);
					} else if (optionsArea.bounds.contains(x, y)) {
						highlight2.setEnabled(true);
						highlight1.setEnabled(false);
						highlight3.setEnabled(false);
						highlight4.setEnabled(false);
					} else if (aboutArea.bounds.contains(x, y)) {
						highlight3.setEnabled(true);
						highlight2.setEnabled(false);
						highlight1.setEnabled(false);
						highlight4.setEnabled(false);
					} else if (scoresArea.bounds.contains(x, y)) {
						highlight4.setEnabled(true);
						highlight1.setEnabled(false);
						highlight2.setEnabled(false);
						highlight3.setEnabled(false);
					} else {
						highlight1.setEnabled(false);
						highlight2.setEnabled(false);
						highlight3.setEnabled(false);
						highlight4.setEnabled(false);
					}
				}
			}
			// The stone button only shows its pressed frame here; it acts in onRelease.
			if (stoneButton.bounds.contains(x, y)) {
				stoneButton.setFrame(1);
			}
		}
	}

	@Override
	public void onRelease(int x, int y) {
		// Swallows the release that belongs to the tap that opened this menu from StartScreen.
		if (transitioning) {
			return;
		}
		// Yes restarts the game, No or the close area hides the dialog; the return keeps the tap
		// from reaching anything behind the dialog.
		if (showingDialog) {
			dialogYes.setFrame(0);
			dialogNo.setFrame(0);
			if (dialogYes.bounds.contains(x, y)) {
				SoundManager.getInstance().play(8);
				Game.restart();
			} else if (dialogNo.bounds.contains(x, y)) {
				SoundManager.getInstance().play(8);
				showingDialog = false;
			} else if (dialogClose.bounds.contains(x, y)) {
				SoundManager.getInstance().play(8);
				showingDialog = false;
			}
			return;
		}

		if (ResourceLoader.inRect(prevRect, x, y)) {
			// Arrows step through pages with wrap-around: 0 - 1 becomes 5, and 5 + 1 becomes 6,
			// which wraps to 0. The text is re-wrapped to the new page's description.
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = 5;
			}
			pageDigit.setFrame(selectedIndex);
			pageLines = ResourceLoader.wrapText(StoryText.alerts[selectedIndex], panelRect[2]);
		} else if (ResourceLoader.inRect(nextRect, x, y)) {
			selectedIndex++;
			if (selectedIndex >= 6) {
				selectedIndex = 0;
			}
			pageDigit.setFrame(selectedIndex);
			pageLines = ResourceLoader.wrapText(StoryText.alerts[selectedIndex], panelRect[2]);
		} else if (ResourceLoader.inRect(selectRect, x, y)) {
			// Entry to the level only happens when Game.stageUnlocked is true for the current
			// page.
			if (Game.stageUnlocked[selectedIndex]) {
				// Scene tick is zeroed before changing scene, so the level scene starts counting
				// from 0.
				Game.levelIndex = selectedIndex;
				SoundManager.getInstance().play(8);
				Game.sceneTick = 0;
				Game.changeScene(4);
			}
		}
		// A release over the picture while scrollX is within 2px of its dock counts as a plain
		// tap: it returns before the inertia, slide and button handling below.
		if (y >= 96 && y <= pageFrame.bounds.getY() && Math.abs(scrollX - targetX) < 2) {
			settled = true;
			return;
		}
		// Ending the drag starts the slide back to targetX in onBackKey. The last vertical step
		// becomes the inertia speed: with prevDragY 300 and lastDragY 280, dragDelta is 20 and
		// velocity is 20, so the text keeps moving up.
		dragging = false;
		sliding = true;
		dragDelta = prevDragY - lastDragY;
		velocity = Math.abs(dragDelta);
		if (velocity >= 60) velocity = 60;
		inertia = true;
		// Zeroing both samples keeps stale values from counting as a step at the start of the next
		// drag.
		lastDragY = 0;
		prevDragY = 0;

		// When the release lands outside the text area and auto-scroll is already moving the text,
		// no inertia is applied.
		if (!(x > panelRect[0] && x < panelRect[0] + panelRect[2]
				&& y > panelRect[1] - 90
				&& y < panelRect[1] + panelRect[3])) {//滚动区外
			if (scrollingDown) {
				inertia = false;
			}
		}
		// All menu highlights and the restart button are cleared before deciding which button the
		// release activates.
		highlight1.setEnabled(false);
		highlight2.setEnabled(false);
		highlight3.setEnabled(false);
		highlight4.setEnabled(false);
		restartButton.setEnabled(false);
		if (restartArea.bounds.contains(x, y)) {
			SoundManager.getInstance().play(8);
			showingDialog = true;
		} else {
			restartButton.setEnabled(false);
			if (unlocked && fadeAlpha >= 1) {
				// Each menu button plays the click and switches scene, returning at once so the
				// stone button check below is skipped.
				if (helpArea.bounds.contains(x, y)) {
					SoundManager.getInstance().play(8);
					highlight1.setEnabled(false);
					Game.changeScene(16);
					return;
				} else if (optionsArea.bounds.contains(x, y)) {
					SoundManager.getInstance().play(8);
					highlight2.setEnabled(false);
					Game.changeScene(17);
					return;
				} else if (aboutArea.bounds.contains(x, y)) {
					SoundManager.getInstance().play(8);
					highlight3.setEnabled(false);
					Game.changeScene(15);
					return;
				} else if (scoresArea.bounds.contains(x, y)) {
					SoundManager.getInstance().play(8);
					highlight4.setEnabled(false);
					Game.changeScene(23);
					return;
				}
			}
		}
		// The stone button frame is always reset, but it only changes scene when the release is
		// still inside it.
		stoneButton.setFrame(0);
		if (stoneButton.bounds.contains(x, y)) {
			SoundManager.getInstance().play(8);
			Game.changeScene(24);
		}
	}

	/**
	 * Picture and text drags only store samples for onBackKey; outside them, highlights follow the
	 * finger the same way onPress sets them.
	 */
	@Override
	public void onDrag(int x, int y) {
		if (showingDialog) {
			if (dialogYes.bounds.contains(x, y)) {
				dialogYes.setFrame(1);
			} else {
				dialogYes.setFrame(0);
			}
			if (dialogNo.bounds.contains(x, y)) {
				dialogNo.setFrame(1);
			} else {
				dialogNo.setFrame(0);
			}
			return;
		}

		if (y >= 96 && y <= pageFrame.bounds.getY()) {
			// Keeps the previous x sample before storing the new one.
			prevDragX = curDragX;
			curDragX = x;
			return;

		}
		if (x > panelRect[0] && x < panelRect[0] + panelRect[2]
				&& y > panelRect[1] - 90
				&& y < panelRect[1] + panelRect[3]) {
			// The last two y samples let onBackKey apply the 3px threshold and let onRelease take
			// the final step as the inertia speed.
			prevDragY = lastDragY;  // 上一次拖拽 y
			lastDragY = y;
			return;
		}
		if (restartArea.bounds.contains(x, y)) {
			restartButton.setEnabled(true);
		} else {
			restartButton.setEnabled(false);
			if (unlocked && fadeAlpha >= 1) {
				if (helpArea.bounds.contains(x, y)) {
					highlight1.setEnabled(true);
					highlight2.setEnabled(false);
					highlight3.setEnabled(false);
					highlight4.setEnabled(false);
				} else if (optionsArea.bounds.contains(x, y)) {
					highlight2.setEnabled(true);
					highlight1.setEnabled(false);
					highlight3.setEnabled(false);
					highlight4.setEnabled(false);
				} else if (aboutArea.bounds.contains(x, y)) {
					highlight3.setEnabled(true);
					highlight2.setEnabled(false);
					highlight1.setEnabled(false);
					highlight4.setEnabled(false);
				} else if (scoresArea.bounds.contains(x, y)) {
					highlight4.setEnabled(true);
					highlight2.setEnabled(false);
					highlight1.setEnabled(false);
					highlight3.setEnabled(false);
				} else {
					highlight1.setEnabled(false);
					highlight2.setEnabled(false);
					highlight3.setEnabled(false);
					highlight4.setEnabled(false);
				}
			}
		}
		if (stoneButton.bounds.contains(x, y)) {
			stoneButton.setFrame(1);
		}
	}

	/**
	 * Recycles every image and releases every sprite, then nulls them. paint and the touch
	 * handlers must not run again until init reloads them.
	 */
	@Override
	public void release() {
		background.recycle();
		background = null;
		numberImage.recycle();
		numberImage = null;
		gdtImage.recycle();
		gdtImage = null;
		gdkImage.recycle();
		gdkImage = null;
		lockImage.recycle();
		lockImage = null;
		// Each of the six pictures is recycled before the array itself is dropped.
		for (int i = 0; i < pictureImages.length; i++) {
			pictureImages[i].recycle();
			pictureImages[i] = null;
		}
		pictureImages = null;
		picBgImage.recycle();
		picBgImage = null;
		moreGameImage.recycle();
		moreGameImage = null;

		restartButton.release();
		restartButton = null;
		headerSprite.release();
		headerSprite = null;
		highlight1.release();
		highlight1 = null;
		highlight3.release();
		highlight3 = null;
		highlight2.release();
		highlight2 = null;
		highlight4.release();
		highlight4 = null;
		stoneButton.release();
		stoneButton = null;
		spareSprite.release();
		spareSprite = null;
		pageFrame.release();
		pageFrame = null;
		pageDigit.release();
		pageDigit = null;
		restartArea.release();
		restartArea = null;
		helpArea.release();
		helpArea = null;
		aboutArea.release();
		aboutArea = null;
		optionsArea.release();
		optionsArea = null;
		scoresArea.release();
		scoresArea = null;
		scrollBounds = null;
		panelRect = null;
		scrollAreaRect = null;
		countRect = null;
		snapping = false;
		dialogNo.release();
		dialogNo = null;
		dialogClose.release();
		dialogClose = null;
		dialogYes.release();
		dialogYes = null;
		dialogText.release();
		dialogText = null;
		dialogTitle.release();
		dialogTitle = null;
		dialogBg.release();
		dialogBg = null;
	}

	@Override
	public void init() {
		background = ResourceLoader.loadImage("fm/bg");
		numberImage = ResourceLoader.loadImage("fm/num");
		gdtImage = ResourceLoader.loadImage("fm/gdt");
		gdkImage = ResourceLoader.loadImage("fm/gdk");
		lockImage = ResourceLoader.loadImage("fm/suo");
		// Pictures load from fm/pic_0_0 to fm/pic_5_0, one per page index.
		pictureImages = new h[6];
		for (int i = 0; i < pictureImages.length; i++) {
			pictureImages[i] = ResourceLoader.loadImage("fm/pic_" + i + "_0");
		}
		picBgImage = ResourceLoader.loadImage("fm/pic_bg");
		// Because unlocked is set true before the check further down, fadeAlpha always starts at 1
		// and the menu buttons respond at once.
		unlocked = true;
		restartButton = new PlayerSprite(0, 19, 0);
		restartButton.setEnabled(false);
		headerSprite = new PlayerSprite(0, 3, 0);
		headerSprite.bounds.setY((headerSprite.bounds.getY() + 3));
		highlight1 = new PlayerSprite(0, 13);
		highlight1.setEnabled(false);
		highlight3 = new PlayerSprite(0, 11);
		highlight3.setEnabled(false);
		highlight2 = new PlayerSprite(0, 12);
		highlight2.setEnabled(false);
		highlight4 = new PlayerSprite(0, 1);
		highlight4.setEnabled(false);
		stoneButton = new PlayerSprite(0, 17, 0);
		spareSprite = new PlayerSprite(0, 2);
		pageFrame = new PlayerSprite(0, 7);
		// The digit frame starts at the static selectedIndex, so a re-created screen shows the
		// page that was last chosen.
		pageDigit = new PlayerSprite(0, 8, selectedIndex);
		restartArea = new TextSprite(0, 16);
		helpArea = new TextSprite(0, 18);
		aboutArea = new TextSprite(0, 15);
		optionsArea = new TextSprite(0, 14);
		scoresArea = new TextSprite(0, 5);
		scrollBounds = SpriteLayout.getBounds(0, 6);
		// 文字区上下左右各放宽一些
		panelRect = SpriteLayout.getBounds(0, 9);
		// Widens the text panel: the top moves up 10, the height grows by 20, the left edge moves
		// left 2 and the width grows by 8.
		panelRect[1] = (short) (panelRect[1] - 10);
		panelRect[3] = (short) (panelRect[3] + 10 + 10);
		panelRect[0] = (short) (panelRect[0] - 2);
		panelRect[2] = (short) (panelRect[2] + 8);
		scrollAreaRect = SpriteLayout.getBounds(0, 4);
		countRect = SpriteLayout.getBounds(0, 10);

		settled = true;
		autoScrollEnabled = true;
		scrollAngle = 0f;

		if (unlocked) {
			fadeAlpha = 1f;
		} else {
			fadeAlpha = 0f;
		}

		// 横向停靠位置 = 滚动区中心
		targetX = scrollX = scrollBounds[0] + scrollBounds[2] / 2;
		scaleLeft = 0.7f; scaleMid = 1f; scaleRight = 0.7f;
		// The font must exist before listHeight is computed, because its getLineHeight() gives the line
		// height.
		if (Game.fontImage == null) {
			fontImage = Game.loadFont();
			Game.setFontImage(fontImage);
		}

		pageLines = ResourceLoader.wrapText(StoryText.alerts[selectedIndex], panelRect[2]);//关卡说明
		scrollingDown = false;
		idleTicks = 0;
		// Text starts at the panel top with the auto-scroll wait counter cleared. listHeight is
		// line count times line height, for example 8 lines of 24px give 192.
		listY = panelRect[1];
		scrollAngle = 0;
		listHeight = pageLines.length * Game.fontImage.getLineHeight();

		inertia = false;
		velocity = 0;
		autoScrollEnabled = true;
		showingDialog = false;
		// The dialog sprites come from layout group 5 and are created hidden behind showingDialog
		// = false.
		dialogBg = new PlayerSprite(5, 1);
		dialogTitle = new PlayerSprite(5, 2);
		dialogText = new PlayerSprite(5, 4);
		dialogYes = new PlayerSprite(5, 5, 0);
		dialogNo = new PlayerSprite(5, 6, 0);
		dialogClose = new TextSprite(5, 3);
		moreGameImage = ResourceLoader.loadImage("moreGame");
		ready = false;
		overlayAlpha = 255;
	}

	/**
	 * Per-call update of every animation, in this order: transition timeout, key check, drag or
	 * slide and inertia, text snap, auto-scroll, then fade-in.
	 */
	@Override
	public void onBackKey() {
		if (transitioning) {
			// Starting from 0, the eleventh call pushes the count past 10 and ends the guard.
			transitionTicks++;
			if (transitionTicks > 10) {
				transitioning = false;
			}
		}

		// A pressed key with code 131072 opens the restart dialog and skips all animation for this
		// call.
		if (KeyState.isPressed(131072)) {
			showingDialog = true;
			return;
		}
		if (dragging) {
			// 横向拖动：超过 5px 才计入
			if (Math.abs(curDragX - lastDragX) > 5) {
				scrollX += (curDragX - lastDragX);
				lastDragX = curDragX;
				if (Math.abs(scrollX - targetX) >= pageWidth / 2) {// 移过半页则换页
					// A drag past half a page swaps pages and jumps scrollX by a full page toward
					// the other side. For example, with targetX 240, scrollX 60 is 180 left, so
					// pageIndex advances, scrollX becomes 410, and the scales shift one slot.
					if (scrollX - targetX < 0) {
						pageIndex++;
						if (pageIndex >= 6) pageIndex = 0;
						scrollX += (pageWidth);
						scaleLeft = scaleMid;
						scaleMid = scaleRight;
						scaleRight = 0.7f;
					} else {
						pageIndex--;
						if (pageIndex < 0) pageIndex = 5;
						scrollX -= (pageWidth);
						scaleRight = scaleMid;
						scaleMid = scaleLeft;
						scaleLeft = 0.7f;
					}
				} else {
					// 缩放在 0.7（相距一页）与 1.0（居中）之间按距离插值
					if (scrollX - targetX < 0) {
						// Worked example: with targetX 240 and scrollX 135, scaleMid = 1 -
						// (105/350)*0.3 = 0.91, and scaleRight = 1 - (245/350)*0.3 = 0.79.
						scaleMid = (float) (1 - Math.abs((targetX - scrollX) / pageWidth) * 0.3);
						scaleRight = (float) (1 - Math.abs((targetX - (scrollX + pageWidth)) / pageWidth) * 0.3);
					} else {
						scaleMid = (float) (1 - Math.abs((targetX - scrollX) / pageWidth) * 0.3);
						scaleLeft = (float) (1 - Math.abs((targetX - (scrollX - pageWidth)) / pageWidth) * 0.3);
					}
				}
			}

			// 纵向拖动：超过 3px 才计入，并限制在文字区范围内
			if (Math.abs(lastDragY - prevDragY) > 3) {
				// The move is measured from swipeY, not from the previous sample, and is then
				// clamped to the same 15px-overlap bounds as inertia.
				listY += (lastDragY - swipeY);
				swipeY = lastDragY;
				if (listY <= panelRect[1] - listHeight + 15) {
					listY = (panelRect[1] - listHeight + 15);
				}
				if (listY >= panelRect[1] + panelRect[3] - 15) {
					listY = (panelRect[1] + panelRect[3] - 15);
				}
			}
		} else {
			if (sliding) {
				// 以每帧 20px 回到停靠位置，到位后切换到新关卡
				if (scrollX < targetX) {
					// The 20px steps rarely land exactly on targetX, so the position is clamped
					// once it passes. For example, going down from 410 to 240 takes 9 steps, the
					// last reaching 230 and being clamped to 240.
					scrollX += 20;
					if (scrollX != targetX) {
						scaleMid = (float) (1 - Math.abs((targetX - scrollX) / pageWidth) * 0.3);
						scaleRight = (float) (1 - Math.abs((targetX - (scrollX + pageWidth)) / pageWidth) * 0.3);
					}
					if (scrollX >= targetX) {
						scrollX = targetX;
						scaleLeft = 0.7f;
						scaleMid = 1f;
						scaleRight = 0.7f;
						sliding = false;
						settled = true;
						// The page becomes current only here. The text is re-wrapped, reset to the
						// panel top, and the auto-scroll wait is restarted.
						selectedIndex = pageIndex;
						pageDigit.setFrame(selectedIndex);
						pageLines = ResourceLoader.wrapText(StoryText.alerts[selectedIndex], panelRect[2]);
						scrollingDown = false;
						idleTicks = 0;
						listY = panelRect[1];
						scrollAngle = 0;
						listHeight = pageLines.length * Game.fontImage.getLineHeight();
					}
				} else if (scrollX > targetX) {
					scrollX -= 20;
					if (scrollX != targetX) {
						scaleMid = (float) (1 - Math.abs((targetX - scrollX) / pageWidth) * 0.3);
						scaleLeft = (float) (1 - Math.abs((targetX - (scrollX - pageWidth)) / pageWidth) * 0.3);
					}
					if (scrollX <= targetX) {
						scrollX = targetX;
						scaleLeft = 0.7f;
						scaleMid = 1f;
						scaleRight = 0.7f;
						sliding = false;
						settled = true;
						selectedIndex = pageIndex;
						pageDigit.setFrame(selectedIndex);
						pageLines = ResourceLoader.wrapText(StoryText.alerts[selectedIndex], panelRect[2]);
						scrollingDown = false;
						idleTicks = 0;
						listY = panelRect[1];
						scrollAngle = 0;
						listHeight = pageLines.length * Game.fontImage.getLineHeight();
					}
				} else if (!settled) {
					// A release with scrollX already at targetX needs no slide and only marks the
					// page docked.
					settled = true;
				}
			}
			if (inertia) {
				// 方向由 dragDelta 决定；为 0 时不做惯性，直接复位
				if (dragDelta > 0) {
					velocity -= 2;
					if (velocity < 0) {
						velocity = 0;
						inertia = false;
						snapping = true;
						snapSpeed = 20;
						autoScrollEnabled = true;
					}
					listY -= velocity;
				} else if (dragDelta == 0) {
					inertia = false;
					snapping = true;
					snapSpeed = 20;
					autoScrollEnabled = true;
				} else {
					velocity -= 2;
					if (velocity < 0) {
						velocity = 0;
						inertia = false;
						snapping = true;
						snapSpeed = 20;
						autoScrollEnabled = true;
					}
					listY += velocity;
				}
				// Hitting either bound stops the inertia speed at once; the snap then pulls the
				// text back inside the panel.
				if (listY <= panelRect[1] - listHeight + 15) {
					listY = (panelRect[1] - listHeight + 15);
					velocity = 0;
				}
				if (listY >= panelRect[1] + panelRect[3] - 15) {
					listY = (panelRect[1] + panelRect[3] - 15);
					velocity = 0;
				}

			}
		}
		// 文字越界后复位
		if (snapping) {
			// If the text bottom is above the panel bottom, the text moves down to align its
			// bottom with the panel; if the text top is below the panel top, it moves up to the
			// top. Either way it ends exactly on the edge.
			if (listY <= panelRect[1] - listHeight + panelRect[3]) {
				listY += snapSpeed;
				if (listY >= panelRect[1] - listHeight + panelRect[3]) {
					listY = panelRect[1] - listHeight + panelRect[3];
					snapping = false;
				}
			} else if (listY > panelRect[1]) {//顶部停
				listY -= snapSpeed;
				if (listY <= panelRect[1]) {
					listY = panelRect[1];
					snapping = false;
				}
			}
		}
		if (autoScrollEnabled) {
			if (!scrollingDown) {
				// Auto-scroll waits 101 calls and then moves the text up 1px per call; once it has
				// fully left through the top, it re-enters from the panel bottom.
				idleTicks++;
				if (idleTicks > 100) {
					scrollingDown = true;//等待够久后开始自动滚动
					idleTicks = 0;
				}
			} else {
				listY--;
				if (listY < panelRect[1] - listHeight) {
					listY = panelRect[1] + panelRect[3];
				}
			}
		}

		{if (listY >= panelRect[1])
			scrollAngle = (0f);
		else if (listY < panelRect[1] - listHeight + panelRect[3])
			scrollAngle = (90f);
		else
			scrollAngle = (Math.abs(listY - panelRect[1]) * 90f / (listHeight - panelRect[3]));}

		if (unlocked && fadeAlpha <= 1) {
			// Grows 0.2 per call and is clamped to 1; since init starts it at 1 when unlocked, it
			// normally just stays there.
			fadeAlpha += 0.2f;
			if (fadeAlpha >= 1) {
				fadeAlpha = 1;
			}
		}
		if (!unlocked) {
			headerSprite.setFrame(0);
		}
	}
}
