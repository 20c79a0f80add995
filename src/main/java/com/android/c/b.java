/*
 * Stores one byte record per store name in a file under the app's files directory, and reads the
 * whole file when the store is opened. Record changes stay in memory and set changed. a() writes
 * them through a temporary file that is then renamed over the real one.
 */
package com.android.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A record store holding one record, kept as one file per store in the Context's files directory,
 * so it survives a restart of the app. Writes reach the file when the store is closed.
 */
public final class b {

    private final File file;
    private byte[] record;
    private boolean changed;

    private b(File file) throws IOException {
        this.file = file;
        // A missing file leaves record null, which c() reports as 0 records.
        if (file.exists()) {
            record = Files.readAllBytes(file.toPath());
        }
    }

    /** Opens the named store, creating it when it does not exist yet. */
    public static synchronized b a(String name) throws IOException {
        // Needs c.a to be set first; the file name is "rs_" followed by the store name.
        return new b(new File(com.android.b.c.a.getFilesDir(), "rs_" + name));
    }

    /** The number of records: 0 for a new store, else 1. */
    public int c() {
        return record == null ? 0 : 1;
    }

    /** The bytes of record 1. */
    public byte[] e() {
        return record;
    }

    /** Adds record 1 when the store has none. */
    public void a(byte[] data) {
        if (record == null) {
            // Cloned so that later changes by the caller do not reach the store. A store that
            // already holds a record ignores the call.
            record = data.clone();
            changed = true;
        }
    }

    /** Replaces record 1 with the first len bytes of data. */
    public void a(byte[] data, int len) {
        // For example, len 3 over a 5-byte array keeps the first 3 bytes, and a len beyond
        // data.length pads the record with zeros.
        record = java.util.Arrays.copyOf(data, len);
        changed = true;
    }

    /** Closes the store; a changed record is written to a temporary file, then renamed over it. */
    public void a() throws IOException {
        if (!changed) {
            return;
        }
        // One lock covers every store, so two closes never write temporary files at the same time.
        synchronized (b.class) {
            File tmp = new File(file.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(record);
            }
            // On failure changed stays true, so a later close tries the write again.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        }
        changed = false;
    }
}
