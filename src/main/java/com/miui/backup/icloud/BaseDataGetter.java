/*
 * Base for getters that each move one kind of data, named by the DATA_TYPE constants, from a
 * remote service into Android through ICloudNetworker. Subclasses supply the service name and the
 * fetch and write steps. Cancellation comes from the shared ICloudListener, and this class exposes
 * it as ICloudNetworker.CancelInterface.
 */
package com.miui.backup.icloud;

import android.content.Context;

public abstract class BaseDataGetter implements ICloudNetworker.CancelInterface{
    private static final String TAG = "icloud:BaseDataGetter";
    
    public static final int DATA_TYPE_CONTACTS = 1;
    public static final int DATA_TYPE_NOTES = 2;
    public static final int DATA_TYPE_CALENDAR = 3;
    public static final int DATA_TYPE_REMINDERS = 4;
    public static final int DATA_TYPE_PHOTO = 5;

    protected static final int PAGE_SIZE = 200;// ~PAGE_SIZE data per page

    protected Context mContext;
    protected ICloudListener mICloudListener;
    protected ICloudNetworker mNetworker;
    protected String mServiceRoot;

    public BaseDataGetter(Context context, ICloudNetworker networker, ICloudListener listener) {
        this.mContext = context;
        this.mNetworker = networker;
        this.mICloudListener = listener;
        // getServiceName() is called here, inside the superclass constructor and before subclass
        // field initializers run, so an implementation must not depend on its own fields.
        mServiceRoot = mNetworker.getServiceRoot(getServiceName());
    }

    public abstract int getDataType();
    public abstract int getDataCount();
    public abstract long getDataSize();
    protected abstract int getNextPage();
    protected abstract int getDataFromICloud();
    protected abstract int writeDataToAndroid();
    protected abstract String getServiceName();

    @Override
    public boolean isCancel(){
        return mICloudListener.isCancel();
    }
}
