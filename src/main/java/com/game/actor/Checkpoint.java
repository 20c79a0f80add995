/*
 * Save point that takes over from the active checkpoint. On each update, unless it is already
 * active, it activates when triggered is set or the player's position lies inside its rectangle.
 * It then clears the previous checkpoint's targetId to -1, stores its group slot and id in Game,
 * sets checkpointState to -1 and clears key state. update always returns false.
 */
package com.game.actor;

import com.game.Game;
import com.game.util.KeyState;
import com.game.util.ResourceLoader;

public final class Checkpoint extends Actor {

   public boolean triggered = false;


   public final boolean update() {
      if(Game.activeCheckpoint != this) {
         Enemy player = Game.player;
         short[] rect = this.getRect();
         if(this.triggered || ResourceLoader.inRect(player.params[8], player.params[9], rect[0], rect[1], rect[2], rect[3])) {
            if(Game.activeCheckpoint != null && Game.activeCheckpoint != this) {
               Game.activeCheckpoint.targetId = -1;
            }

            Game.savedSlot = Game.findGroup(this.params[1]);
            Game.checkpointId = this.params[1];
            Game.activeCheckpoint = this;
            Game.checkpointState = -1;
            KeyState.clear();
         }
      }

      return false;
   }

   public final void reset() {}
}
