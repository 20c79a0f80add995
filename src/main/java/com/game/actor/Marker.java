package com.game.actor;

import com.game.Game;

public final class Marker extends Actor {

   public final void init(short[] source) {
      this.initBase(source, 21);
      this.params[20] = source[15];
      // Types 1 to 3 publish params[13] to Game's camera-jump bounds, in Game's order; other
      // types publish nothing.
      if(this.params[20] == 1) {
         Game.scrollLowerBound = this.params[13];
      } else if(this.params[20] == 2) {
         Game.scrollUpperBound = this.params[13];
      } else if(this.params[20] == 3) {
         Game.scrollStartY = this.params[13];
      }

   }

   public final boolean update() {
      return false;
   }

   public final void reset() {}
}
