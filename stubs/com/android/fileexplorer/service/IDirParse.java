/*
 * Stand-in for the file manager app's folder-parsing service (com.android.fileexplorer.service.IDirParse,
 * an AIDL interface of another app), which names the app each folder on external storage belongs
 * to. That app is absent here: no binder of it is ever delivered, and asInterface gives null for
 * anything but a local implementation.
 */
package com.android.fileexplorer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IDirParse extends IInterface {

    void queryDirInfo(List<String> dirs, IQueryCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements IDirParse {
        private static final String DESCRIPTOR = "com.android.fileexplorer.service.IDirParse";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IDirParse asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDirParse ? (IDirParse) local : null;
        }
    }
}
