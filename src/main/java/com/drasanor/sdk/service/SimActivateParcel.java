/*
 * Parcelable carrying a single ActivateResponse binder across processes, so the receiving side
 * gets an interface it can call back through. Writing stores the strong binder; CREATOR reads it
 * and converts it back into the interface.
 */
package com.drasanor.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

public class SimActivateParcel implements Parcelable {

    private ActivateResponse service;

    public SimActivateParcel(Parcel in) {
        service = ActivateResponse.Stub.asInterface(in.readStrongBinder());
    }

    public SimActivateParcel(ActivateResponse service) {
        this.service = service;
    }

    public static final Creator<SimActivateParcel> CREATOR = new Creator<SimActivateParcel>() {
        @Override
        public SimActivateParcel createFromParcel(Parcel in) {
            return new SimActivateParcel(in);
        }

        @Override
        public SimActivateParcel[] newArray(int size) {
            return new SimActivateParcel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // service must be non-null here, or asBinder throws NullPointerException.
        dest.writeStrongBinder(service.asBinder());
    }
}
