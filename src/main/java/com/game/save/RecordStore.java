/*
 * Buffers a single record's bytes in memory for GameSaves. openWrite starts a fresh buffer and
 * name, the write methods append to it, and closeWrite passes the bytes to b under that name.
 * openRead loads a record's bytes into an input stream that the read methods consume until
 * closeRead. There is one shared instance with separate read and write fields, so a second
 * openWrite before closeWrite discards the first buffer. Write errors are swallowed, and read
 * errors return false or 0.
 */
package com.game.save;

import com.android.c.b;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class RecordStore {

    private static RecordStore instance;

    ByteArrayOutputStream writeBuffer;
    ByteArrayInputStream readBuffer;
    DataOutputStream writer;
    DataInputStream reader;
    String writeName;
    String readName;

    private RecordStore() {
    }

    public static RecordStore getInstance() {
        if (instance == null)
            instance = new RecordStore();
        return instance;
    }

    /**
     * Returns true only when b.a(name) is non-null, its c() is above 0 and e() gives a non-null
     * array. Any exception counts as no record, and the fetched bytes are used only for this test.
     */
    public static boolean hasRecord(String name) {
        boolean ret = false;
        byte[] data = null;
        try {
            b record = b.a(name);
            if (record != null && record.c() > 0) {
                data = record.e();
                record.a();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (data != null) ret = true;
        return ret;
    }

    public final void writeInt(int data) {
        try {
            writer.writeInt(data);
        } catch (Exception ex) {
        }
    }

    public final void writeBoolean(boolean data) {
        try {
            writer.writeBoolean(data);
        } catch (Exception ex) {
        }
    }

    public final void openWrite(String name) {
        writeBuffer = new ByteArrayOutputStream();
        writer = new DataOutputStream(writeBuffer);
        writeName = name;
    }

    /**
     * Returns true only when b.a(writeName) is non-null and no exception occurs. When c() is 0 or
     * less, a one-byte array goes to a(...) before the data. The write fields are cleared only on
     * success, so a failed close leaves the old buffer set.
     */
    public final boolean closeWrite() {
        boolean ret = false;
        try {
            byte[] data = writeBuffer.toByteArray();
            b record = b.a(writeName);
            if (record != null) {
                if (record.c() <= 0) {
                    record.a(new byte[1]);
                }
                record.a(data, data.length);
                record.a();
                writer.close();
                writeBuffer.close();
                writer = null;
                writeBuffer = null;
                writeName = "";
                ret = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * If openRead found no record, reader may still be null, and the exception is printed with the
     * read fields left as they were.
     */
    public final void closeRead() {

        try {
            reader.close();
            readBuffer.close();
            reader = null;
            readBuffer = null;
            readName = "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When no record is found, reader and readBuffer are left unchanged, so the next reads use
     * whatever stream was open before, or fail and return defaults.
     */
    public final void openRead(String name) {
        try {
            b record = b.a(name);
            if (record != null && record.c() > 0) {
                byte[] data = record.e();
                record.a();
                readBuffer = new ByteArrayInputStream(data);
                reader = new DataInputStream(readBuffer);
                this.readName = name;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false when no reader is open or the data is exhausted, because the exception is
     * swallowed; readByte and readInt likewise return 0.
     */
    public final boolean readBoolean() {
        boolean ret = false;
        try {
            ret = reader.readBoolean();
        } catch (Exception ex) {
        }
        return ret;
    }

    public final byte readByte() {
        byte ret = 0;
        try {
            ret = reader.readByte();
        } catch (Exception ex) {
        }
        return ret;
    }

    public final int readInt() {
        int ret = 0;
        try {
            ret = reader.readInt();
        } catch (Exception ex) {
        }
        return ret;
    }


}
