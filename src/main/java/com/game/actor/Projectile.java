/*
 * A short-lived animated spark that moves in a straight line and fades out. launch sets its start
 * point, direction and speed; setAnimation picks the animation and rewinds it. Each update
 * advances the frame, lowers life by 5 and moves one step. draw uses life as the alpha, so the
 * spark fades from 255 to 0 over 51 updates, and isDone then becomes true.
 */
package com.game.actor;

import com.android.b.g;
import com.engine.anim.Animation;
import com.engine.anim.AnimationPlayer;
import com.game.data.GameDataLoader;

public final class Projectile {

   float x;
   float y;
   float speed;
   float accel;
   int direction;
   AnimationPlayer animator;
   Animation sprite;
   int frame;
   short[] frameState = new short[2];
   boolean done = false;
   int life = 255;


   public final void launch(float x, float y, int direction, float speed) {
      this.x = x;
      this.y = y;
      this.direction = direction;
      this.speed = speed;
      this.accel = 0.0F;
   }

   public final void setAnimation(int animId, int frame) {
      this.sprite = GameDataLoader.objectEntries[animId];
      this.animator = new AnimationPlayer(this.sprite);
      this.frame = frame;
      this.frameState[1] = 0;
      this.frameState[0] = 0;
   }

   /** Draws the spark at its screen position, fading as its life runs out. */
   public final void draw(g canvas) {
      canvas.setAlpha(this.life);
      this.animator.draw(canvas, this.frame, this.frameState[0], this.x, this.y);
      canvas.resetAlpha();
   }

   public final boolean isDone() {
      return this.done;
   }

   public final void update() {
      float dy = 0.0F;
      this.animator.advance((short)this.frame, this.frameState);
      this.life -= 5;
      if(this.life <= 0) {
         this.life = 0;
         this.done = true;
      }

      this.speed += this.accel;
      float dx = this.speed;
      // Directions 32 to 256 in steps of 32 select one of eight moves: 64 subtracts speed from y,
      // 128 subtracts it from x, 256 adds it to x, and the diagonals move by speed on both axes.
      // Any other value leaves the position unchanged.
      switch(this.direction) {
      case 32:
         dy = -dx;
         break;
      case 64:
         dy = -this.speed;
         dx = 0.0F;
         break;
      case 96:
         dx = -dx;
         dy = dx;
         break;
      case 128:
         dx = -this.speed;
         break;
      case 160:
         dy = dx;
         dx = -dx;
         break;
      case 192:
         dy = dx;
         dx = 0.0F;
         break;
      case 224:
         dy = dx;
         break;
      case 256:
         dx = this.speed;
         break;
      default:
         dx = 0.0F;
      }

      this.x = dx + this.x;
      this.y += dy;
   }
}
