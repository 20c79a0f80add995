/*
 * Two three-entry constant tables: indices 0 to 2 and values 20, 25 and 10.
 */
package com.game.actor;

public final class Tables {

   static final short[] indices = new short[]{0, 1, 2};
   static final int[] values = new int[]{20, 25, 10};


}
