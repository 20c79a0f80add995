/*
 * Draws the paused game world under a full-screen overlay, then one of three layers on top, chosen
 * by the inResult and inSubMenu flags that the touch handlers switch. Buttons follow a press, drag
 * and release cycle. onPress and onDrag only move sprites between frame 1 and frame 0 as a
 * highlight, and onRelease resets those frames and then runs the action under the finger. Opening
 * either panel sets animStep to 2, which paint uses up once. init must run before any other call,
 * because paint, the handlers and release all dereference the sprites it creates.
 */
package com.game.menu;

import com.android.b.g;
import com.android.b.h;
import com.game.Game;
import com.game.actor.Actor;
import com.game.audio.SoundManager;
import com.game.data.GameDataLoader;
import com.game.save.GameSaves;
import com.game.sprite.PlayerSprite;
import com.game.sprite.SpriteLayout;
import com.game.sprite.TextSprite;
import com.game.util.ResourceLoader;

/**
 * Result screen shown after a round. init() scores the round and saves progress. The screen then
 * has three modes, checked in this order: the result panel (inResult), the sub-menu opened by
 * quitButton (inSubMenu), and the score summary.
 */
public final class GameScreen implements Screen {
   /**
    * Layout arrays from SpriteLayout.getBounds; paint uses index 0 and index 1 of the score and
    * time arrays to place the percent sign after the digits.
    */
   short[] scorePositions;
   short[] timePositions;
   short[] bonusPositions;
   short[] goldPositions;
   h percentImage;
   public float[] progressStops;
   public int cursorIndex;
   boolean inSubMenu;
   /**
    * Set to 2 when the result panel or sub-menu opens and to 0 by init; paint does the one-time
    * backdrop fill only while it is 2, then moves it to 3.
    */
   int animStep;
   PlayerSprite resultPanel;
   TextSprite resultButton;
   /**
    * While true the result panel takes all input: onPress and onDrag ignore touches, and onRelease
    * reacts only to resultButton.
    */
   boolean inResult;
   h numberFont;
   PlayerSprite headerSprite;
   TextSprite backButton;
   PlayerSprite backdropSprite;
   PlayerSprite frameSprite;
   PlayerSprite lockSprite;
   PlayerSprite starSprite;
   PlayerSprite playButton;
   PlayerSprite quitButton;
   PlayerSprite retryButton;
   PlayerSprite topButton;
   PlayerSprite settingsButton;
   PlayerSprite aboutButton;
   PlayerSprite musicButton;
   PlayerSprite soundButton;
   PlayerSprite exitButton;
   PlayerSprite backNavButton;
   PlayerSprite subMenuButton4;
   PlayerSprite subMenuButton5;
   PlayerSprite subMenuButton3;
   PlayerSprite subMenuButton2;
   PlayerSprite subMenuButton1;
   int scorePercent;
   int timePercent;
   boolean loadComplete;
   boolean wasPressed;
   public GameScreen() {
      loadComplete = false;
      cursorIndex = 0;
      wasPressed = false;
      progressStops = new float[]{0.0F, 0.2F, 0.5F, 0.8F, 1.0F};
   }

   @Override
   public final void paint(g g) {
      // The game scene is drawn first so every result layer sits over the last frame; team units
      // are left out while Actor.frozen is set.
      Game.squadron.render(g);
      Game.drawActorLayers(g);
      if(!Actor.frozen) {
         Game.drawTeamUnits(g);
      }

      Game.drawHud(g);
      // Covers the whole 480 by 800 area before any result content, so all three modes draw over
      // the same overlay.
      ResourceLoader.fillRect(g, 0, 0, 480, 800, -1442840576);
      if(inResult) {
         // One fill per opening: the rectangle spans the stacked header, backdrop, frame and lock
         // sprites, inset 20 on the left and right and 25 at top and bottom, and the step then
         // moves to 3 so later frames skip it.
         if(animStep == 2) {
            ResourceLoader.fillRect(g, headerSprite.bounds.getX() + 20, headerSprite.bounds.getY() + 25, headerSprite.bounds.getWidth() - 40, headerSprite.bounds.getHeight() + backdropSprite.bounds.getHeight() + frameSprite.bounds.getHeight() + lockSprite.bounds.getHeight() - 50, -2013265920);
            ++animStep;
            g.a(0, 0, 480, 800);
         }

         g.a(0.95F, 0.95F, 240, 400);
         resultPanel.draw(g);
         g.c();
      }else if(inSubMenu) {
         if(animStep == 2) {
            ResourceLoader.fillRect(g, headerSprite.bounds.getX() + 20, headerSprite.bounds.getY() + 25, headerSprite.bounds.getWidth() - 40, headerSprite.bounds.getHeight() + backdropSprite.bounds.getHeight() + frameSprite.bounds.getHeight() + lockSprite.bounds.getHeight() - 50, -2013265920);
            ++animStep;
            g.a(0, 0, 480, 800);
         }

         g.a(0.95F, 0.95F, 240, 400);
         // Only the five sub-menu sprites are drawn; backButton is hit-tested in onPress but not
         // drawn here.
         subMenuButton1.draw(g);
         subMenuButton2.draw(g);
         subMenuButton3.draw(g);
         subMenuButton4.draw(g);
         subMenuButton5.draw(g);
         g.c();
      }else {
         headerSprite.draw(g);
         backdropSprite.draw(g);
         frameSprite.draw(g);
         lockSprite.draw(g);
         starSprite.draw(g);
         playButton.draw(g);
         quitButton.draw(g);
         retryButton.draw(g);
         topButton.draw(g);
         settingsButton.draw(g);
         aboutButton.draw(g);
         musicButton.draw(g);
         soundButton.draw(g);
         exitButton.draw(g);
         backNavButton.draw(g);
         // Each percent sign goes after its digits at 30 units per digit, the same value passed to
         // drawNumber, plus 2: a scorePercent of 90 has two digits, so the sign sits 62 to the
         // right of scorePositions[0].
         ResourceLoader.drawNumber(g, numberFont, "" + scorePercent, scorePositions, 30, 31);
         g.a(percentImage, ("" + scorePercent).length() * 30 + scorePositions[0] + 2, scorePositions[1], 20);
         ResourceLoader.drawNumber(g, numberFont, "" + timePercent, timePositions, 30, 31);
         g.a(percentImage, ("" + timePercent).length() * 30 + timePositions[0] + 2, timePositions[1], 20);
         ResourceLoader.drawNumber(g, numberFont, "" + Game.bonus, bonusPositions, 30, 31);
         ResourceLoader.drawNumber(g, numberFont, "" + Game.roundScore, goldPositions, 30, 31);
      }

   }

   @Override
   public final void onPress(int x, int y) {
      // Presses do nothing while the result panel is open; it reacts only to releases.
      if(!inResult) {
         if(inSubMenu) {
            // The back button acts on press rather than on release, and the checks below still run
            // in the same call after the sub-menu closes.
            if(backButton.bounds.contains(x, y)) {
               SoundManager.getInstance().play(8);
               inSubMenu = false;
            }

            if(subMenuButton3.bounds.contains(x, y)) {
               subMenuButton3.setFrame(1);
            }

            if(subMenuButton5.bounds.contains(x, y)) {
               subMenuButton5.setFrame(1);
            }

         }else {
            // Only a highlight; the action waits for onRelease over the same button.
            if(playButton.bounds.contains(x, y)) {
               playButton.setFrame(1);
            }

            if(quitButton.bounds.contains(x, y)) {
               quitButton.setFrame(1);
            }

            if(retryButton.bounds.contains(x, y)) {
               retryButton.setFrame(1);
            }

         }
      }
   }

   @Override
   public final void onRelease(int x, int y) {
      // Closing the result panel returns to the summary; releases anywhere else do nothing.
      if(inResult) {
         if(resultButton.bounds.contains(x, y)) {
            SoundManager.getInstance().play(8);
            inResult = false;
         }
      }else if(inSubMenu) {
         // Frames are reset before the hit tests, so a release anywhere, even outside every
         // button, clears the highlight left by onPress or onDrag.
         subMenuButton3.setFrame(0);
         subMenuButton5.setFrame(0);
         if(subMenuButton3.bounds.contains(x, y)) {
            SoundManager.getInstance().play(8);
            // nextScene is set before the scene change, so it already holds 3 when scene 32 is
            // requested.
            LoadingScreen.nextScene = 3;
            Game.changeScene(32);
         }else if(subMenuButton5.bounds.contains(x, y)) {
            SoundManager.getInstance().play(8);
            inSubMenu = false;
         }
      }else {
         playButton.setFrame(0);
         quitButton.setFrame(0);
         retryButton.setFrame(0);
         if(playButton.bounds.contains(x, y)) {
            SoundManager.getInstance().play(8);
            // Play picks one of four outcomes. Not every target killed shows result frame 0. All
            // killed with levelIndex 5 or above shows frame 1. Otherwise, with canRetry set, it
            // moves on to the next level. With canRetry clear, only the sound plays.
            if(Game.killCount < Game.totalTargetCount) {
               inResult = true;
               resultPanel.setFrame(0);
               animStep = 2;
            }else if(Game.levelIndex + 1 >= 6) {
               inResult = true;
               resultPanel.setFrame(1);
               animStep = 2;
            }else if(Game.canRetry) {
               Game.changeScene(5);
               if(Game.levelIndex + 1 < 6) {
                  // levelIndex is advanced before the division: clearing level 2 makes it 3 and
                  // rewardIndex 1.
                  Game.rewardIndex = ++Game.levelIndex / 2;
                  Game.changeScene(4);
                  Game.startFlag = true;
               }else {
                  Game.coins = 0;
                  Game.changeScene(4);
               }
            }
         }else {
            // Opening the sub-menu also sets animStep, so paint draws its backdrop once.
            if(quitButton.bounds.contains(x, y)) {
               SoundManager.getInstance().play(8);
               inSubMenu = true;
               animStep = 2;
            }

            // Replays the same level. levelIndex is left as it is, and both timers restart from
            // that level's entry in levelStartValues. Scene mode 0 gives a new player and the
            // entry (30), where startFlag resets the stage.
            if(retryButton.bounds.contains(x, y)) {
               SoundManager.getInstance().play(8);
               Game.sceneMode = 0;
               Game.resetLevel();
               Game.resetTouchState();
               GameDataLoader.loadLevel(Game.levelIndex);
               Game.startFlag = true;
               Game.currentValue = Game.savedValue = Game.levelStartValues[Game.levelIndex];
               Game.paused = false;
               Game.startGame();
            }

         }
      }
   }

   @Override
   public final void onDrag(int x, int y) {
      // As in onPress, nothing changes while the result panel is open; each highlight follows the
      // finger, frame 1 inside the button and 0 once it slides out.
      if(!inResult) {
         if(inSubMenu) {
            if(subMenuButton3.bounds.contains(x, y)) {
               subMenuButton3.setFrame(1);
            }else {
               subMenuButton3.setFrame(0);
            }

            if(subMenuButton5.bounds.contains(x, y)) {
               subMenuButton5.setFrame(1);
            }else {
               subMenuButton5.setFrame(0);
            }

         }else {
            if(playButton.bounds.contains(x, y)) {
               playButton.setFrame(1);
            }else {
               playButton.setFrame(0);
            }

            if(quitButton.bounds.contains(x, y)) {
               quitButton.setFrame(1);
            }else {
               quitButton.setFrame(0);
            }

            if(retryButton.bounds.contains(x, y)) {
               retryButton.setFrame(1);
            }else {
               retryButton.setFrame(0);
            }

         }
      }
   }

   @Override
   public final void init() {
      // Images load only when null; release clears them, so each init after a release loads them
      // again.
      if(numberFont == null) {
         numberFont = ResourceLoader.loadImage("run/jiesuan");
      }

      if(percentImage == null) {
         percentImage = ResourceLoader.loadImage("run/baifen");
      }

      headerSprite = new PlayerSprite(7, 1);
      lockSprite = new PlayerSprite(7, 4);
      backdropSprite = new PlayerSprite(7, 2);
      frameSprite = new PlayerSprite(7, 3);
      starSprite = new PlayerSprite(7, 5);
      playButton = new PlayerSprite(7, 10, 0);
      quitButton = new PlayerSprite(7, 11, 0);
      retryButton = new PlayerSprite(7, 12, 0);
      topButton = new PlayerSprite(7, 13);
      settingsButton = new PlayerSprite(7, 14);
      aboutButton = new PlayerSprite(7, 15);
      musicButton = new PlayerSprite(7, 6);
      soundButton = new PlayerSprite(7, 7);
      exitButton = new PlayerSprite(7, 8);
      backNavButton = new PlayerSprite(7, 9);
      scorePositions = SpriteLayout.getBounds(7, 16);
      timePositions = SpriteLayout.getBounds(7, 17);
      bonusPositions = SpriteLayout.getBounds(7, 18);
      goldPositions = SpriteLayout.getBounds(7, 19);
      inSubMenu = false;
      subMenuButton1 = new PlayerSprite(5, 1);
      subMenuButton2 = new PlayerSprite(5, 2);
      subMenuButton4 = new PlayerSprite(5, 4);
      subMenuButton3 = new PlayerSprite(5, 5, 0);
      subMenuButton5 = new PlayerSprite(5, 6, 0);
      backButton = new TextSprite(5, 3);
      animStep = 0;
      inResult = false;
      resultPanel = new PlayerSprite(7, 20, 0);
      resultButton = new TextSprite(7, 21);
      // Game.totalTargetCount and Game.savedValue must be non-zero, or the integer division throws.
      // Results are truncated and not capped: a score of 450 against 500 gives 90, and 600 gives
      // 120.
      scorePercent = Game.killCount * 100 / Game.totalTargetCount;
      // Retry sets currentValue and savedValue to the level's start value, so an untouched timer
      // gives 100, and 30 of 60 gives 50.
      timePercent = Game.currentValue * 100 / Game.savedValue;
      // Weights are 20 per score percent and 6 per time percent: 90 and 50 with a bonus of 30 give
      // 1800 + 300 + 30 = 2130.
      Game.roundScore = scorePercent * 20 + timePercent * 6 + Game.bonus;
      // Coins grow and are saved on every init call, so init must run once per finished round or
      // the reward is paid again.
      Game.coins += Game.roundScore;
      GameSaves.saveMoney();
      Game.insertScore(Game.roundScore);
      // A level counts as cleared only when every target was killed; the unlock and cleared flags
      // are saved only the first time each changes.
      if(Game.killCount >= Game.totalTargetCount) {
         // The levelIndex + 1 < 6 test keeps unlocking within six stages, and the newly unlocked
         // stage also becomes GameScreen2.selectedIndex.
         if(Game.levelIndex + 1 < 6 && !Game.stageUnlocked[Game.levelIndex + 1]) {
            Game.stageUnlocked[Game.levelIndex + 1] = true;
            GameSaves.saveLevelState();
            GameScreen2.selectedIndex = Game.levelIndex + 1;
         }

         if(!Game.stageCleared[Game.levelIndex]) {
            Game.stageCleared[Game.levelIndex] = true;
            GameSaves.saveMMFace();
         }
      }

   }

   @Override
   public final void release() {
      // release expects a prior init, since every field is dereferenced with no null check; all
      // are nulled so the next init rebuilds them.
      numberFont.e();
      numberFont = null;
      percentImage.e();
      percentImage = null;
      headerSprite.release();
      headerSprite = null;
      backdropSprite.release();
      backdropSprite = null;
      frameSprite.release();
      frameSprite = null;
      lockSprite.release();
      lockSprite = null;
      starSprite.release();
      starSprite = null;
      playButton.release();
      playButton = null;
      quitButton.release();
      quitButton = null;
      retryButton.release();
      retryButton = null;
      topButton.release();
      topButton = null;
      settingsButton.release();
      settingsButton = null;
      aboutButton.release();
      aboutButton = null;
      musicButton.release();
      musicButton = null;
      soundButton.release();
      soundButton = null;
      exitButton.release();
      exitButton = null;
      backNavButton.release();
      backNavButton = null;
      scorePositions = timePositions = bonusPositions = goldPositions = null;
      subMenuButton5.release();
      subMenuButton5 = null;
      backButton.release();
      backButton = null;
      subMenuButton3.release();
      subMenuButton3 = null;
      subMenuButton4.release();
      subMenuButton4 = null;
      subMenuButton2.release();
      subMenuButton2 = null;
      subMenuButton1.release();
      subMenuButton1 = null;
      resultButton.release();
      resultButton = null;
      resultPanel.release();
      resultPanel = null;
   }

   @Override
   public final void onBackKey() {
   }
}
