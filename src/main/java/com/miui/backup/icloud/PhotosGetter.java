/*
 * Lists and downloads the user's iCloud photo originals into the DCIM/Camera folder through
 * CloudKit record queries. getDataFromICloud builds the query URL, parameters, headers and request
 * body that writeDataToAndroid later reuses, so it must run first. Both methods walk pages with
 * the shared getNextPage loop, which rewrites the startRank filter before each post and hands each
 * page to a listener. The listing listener collects master records and sums their sizes into
 * mTotalSize, while the writing listener downloads each page's masters as they arrive.
 * Cancellation is checked per page and per file, and the result codes are 0, 1 and 4.
 */
package com.miui.backup.icloud;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.miui.backup.BackupLog;
import com.miui.backup.Utils;
import com.miui.support.media.MiuiMediaScannerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosGetter extends BaseDataGetter {
    /**
     * Master records gathered during listing. Its size is both the count getDataCount returns and
     * the figure sent with load progress.
     */
    private ArrayList mPhotoDataArray = new ArrayList();
    private String mQueryUrl = null;
    private JSONObject mQueryData;
    private Map<String, String> mQueryParams;
    private Map<String, String> mHeader;
    /**
     * Sum of the original sizes of every master the filter accepts. It grows each time
     * mMasterFilter accepts a record.
     */
    private long mTotalSize = 0;

    private static final String TAG = "icloud:PhotosGetter";
    private File mCameraFolder;

    /**
     * Handles one page of records, may write a failure code into result[0], and returns the
     * startRank for the next query.
     */
    private interface OnPageGottenListener {
        int onPageGotten(JSONArray records, int[] result);
    }

    /**
     * Keeps only records whose recordType is CPLMaster, compared case-insensitively, and adds each
     * accepted record's original size to mTotalSize as a side effect. A record missing recordType
     * or fields is logged and dropped.
     */
    private ICloudUtils.JSONFilter mMasterFilter = new ICloudUtils.JSONFilter() {

        @Override
        public boolean accept(JSONObject o) {
            try {
                if (o != null &&
                        o.getString("recordType").equalsIgnoreCase("CPLMaster")) {
                    JSONObject fileds = o.getJSONObject("fields");
                    long size = getOriginalFileSize(fileds);
                    mTotalSize += size;
                    return true;
                }
            } catch (JSONException e) {
                BackupLog.e(TAG, "failed to accept", e);
            }
            return false;
        }
    };

    /**
     * Reads fields.resOriginalRes.value.size. If any level is missing, the error is logged and the
     * size counts as 0, so that master adds nothing to the total.
     */
    private long getOriginalFileSize(JSONObject fields) {
        long size = 0;
        try {
            JSONObject resOriginalJson = fields.getJSONObject("resOriginalRes");
            JSONObject resOriginalValue = resOriginalJson.getJSONObject("value");
            size = resOriginalValue.getLong("size");
        } catch(JSONException e) {
            BackupLog.e(TAG, "failed to getOriginalFileSize", e);
        }

        return size;
    }

    public PhotosGetter(Context context, ICloudNetworker networker, ICloudListener listener) {
        super(context, networker, listener);
    }
    @Override
    public int getDataCount() {
        return mPhotoDataArray.size();
    }

    @Override
    protected int getDataFromICloud() {
        // Query parameters, headers and body are kept in fields because writeDataToAndroid reuses
        // them and changes only the page size.
        String endPoint = mServiceRoot + "/database/1/com.apple.photos.cloud/production/private";
        mQueryUrl = endPoint + "/records/query";
        mQueryParams = new HashMap<String, String>();
        mQueryParams.put("remapEnums", "true");
        mQueryParams.put("getCurrentSyncToken", "true");
        mQueryParams.put("ckjsBuildVersion", "17FProjectDev84");
        mQueryParams.put("ckjsVersion", "2.0.5");

        mQueryData = new JSONObject();
        try {
            // The startRank condition must stay the first filter entry, because getNextPage
            // overwrites the value of entry 0 on every page.
            JSONArray filter = new JSONArray();
            filter.put(new JSONObject("{fieldName: \"startRank\", comparator: \"EQUALS\", fieldValue: {value: 0, type: \"INT64\"}}"));
            filter.put(new JSONObject("{fieldName: \"direction\", comparator: \"EQUALS\", fieldValue: {value: \"ASCENDING\", type: \"STRING\"}}"));

            JSONObject query = new JSONObject();
            query.put("recordType", "CPLAssetAndMasterByAssetDateWithoutHiddenOrDeleted");
            query.put("filterBy", filter);
            mQueryData.put("query", query);

            JSONObject zoneObj = new JSONObject();
            zoneObj.put("zoneName", "PrimarySync");
            mQueryData.put("zoneID", zoneObj);

            JSONArray desiredKeys = new JSONArray();
            desiredKeys.put("resOriginalRes");
            desiredKeys.put("filenameEnc");
            mQueryData.put("desiredKeys", desiredKeys);

            // Listing pages hold up to 200 records; writeDataToAndroid lowers this to 10.
            mQueryData.put("resultsLimit", 200);
        } catch (JSONException e) {
            BackupLog.e(TAG, "failed to getDataFromICloud", e);
        }
        mHeader = new HashMap<>();
        mHeader.put("Content-type", "text/plain");

        // Each page's masters are appended, and the running count is reported and returned, so the
        // next query starts at that count. Example: two pages giving 150 and then 120 masters are
        // queried at startRank 0, then 150, then 270 until an empty page ends the loop.
        return getNextPage(new OnPageGottenListener() {

            @Override
            public int onPageGotten(JSONArray records, int[] result) {
                mPhotoDataArray.addAll(ICloudUtils.JSONArrayToList(records, mMasterFilter));
                mICloudListener.onDataLoadProgress(0, PhotosGetter.this, mPhotoDataArray.size());
                return mPhotoDataArray.size();
            }
        }, 0);
    }

    // Result codes: 0 success, 1 failed, 4 user cancel
    private int getNextPage(OnPageGottenListener listener, int startRank) {
        // Overall result, which stays 0 until a failure or cancel sets it.
        int[] result = new int[1];
        do {
            BackupLog.i(TAG, "getDataFromICloud, get next page...");
            // Cancel is checked before each request, so a cancel during a page takes effect when
            // the next page would be fetched.
            if (mICloudListener.isCancel()) {
                BackupLog.d(TAG, "getDataFromICloud, user cancel");
                result[0] = 4;
                break;
            }
            try {
                JSONArray filter = mQueryData.getJSONObject("query").getJSONArray("filterBy");
                // Writes startRank into the first filter's fieldValue. The put on the query
                // afterwards stores the same array back.
                filter.getJSONObject(0).getJSONObject("fieldValue").put("value", startRank);
                mQueryData.getJSONObject("query").put("filterBy", filter);
            } catch (JSONException e) {
                BackupLog.e(TAG, "failed to getNextPage", e);
                result[0] = 1;
                break;
            }
            JSONObject queryResult = mNetworker.post(mQueryUrl, mQueryParams, mHeader, mQueryData.toString());
            if (queryResult != null && queryResult.has("records")) {
                try {
                    BackupLog.i(TAG, "getDataFromICloud, queryResult success");
                    JSONArray records = queryResult.getJSONArray("records");
                    int[] pageResult = new int[1];
                    startRank = listener.onPageGotten(records, pageResult);
                    // A non-zero page code replaces the overall code. A later page returning 0
                    // does not clear it, so pages giving 1 and then 0 end with 1.
                    if (pageResult[0] != 0 && result[0] != 4) {
                        result[0] = pageResult[0];
                    }

                    // An empty page is the only normal end of the loop; a non-empty page always
                    // leads to another request.
                    if (records.length() != 0) {
                        BackupLog.i(TAG, "getDataFromICloud, page not empty, may be has next page.");
                    } else {
                        BackupLog.i(TAG, "getDataFromICloud, page empty, finish:" + mPhotoDataArray.size());
                        break;
                    }
                } catch (JSONException e) {
                    BackupLog.e(TAG, "failed to convertQueryResult", e);
                    result[0] = 1;
                    break;
                }
            } else {
                BackupLog.i(TAG, "getDataFromICloud, queryResult not contains records");
                result[0] = 1;
                break;
            }
        } while (true);
        return result[0];
    }

    @Override
    public long getDataSize() {
        return mTotalSize;
    }

    @Override
    public int getDataType() {
        return 5;
    }

    @Override
    protected int getNextPage() {
        return 0;
    }

    @Override
    protected String getServiceName() {
        return "ckdatabasews";
    }

    @Override
    protected int writeDataToAndroid() {
        try {
            // Pages of 10 mean each small batch is downloaded before the next page is requested.
            // This needs the mQueryData built by getDataFromICloud.
            mQueryData.put("resultsLimit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Running count of masters handled so far. It is both the progress index handed to the
        // writer and the next startRank.
        final int[] index = new int[1];
        return getNextPage(new OnPageGottenListener() {

            @Override
            public int onPageGotten(JSONArray records, int[] result) {
                // The filter adds sizes to mTotalSize on every call. Saving and restoring the
                // total keeps the figure from listing unchanged while the pages are fetched again.
                long totalSize = mTotalSize;
                ArrayList list = ICloudUtils.JSONArrayToList(records, mMasterFilter);
                mTotalSize = totalSize;
                result[0] = writeDataToAndroid(list, index[0]);
                index[0] += list.size();
                return index[0];
            }
        }, 0);
    }

    /**
     * Downloads each master in the list and reports progress with an index that starts at
     * startIndex and a byte count summed only within this call. Returns 0, or the last failure
     * code hit: 4 for a cancel, 1 for a failed download or a malformed record.
     */
    private int writeDataToAndroid(ArrayList list, int startIndex) {
        int result = 0;
        long dataSize = 0;
        int i = startIndex;
        for (Object o : list) {
            if (mICloudListener.isCancel()) {
                BackupLog.d(TAG, "writeDataToAndroid, user cancel");
                mICloudListener.onDataSaveProgress(4, this, i, dataSize);
                result = 4;
                break;
            }
            JSONObject jsonObject = (JSONObject) o;
            try {
                JSONObject fileds = jsonObject.getJSONObject("fields");
                JSONObject filenameEnc = fileds.getJSONObject("filenameEnc");
                String fileName = filenameEnc.getString("value");

                JSONObject resOriginalRes = fileds.getJSONObject("resOriginalRes");
                String downloadUrl = resOriginalRes.getJSONObject("value").getString("downloadURL");

                long size = getOriginalFileSize(fileds);

                // The record's filenameEnc value is Base64, and the decoded text becomes the file
                // name in the Camera folder.
                fileName = new String(Base64.decode(fileName, Base64.DEFAULT));
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                mCameraFolder = new File(path, "Camera");
                Utils.makeDirs(mCameraFolder);

                File file = new File(mCameraFolder, fileName);
                // A file of the same name that already exists is counted as done, with its size,
                // and is not downloaded again.
                if (file.exists()) {
                    mICloudListener.onDataSaveProgress(0, this, i++, dataSize += size);
                    continue;
                }

                // Downloading to a .temp file and renaming it on success keeps a partial download
                // from appearing under the final name, so the existence check above matches only
                // finished files.
                File tempFile = new File(mCameraFolder, fileName + ".temp");

                final int maxReTry = 3;
                boolean downloadSuccess = false;
                // Up to three attempts. The first success renames the file, restores its
                // timestamp, triggers a media scan and reports progress.
                for (int j = 0; j < maxReTry; j++) {
                    downloadSuccess = mNetworker.downloadImage(downloadUrl, tempFile, this);
                    BackupLog.i(TAG, "download image:" + fileName + " success:" + downloadSuccess);
                    if (downloadSuccess) {
                        tempFile.renameTo(file);

                        JSONObject modified = jsonObject.getJSONObject("modified");
                        if (modified != null) {
                            Long timestamp = modified.optLong("timestamp");
                            // The modified timestamp becomes the file's last-modified time. A
                            // missing or non-positive value, or a refused set, is only logged.
                            if (timestamp <= 0 || !file.setLastModified(timestamp)) {
                                BackupLog.e(TAG, fileName + " setLastModified failed");
                            }
                        }
                        MiuiMediaScannerUtil.scanSingleFile(mContext, file.getAbsolutePath());
                        mICloudListener.onDataSaveProgress(0, this, i++, dataSize += size);
                        break;
                    } else {
                        BackupLog.i(TAG, "download image:" + fileName + " failed, retryTimes:" + j);
                    }
                }
                if (!downloadSuccess) {
                    // When all attempts fail, a cancel seen at this point is reported as 4 rather
                    // than 1, and the item still advances the index.
                    if (mICloudListener.isCancel()) {
                        result = 4;
                    } else {
                        result = 1;
                    }
                    mICloudListener.onDataSaveProgress(result, this, i++, dataSize);
                }
            } catch (JSONException e) {
                BackupLog.e(TAG, "failed to writeDataToAndroid", e);
                mICloudListener.onDataSaveProgress(1, this, i++, dataSize);
                result = 1;
            }
        }

        return result;
    }
}
