/*
 * Reads the packed binary resource data/data.bin in two passes. loadHeader reads the shared
 * header, the per-block short tables and the frame records. loadLevel reads one stage's map fields
 * and its rows, then passes the rows to Game.initActors. Both methods open the same stream and
 * move past sections by reading an int length and skipping that many bytes. loadLevel indexes
 * blockOffsets, which only loadHeader fills, so loadHeader must run first. Exceptions are printed
 * and swallowed, which can leave the static fields only partly updated.
 */
package com.game.data;

import com.game.Game;
import com.game.util.ResourceLoader;

import java.io.DataInputStream;

public final class GameDataLoader {
    public static byte[] byteBlob;
    public static short[] tileIndexes, halfOffsets;
    public static com.engine.anim.Animation[] objectCache, objectEntries;
    public static com.game.image.ImageSheet[] pageCache, pageEntries;
    public static short[][] shortTable, blockTables;
    public static byte[][][] byteTable3;

    public static int blockCount, objectCount;
    public static int[] blockOffsets;
    public static short typeCount, entryCount;
    public static int frameCount;
    public static short[] frameX, frameY;
    public static byte[] frameFlags, frameTypes, frameExtra;
    public static short headerX, headerY, headerZ, headerW;
    public static int mapWidth, mapHeight, mapDataSize;
    public static short mapFlags;

    public static int actorCount;
    public static short[][] tileRows;

    public static void loadHeader() {
        try {
            DataInputStream in = ResourceLoader.openStream("data/data.bin");
            // The first int is the length of a leading section, and skipping it leaves the stream
            // at the header.
            in.skip(in.readInt());
            in.readInt(); // skip next offset
            // read block offsets
            blockCount = in.readByte();
            // One more offset than blocks is stored, so loadLevel can index it with any stage from
            // 0 to blockCount; readByte is signed, so the count read ranges from -128 to 127.
            blockOffsets = new int[blockCount + 1];
            for (int i = 0; i < blockOffsets.length; i++) {
                blockOffsets[i] = in.readInt();
            }
            headerX = in.readShort();
            headerY = in.readShort();
            headerZ = in.readShort();
            headerW = in.readShort();
            objectCount = in.readShort();
            typeCount = in.readShort();
            entryCount = in.readShort();

            // Camera.imageSheets is replaced on every call. pageEntries and objectEntries are
            // allocated only while still null, so their sizes and contents survive later calls.
            com.engine.map.Camera.imageSheets = new com.game.image.ImageSheet[typeCount];
            if (pageEntries == null) pageEntries = new com.game.image.ImageSheet[entryCount];
            if (objectEntries == null) objectEntries = new com.engine.anim.Animation[objectCount];

            // Each block table is length-prefixed: a short count followed by that many shorts, so
            // a count of 3 consumes 8 bytes.
            blockTables = new short[blockCount][];
            for (int i = 0; i < blockCount; i++) {
                blockTables[i] = new short[in.readShort()];
                for (int j = 0; j < blockTables[i].length; j++)
                    blockTables[i][j] = in.readShort();
            }

            // Frame records fill five parallel arrays by index, and each record takes two shorts
            // and three bytes, 7 bytes in all.
            frameCount = in.readByte();
            frameX = new short[frameCount];
            frameY = new short[frameCount];
            frameFlags = new byte[frameCount];
            frameTypes = new byte[frameCount];
            frameExtra = new byte[frameCount];
            for (int i = 0; i < frameCount; i++) {
                frameX[i] = in.readShort();
                frameY[i] = in.readShort();
                frameFlags[i] = in.readByte();
                frameTypes[i] = in.readByte();
                frameExtra[i] = in.readByte();
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadLevel(int stage) {
        try {
            DataInputStream dis = ResourceLoader.openStream("data/data.bin");
            // Skips seven length-prefixed sections and then discards one int to reach the start of
            // the level area. The skip by blockOffsets[stage] then moves to the chosen stage.
            dis.skip(dis.readInt());
            dis.skip(dis.readInt());
            dis.skip(dis.readInt());
            dis.skip(dis.readInt());
            dis.skip(dis.readInt());
            dis.skip(dis.readInt());
            dis.skip(dis.readInt());
            dis.readInt();
            // ensure correct stage
            dis.skip(blockOffsets[stage]);

            mapWidth = dis.readShort();
            mapHeight = dis.readShort();
            mapDataSize = dis.readInt();
            mapFlags = dis.readShort();

            actorCount = dis.readShort();

            // offsets holds actorCount + 1 byte positions, and row i spans offsets[i] up to
            // offsets[i + 1]; halfOffsets keeps the same positions halved, as counts of shorts.
            int[] offsets = new int[actorCount + 1];
            halfOffsets = new short[actorCount + 1];

            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = dis.readInt();
                halfOffsets[i] = (short) (offsets[i] >> 1);
            }

            tileRows = new short[actorCount][];
            for (int i = 0; i < tileRows.length; i++) {
                // The row length is the byte span halved because each entry is a 2-byte short, so
                // offsets 10 and 30 give a 10-entry row; rows are read back to back in order.
                tileRows[i] = new short[(offsets[i + 1] - offsets[i]) >> 1];
                for (int j = 0; j < tileRows[i].length; j++)
                    tileRows[i][j] = dis.readShort();
            }
            dis.close();
            // Runs only after every row is read and the stream is closed; an exception earlier
            // skips this call entirely.
            Game.initActors(tileRows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // Both caches get 200 slots once, when the class loads, independent of any counts in the
        // data file.
        objectCache = new com.engine.anim.Animation[200];
        pageCache = new com.game.image.ImageSheet[200];
    }

}
