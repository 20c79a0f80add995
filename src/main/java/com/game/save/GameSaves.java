/*
 * Saves and restores fields of Game through the shared RecordStore, with one named record per kind
 * of data. Each save opens a write buffer, writes its fields in a fixed order and closes it; the
 * matching load calls hasRecord first and returns without touching Game when the record is absent.
 * Otherwise the load reads the same fields in the same order, and any read past the end yields
 * false or 0, because RecordStore swallows read errors. Array records carry no length, so the
 * current array length decides how many values are written or read.
 */
package com.game.save;

import com.game.Game;
import com.game.actor.Trail;

public final class GameSaves {
    public static void loadLevelState() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        // Returning early keeps the current values; without it openRead would find no data, and
        // every readBoolean would return false and overwrite the flags.
        if (!RecordStore.hasRecord("GoddessPlane_OpenLevel")) return;
        localRS.openRead("GoddessPlane_OpenLevel");
        // Reads as many booleans as stageUnlocked currently has. If the record is shorter,
        // readBoolean yields false for the missing entries.
        for (int i = 0; i < Game.stageUnlocked.length; i++) {
            Game.stageUnlocked[i] = localRS.readBoolean();
        }
        localRS.closeRead();
    }

    /**
     * Writes one boolean per stageUnlocked entry with no count in front, so the record size
     * depends on the array length at save time.
     */
    public static void saveLevelState() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        localRS.openWrite("GoddessPlane_OpenLevel");
        for (int i = 0; i < Game.stageUnlocked.length; i++)
            localRS.writeBoolean(Game.stageUnlocked[i]);
        localRS.closeWrite();
    }

    public static void loadScore() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        if (!RecordStore.hasRecord("GoddessPlane_Score")) return;
        localRS.openRead("GoddessPlane_Score");
        // Same layout for highScores: one 4-byte int per entry, so five scores take 20 bytes.
        for(int i = 0; i < Game.highScores.length; i++ )
            Game.highScores[i] = localRS.readInt();
        localRS.closeRead();
    }

    public static void saveScore() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        localRS.openWrite("GoddessPlane_Score");
        for(int i = 0; i < Game.highScores.length; i++ )
            localRS.writeInt(Game.highScores[i]);
        localRS.closeWrite();
    }

    public static void loadMoney() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        if (!RecordStore.hasRecord("GoddessPlane_Money")) return;
        localRS.openRead("GoddessPlane_Money");
        // The record is a single int; a record shorter than 4 bytes sets coins to 0.
        Game.coins = localRS.readInt();
        localRS.closeRead();
    }

    public static void saveMoney() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        localRS.openWrite("GoddessPlane_Money");
        localRS.writeInt(Game.coins);
        localRS.closeWrite();
    }

    public static void loadTools() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        if (!RecordStore.hasRecord("GoddessPlane_TOOLS")) return;
        localRS.openRead("GoddessPlane_TOOLS");
        // The three counts are read in the order saveTools writes them, and changing either order
        // alone would swap the counts.
        Game.itemCountA = localRS.readInt();
        Game.itemCountB = localRS.readInt();
        Game.itemCountC = localRS.readInt();
        localRS.closeRead();
    }

    public static void saveTools() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        localRS.openWrite("GoddessPlane_TOOLS");
        localRS.writeInt(Game.itemCountA);
        localRS.writeInt(Game.itemCountB);
        localRS.writeInt(Game.itemCountC);
        localRS.closeWrite();
    }

    public static void loadMMFace() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        if (!RecordStore.hasRecord( "GoddessPlane_OpenMMFace" )) return;
        localRS.openRead("GoddessPlane_OpenMMFace");
        for (int i = 0; i < Game.stageCleared.length; i++) {
            Game.stageCleared[i] = localRS.readBoolean();
        }
        localRS.closeRead();
    }

    public static void saveMMFace() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        localRS.openWrite("GoddessPlane_OpenMMFace");
        for (int i = 0; i < Game.stageCleared.length; i++)
            localRS.writeBoolean(Game.stageCleared[i]);
        localRS.closeWrite();
    }

    public static void loadMMPlane() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        if (!RecordStore.hasRecord("GoddessPlane_MM_PLANE")) return;
        localRS.openRead("GoddessPlane_MM_PLANE");
        // Record layout: an int trail count, then an int kind and a byte mode for each trail,
        // matching saveMMPlane. A count that cannot be read becomes 0, and then no trails are
        // added.
        int trailCount = localRS.readInt();

        for (int i = 0; i < trailCount; i++) {
            final int kind = localRS.readInt();
            final byte mode = localRS.readByte();
            Trail trail = new Trail();
            trail.setMode(mode);
            trail.setKind(kind);
            // Appends without clearing Game.rightTeamSlots. Any trails already present stay in
            // the list and count toward the switch below.
            Game.rightTeamSlots.add(trail);
        }
        // Steps spread over 0 to 90 by n trails, spaced by 90/n rounded down: 2 trails get 0 and
        // 45, 3 get 0, 30 and 60, and 4 get 0, 22, 45 and 67. A list size of 0 or above 4 leaves
        // every step unchanged.
        switch( Game.rightTeamSlots.size() ) {
            case 1:
                ((Trail)Game.rightTeamSlots.get(0)).setStep( 0 );
                break;
            case 2:
                ((Trail)Game.rightTeamSlots.get(0)).setStep( 0 );
                ((Trail)Game.rightTeamSlots.get(1)).setStep( 45 );
                break;
            case 3:
                ((Trail)Game.rightTeamSlots.get(0)).setStep( 0 );
                ((Trail)Game.rightTeamSlots.get(1)).setStep( 30 );
                ((Trail)Game.rightTeamSlots.get(2)).setStep( 60 );
                break;
            case 4:
                ((Trail)Game.rightTeamSlots.get(0)).setStep( 0 );
                ((Trail)Game.rightTeamSlots.get(1)).setStep( 22 );
                ((Trail)Game.rightTeamSlots.get(2)).setStep( 45 );
                ((Trail)Game.rightTeamSlots.get(3)).setStep( 67 );
                break;
        }

        localRS.closeRead();
    }

    public static void saveMMPlane() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        localRS.openWrite("GoddessPlane_MM_PLANE");
        // The count goes first, taken from the list size, so loadMMPlane knows how many kind and
        // mode pairs follow.
        localRS.writeInt(Game.rightTeamSlots.size());

        for (int i = 0; i < Game.rightTeamSlots.size(); i++) {
            final Trail trail = (Trail) Game.rightTeamSlots.get(i);
            localRS.writeInt(trail.getKind());
            try {
                // The mode goes straight through RecordStore's package-visible writer field as one
                // byte, because RecordStore has no byte writer of its own; a write error here is
                // ignored.
                localRS.writer.writeByte(trail.mode);
            } catch (Exception ex) {
            }
        }
        localRS.closeWrite();
    }

    public static void loadPay() {
        RecordStore localRS = com.game.save.RecordStore.getInstance();
        if (!RecordStore.hasRecord("GoddessPlane_PAY")) return;
        localRS.openRead("GoddessPlane_PAY");
        // The record holds one boolean, and a missing byte reads as false.
        Game.paid = localRS.readBoolean();
        localRS.closeRead();
    }
}
