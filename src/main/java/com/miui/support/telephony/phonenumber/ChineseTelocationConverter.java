/*
 * Looks up the location, area code and operator of Chinese phone numbers. One shared instance
 * opens an indexed data file once, trying a path from the extractor first and the bundled asset
 * second. getUniqId turns a number's leading digits into an integer key. getLocation, getAreaCode
 * and parseAreaCode pass that key as the record index, reading field 0 for location text or field
 * 1 for the area code. Operator names and the list of eight-digit keys come from small
 * space-separated text assets, each loaded on first use into a collection that is synchronized on
 * itself.
 */
package com.miui.support.telephony.phonenumber;

import android.content.res.AssetManager;
import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import com.miui.support.internal.R;
import com.miui.support.internal.util.DirectIndexedFileExtractor;
import com.miui.support.internal.util.PackageConstants;
import com.miui.support.util.DirectIndexedFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The constructor is private, so callers get the shared instance through getInstance, and
 * reloadInstance replaces it.
 */
public class ChineseTelocationConverter {
    /**
     * Field positions within an index record, matching the third argument of the get calls below:
     * 1 is the area code and, with LOCATION_INDEX, 0 is the location text.
     */
    public static final int AREACODE_INDEX = 1;
    private static final int COMMON_OPERATOR_INDEX_LENGTH = 3;
    private static final String DATA_ASSET_NAME = "telocation.idf";
    private static final String EMPTY = "";
    private static final int IOT_NUMBER_LENGTH = 13;
    private static final int IOT_OPERATOR_INDEX_LENGTH = 5;
    public static final int LOCATION_INDEX = 0;
    public static final int LOCATION_KIND = 0;
    private static final int LONG_UNIQID_LENGTH = 8;
    private static final int NORMAL_UNIQID_LENGTH = 7;
    private static final String OPERATORS_DATA_ASSET_NAME = "operators.dat";
    private static final String TAG = "ChineseTelocation";
    private static final String UNIQID_LEN8_NUMBER_ASSET_NAME = "tel_uniqid_len8.dat";
    public static final int UNIQUE_ID_NONE = 0;
    private static final int VIRTUAL_OPERATOR_INDEX_LENGTH = 4;
    /**
     * Three-digit prefixes whose operator is found by a seven-digit set check and then a
     * four-digit key, instead of the usual three-digit key.
     */
    private static final HashSet<CharSequence> VIRTUAL_OPERATOR_PREFIXES = new HashSet();
    private static final String XIAOMI_DATA_ASSET_NAME = "xiaomi_mobile.dat";
    private static final int XIAOMI_OPERATOR_INDEX_LENGTH = 7;
    /**
     * Built eagerly when the class loads, so the constructor's file and asset access runs at that
     * point.
     */
    private static ChineseTelocationConverter sInstance = new ChineseTelocationConverter();
    /**
     * Location text for uniqIds 0 to 999, keyed by the decimal string of the id;
     * getAreaCode(Address) fills it once.
     */
    private final HashMap<String, String> mAreaCodeTelocations = new HashMap();
    private DirectIndexedFile.Reader mDensityIndexFileReader;
    private final HashMap<CharSequence, String> mOperatorsMap = new HashMap();
    /**
     * Seven-digit prefixes whose uniqId also takes the eighth digit; getUniqId loads it lazily.
     */
    private final HashSet<Integer> mUniqIdLen8Numbers = new HashSet();
    private final HashSet<CharSequence> mXiaomiMobileSet = new HashSet();

    /**
     * Receives each data line of an asset, split on single spaces.
     */
    private interface DatFileRawReadListener {
        void onReadRaw(String[] strArr);
    }

    static {
        VIRTUAL_OPERATOR_PREFIXES.add("170");
        VIRTUAL_OPERATOR_PREFIXES.add("171");
    }

    private ChineseTelocationConverter() {
        // The file at the extractor's path is preferred; if it is missing or fails to open, the
        // reader stays null and the asset fallback below is tried.
        String path = DirectIndexedFileExtractor.getDirectIndexedFilePath(PackageConstants.getCurrentApplication(), DATA_ASSET_NAME);
        if (path != null && new File(path).exists()) {
            try {
                this.mDensityIndexFileReader = DirectIndexedFile.open(path);
                Log.v(TAG, "Read Telocation from " + path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.mDensityIndexFileReader == null) {
            try {
                // Opens the asset directly with access mode 1, AssetManager's random-access mode.
                this.mDensityIndexFileReader = DirectIndexedFile.open(PackageConstants.getCurrentApplication().getResources().getAssets().open(DATA_ASSET_NAME, 1));
                Log.v(TAG, "Read Telocation from assets");
            } catch (IOException e2) {
                Log.w(TAG, "Can't read telocation.idf, NO mobile telocation supported!");
            }
        }
        if (this.mDensityIndexFileReader != null) {
            Log.i(TAG, "Telocation version :" + this.mDensityIndexFileReader.getDataVersion());
        }
    }

    public static ChineseTelocationConverter getInstance() {
        return sInstance;
    }

    /**
     * Trimmed lines that start with '#' are skipped, and a line starting with 'version' is only
     * logged with its text after the first ':'. Any exception stops the read but keeps the entries
     * already passed on, and the reader is closed in finally.
     */
    private void initDatFile(String fileName, DatFileRawReadListener listener) {
        BufferedReader bReader = null;
        try {
            AssetManager assetManager = PackageConstants.getCurrentApplication().getResources().getAssets();
            bReader = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "UTF-8"));
            while (true) {
                String strLine = bReader.readLine();
                if (strLine == null) {
                    break;
                } else if (!strLine.trim().startsWith("#")) {
                    if (strLine.trim().startsWith("version")) {
                        Log.i(TAG, String.format("%s version: %s", new Object[]{fileName, strLine.split(":")[1]}));
                    } else {
                        listener.onReadRaw(strLine.split(" "));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to getxiaomi_mobile.dat", e);
        } finally {
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (Exception e2) {
                    Log.e(TAG, "Failed to close reader", e2);
                }
            }
        }
    }

    private void initOperators() {
        initDatFile(OPERATORS_DATA_ASSET_NAME, new DatFileRawReadListener() {
            public void onReadRaw(String[] riffRaw) {
                // The first field is the prefix key and the second is the operator name; a line
                // with fewer fields throws, which ends the whole load in initDatFile's catch.
                ChineseTelocationConverter.this.mOperatorsMap.put(riffRaw[0], riffRaw[1]);
            }
        });
    }

    private void initUniqIdLen8Numbers() {
        initDatFile(UNIQID_LEN8_NUMBER_ASSET_NAME, new DatFileRawReadListener() {
            public void onReadRaw(String[] riffRaw) {
                int value = 0;
                try {
                    // An unparseable or zero first field leaves value at 0, and such lines are
                    // dropped.
                    value = Integer.parseInt(riffRaw[0]);
                } catch (NumberFormatException e) {
                }
                if (value != 0) {
                    ChineseTelocationConverter.this.mUniqIdLen8Numbers.add(Integer.valueOf(value));
                }
            }
        });
    }

    private void initxiaomiMobile() {
        initDatFile(XIAOMI_DATA_ASSET_NAME, new DatFileRawReadListener() {
            public void onReadRaw(String[] riffRaw) {
                ChineseTelocationConverter.this.mXiaomiMobileSet.add(riffRaw[0]);
            }
        });
    }

    /**
     * The new instance reopens the index file, and all of its lazy caches start empty.
     */
    public static void reloadInstance() {
        sInstance = new ChineseTelocationConverter();
    }

    /**
     * Closes the index reader when the instance is collected, for example after reloadInstance has
     * replaced it.
     */
    protected void finalize() throws Throwable {
        if (this.mDensityIndexFileReader != null) {
            this.mDensityIndexFileReader.close();
        }
        super.finalize();
    }

    public String getAreaCode(Address address) {
        if (address == null || this.mDensityIndexFileReader == null) {
            return "";
        }
        synchronized (this.mAreaCodeTelocations) {
            if (this.mAreaCodeTelocations.size() == 0) {
                // Ids below 1000 cover every value getUniqId returns from its '10', '2' and
                // three-digit branches, so only those records are scanned.
                for (int i = 0; i < 1000; i++) {
                    String item = (String) this.mDensityIndexFileReader.get(0, i, 0);
                    if (!TextUtils.isEmpty(item)) {
                        this.mAreaCodeTelocations.put(String.valueOf(i), item);
                    }
                }
            }
        }
        String adminArea = address.getAdminArea();
        String locality = address.getLocality();
        Log.d(TAG, "adminArea:" + adminArea + " locality:" + locality);
        if (TextUtils.isEmpty(adminArea) || TextUtils.isEmpty(locality)) {
            return "";
        }
        // Removes the listed suffix characters so the bare names can be matched against stored
        // text, which must start with the admin area and contain the locality.
        adminArea = adminArea.replace("省", "").replace("市", "");
        locality = locality.replace("市", "").replace("区", "").replace("县", "");
        // HashMap order is unspecified, so when several entries match, which key is returned is
        // not fixed.
        for (Map.Entry<String, String> entry : this.mAreaCodeTelocations.entrySet()) {
            String areaString = (String) entry.getValue();
            if (areaString.startsWith(adminArea) && areaString.contains(locality)) {
                return (String) entry.getKey();
            }
        }
        return "";
    }

    public String getAreaCode(CharSequence number, int offset, int length) {
        if (this.mDensityIndexFileReader == null) {
            return "";
        }
        // Unlike getLocation, a uniqId of 0 is not rejected here and goes straight to get.
        return (String) this.mDensityIndexFileReader.get(0, getUniqId(number, offset, length, true), 1);
    }

    public String getLocation(CharSequence number, int offset, int length, boolean isValidNumber) {
        if (this.mDensityIndexFileReader == null) {
            return "";
        }
        if (!isValidNumber) {
            return "";
        }
        int uniqId = getUniqId(number, offset, length, true);
        // A uniqId of 0 means the number was too short or unrecognised.
        if (uniqId <= 0) {
            return "";
        }
        return (String) this.mDensityIndexFileReader.get(0, uniqId, 0);
    }

    public String getOperator(CharSequence number, int offset, int length) {
        if (TextUtils.isEmpty(number) || number.length() < 3 || length < 3) {
            return "";
        }
        // Covers digits offset through offset+length-1.
        CharSequence extract = number.subSequence(offset, length + offset);
        synchronized (this.mOperatorsMap) {
            // If the asset yields no entries, the map stays empty and a load is tried again on
            // every call.
            if (this.mOperatorsMap.size() == 0) {
                initOperators();
            }
        }
        CharSequence commonOperatorIndex = extract.subSequence(0, 3);
        // Example: "17012345678" checks "1701234" in the loaded set first; if it is not there, the
        // key becomes "1701".
        if (VIRTUAL_OPERATOR_PREFIXES.contains(commonOperatorIndex)) {
            if (extract.length() < 7) {
                return "";
            }
            synchronized (this.mXiaomiMobileSet) {
                if (this.mXiaomiMobileSet.size() == 0) {
                    initxiaomiMobile();
                }
            }
            if (this.mXiaomiMobileSet.contains(extract.subSequence(0, 7))) {
                return PackageConstants.getCurrentApplication().getResources().getString(R.string.xiaomi_mobile);
            }
            commonOperatorIndex = extract.subSequence(0, 4);
        } else if (extract.length() >= 5 && extract.subSequence(0, 4).equals("1064")) {
            commonOperatorIndex = extract.subSequence(0, 5);
        }
        return this.mOperatorsMap.containsKey(commonOperatorIndex) ? (String) this.mOperatorsMap.get(commonOperatorIndex) : "";
    }

    public int getUniqId(CharSequence number, int offset, int length, boolean supportIot) {
        // A leading trunk prefix '0' is skipped
        if (length > 0 && number.charAt(offset) == '0') {
            offset++;
            length--;
        }
        // At least two digits must remain after the trunk prefix; for example, "0" or "01" gives
        // 0.
        if (length <= 1) {
            return 0;
        }
        synchronized (this.mUniqIdLen8Numbers) {
            if (this.mUniqIdLen8Numbers.size() == 0) {
                initUniqIdLen8Numbers();
            }
        }
        // A second leading '0', as in "00...", gives 0.
        switch (number.charAt(offset)) {
            case '0':
                return 0;
            case '1':
                // "010..." becomes "10..." and gives 10. The exception is a "1064" number of 13 or
                // more digits when supportIot is true, which continues to the long-key branch.
                if (number.charAt(offset + 1) == '0'
                        && (!supportIot || length < 13 || !number.subSequence(offset, offset + length).toString().startsWith("1064"))) {
                    return 10;
                }
                if (supportIot && length >= 7) {
                    // Builds a seven-digit int from the first seven digits, with the leading '1'
                    // giving the 1000000 and each minus 48 turning a char into its digit. For
                    // example, "13812345678" gives 1381234.
                    int iotNumber = 1000000 + (number.charAt(offset + 1) - 48) * 100000 + (number.charAt(offset + 2) - 48) * 10000
                            + (number.charAt(offset + 3) - 48) * 1000 + (number.charAt(offset + 4) - 48) * 100
                            + (number.charAt(offset + 5) - 48) * 10 + (number.charAt(offset + 6) - 48);
                    // This one specific eleven-digit pattern gives 0 instead of a key.
                    if (iotNumber == 1380013 && length > 10 && number.charAt(offset + 7) == '8' && number.charAt(offset + 8) == '0'
                            && number.charAt(offset + 9) == '0' && number.charAt(offset + 10) == '0') {
                        return 0;
                    }
                    int uniqId = iotNumber;
                    if (length >= 8 && this.mUniqIdLen8Numbers.contains(Integer.valueOf(uniqId))) {
                        // If 1381234 were in the set, the result would be 13812345.
                        return (uniqId * 10) + (number.charAt(offset + 7) - 48);
                    }
                    if (length >= 13 && ((uniqId >= 1410000 && uniqId <= 1419999) || (uniqId >= 1064000 && uniqId <= 1064999))) {
                        // Example: "1064812345678" gives 1064812, which is in range, so the result
                        // is 1064812*100 + 3*10 + 4 = 106481234.
                        return (uniqId * 100) + ((number.charAt(offset + 7) - 48) * 10) + (number.charAt(offset + 8) - 48);
                    }
                    return uniqId;
                }
                // A '1' number gives 0 when supportIot is false or fewer than seven digits remain.
                return 0;
            case '2':
                // "021..." gives 20 + 1 = 21.
                return (number.charAt(offset + 1) - 48) + 20;
            default:
                if (length > 2) {
                    // "0755..." gives 7*100 + 5*10 + 5 = 755; a number with only two digits left
                    // gives 0.
                    return (((number.charAt(offset) - 48) * 10) + (number.charAt(offset + 1) - 48)) * 10 + (number.charAt(offset + 2) - 48);
                }
                return 0;
        }
    }

    public int getVersion() {
        // Reads the reader without a null check, so it needs the index file to have opened.
        return this.mDensityIndexFileReader.getDataVersion();
    }

    public String parseAreaCode(CharSequence number, int offset, int length) {
        if (this.mDensityIndexFileReader == null) {
            return "";
        }
        // With supportIot false, every number starting with '1' other than "10..." gives uniqId 0,
        // so record 0 is read.
        return (String) this.mDensityIndexFileReader.get(0, getUniqId(number, offset, length, false), 1);
    }
}
