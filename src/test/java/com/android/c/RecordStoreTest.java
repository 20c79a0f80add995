package com.android.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.save.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

    @Test
    public void aReplacedRecordReadsBackAfterReopening() {
        com.android.b.c.a = RuntimeEnvironment.getApplication();
        RecordStore store = RecordStore.getInstance();
        assertFalse(RecordStore.hasRecord("test_Money"));
        store.openWrite("test_Money");
        store.writeInt(1);
        store.closeWrite();
        store.openWrite("test_Money");
        store.writeInt(250);
        store.writeBoolean(true);
        assertTrue(store.closeWrite());

        assertTrue(RecordStore.hasRecord("test_Money"));
        store.openRead("test_Money");
        assertEquals(250, store.readInt());
        assertTrue(store.readBoolean());
        store.closeRead();
    }
}
