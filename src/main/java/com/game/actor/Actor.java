/*
 * Base class for scene objects. Each object keeps its properties in the params array: initBase
 * fills the first 20 shared values from level data, and subclasses add their own from index 20 on.
 * Subclasses supply update and reset, and reset runs after setAction and after a layer change.
 * advanceAnimation steps animPos through the action in params[7] of the animation in params[6];
 * draw paints that frame at a screen point the caller gives, and drawUnder paints the effect
 * slots. Static helpers turn a dx, dy pair or a 0 to 255 angle into one of eight directions or
 * sixteen bands, and the static flags and flash table are shared by all actors.
 */
package com.game.actor;

import com.engine.anim.Animation;
import com.engine.anim.AnimationPlayer;
import com.engine.anim.Effect;
import com.game.data.GameDataLoader;
import com.game.Game;
import com.game.debug.DebugFlags;
import com.game.util.ResourceLoader;

import java.util.Vector;

public abstract class Actor {

   /**
    * Eight angles 32 apart on a 256-unit circle (0, 32, ..., 224), filled by the static block;
    * quantizeAngle returns an index into this table.
    */
   public static final short[] angleSteps;
   public static int frameCounter = 0;
   public static int tickCounter = 0;
   public static int eventCounter = 0;

   /**
    * When set, draw skips a frozen Enemy's own frame but still draws its death, hurt and overlay
    * layers.
    */
   public static boolean frozen = false;
   public static boolean hidden = false;
   public static boolean paused;
   public static boolean flashing;
   /**
    * A 47-entry pulse: fifteen 1.0 values, then a rise by 0.05 to 1.4 at index 22, a fall back to
    * 1.05, then seventeen 1.0 values. draw steps flashIndex once per draw of the pulsing monster,
    * so one pulse lasts 47 draws.
    */
   public static float[] flashScales;
   public static int flashIndex;
   public int targetId;
   public byte[][] pathData;
   public short idleTime;
   public int pendingCount;
   /**
    * Frame position passed to AnimationPlayer.advance. draw and getFrameAt use animPos[0] as the
    * frame, setAnimation zeroes both entries, and isIdle tests for both being zero.
    */
   public short[] animPos;
   public short prevAction;
   public short actionTimer;
   public Vector queue;
   /**
    * Twenty effect slots painted by drawUnder; a slot is set back to null once its effect's paint
    * returns true.
    */
   public Effect[] effects;
   public short layerId;
   public int spriteIndex;
   /**
    * Index 0 is the class id, 1 the actor id, 2 the flag bits, 3 the action state, 6 the animation
    * index, 7 the action within it, 8 and 9 the position, 10 to 13 the rectangle and 15 the layer;
    * subclasses store their own values from index 20.
    */
   public short[] params;
   /**
    * Reused by every getRect call rather than allocated per call.
    */
   public short[] rectBuf;
   public byte[] shapeData;
   public byte[][] maskData;
   public boolean active;
   public boolean finished;
   /**
    * Script state that Game.checkScripts keeps on the actor: the condition list being checked
    * (one row of pathData) and the read position in it, the script to try first next time, and
    * whether a matched script is running.
    */
   public byte[] condition;
   public short conditionPos;
   public short scriptIndex;
   public boolean scriptRunning;


   static {
      short[] values = new short[8];
      values[1] = 32;
      values[2] = 64;
      values[3] = 96;
      values[4] = 128;
      values[5] = 160;
      values[6] = 192;
      values[7] = 224;
      angleSteps = values;
      flashing = false;
      flashScales = new float[]{1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.05F, 1.1F, 1.15F, 1.2F, 1.25F, 1.3F, 1.35F, 1.4F, 1.35F, 1.3F, 1.25F, 1.2F, 1.15F, 1.1F, 1.05F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};
      flashIndex = 0;
   }

   /**
    * params stays null until init or initBase runs, so methods that read it must wait for that.
    */
   public Actor() {
      this.idleTime = 0;
      this.pendingCount = 0;
      this.animPos = new short[2];
      this.rectBuf = new short[4];
      this.effects = new Effect[20];
      this.queue = new Vector();
   }

   /**
    * Looks up the class's animation and returns frame 0 of action 0, passed through
    * ResourceLoader.translate with the target point. If the lookup throws, the trace is printed
    * and the empty array is translated and returned instead.
    */
   public static final short[] loadFrames(short classId, int targetX, int targetY) {
      short[] sx = new short[0];
      try {
         Animation spriteSheet = GameDataLoader.objectEntries[classId];
         sx = spriteSheet.getFrameData(0, 0);
      } catch (Exception e) {
         e.printStackTrace();
      }

      ResourceLoader.translate(sx, targetX, targetY);
      return sx;
   }

   /**
    * Converts an offset into an angle with ResourceLoader.angleBetween, then snaps it to one of
    * the eight angleSteps indices.
    */
   public static final short toDirection(int dx, int dy) {
      return quantizeAngle(ResourceLoader.angleBetween(dx, dy));
   }

   /**
    * Tests bit 0 of the frameTypes entry for the given index.
    */
   public static final boolean isSolid(int typeIndex) {
      return (GameDataLoader.frameTypes[typeIndex] & 1) != 0;
   }

   // Index of the step within 16 units of the angle (wrapping at 256), or -1.
   public static final short quantizeAngle(int angle) {
      short step = 8;

      // The scan runs from step 7 down, so an angle exactly between two steps goes to the higher
      // one: 16 returns 1. Because the steps are 32 apart, every angle from 0 to 255 finds a step.
      while(step > 0) {
         --step;

         int diff = Math.abs(angleSteps[step] - angle);
         // Measures the shorter way round the circle. For angle 250 against step 0 the difference
         // of 250 folds to 6, so the result is 0.
         if(diff > 128) {
            diff = 256 - diff;
         }

         if(diff <= 16) {
            return step;
         }
      }

      return -1;
   }

   /**
    * Splits the circle into sixteen 16-unit bands centred on multiples of 16, numbered so that the
    * band around 192 is 0. The result equals ((angle + 8) / 16 + 4) mod 16; for example, 64 gives
    * 8 and 184 gives 0.
    */
   public static final short toRegion(int angle) {
      short region = 8;
      if(angle >= 8 && angle < 24) {
         region = 5;
      } else if(angle >= 24 && angle < 40) {
         region = 6;
      } else if(angle >= 40 && angle < 56) {
         region = 7;
      } else if(angle >= 56 && angle < 72) {
         region = 8;
      } else if(angle >= 72 && angle < 88) {
         region = 9;
      } else if(angle >= 88 && angle < 104) {
         region = 10;
      } else if(angle >= 104 && angle < 120) {
         region = 11;
      } else if(angle >= 120 && angle < 136) {
         region = 12;
      } else if(angle >= 136 && angle < 152) {
         region = 13;
      } else if(angle >= 152 && angle < 168) {
         region = 14;
      } else if(angle >= 168 && angle < 184) {
         region = 15;
      } else if(angle >= 184 && angle < 200) {
         region = 0;
      } else if(angle >= 200 && angle < 216) {
         region = 1;
      } else if(angle >= 216 && angle < 232) {
         region = 2;
      } else if(angle >= 232 && angle < 248) {
         region = 3;
      } else {
         region = 4;
      }

      return region;
   }



   /**
    * Empty by default; subclasses may override it.
    */
   public void onSignal(int target) {
   }

   /**
    * Paints the current frame at (x, y). It returns early, with a log line, when params[6] is
    * negative or its animation entry is null. Any exception is printed rather than thrown.
    */
   public void draw(com.android.b.g g, int x, int y) {
      try {
         short animId = this.params[6];
         if(animId < 0) {
            if(DebugFlags.verbose) {
               System.out.println(">>paint(): aminationID<0, Cant paint! maybe you don\'t set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + this.params[1] + "\n\tclassID=" + this.params[0]);
            }

            return;
         }

         Animation animation = GameDataLoader.objectEntries[animId];
         AnimationPlayer player = new AnimationPlayer(animation);
         if(animation == null) {
            System.out.println(">>paint(): Cant paint! maybe you don\'t set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + this.params[1] + "\n\tclassID=" + this.params[0]);
            return;
         }

         // A negative action id is not drawn; it is only logged as illegal when logErrors is set.
         if(this.params[7] >= 0) {
            if(!(this instanceof Enemy) || !Actor.frozen) {
               // Only a Monster of class 39 whose action is 6 or higher pulses. Every other actor
               // drawn here resets the shared flashing flag, so the flag reflects the last actor
               // drawn.
               if(this instanceof Monster && this.params[0] == 39 && this.params[7] >= 6) {
                  Actor.flashing = true;
                  ++Actor.flashIndex;
                  if(Actor.flashIndex >= Actor.flashScales.length) {
                     Actor.flashIndex = 0;
                  }
               } else {
                  Actor.flashing = false;
               }

               // With flashing on, the current flashScales value goes to g.a for both arguments
               // along with (x, y), and g.c follows the frame, so the two calls stay paired.
               if(Actor.flashing) {
                  g.a(Actor.flashScales[Actor.flashIndex], Actor.flashScales[Actor.flashIndex], x, y);
               }

               player.draw(g, this.params[7], this.animPos[0], x, y, false);
               if(Actor.flashing) {
                  g.c();
               }
            }

            // These Enemy layers run even when the Enemy's own frame was skipped by frozen.
            if(this instanceof Enemy && Enemy.deathPlaying) {
               Enemy.playDeathAnim(g);
            }

            if(this instanceof Enemy && Enemy.hurtPlaying) {
               Enemy.playHurtAnim(g);
            }

            if(this instanceof Enemy) {
               Game.player.drawOverlay(g);
            }

         } else {
            if(DebugFlags.logErrors) {
               System.out.println(">>ERROR! updateAnimation():animations[" + animId + "] \n\tactorID=" + this.params[1] + "\n\tclassID=" + this.params[0] + "\n\tactionID=" + this.params[7] + " illegal!!");
            }

            return;
         }
      } catch (Exception e) {
         e.printStackTrace();

      }
   }

   /**
    * Saves the old params[3] in prevAction, restarts actionTimer, and only then calls reset, so
    * reset sees the new action.
    */
   public final void setAction(short state) {
      this.prevAction = this.params[3];
      this.params[3] = state;
      this.actionTimer = 0;
      this.reset();
   }

   /**
    * The position set here is read by relativeDirection, getFrames, getFrameAt and the player
    * checks in other actors.
    */
   public final void setOffset(short x, short y) {
      this.params[8] = x;
      this.params[9] = y;
   }

   public abstract boolean update();

   /**
    * Subclasses with extra properties call initBase with a larger size and fill from index 20;
    * this base version keeps only the 20 shared values.
    */
   public void init(short[] sx) {
      this.initBase(sx, 20);

   }

   /**
    * Allocates offset entries and copies at most the first 20 source values. Entries from 20 up
    * start at zero for the subclass to fill, and a shorter source leaves the rest zero as well.
    * The size warnings print only in verbose mode. Game.preScanScript runs last, once params is
    * filled.
    */
   public final void initBase(short[] sx, int offset) {
      short offsetx = 20;
      if(DebugFlags.verbose) {
         if(offset < 20) {
            System.out.println(">>WARNING: init(): 对象初始化的baseInfo的长度length= " + offset + " 不准确，因该 >= " + offsetx);
         }

         if(sx.length < offsetx) {
            System.out.println(">>WARNING: init(): 对象初始化的源base的长度 " + sx.length + " < " + offsetx + " 即XObject共同属性长度，对象" + sx[1] + "的属性配置可能有问题！");
         }
      }

      this.params = new short[offset];
      short copyLength;
      if(sx.length > offsetx) {
         copyLength = offsetx;
      } else {
         copyLength = (short)sx.length;
      }

      System.arraycopy(sx, 0, this.params, 0, copyLength);

      Game.preScanScript(this);
   }

   /**
    * Gives the direction index from this actor's position to (x, y).
    */
   public final short relativeDirection(int x, int y) {
      return toDirection(x - this.params[8], y - this.params[9]);
   }


   public abstract void reset();

   /**
    * Paints every non-null effect at (x, y) and frees each slot whose paint reports it is
    * finished.
    */
   public final void drawUnder(com.android.b.g g, int x, int y) {

      for(int n = 0; n < this.effects.length; ++n) {
         if(this.effects[n] != null) {
            boolean close = this.effects[n].paint(g, x, y);
            if(close && this.effects[n] != null) {
               this.effects[n] = null;
            }
         }
      }

   }

   /**
    * Calls reset only when the layer actually changes, so setting the same value again does
    * nothing.
    */
   public final void setLayerValue(short layer) {
      if(this.params[15] != layer) {
         this.params[15] = layer;
         this.reset();
      }

   }

   /**
    * Switches the action and rewinds its frame position, so the next advanceAnimation starts from
    * the first frame.
    */
   public final void setAnimation(short animId) {
      this.params[7] = animId;
      this.animPos[0] = 0;
      this.animPos[1] = 0;
   }

   /**
    * ORs the mask into the flag bits in params[2].
    */
   public final void addFlag(int mask) {
      this.params[2] |= mask;
   }

   /**
    * Returns true when any bit of the mask is set, not only when all of them are.
    */
   public final boolean hasFlag(int mask) {
      return (this.params[2] & mask) != 0;
   }

   public void onParam(int param) {
   }

   /**
    * -1025 has every bit set except 1024, so this clears only flag 1024, the flag CountTrigger
    * sets when it fires.
    */
   public final void clearDone() {
      this.params[2] = (short)(this.params[2] & -1025);
   }

   /**
    * Returns isSolid for the actor's own class id, which is bit 0 of its frameTypes entry.
    */
   public final boolean isPassable() {
      return isSolid(this.params[0]);
   }

   /**
    * Like loadFrames, but for this actor's animation and position, and without catching
    * exceptions.
    */
   public final short[] getFrames() {
      Animation spriteSheet = GameDataLoader.objectEntries[this.params[6]];
      short[] sx = spriteSheet.getFrameData(0, 0);
      ResourceLoader.translate(sx, this.params[8], this.params[9]);
      return sx;
   }

   public final void scrollStep() {
      // Moves up by scrollSpeed every scrollPeriodB frames while cameraY is positive. The
      // interval > 0 test keeps the modulo away from zero.
      if(Game.cameraY > 0 && Game.scrollPeriodB > 0 && Game.scrollFrame % Game.scrollPeriodB == 0) {
         this.setOffset(this.params[8], (short)(this.params[9] - Game.scrollSpeed));
      }

   }

   /**
    * True right after setAnimation, before any advance has moved the frame.
    */
   public final boolean isIdle() {
      return this.animPos[0] == 0 && this.animPos[1] == 0;
   }

   /**
    * Steps animPos through the current action with AnimationPlayer.advance. It returns unchanged
    * when params[6] or params[7] is negative or the animation entry is null. Exceptions are
    * swallowed and printed only in verbose mode.
    */
   public final void advanceAnimation() {
      try {
         short animId = this.params[6];
         short actionId = this.params[7];
         if(animId < 0 || actionId < 0) {
            return;
         }

         Animation animation = GameDataLoader.objectEntries[animId];
         AnimationPlayer player = new AnimationPlayer(animation);
         if(animation == null) {
            if(DebugFlags.logErrors) {
               System.out.println(">>ERROR! updateAnimation():animations[" + animId + "]=null!\n\tactorID=" + this.params[1] + "\n\tclassID=" + this.params[0]);
            }

            return;
         }

         if(actionId < 0) {
            if(DebugFlags.logErrors) {
               System.out.println(">>ERROR! updateAnimation():animations[" + animId + "] \n\tactorID=" + this.params[1] + "\n\tclassID=" + this.params[0] + "\n\tactionID=" + actionId + " illegal!!");
            }

            return;
         }

         player.advance(actionId, this.animPos);
      } catch (Exception e) {
         if(DebugFlags.verbose) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Returns the shared rectBuf holding params[10] to params[13]; the next call overwrites it, so
    * callers must copy values they keep.
    */
   public final short[] getRect() {
      this.rectBuf[0] = this.params[10];
      this.rectBuf[1] = this.params[11];
      this.rectBuf[2] = this.params[12];
      this.rectBuf[3] = this.params[13];
      return this.rectBuf;
   }

   /**
    * Resets finished together with the queue, so both start clean.
    */
   public final void clearQueue() {
      this.finished = false;
      this.queue.removeAllElements();
   }

   /**
    * Returns the frame currently shown (action params[7], frame animPos[0]) translated to the
    * actor's position.
    */
   public final short[] getFrameAt() {
      Animation spriteSheet = GameDataLoader.objectEntries[this.params[6]];
      short[] sx = spriteSheet.getFrameData(this.params[7], this.animPos[0]);
      ResourceLoader.translate(sx, this.params[8], this.params[9]);
      return sx;
   }
}
