/*
 * Draws a level's stage-select screen and turns touches into scene changes. init reads the level
 * from Game.rewardIndex, builds the button sprites at that level's row of positions and loads any
 * images not already held. paint and the touch handlers then use that state, and release frees all
 * of it. Stage buttons are drawn and accepted only when their Game.stageUnlocked flag is set.
 * Choosing a stage stores it in Game.levelIndex, zeroes Game.stageProgress and moves to scene 4.
 */
package com.game.menu;

import com.game.sprite.PlayerSprite;
import com.game.sprite.SpriteLayout;
import com.game.Game;
import com.game.audio.SoundManager;
import com.game.util.KeyState;
import com.game.util.ResourceLoader;

/**
 * Stage-select screen for one level. Each level owns two stages, at indexes level*2 and level*2+1
 * in Game.stageUnlocked.
 */
public final class LevelScene implements Screen {

    PlayerSprite backButton;
    PlayerSprite extraButton;
    PlayerSprite titleSprite;
    PlayerSprite firstStageButton;
    PlayerSprite secondStageButton;
    com.android.b.h background;
    com.android.b.h firstStageLabel;
    com.android.b.h numberFont;
    com.android.b.h secondStageLabel;
    int level;
    /**
     * Where the coin count is drawn, taken from layout bounds 4,2 in init.
     */
    short[] numberPosition;

    /**
     * One row per level, indexed by Game.rewardIndex: x,y of the first stage button, then x,y of the
     * second. There are four rows, so init needs a level from 0 to 3.
     */
    static final int[][] BUTTON_POSITIONS = {new int[]{75, 407, 336, 712}, new int[]{52, 682, 310, 603}, new int[]{46, 655, 310, 649}, new int[]{45, 494, 310, 647}};
    /**
     * Label x,y for the first stage and then the second, in the same row order as
     * BUTTON_POSITIONS.
     */
    static final int[][] LABEL_POSITIONS = {new int[]{122, 405, 286, 706}, new int[]{97, 671, 358, 610}, new int[]{93, 646, 356, 656}, new int[]{85, 484, 357, 657}};
    static final int[][] OVERLAY_POSITIONS = {new int[]{12, 252, 311, 561}, new int[]{30, 545, 306, 465}, new int[]{15, 509, 312, 522}, new int[]{14, 335, 316, 510}};

    /**
     * Holds two images, level/zhe0 and level/zhe1, which are loaded in init and freed in release.
     */
    com.android.b.h[] overlays;

    @Override // com.game.menu.Screen
    public final void paint(com.android.b.g canvas) {
        // The background goes first so the buttons, title and labels draw over it.
        canvas.a(this.background, 0, 0, 20);
        this.backButton.draw(canvas);
        this.extraButton.draw(canvas);
        this.titleSprite.draw(canvas);
        // The coin count is turned to text and drawn with the numberFont image at numberPosition.
        ResourceLoader.drawNumber(canvas, this.numberFont, new StringBuilder().append(Game.coins).toString(), this.numberPosition, 19, 21);
        // For level 1 the flags checked are stageUnlocked[2] and stageUnlocked[3]; a locked stage
        // shows neither its button nor its label.
        if (Game.stageUnlocked[(this.level * 2) + 0]) {
            this.firstStageButton.draw(canvas);
            canvas.a(this.firstStageLabel, LABEL_POSITIONS[this.level][0], LABEL_POSITIONS[this.level][1], 20);
        }
        if (Game.stageUnlocked[(this.level * 2) + 1]) {
            this.secondStageButton.draw(canvas);
            canvas.a(this.secondStageLabel, LABEL_POSITIONS[this.level][2], LABEL_POSITIONS[this.level][3], 20);
        }
    }

    @Override // com.game.menu.Screen
    public final void onPress(int x, int y) {
        // Any button under the touch shows its pressed frame, including a locked stage button that
        // paint does not draw.
        if (this.backButton.bounds.contains(x, y)) {
            this.backButton.setFrame(1);
        }
        if (this.extraButton.bounds.contains(x, y)) {
            this.extraButton.setFrame(1);
        }
        if (this.firstStageButton.bounds.contains(x, y)) {
            this.firstStageButton.setFrame(1);
        }
        if (this.secondStageButton.bounds.contains(x, y)) {
            this.secondStageButton.setFrame(1);
        }
    }

    @Override // com.game.menu.Screen
    public final void onRelease(int x, int y) {
        // Every frame is reset first, and then at most one button acts, checked in the order back,
        // extra, first stage, second stage.
        this.backButton.setFrame(0);
        this.extraButton.setFrame(0);
        this.firstStageButton.setFrame(0);
        this.secondStageButton.setFrame(0);
        if (this.backButton.bounds.contains(x, y)) {
            SoundManager.getInstance().play(8);
            // Scene 3 is also where the back key leads.
            Game.changeScene(3);
        } else if (this.extraButton.bounds.contains(x, y)) {
            SoundManager.getInstance().play(8);
            Game.changeScene(24);
        } else if (this.firstStageButton.bounds.contains(x, y) && Game.stageUnlocked[(this.level * 2) + 0]) {
            SoundManager.getInstance().play(8);
            // Level 2 picks stage 4 here and stage 5 in the branch below.
            Game.levelIndex = (this.level * 2) + 0;
            Game.stageProgress = 0;
            Game.changeScene(4);
        } else if (this.secondStageButton.bounds.contains(x, y) && Game.stageUnlocked[(this.level * 2) + 1]) {
            SoundManager.getInstance().play(8);
            // When Game.secondStageEnabled is false the click still sounds but the scene does not
            // change.
            if (Game.secondStageEnabled) {
                Game.levelIndex = (this.level * 2) + 1;
                Game.stageProgress = 0;
                Game.changeScene(4);
            }
        }
    }

    @Override // com.game.menu.Screen
    public final void onDrag(int x, int y) {
        // Each button's pressed frame follows the finger as it moves on or off the button.
        if (this.backButton.bounds.contains(x, y)) {
            this.backButton.setFrame(1);
        } else {
            this.backButton.setFrame(0);
        }
        if (this.extraButton.bounds.contains(x, y)) {
            this.extraButton.setFrame(1);
        } else {
            this.extraButton.setFrame(0);
        }
        if (this.firstStageButton.bounds.contains(x, y)) {
            this.firstStageButton.setFrame(1);
        } else {
            this.firstStageButton.setFrame(0);
        }
        if (this.secondStageButton.bounds.contains(x, y)) {
            this.secondStageButton.setFrame(1);
        } else {
            this.secondStageButton.setFrame(0);
        }
    }

    @Override // com.game.menu.Screen
    public final void init() {
        // The level is copied once here. A later change to Game.rewardIndex shows only after the next
        // init.
        this.level = Game.rewardIndex;
        // Sprites are rebuilt on every init, while the images below load only when null; release
        // nulls them, so the next init reloads them for the current level.
        this.backButton = new PlayerSprite(4, 1, 0);
        this.extraButton = new PlayerSprite(4, 3, 0);
        this.titleSprite = new PlayerSprite(4, 4);
        this.numberPosition = SpriteLayout.getBounds(4, 2);
        this.firstStageButton = new PlayerSprite(4, 5, 0);
        this.firstStageButton.bounds.setPosition(BUTTON_POSITIONS[this.level][0], BUTTON_POSITIONS[this.level][1]);
        this.secondStageButton = new PlayerSprite(4, 5, 0);
        this.secondStageButton.bounds.setPosition(BUTTON_POSITIONS[this.level][2], BUTTON_POSITIONS[this.level][3]);
        if (this.background == null) {
            // Level 1 loads level/scene_1; the stage labels follow the same pattern, for example
            // level/go_1_0 and level/go_1_1.
            this.background = ResourceLoader.loadImage("level/scene_" + this.level);
        }
        if (this.numberFont == null) {
            this.numberFont = ResourceLoader.loadImage("fm/num");
        }
        if (this.firstStageLabel == null) {
            this.firstStageLabel = ResourceLoader.loadImage("level/go_" + this.level + "_0");
        }
        if (this.secondStageLabel == null) {
            this.secondStageLabel = ResourceLoader.loadImage("level/go_" + this.level + "_1");
        }
        if (this.overlays == null) {
            this.overlays = new com.android.b.h[2];
            for (int i = 0; i < this.overlays.length; i++) {
                this.overlays[i] = ResourceLoader.loadImage("level/zhe" + i);
            }
        }
    }

    /**
     * Needs a prior init, since every field is dereferenced without a null check; afterwards,
     * paint or touch calls fail until init runs again.
     */
    @Override // com.game.menu.Screen
    public final void release() {
        this.backButton.release();
        this.backButton = null;
        this.extraButton.release();
        this.extraButton = null;
        this.firstStageButton.release();
        this.firstStageButton = null;
        this.secondStageButton.release();
        this.secondStageButton = null;
        this.titleSprite.release();
        this.titleSprite = null;
        this.numberPosition = null;
        this.background.e();
        this.background = null;
        this.numberFont.e();
        this.numberFont = null;
        this.firstStageLabel.e();
        this.firstStageLabel = null;
        this.secondStageLabel.e();
        this.secondStageLabel = null;
        for (int i = 0; i < this.overlays.length; i++) {
            this.overlays[i].e();
            this.overlays[i] = null;
        }
        this.overlays = null;
    }

    @Override // com.game.menu.Screen
    public final void onBackKey() {
        // 131072 is the back key mask
        if (KeyState.isPressed(131072)) {
            Game.changeScene(3);
        }
    }
}
