package com.evvelor.lpble.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.SparseArray;

import com.welsanex.blepro.BleServiceHelper;
import com.welsanex.blepro.ble.cmd.Er2File;
import com.welsanex.blepro.download.DownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The vendor SDK's file handover: Er2File collects the packets, DownloadHelper stores them. */
@RunWith(RobolectricTestRunner.class)
public class RecorderFileTest {

    @Test
    public void packetsFillTheFileUpToItsSize() {
        Er2File file = new Er2File(1, "20250101120000", 10, "7");
        file.addContent(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        file.addContent(new byte[] {9, 10, 11, 12, 13});
        file.addContent(new byte[] {14});
        assertEquals(10, file.getIndex());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, file.getContent());
    }

    @Test
    public void writeFileAppendsInsideTheModelsFolderOnly() throws Exception {
        File raw = new File(RuntimeEnvironment.getApplication().getFilesDir(), "raw");
        SparseArray<String> folders = new SparseArray<>();
        folders.put(BleServiceHelper.MODEL_ER1, raw.getAbsolutePath());
        BleServiceHelper.getBleServiceHelper().initService(RuntimeEnvironment.getApplication(), folders);

        DownloadHelper.Companion.writeFile(BleServiceHelper.MODEL_ER1, "7", "20250101120000\u0000\u0000", "dat", new byte[] {1, 2});
        DownloadHelper.Companion.writeFile(BleServiceHelper.MODEL_ER1, "7", " 20250101120000 ", "dat", new byte[] {3});
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(raw, "720250101120000.dat").toPath()));

        // a name that climbs out of the folder, or a model without a folder, writes nothing
        DownloadHelper.Companion.writeFile(BleServiceHelper.MODEL_ER1, "../", "escaped", "dat", new byte[] {4});
        assertFalse(new File(raw.getParentFile(), "escaped.dat").exists());
        DownloadHelper.Companion.writeFile(2, "7", "other", "dat", new byte[] {5});
        assertEquals(1, raw.list().length);
    }
}
