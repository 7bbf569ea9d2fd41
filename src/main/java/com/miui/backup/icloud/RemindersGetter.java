/*
 * Connects to the iCloud reminders service. The constructor derives the rd and startup URLs from
 * mServiceRoot, and getDataFromICloud sends the startup request with the device locale and time
 * zone. It returns 1 when no response arrives and 0 otherwise. The startup response is only
 * logged, and the size and write steps return 0.
 */
package com.miui.backup.icloud;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class RemindersGetter extends BaseDataGetter {
    private ArrayList mReminderDataArray = new ArrayList();
    private Map<String, String> mReminderParams;
    private static final String TAG = "icloud:RemindersGetter";
    private String endPoint = null;
    private String startUpUrl = null;

    public RemindersGetter(Context context, ICloudNetworker networker, ICloudListener listener) {
        super(context, networker, listener);
        // The URLs are built once here, from mServiceRoot as it stands after the base constructor.
        endPoint = mServiceRoot + "/rd";
        startUpUrl = endPoint + "/startup";
    }

    @Override
    public int getDataCount() {
        return mReminderDataArray.size();
    }

    @Override
    protected int getDataFromICloud() {
        mReminderParams = new HashMap<String, String>();
        // Locale and time zone go out as the lang and usertz query parameters, for example a
        // locale string like en_US and a zone ID like Europe/Paris.
        mReminderParams.put("lang", Locale.getDefault().toString());
        mReminderParams.put("usertz", TimeZone.getDefault().getID());
        JSONObject startupResult = this.mNetworker.get(startUpUrl, mReminderParams, null);
        if(startupResult == null) {
            Log.d(TAG, "getDataFromICloud, startupresult is null");
            return 1;
        }

        Log.d(TAG, "getDataFromICloud, startupresult:" + startupResult.toString());

        return 0;
    }

    @Override
    public long getDataSize() {
        return 0;
    }

    @Override
    public int getDataType() {
        return 4;
    }

    @Override
    protected int getNextPage() {
        return 0;
    }

    @Override
    protected String getServiceName() {
        return "reminders";
    }

    @Override
    protected int writeDataToAndroid() {
        return 0;
    }
}
