/*
 * Shows a logo or an animated loading line while LoadingThread fills in the game data, then moves
 * to scene 50. init resets progress and timer before it starts the thread, because the thread
 * counts up from whatever progress holds. onBackKey acts as the per-call tick: it advances timer
 * and the text wave and checks whether to leave. release then turns on music and effects and plays
 * sound 0.
 */
package com.game.menu;

import com.android.b.g;
import com.android.b.h;
import com.game.Game;
import com.game.audio.SoundManager;
import com.game.config.LayoutConstants;
import com.game.util.ResourceLoader;

public final class SplashScreen implements Screen {
   /**
    * Written by LoadingThread and read by onBackKey; a value of 100 means loading is done.
    */
   int progress;
   int timer;
   boolean showLogo = true;
   h logoImage;
   h backgroundImage;
   int frameCounter;
   String loadingText = "英雄请稍后...";
   private int scrollIndex = 0;

   @Override
   public final void paint(g g) {
      Game.prepareCanvas(g, 0);
      int i;
      if(showLogo) {
         // For the first 30 timer ticks the logo is drawn on a canvas prepared with 16777215, and
         // on one prepared with 0 after that.
         if(timer > 30) {
            Game.prepareCanvas(g, 0);
            g.a(logoImage, 240, 400, 3);
         } else {
            Game.prepareCanvas(g, 16777215);
            g.a(logoImage, 240, 400, 3);
         }

      } else {
         ++this.frameCounter;
         if(this.frameCounter > 15) {
            this.frameCounter = 0;
         }

         Game.prepareCanvas(g, 0);
         g.a(16777215);
         g.a(LayoutConstants.fontSmall);

         // Character i appears once scrollIndex reaches i and takes its height from
         // waveOffsets[scrollIndex - i], so each character runs one step behind the one before it.
         // scrollIndex 3 draws characters 0 to 3 with entries 3, 2, 1 and 0.
         for(i = 0; i < loadingText.length(); ++i) {
        	 if(scrollIndex - i >= 0){
        		 g.a(loadingText.substring(i, i + 1), LayoutConstants.fontSmallCharWidth * i + 5, 795 - LayoutConstants.waveOffsets[scrollIndex-i], 36);
        	 }
         }
      }
   }

   @Override
   public final void onPress(int x, int y) {
   }

   @Override
   public final void onRelease(int x, int y) {
   }

   @Override
   public final void onDrag(int x, int y) {
   }

   @Override
   public final void init() {
      progress = 0;
      timer = 0;
      if(showLogo) {
         logoImage = ResourceLoader.loadImage("logo");
      }

      frameCounter = 0;
      new LoadingThread(this).start();
   }

   @Override
   public final void release() {
      if(logoImage != null) {
         logoImage.e();
         logoImage = null;
      }

      if(backgroundImage != null) {
         backgroundImage.e();
         backgroundImage = null;
      }

      Game.soundManager = SoundManager.getInstance();
      SoundManager.getInstance().musicEnabled = true;
      SoundManager.getInstance().effectsEnabled = true;
      SoundManager.getInstance().play(0);
   }

   @Override
   public final void onBackKey() {
      ++this.timer;
      // With the logo the screen stays at least 36 ticks even if loading ends sooner; without it,
      // it leaves as soon as progress reaches 100, clearing rewardIndex before scene 50.
      if(showLogo){
    	  if(this.timer > 35 && this.progress >= 100){
    	      Game.rewardIndex = 0;
    	      Game.changeScene(50);
    		  return;
    	  }
      }else if(this.progress >= 100){
	      Game.rewardIndex = 0;
	      Game.changeScene(50);
		  return;
	  }
      scrollIndex ++ ;
      if(scrollIndex > LayoutConstants.waveOffsets.length-1) scrollIndex = loadingText.length();
   }
}
