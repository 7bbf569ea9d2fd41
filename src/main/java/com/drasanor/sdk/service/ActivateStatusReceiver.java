/*
 * Tracks activation and SIM-insertion state for two SIM slots by listening for two broadcasts and
 * caching one Bundle per slot in static fields. onReceive maps an intent to a slot index and an
 * ActivateEvent. updateAndNotify then runs an AsyncTask that reloads the slot's info from
 * ActivateManager in the background. Back on the main thread, it stamps the broadcast's extras
 * into the cached Bundle and calls each registered listener with it. The static getters read the
 * same cache and return defaults until a refresh has happened.
 */
package com.drasanor.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ActivateStatusReceiver extends BroadcastReceiver {
    public static final String ACTION_MICLOUD_SIM_STATE_CHANGED = "com.xiaomi.action.MICLOUD_SIM_STATE_CHANGED";
    public static final String ACTION_ACTIVATE_STATUS_CHANGED = "com.xiaomi.action.ACTIVATE_STATUS_CHANGED";

    /**
     * 激活状态broadcast extras
     */
    public static final String EXTRA_SIM_INDEX = "extra_sim_index";
    public static final String EXTRA_SIM_INSERTED = "extra_sim_inserted";

    private static final String TAG = "ActivateStatusReceiver";

    /**
     * One Bundle per slot, indices 0 and 1; both start as empty Bundles so the getters return
     * their defaults before any refresh.
     */
    private static final AtomicReferenceArray<Bundle> statusBundles = new AtomicReferenceArray<Bundle>(new Bundle[] {
            new Bundle(),
            new Bundle()
    });

    /**
     * Becomes true after the first refresh of either slot; while it is false the getters only log
     * an error and still return cached values.
     */
    private static volatile AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Shared by all callers; addListener skips a listener already present by equals, so a second
     * add does nothing.
     */
    private static ArrayList<ActivateStatusListener> listeners = new ArrayList<ActivateStatusListener>();

    private static ActivateStatusReceiver instance = null;

    /**
     * The refresh runs in doInBackground because it calls blockingGetActivateInfo; notification
     * waits for onPostExecute so listeners see the reloaded Bundle. A slot of -1 refreshes and
     * notifies both slot 0 and slot 1.
     */
    private static void updateAndNotify(final Context context, final int slotId, final ActivateEvent event,
                                            final int features, final int method, final int errCode,
                                            final long notifyTime, final long startActivateUpTime) {
        new AsyncTask<Void, Void, Bundle[]>() {
            @Override
            public Bundle[] doInBackground(Void... voids) {
                Bundle[] bundles = new Bundle[2];
                if (slotId != -1) {
                    refreshActivateInfo(context, slotId);
                } else {
                    refreshActivateInfo(context, 0);
                    refreshActivateInfo(context, 1);
                }
                return bundles;
            }

            @Override
            public void onPostExecute(Bundle[] bundles) {
                if (slotId != -1) {
                    notifyListeners(slotId, event, features, method, errCode, notifyTime, startActivateUpTime);
                } else {
                    notifyListeners(0, event, features, method, errCode, notifyTime, startActivateUpTime);
                    notifyListeners(1, event, features, method, errCode, notifyTime, startActivateUpTime);
                }
            }
        }.execute();
    }

    public static void addListener(ActivateStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static boolean isSimInserted(int slotId) {
        if (!initialized.get()) {
            Log.e(TAG, "activateInfo not update yet");
        }
        // A missing key reads as false, for example after an empty refresh or before any refresh.
        return statusBundles.get(slotId).getBoolean("sim_inserted");
    }

    public static int getActivateStatus(int slotId) {
        if (!initialized.get()) {
            Log.e(TAG, "activateInfo not update yet");
        }
        // A missing key reads as 1, the status value that onReceive maps to EVENT_UNACTIVATED.
        return statusBundles.get(slotId).getInt("activate_status", 1);
    }

    /**
     * Writes the broadcast's values into the cached Bundle itself, so they stay visible to the
     * getters and to later listeners until the next refresh replaces it. Every listener receives
     * that same Bundle object.
     */
    private static void notifyListeners(int slotId, ActivateEvent event, int features, int method, int errCode,
                                            long notifyTime, long startActivateUpTime) {
        Bundle activateInfo = statusBundles.get(slotId);
        if (activateInfo != null) {
            switch (event) {
                case EVENT_UNACTIVATED:
                case EVENT_ACTIVATING:
                case EVENT_ACTIVATED:
                    // Feature indices are stored only for the three activation events; for insert,
                    // remove and none, the Bundle keeps whatever value it already had.
                    activateInfo.putInt("extra_activate_feature_indices", features);
                    break;
            }

            if (event == ActivateEvent.EVENT_UNACTIVATED) {
                // The error code is stored only when the broadcast's status was 1.
                activateInfo.putInt("extra_activate_err_code", errCode);
            }
            activateInfo.putLong("extra_activate_notify_time", notifyTime);
            activateInfo.putLong("extra_start_activate_up_time", startActivateUpTime);
            activateInfo.putInt("extra_activate_method", method);

            for (ActivateStatusListener listener : listeners) {
                listener.onActivateStatusChanged(slotId, event, activateInfo);
            }
        }
    }

    private static void refreshActivateInfo(Context context, int slotId) {
        Bundle activateInfo = ActivateManager.getInstance(context.getApplicationContext())
                .blockingGetActivateInfo(slotId);
        // A null result is replaced by an empty Bundle, so the cache never holds null and the
        // getters fall back to their defaults.
        if (activateInfo == null) {
            Log.w(TAG, "Updating activate info with empty value");
            statusBundles.set(slotId, new Bundle());
        } else {
            Log.v(TAG, "Updating activate info for sim " + slotId + " inserted="
                    + activateInfo.getBoolean("sim_inserted")
                    + " status="
                    + activateInfo.getInt("activate_status", -1));
            statusBundles.set(slotId, activateInfo);
        }
        // compareAndSet means only the first refresh changes the flag.
        initialized.compareAndSet(false, true);
    }

    public static void removeListener(ActivateStatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 marks no slot; an unknown action keeps it, so nothing is refreshed and no
        // invalid-slot error is logged.
        int slotId = -1;
        int features = 0;
        int method = 0;
        int errCode = -1;
        long notifyTime = -1;
        long startActivateUpTime = -1;
        ActivateEvent event = ActivateEvent.EVENT_NONE;

        if (ACTION_MICLOUD_SIM_STATE_CHANGED.equals(action)) {
            slotId = intent.getIntExtra(EXTRA_SIM_INDEX, -1);
            boolean inserted = intent.getBooleanExtra(EXTRA_SIM_INSERTED, false);
            event = inserted ? ActivateEvent.EVENT_INSERTED : ActivateEvent.EVENT_REMOVED;
        } else if (ACTION_ACTIVATE_STATUS_CHANGED.equals(action)) {
            slotId = intent.getIntExtra(EXTRA_SIM_INDEX, -1);
            int status = intent.getIntExtra("extra_activate_status", -1);
            features = intent.getIntExtra("extra_activate_feature_indices", 0);
            errCode = intent.getIntExtra("extra_activate_err_code", -1);
            notifyTime = intent.getLongExtra("extra_activate_notify_time", -1L);
            startActivateUpTime = intent.getLongExtra("extra_start_activate_up_time", -1L);
            method = intent.getIntExtra("extra_activate_method", 0);
            // Any other status leaves EVENT_NONE, yet the slot is still refreshed and listeners
            // are still called.
            switch (status) {
                case 1:
                    event = ActivateEvent.EVENT_UNACTIVATED;
                    break;
                case 2:
                    event  = ActivateEvent.EVENT_ACTIVATING;
                    break;
                case 3:
                    event = ActivateEvent.EVENT_ACTIVATED;
                    break;
            }
        } else {
            Log.e(TAG, "Unknown action " + action);
        }
        // Only indices inside the two-element array are used. A slot of 2 is logged as invalid,
        // while a missing extra (-1) is dropped silently.
        if (slotId >= 0 && slotId < statusBundles.length()) {
            updateAndNotify(context, slotId, event, features, method, errCode, notifyTime, startActivateUpTime);
        } else if (slotId != -1) {
            Log.e(TAG, "Invalid slot id " + slotId);
        }
    }

    public interface ActivateStatusListener {
        void onActivateStatusChanged(int slotId, ActivateEvent event, Bundle activateInfo);
    }

    /**
     * Listeners receive EVENT_NONE for an activation broadcast whose status is not 1, 2 or 3.
     */
    public enum ActivateEvent {
        EVENT_NONE, EVENT_INSERTED, EVENT_REMOVED, EVENT_UNACTIVATED, EVENT_ACTIVATING, EVENT_ACTIVATED;
    }
}
