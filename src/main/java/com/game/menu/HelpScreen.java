/*
 * Shows a full-screen help image and returns to scene 3 when okButton is pressed or when
 * KeyState.isPressed(131072) holds during onBackKey.
 */
package com.game.menu;

import com.android.b.g;
import com.android.b.h;
import com.game.Game;
import com.game.audio.SoundManager;
import com.game.sprite.TextSprite;
import com.game.util.KeyState;
import com.game.util.ResourceLoader;

public final class HelpScreen implements Screen {
   public static h helpImage;
   TextSprite okButton;
   int frameCount;
   boolean loaded = false;

   @Override
   public final void paint(g g) {
      // The overlay is filled only on the first frame after init; later frames draw just the image
      // centred at 240, 400.
      if(frameCount == 0) {
         ResourceLoader.fillRect(g, 0, 0, 480, 800, -1442840576);
         ++frameCount;
      }
      g.a(helpImage, 240, 400, 3);

   }

   @Override
   public final void onPress(int x, int y) {
      // Acts on press, not on release; onRelease and onDrag do nothing on this screen.
      if(okButton.bounds.contains(x, y)) {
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
      helpImage = ResourceLoader.loadImage("help");
      okButton = new TextSprite();
      okButton.bounds.resetDefaults();
      frameCount = 0;
      KeyState.clear();
   }

   @Override
   public final void release() {
      if(helpImage != null) {
         helpImage.e();
      }

      helpImage = null;
      okButton.release();
      okButton = null;
   }

   @Override
   public final void onBackKey() {

      if(KeyState.isPressed(131072)) {
         Game.changeScene(3);
      }

   }
}
