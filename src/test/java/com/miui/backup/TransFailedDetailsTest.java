/*
 * Opens the failed-items page with two backup items, with error codes 7 and 12, passed as a
 * parcelable list together with a title extra. The test then checks that the title is shown and
 * that the list rows show a label and a reason string for each item. populateItems builds the
 * rows, and Start.texts then reads them in row order.
 */
package com.miui.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.miui.backup.service.BRItem;
import com.miui.backup.ui.TransFailedDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The transfer screen's failed-items page: each item the screen hands it, with the reason of its error. */
@RunWith(RobolectricTestRunner.class)
public class TransFailedDetailsTest {

    @Test
    public void failedItemsShowWithTheirReasons() {
        ArrayList<BRItem> failed = new ArrayList<>();
        // One item is built per code; the final assertion decides which reason string each code
        // must show.
        for (int error : new int[]{7, 12}) {
            BRItem item = new BRItem(2);
            item.packageName = "com.example.app" + error;
            item.feature = -1;
            item.bakFilePath = "/sdcard/MIUI/backup/Transfer/app" + error + "(com.example.app" + error + ").bak";
            item.error = error;
            failed.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransFailedDetailsActivity.class)
                .putParcelableArrayListExtra("extra_all_dataset", failed).putExtra("extra_title", "Apps");
        Activity page = Robolectric.buildActivity(TransFailedDetailsActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.trans_failed_details_list);
        // A ListView makes no rows without a layout pass; populateItems has the shadow create them
        // so that their texts can be read.
        shadowOf(list).populateItems();
        // The title is looked for anywhere in the window, not only in the list.
        assertTrue(Start.texts(page.getWindow().getDecorView()).contains("Apps"));
        // Order matters: each row gives its label and then its reason, and the rows follow the
        // order of the list passed in.
        assertEquals(Arrays.asList("app7", page.getString(R.string.err_bakfile_broken),
                "app12", page.getString(R.string.err_unknown)), Start.texts(list));
    }
}
