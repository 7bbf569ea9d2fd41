/*
 * Loads the iCloud notes list in a single request and keeps the records in memory, where they are
 * used only for counting. It tracks no paging and no byte size.
 */
package com.miui.backup.icloud;

import android.content.Context;

import com.miui.backup.BackupLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notes of the iCloud account. Loading lists the notes from the notes service's startup record.
 * The tree holds no mapping from those records to the notes app's rows, so saving reports
 * RESULT_UNKNOW and writes nothing.
 */
public class NotesGetter extends BaseDataGetter {
    private static final String TAG = "icloud:NotesGetter";

    private ArrayList mNotesDataArray = new ArrayList();
    private String startUpUrl = null;

    public NotesGetter(Context context, ICloudNetworker networker, ICloudListener listener) {
        super(context, networker, listener);
        // Reads mServiceRoot after super(...) has run, so the URL uses whatever value the base
        // constructor left there.
        startUpUrl = mServiceRoot + "/no/startup";
    }

    @Override
    protected String getServiceName() {
        return "notes";
    }

    @Override
    public int getDataType() {
        return DATA_TYPE_NOTES;
    }

    @Override
    public int getDataCount() {
        return mNotesDataArray.size();
    }

    @Override
    public long getDataSize() {
        // No byte size is computed for notes, so this is always 0.
        return 0;
    }

    @Override
    protected int getNextPage() {
        // Always 0, because getDataFromICloud takes every note from the one startup response and
        // tracks no page.
        return 0;
    }

    @Override
    protected int getDataFromICloud() {
        // Sends the device locale and time zone as lang and usertz, for example lang=en_US.
        Map<String, String> params = new HashMap<String, String>();
        params.put("lang", Locale.getDefault().toString());
        params.put("usertz", TimeZone.getDefault().getID());
        JSONObject startupResult = mNetworker.get(startUpUrl, params, null);
        // A null reply is reported as a network error, and nothing is added to the list.
        if (startupResult == null) {
            BackupLog.w(TAG, "getDataFromICloud, startupresult is null");
            return ICloudConstant.RESULT_NETWORK_ERROR;
        }
        try {
            // Appends to the notes already held rather than replacing them. If notes is missing or
            // is not an array, getJSONArray throws before anything is added.
            mNotesDataArray.addAll(ICloudUtils.JSONArrayToList(startupResult.getJSONArray("notes")));
            // The listener receives the total now held, which is the same count getDataCount
            // reports.
            mICloudListener.onDataLoadProgress(ICloudConstant.RESULT_OK, this, mNotesDataArray.size());
            return ICloudConstant.RESULT_OK;
        } catch (JSONException e) {
            BackupLog.e(TAG, "parse notes Json error", e);
            return ICloudConstant.RESULT_JSON_PARSE_ERROR;
        }
    }

    @Override
    protected int writeDataToAndroid() {
        return ICloudConstant.RESULT_UNKNOW;
    }
}
