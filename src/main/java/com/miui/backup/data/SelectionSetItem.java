/*
 * Tracks which entries of one category's list of backup items are chosen, as an array of positions
 * into that list, and totals the byte sizes of the chosen and unchosen entries. Every size comes
 * from an item's total and SD figures through getItemSize, which either drops an SD figure still
 * marked -1 or estimates it from the part counted so far.
 */
package com.miui.backup.data;

import com.miui.backup.service.BRItem;

import java.util.ArrayList;

public class SelectionSetItem extends Category {
    public boolean checked;
    /**
     * Positions into allDataSet; null means nothing is selected, which getCheckedCount reports as
     * 0. Each value must be a valid index into allDataSet, or the item and size getters throw.
     */
    public int[] selectedIndexes;
    public ArrayList<BRItem> allDataSet;

    public SelectionSetItem(int category, boolean checked, ArrayList<BRItem> allDataSet) {
        super(category);
        this.checked = checked;
        this.allDataSet = allDataSet;
        // When not checked, selectedIndexes stays null rather than becoming an empty array.
        if (checked) {
            selectAllIndexes();
        }
    }

    public void selectAllIndexes() {
        // Requires allDataSet to be non-null; for a list of 3 items this yields {0, 1, 2} and
        // replaces any earlier selection.
        selectedIndexes = new int[allDataSet.size()];
        for (int i = 0; i < selectedIndexes.length; ++i) {
            selectedIndexes[i] = i;
        }
    }

    public int getCheckedCount() {
        return selectedIndexes == null ? 0 : selectedIndexes.length;
    }

    public int getAllSetCount() {
        return allDataSet == null ? 0 : allDataSet.size();
    }

    public ArrayList<BRItem> getSelectedBRItems() {
        ArrayList<BRItem> retList = new ArrayList<>();
        final int checkedCount = getCheckedCount();
        for (int i = 0; i < checkedCount; ++i) {
            // Items come out in the order of selectedIndexes, not in the order of allDataSet.
            retList.add(allDataSet.get(selectedIndexes[i]));
        }
        return retList;
    }

    public long getSelectedSize() {
        long size = 0;
        final int checkedCount = getCheckedCount();
        for (int i = 0; i < checkedCount; ++i) {
            // Passing false makes a still-unknown SD size count as zero, so this total can be
            // lower than getSelectedCalculatingSize.
            size += getItemSize(allDataSet.get(selectedIndexes[i]), false);
        }
        return size;
    }

    /**
     * Like getSelectedSize, but an SD data size still being counted (-1) adds its partial amount.
     */
    public long getSelectedCalculatingSize() {
        long size = 0;
        final int checkedCount = getCheckedCount();
        for (int i = 0; i < checkedCount; ++i) {
            size += getItemSize(allDataSet.get(selectedIndexes[i]), true);
        }
        return size;
    }

    public long getUnSelectedSize() {
        long size = 0;
        // Each isSelected call scans the whole selection, so the work grows with list size times
        // selected count.
        for (int i = 0; i < getAllSetCount(); ++i) {
            if (!isSelected(i)) {
                size += getItemSize(allDataSet.get(i), true);
            }
        }
        return size;
    }

    /**
     * False while any selected entry's SD data size is still unknown (-1).
     */
    public boolean isSelectedSdSizeAccurate() {
        final int checkedCount = getCheckedCount();
        for (int i = 0; i < checkedCount; ++i) {
            if (allDataSet.get(selectedIndexes[i]).transingSdTotalSize == -1) {
                return false;
            }
        }
        return true;
    }

    private boolean isSelected(int index) {
        for (int i = 0; i < getCheckedCount(); ++i) {
            if (selectedIndexes[i] == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Negative sizes count as zero. While calculating, an unknown SD total falls back to the part
     * counted so far (sectionSize).
     */
    private static long getItemSize(BRItem item, boolean calculating) {
        // Example: totalSize 500, transingSdTotalSize -1 and sectionSize 200 give 700 when
        // calculating, and 500 otherwise because the -1 is then clamped to 0.
        long sdSize = item.transingSdTotalSize;
        if (sdSize == -1 && calculating) {
            sdSize = item.sectionSize;
        }
        return (item.totalSize > 0 ? item.totalSize : 0) + (sdSize > 0 ? sdSize : 0);
    }
}
