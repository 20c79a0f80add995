/*
 * Spawn trigger tied to camera position. init copies fourteen level values into params[20] to
 * params[33] and registers five route/repeat pairs in Game.strikeRoutes and Game.strikeRepeats
 * under the key params[23]. update calls Game.activateSpawn and returns true on every call where
 * Game.cameraY is less than params[9].
 */
package com.game.actor;

import com.game.Game;

public final class SpawnPoint extends Actor {

   public final void init(short[] source) {
      this.initBase(source, 34);
      this.params[20] = source[15];
      this.params[21] = source[16];
      this.params[22] = source[17];
      this.params[23] = source[18];
      this.params[24] = source[19];
      this.params[25] = source[20];
      this.params[26] = source[21];
      this.params[27] = source[22];
      this.params[28] = source[23];
      this.params[29] = source[24];
      this.params[30] = source[25];
      this.params[31] = source[26];
      this.params[32] = source[27];
      this.params[33] = source[28];
      // The pairs are read alternately: routes come from params 24, 26, 28, 30 and 32, and repeats
      // from 25, 27, 29, 31 and 33.
      int[] routes = new int[]{this.params[24], this.params[26], this.params[28], this.params[30], this.params[32]};
      int[] repeats = new int[]{this.params[25], this.params[27], this.params[29], this.params[31], this.params[33]};
      Game.strikeRoutes.put((int)this.params[23], routes);
      Game.strikeRepeats.put((int)this.params[23], repeats);
   }

   public final boolean update() {
      boolean spawned;
      if(Game.cameraY < this.params[9]) {
         Game.activateSpawn(this);
         spawned = true;
      } else {
         spawned = false;
      }

      return spawned;
   }

   public final void reset() {}
}
