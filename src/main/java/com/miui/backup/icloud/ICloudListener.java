/*
 * Callbacks through which ICloudDownloader reports login, verification-code, load, save and
 * connectivity events; for each getter, a progress call comes before the matching finished call.
 */
package com.miui.backup.icloud;

public interface ICloudListener {
    boolean isCancel();
    void onLoginFinish(int loginState);
    void onVerificationCodeSended(String trustedDevice);
    void onDataLoadProgress(int state, BaseDataGetter dataGetter, int progress);
    void onDataLoaded(int loadState, BaseDataGetter dataGetter);
    void onDataSaveProgress(int state, BaseDataGetter dataGetter, int progress, long total);
    void onDataSaveFinish(int state, BaseDataGetter dataGetter);
    void onNetworkChanged(boolean allowed);
}
