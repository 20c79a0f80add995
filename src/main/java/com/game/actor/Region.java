/*
 * A rectangular element with an image, stored both as x, y, width and height fields and as the
 * rect array [x, y, width, height]. setBounds replaces the rect array, while setPosition updates
 * only its first two entries. getRect turns rect into world edges by adding the camera offset.
 * dispose sets rect to null, so getRect must not be called after it.
 */
package com.game.actor;

import com.game.Game;
import com.game.util.ResourceLoader;

public final class Region {

   int layer;
   float x;
   float y;
   int width;
   int height;
   float[] rect;
   com.android.b.h image;
   boolean selected;
   boolean pressed;
   int alpha;
   public boolean cleared;
   float[] boundsCache = new float[4];
   CountdownSprite sprite;


   public Region() {}

   /**
    * Loads the image by name through ResourceLoader and starts unselected, unpressed and at alpha
    * 255.
    */
   public Region(float x, float y, int width, int height, String imageName) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.rect = new float[]{this.x, this.y, (float)this.width, (float)this.height};
      this.image = ResourceLoader.loadImage(imageName);
      this.selected = false;
      this.pressed = false;
      this.alpha = 255;
   }

   /**
    * Uses the plain fields, not the camera-adjusted rect: x 10 with width 30 gives 25.
    */
   public final float centerX() {
      return this.x + this.width / 2.0F;
   }

   public final void setPosition(float x, float y) {
      this.x = x;
      this.y = y;
      this.rect[0] = this.x;
      this.rect[1] = this.y;
   }

   public final void setBounds(float x, float y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.rect = new float[]{this.x, this.y, (float)this.width, (float)this.height};
      this.selected = false;
      this.pressed = false;
      this.alpha = 255;
   }

   public final void setLayer(int layer) {
      this.layer = layer;
   }


   public final void setSprite(CountdownSprite sprite) {
      this.sprite = sprite;
   }

   public final float centerY() {
      return this.y + this.height / 2.0F;
   }

   /**
    * Calls e on the image once, then nulls it, so a second dispose skips the image.
    */
   public final void dispose() {
      this.rect = null;
      if(this.image != null) {
         this.image.e();
         this.image = null;
      }

   }

   public final float[] getRect() {
      // Returns one shared buffer that every call overwrites; callers that keep the values must
      // copy them. It holds the left, top, right and bottom edges in world coordinates.
      this.boundsCache[0] = this.rect[0] + (float)Game.cameraX;
      this.boundsCache[1] = this.rect[1] + (float)Game.cameraY;
      this.boundsCache[2] = this.rect[0] + this.rect[2] + (float)Game.cameraX;
      this.boundsCache[3] = this.rect[1] + this.rect[3] + (float)Game.cameraY;
      return this.boundsCache;
   }

   public final CountdownSprite getSprite() {
      return this.sprite;
   }
}
