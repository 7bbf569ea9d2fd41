/*
 * Writes a 50000-byte file into Customization.WECHAT_SD_DIR and binds TransFileService. It asks
 * the service to prepare transfer item sizes, then idles the main looper until the app SD data
 * size is done. The size reported for com.tencent.mm must cover the file.
 */
package com.miui.backup.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.miui.backup.Customization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** The size prediction of the transfer selection screen, through TransFileService. */
@RunWith(RobolectricTestRunner.class)
public class TransItemSizeGetterTest {

    /** The folder is measured where it is, whatever the case of its path (here the storage's). */
    @Test
    public void appSdDataOfAnAppFolderIsMeasured() throws Exception {
        File folder = new File(Customization.WECHAT_SD_DIR);
        folder.mkdirs();
        // The random content, seeded with 1, is the same on every run.
        byte[] data = new byte[50000];
        new Random(1).nextBytes(data);
        Files.write(new File(folder, "a.dat").toPath(), data);
        try {
            ITransFileService trans = ITransFileService.Stub.asInterface(
                    Robolectric.buildService(TransFileService.class).create().get().onBind(new Intent()));
            trans.prepareTransItemsSize();
            // Up to 300 polls of 50 ms, about 15 seconds, idling the main looper so the
            // measurement's posted work can finish.
            for (int i = 0; i < 300 && !trans.isAppSdDataSizeDone(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(trans.isAppSdDataSizeDone());
            long size = trans.getAppSdDataSize("com.tencent.mm");
            // At least 50000, since the folder may hold more than the file written here.
            assertTrue(String.valueOf(size), size >= 50000);
        } finally {
            // Only the file is deleted; the folder made by mkdirs stays.
            new File(folder, "a.dat").delete();
        }
    }
}
