/*
 * Shares one backup selection through a lazily created single instance: setData stores the
 * category, the bak-files type, the selected indexes and the full item list together, the getters
 * read them back, and clean drops both references while keeping the two ints.
 */
package com.miui.backup;

import com.miui.backup.service.BRItem;

import java.util.ArrayList;

public class DataHolder {

    private static DataHolder instance;

    public static DataHolder getInstance() {
        if (null == instance) {
            instance = new DataHolder();
        }
        return instance;
    }

    private int category;
    private int bakFilesType;

    public int getCategory() {
        return category;
    }

    public int getBakFilesType() {
        return bakFilesType;
    }

    public int[] getSelectedIndexes() {
        return selectedIndexes;
    }

    public ArrayList<BRItem> getAllDataSet() {
        return allDataSet;
    }

    private int[] selectedIndexes;
    private ArrayList<BRItem> allDataSet;

    /**
     * Stores the caller's array and list themselves, not copies, so later changes by the caller
     * show through the getters.
     */
    public void setData(int category, int bakFilesType, int[] selectedIndexes, ArrayList<BRItem> allDataSet) {
        this.category = category;
        this.bakFilesType = bakFilesType;
        this.selectedIndexes = selectedIndexes;
        this.allDataSet = allDataSet;
    }

    public void clean() {
        selectedIndexes = null;
        allDataSet = null;
    }
}
