/*
 * Evaluates two groups of conditions on each update and reports the outcome in the shared result:
 * 1 when every enabled condition of the first group holds, -1 when any enabled condition of the
 * second group holds, and 0 otherwise. Each condition compares Game.scrollFrame, or the number of
 * live members in one of three team lists, against a stored pair through Game.matches. A pair
 * whose first value is -1 is switched off. Firing sets flag 1024 on this trigger.
 */
package com.game.actor;

import com.game.Game;

public final class CountTrigger extends Actor {

   /**
    * Shared by all triggers and set back to 0 at the start of every update, so it only reflects
    * the trigger updated most recently.
    */
   public static byte result;


   public final void init(short[] source) {
      this.initBase(source, 44);
      this.params[20] = source[15];
      this.params[21] = source[16];
      this.params[22] = source[17];
      this.params[23] = source[18];
      this.params[24] = source[19];
      this.params[25] = source[20];
      this.params[26] = source[21];
      // Time values are rescaled by 60000 / Game.frameDelay before being compared with
      // Game.scrollFrame; for example, 2 with frameDelay 50 becomes 2400.
      this.params[27] = (short)(source[22] * 60000 / Game.frameDelay);
      this.params[28] = source[23];
      this.params[29] = source[24];
      this.params[30] = source[25];
      this.params[31] = source[26];
      this.params[32] = source[27];
      this.params[33] = source[28];
      this.params[34] = source[29];
      this.params[35] = (short)(source[30] * 60000 / Game.frameDelay);
      this.params[36] = source[31];
      this.params[37] = source[32];
      this.params[38] = source[33];
      this.params[39] = source[34];
      this.params[40] = source[35];
      this.params[41] = source[36];
   }

   public final boolean update() {
      result = 0;
      // The first group starts true only while the player lacks flag 1024, and it is forced false
      // when all four of its conditions are off.
      boolean matched = !Game.player.hasFlag(1024);
      if(this.params[26] == -1 && this.params[28] == -1 && this.params[30] == -1 && this.params[32] == -1) {
         matched = false;
      }

      if(!matched || this.params[26] == -1 || (matched &= Game.matches(Game.scrollFrame, this.params[26], this.params[27]))) {
         int alive;
         int index;
         if(matched && this.params[28] != -1) {
            alive = 0;

            for(index = 0; index < Game.myKeyTeamCount; ++index) {
               // A slot value of -2 counts as gone; every other member counts as alive.
               if(Game.actorSlots[Game.myKeyTeamList[index]] != -2) {
                  ++alive;
               }
            }

            matched &= Game.matches(alive, this.params[28], this.params[29]);
         }

         if(matched && this.params[30] != -1) {
            alive = 0;

            for(index = 0; index < Game.enemyTeamCount; ++index) {
               if(Game.actorSlots[Game.enemyTeamList[index]] != -2) {
                  ++alive;
               }
            }

            matched &= Game.matches(alive, this.params[30], this.params[31]);
         }

         if(matched && this.params[32] != -1) {
            alive = 0;

            for(index = 0; index < Game.enemyKeyTeamCount; ++index) {
               if(Game.actorSlots[Game.enemyKeyTeamList[index]] != -2) {
                  ++alive;
               }
            }

            matched &= Game.matches(alive, this.params[32], this.params[33]);
         }

         if(matched) {
            result = 1;
            this.addFlag(1024);
         }
      }

      // The second group runs only when the first did not fire. It starts true when the player has
      // flag 1024, and each later condition is tried only until one of them matches.
      if(result != 1) {
         matched = Game.player.hasFlag(1024);
         int index;
         int alive;
         if(!matched && this.params[34] != -1) {
            matched |= Game.matches(Game.scrollFrame, this.params[34], this.params[35]);
         }

         if(!matched && this.params[36] != -1) {
            alive = 0;

            for(index = 0; index < Game.myKeyTeamCount; ++index) {
               if(Game.actorSlots[Game.myKeyTeamList[index]] != -2) {
                  ++alive;
               }
            }

            matched |= Game.matches(alive, this.params[36], this.params[37]);
         }

         if(!matched && this.params[38] != -1) {
            alive = 0;

            for(index = 0; index < Game.enemyTeamCount; ++index) {
               if(Game.actorSlots[Game.enemyTeamList[index]] != -2) {
                  ++alive;
               }
            }

            matched |= Game.matches(alive, this.params[38], this.params[39]);
         }

         if(!matched && this.params[40] != -1) {
            alive = 0;
            index = 0;

            while(index < Game.enemyKeyTeamCount) {
               if(Game.actorSlots[Game.enemyKeyTeamList[index]] != -2) {
                  ++alive;
               }

               ++index;
            }

            matched |= Game.matches(alive, this.params[40], this.params[41]);
         }

         if(matched) {
            result = -1;
            this.addFlag(1024);
         }
      }

      // Always returns true, whatever the result.
      return true;
   }

   public final void reset() {}
}
