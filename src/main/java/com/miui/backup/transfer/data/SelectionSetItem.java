package com.miui.backup.transfer.data;

import java.util.ArrayList;

/**
 * selectedIndexes holds positions in allDataSet, not items. A null array counts as nothing
 * selected.
 */
public class SelectionSetItem {
    public int type;
    public boolean checked;
    public int[] selectedIndexes;
    public ArrayList<BRItem> allDataSet;

    public SelectionSetItem(int type, boolean checked, ArrayList<BRItem> allDataSet) {
        this.type = type;
        this.checked = checked;
        this.allDataSet = allDataSet;
        if (checked) {
            selectAllIndexes();
        }
    }

    /**
     * allDataSet must be non-null. For 3 items this gives {0, 1, 2}.
     */
    public void selectAllIndexes() {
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
            // Every index must be below allDataSet.size(), or get() throws.
            retList.add(allDataSet.get(selectedIndexes[i]));
        }
        return retList;
    }

    public long getSelectedSize() {
        long size = 0;
        final int checkedCount = getCheckedCount();
        for (int i = 0; i < checkedCount; ++i) {
            // Summed as a long, so large totals do not overflow int.
            size += allDataSet.get(selectedIndexes[i]).totalSize;
        }
        return size;
    }
}
