/*
 * Animated companion that either circles the player along a shared 90-point path (mode 1) or stays
 * at a fixed offset, firing bullet patterns from where it stands. The first constructor call
 * builds the static path from BulletData.pointTable. setKind must come before init, which picks
 * the animation from frameIds and copies five bullet tables into tiles. Each update advances the
 * animation and calls emitTiles, which passes timed pattern ids to Game.bulletManager.
 */
package com.game.actor;

import com.engine.anim.Animation;
import com.engine.anim.AnimationPlayer;
import com.game.bullet.BulletData;
import com.game.data.GameDataLoader;
import com.game.Game;

public final class Trail {

   /**
    * Shared by every trail and built only once. Each row holds an x, y point, and update turns it
    * into an offset from the player by subtracting offsets.
    */
   public static int[][] path;
   public static short[] frameIds = new short[]{79, 80, 81, 82, 91};
   public static short frameIndex = 0;
   /**
    * Subtracted from each path point, so the start point (303, 237) becomes an offset of (80, 0)
    * from the player.
    */
   public static final int[] offsets = new int[]{223 ,237};
   public float offsetX;
   public float offsetY;
   public float centerX;
   public float centerY;
   public byte mode;
   public int kind;
   short animId;
   public int step;
   short startAction;
   Animation sprite;
   AnimationPlayer animator;
   private short[][][] tiles;
   /**
    * Animation position for animator.advance; init sets both entries to zero.
    */
   short[] state = new short[2];


   public Trail() {
      if(path == null) {
         this.path = new int[90][2];
         this.path[0][0] = 303;
         this.path[0][1] = 237;
         short[][][] refs = BulletData.tripleTable;
         short[][] deltaTable = BulletData.pointTable;
         // Only deltas[0][0] is filled, and it is used as the row index into pointTable.
         short[][] deltas = new short[refs[53].length][5];
         deltas[0][0] = refs[53][0][0];
         int offset = 2;

         // Each point of the path is the previous one plus the next delta pair.
         for(int step = 1; offset < deltaTable[deltas[0][0]].length; ++step) {
            this.path[step][0] = this.path[step - 1][0] + deltaTable[deltas[0][0]][offset];
            this.path[step][1] = this.path[step - 1][1] + deltaTable[deltas[0][0]][offset + 1];
            offset += 2;
         }
      }

      this.step = 0;
   }

   private void emitTiles(int x, int y, int kind) {
      // Nothing is emitted while Game.currentScreen is 30 or 31, or before init has filled tiles.
      if(Game.currentScreen != 30 && Game.currentScreen != 31 && this.tiles != null) {
         for(int tile = 0; tile < this.tiles[kind].length; ++tile) {
            // The counter grows on every call and goes back to 0 only when a pattern fires.
            ++this.tiles[kind][tile][3];
            // Row columns are spawn id, period, remaining count and counter. A count of 0 stops
            // emission, while a negative count never reaches 0. With period 20 and speedFactor 2 it
            // emits every 10 calls.
            if((this.tiles[kind][tile][2] < 0 || this.tiles[kind][tile][2] > 0) && this.tiles[kind][tile][3] != 0 && this.tiles[kind][tile][3] % (this.tiles[kind][tile][1] / Game.speedFactor) == 0) {
               Game.bulletManager.loadPattern(x, y, this.tiles[kind][tile][0], 0, -2);
               --this.tiles[kind][tile][2];
               this.tiles[kind][tile][3] = 0;
            }
         }
      }

   }

   public final int getKind() {
      return this.kind;
   }

   public final void setMode(byte mode) {
      this.mode = mode;
   }

   public final void setOffset(float offsetX, float offsetY) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   public final void setKind(int kind) {
      this.kind = kind;
   }

   /**
    * In mode 1 the offset is added to the player point that update stored; otherwise the offset is
    * drawn as a world position. Both cases subtract the camera, and exceptions are printed rather
    * than thrown.
    */
   public final void draw(com.android.b.g g) {
      try {
         if(this.mode == 1) {
            this.animator.draw(g, this.startAction, this.state[0], this.centerX + this.offsetX - (float)Game.cameraX, this.centerY + this.offsetY - (float)Game.cameraY);
         } else {
            this.animator.draw(g, this.startAction, this.state[0], this.offsetX - (float)Game.cameraX, this.offsetY - (float)Game.cameraY);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Row of BulletData.patterns that init copies for each kind, 0 to 4.
    */
   private static final byte[] animTable = new byte[]{16, 17, 18, 19, 20};


   /**
    * Must follow setKind, because kind indexes frameIds. Every trail starts at the shared
    * frameIndex action. Each copied row has four columns, filled from the values of the source
    * row.
    */
   public final void init() {
      this.animId = frameIds[this.kind];
      this.startAction = frameIndex;
      this.state[1] = 0;
      this.state[0] = 0;
      this.sprite = GameDataLoader.objectEntries[this.animId];
      this.animator = new AnimationPlayer(this.sprite);
      this.tiles = new short[5][][];

      for(int i = 0; i < this.tiles.length; ++i) {
         byte tableIndex = animTable[i];
         if(tableIndex != -1) {
            short[][][] tables = BulletData.patterns;
            this.tiles[i] = new short[tables[tableIndex].length][4];

            for(int row = 0; row < tables[tableIndex].length; ++row) {
               for(int col = 0; col < tables[tableIndex][row].length; ++col) {
                  this.tiles[i][row][col] = tables[tableIndex][row][col];
               }
            }
         }
      }

   }

   public final void setStep(int step) {
      this.step = step;
   }

   public final void update() {
      // In mode 1 the trail follows the player's params[8] and params[9], advances step with a
      // wrap at 90, and emits twice per lap, at steps 0 and 45, using the tables for its own kind.
      if(this.mode == 1) {
         short x = Game.player.params[8];
         short y = Game.player.params[9];
         this.centerX = (float)x;
         this.centerY = (float)y;
         this.animator.advance(this.startAction, this.state);
         ++this.step;
         if(this.step >= path.length) {
            this.step = 0;
         }

         this.offsetX = (float)(path[this.step][0] - offsets[0]);
         this.offsetY = (float)(path[this.step][1] - offsets[1]);
         if(this.step == 0 || this.step == 45) {
            this.emitTiles((int)(this.centerX + this.offsetX), (int)(this.centerY + this.offsetY), this.kind);
         }
      } else {
         // Outside mode 1 it emits on every update from its offset, always with kind 0's tables.
         this.animator.advance(this.startAction, this.state);
         this.emitTiles((int)this.offsetX, (int)this.offsetY, 0);
      }

   }

}
