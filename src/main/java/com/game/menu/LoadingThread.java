/*
 * Runs the splash loading work on its own thread and uses the owning SplashScreen's progress field
 * as the loop counter, so the screen can watch how far it has got. Steps 1 to 4 each load one
 * group of data: level header and images, the bullet tables from data/data.bin, sprite layout and
 * images, and the saved game state. Step 6 sets the counter to 99, and the loop's own increment
 * then takes it to 100, the value SplashScreen waits for before it changes scene.
 */
package com.game.menu;

import com.game.Game;
import com.game.bullet.BulletData;
import com.game.data.GameDataLoader;
import com.game.save.GameSaves;
import com.game.sprite.SpriteLayout;
import com.game.util.ResourceLoader;

import java.io.DataInputStream;

final class LoadingThread extends Thread {
   final SplashScreen owner;

   LoadingThread(SplashScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      try {
         // Counter values 0 and 5 have no work, and any exception outside step 2 reaches the outer
         // catch, which ends the loop with progress still below 100.
         for(; this.owner.progress < 100; ++this.owner.progress) {
            if(this.owner.progress == 1) {
               Game.loadSmsImages();
               GameDataLoader.loadHeader();//加载关卡数据
            } else if(this.owner.progress == 2) {
               try {
                  // Three length-prefixed blocks are skipped and one int is read and discarded;
                  // five tables follow, each a short group count with a short row count per group.
                  DataInputStream stream = ResourceLoader.openStream("data/data.bin");//子弹数据
                  stream.skip(stream.readInt());
                  stream.skip(stream.readInt());
                  stream.skip(stream.readInt());
                  stream.readInt();
                  short[][][] table = new short[stream.readShort()][][];

                  for(int i = 0; i < table.length; ++i) {
                     short[][] rows = new short[stream.readShort()][];

                     for(int j = 0; j < rows.length; ++j) {
                        rows[j] = new short[]{stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()};
                     }

                     table[i] = rows;
                  }

                  // Each table is assigned as soon as it is read, so a failure leaves the earlier
                  // tables set and the later ones unchanged; the catch below only prints the
                  // error, and loading goes on to step 3.
                  BulletData.patterns = table;
                  table = new short[stream.readShort()][][];

                  for(int i = 0; i < table.length; ++i) {
                     short[][] rows = new short[stream.readShort()][];

                     for(int j = 0; j < rows.length; ++j) {
                        short[] row = new short[14];
                        row[0] = stream.readShort();
                        row[1] = stream.readShort();
                        row[2] = stream.readShort();
                        row[3] = stream.readShort();
                        row[4] = stream.readShort();
                        // Negative angles get 360 added, then the direction is reversed on the 256
                        // scale: 90 gives 256 - 64 = 192, 45 gives 256 - 32 = 224, and 0 gives
                        // 256.
                        if(row[4] < 0) {
                           row[4] += 360;
                        }

                        // degrees converted to a 256-step angle
                        row[4] = (short)(256 - row[4] * 256 / 360);
                        row[5] = stream.readShort();
                        row[6] = stream.readShort();
                        row[7] = stream.readShort();
                        row[8] = stream.readShort();
                        row[9] = stream.readShort();
                        row[10] = stream.readShort();
                        row[11] = stream.readShort();
                        row[12] = stream.readShort();
                        row[13] = stream.readShort();
                        rows[j] = row;
                     }

                     table[i] = rows;
                  }

                  BulletData.patternTable = table;
                  table = new short[stream.readShort()][][];

                  for(int i = 0; i < table.length; ++i) {
                     short[][] rows = new short[stream.readShort()][];

                     for(int j = 0; j < rows.length; ++j) {
                        rows[j] = new short[]{stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()};
                     }

                     table[i] = rows;
                  }

                  BulletData.motionTable = table;
                  short[][] points = new short[stream.readShort()][];

                  for(int i = 0; i < points.length; ++i) {
                     // Each row length is the stored pair count doubled and is filled from signed
                     // bytes, so 3 pairs give 6 values; points[i] is set inside the inner loop, so
                     // a count of 0 leaves it null.
                     short[] pointRow = new short[stream.readShort() << 1];

                     for(int j = 0; j < pointRow.length; ++j) {
                        pointRow[j] = stream.readByte();
                        points[i] = pointRow;
                     }
                  }

                  BulletData.pointTable = points;
                  short[][][] entries = new short[stream.readShort()][][];

                  for(int i = 0; i < entries.length; ++i) {
                     short[][] rows = new short[stream.readShort()][];

                     for(int j = 0; j < rows.length; ++j) {
                        rows[j] = new short[]{stream.readShort(), stream.readShort(), stream.readShort()};
                     }

                     entries[i] = rows;
                  }

                  BulletData.tripleTable = entries;
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if(this.owner.progress == 3) {//加载精灵图
               SpriteLayout.loadPositions();//加载精灵图位置数据
               SpriteLayout.loadImages();
            } else if(this.owner.progress == 4) {
               GameSaves.loadLevelState();//加载游戏存档
               GameSaves.loadScore();
               GameSaves.loadMoney();
               GameSaves.loadMMFace();
               GameSaves.loadMMPlane();
               GameSaves.loadTools();
               GameSaves.loadPay();
            } else if(this.owner.progress == 6) {
               this.owner.progress = 99;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
