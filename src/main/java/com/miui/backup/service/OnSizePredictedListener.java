package com.miui.backup.service;

import java.util.List;

/**
 * Results of the size prediction for the transfer selection screen, reported piece by piece.
 */
interface OnSizePredictedListener {
    void onSdDataSizeGot(List<TransSizeProgressItem> sdDataSizes);

    void onAppSizeGot(List<TransSizeProgressItem> appSizes);

    void onMediaSizeGot(List<TransSizeProgressItem> mediaSizes);

    void onPredictSizeDone();
}
