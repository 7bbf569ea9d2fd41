/*
 * Stand-in for the file manager app's folder query callback (com.android.fileexplorer.service.IQueryCallBack,
 * an AIDL interface of another app): the query starts, each item, each folder with the app it
 * belongs to, the end. Only the local Stub is given; that app is absent here.
 */
package com.android.fileexplorer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQueryCallBack extends IInterface {

    void onStartQuery(int count) throws RemoteException;

    boolean onQueryItem(String item, int index) throws RemoteException;

    void onQueryItemEnd(String path, String appLabel) throws RemoteException;

    void onQueryFinish() throws RemoteException;

    abstract class Stub extends Binder implements IQueryCallBack {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
