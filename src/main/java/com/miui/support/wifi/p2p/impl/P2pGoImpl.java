/*
 * Keeps one group-owner role for the process on top of P2pGroupOwner. doInitialize opens the group
 * and blocks the caller until an open callback fills the shared Group record or the wait times
 * out, and the getters then read that record. doInitialize and doDestroy both hold the instance
 * monitor, so they never overlap. The Group fields are guarded by the Group's own monitor because
 * the callbacks write them from another thread.
 */
package com.miui.support.wifi.p2p.impl;

import android.content.Context;

import com.miui.support.wifi.p2p.P2pGo;
import com.miui.support.wifi.p2p.impl.device.P2pGroupOwner;

import rensafen.service.utils.RensaFenLog;

/**
 * Process-wide group-owner role over P2pGroupOwner. doInitialize creates the group and waits up to
 * 20 s for its credentials; the getters return them until doDestroy removes the group.
 */
public class P2pGoImpl implements P2pGo {
    private static final String TAG = P2pGoImpl.class.getSimpleName();
    /**
     * The class object itself, so this is the same monitor a static synchronized method of this
     * class would take.
     */
    private static Object classLock = P2pGoImpl.class;
    private static P2pGoImpl instance = null;

    private static final int DEFAULT_CREATE_TIMEOUT = 20000; // ms

    private Context context;
    private P2pGroupOwner p2pGroupOwner;
    /**
     * One record reused by every doInitialize, so its fields are reset under its monitor before
     * each open.
     */
    private final Group group = new Group();

    /**
     * Guarded by its own monitor; set by the open callbacks, read after the wait.
     */
    private class Group {
        boolean done;
        String ip;
        String networkName;
        String passphrase;
        String address;
    }

    /**
     * The Context from the first call is kept, and later arguments are ignored.
     */
    public static P2pGoImpl getInstance(Context context) {
        synchronized (classLock) {
            if (instance == null) {
                instance = new P2pGoImpl(context);
            }
            return instance;
        }
    }

    private P2pGoImpl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized boolean doInitialize() {
        RensaFenLog.e(TAG, "doInitialize");
        long startTime = System.currentTimeMillis();

        if (p2pGroupOwner == null) {
            p2pGroupOwner = new P2pGroupOwner(context);
        }

        // Cleared before open so that a result left from an earlier run cannot count as success
        // for this one.
        synchronized (group) {
            group.done = false;
            group.ip = null;
        }

        p2pGroupOwner.open(new P2pGroupOwner.OpenListener() {
            @Override
            public void onSuccess(String ownerAddr, String networkName, String passphrase, String prefDevName) {
                synchronized (group) {
                    group.ip = ownerAddr;
                    group.networkName = networkName;
                    group.passphrase = passphrase;
                    group.address = prefDevName;
                    group.done = true;
                    group.notify();
                }
            }

            @Override
            public void onFailure() {
                synchronized (group) {
                    group.done = true;
                    group.notify();
                }
            }
        });

        // The callback may already have run before this block is entered, so done is checked
        // first; otherwise wait would sleep the full 20 s for a notify that already happened.
        // onFailure leaves ip null, and so does a timeout, so both give false.
        boolean isSuccessful;
        synchronized (group) {
            if (!group.done) {
                try {
                    group.wait(DEFAULT_CREATE_TIMEOUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            isSuccessful = group.ip != null;
        }

        RensaFenLog.e(TAG, String.format("doInitialize -> %s [%d ms]", Boolean.toString(isSuccessful),
                System.currentTimeMillis() - startTime));
        return isSuccessful;
    }

    @Override
    public synchronized boolean doDestroy() {
        RensaFenLog.e(TAG, "doDestroy");
        if (p2pGroupOwner != null) {
            p2pGroupOwner.close(null);
            p2pGroupOwner = null;
            synchronized (group) {
                group.ip = null;
            }
        }
        return true;
    }

    @Override
    public String getSelfIp() {
        return group.ip;
    }

    @Override
    public String getNetworkName() {
        return group.networkName;
    }

    @Override
    public String getAddress() {
        return group.address;
    }

    @Override
    public String getPassphrase() {
        return group.passphrase;
    }
}
