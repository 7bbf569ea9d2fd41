/*
 * Shows and toggles automatic sync for one account and authority pair as a checkbox, optionally
 * tied to a SIM slot (index -1 means no slot). A click goes through onClick. That either applies
 * the change at once through enableSync, or, when turning on sync for a slot whose activation
 * status is 1, first asks ActivateManager to prompt and finishes in a callback posted to mHandler.
 * Either path ends in updateStates, which re-reads the system sync settings to set the summary,
 * enabled and checked state. mAccount, mAuthority and mSimIndex must be set through the first
 * constructor or the setters before a click or update.
 */
package miui.cloud;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.provider.MiuiSettings.VirtualSim;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.drasanor.sdk.service.ActivateManager;
import com.drasanor.sdk.service.ActivateResponse;
import com.drasanor.sdk.service.ActivateStatusReceiver;
import com.drasanor.sdk.service.SimActivateParcel;
import com.miui.internal.R;

import miui.cloud.content.CloudSyncUtil;
import miui.cloud.util.MiCloudSyncUtils;
import miui.cloud.util.SyncStateChangedHelper;
import miui.telephony.CloudTelephonyManager;

public class SyncStatePreference extends CheckBoxPreference {
    private static final String TAG = "SyncStatePreference";
    private Account mAccount;
    private String mAuthority;
    private Handler mHandler = new Handler();
    private boolean mOneTimeSyncMode;
    private int mSimIndex;

    public SyncStatePreference(Context context, Account account, String authority, int simIndex) {
        super(context, null);
        this.mAccount = account;
        this.mAuthority = authority;
        this.mSimIndex = simIndex;
    }

    public SyncStatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without a slot, or on a single-SIM device, the state is written for slot 0 and a sync is
     * requested. Otherwise the account-wide sync flag stays on if the other slot still has sync
     * with activation, so switching off one SIM does not stop sync that the other SIM needs.
     */
    private void enableSync(boolean enabled) {
        ContentResolver activatedContentResolver = getContext().getContentResolver();
        boolean isActivated = false;
        int i = 1;
        if (this.mSimIndex == -1 || CloudTelephonyManager.getMultiSimCount() == 1) {
            CloudSyncUtils.analyseActivateSource(getContext(), "event_value_micloud_activate_source_checkbox", enabled, "", this.mAuthority);
            SyncStateChangedHelper.setMiCloudSync(getContext(), this.mAccount, this.mAuthority, TAG, enabled);
            MiCloudSyncUtils.setAutoSyncForSim(activatedContentResolver, 0, this.mAccount, this.mAuthority, enabled);
            requestSync(this.mAccount, this.mAuthority);
        } else {
            // Assumes two slots indexed 0 and 1, so index 0 gives 1 and index 1 gives 0.
            int activatedSim = 1 - this.mSimIndex;
            if (ActivateStatusReceiver.isSimInserted(activatedSim)) {
                isActivated = CloudSyncUtils.getSyncEnabledWithActivation(getContext(), this.mAccount, this.mAuthority, activatedSim);
            }
            CloudSyncUtils.analyseActivateSource(getContext(), "event_value_micloud_activate_source_checkbox", enabled, "", this.mAuthority);
            SyncStateChangedHelper.setMiCloudSync(getContext(), this.mAccount, this.mAuthority, TAG, enabled || isActivated);
            MiCloudSyncUtils.setAutoSyncForSim(activatedContentResolver, this.mSimIndex, this.mAccount, this.mAuthority, enabled);
            if (enabled || isActivated) {
                requestSync(this.mAccount, this.mAuthority);
            }
        }
        // i starts at 1 and becomes 2 only on disable, so the cloud service gets upload option 1
        // when sync is enabled and 2 when it is disabled.
        if ("sms".equals(this.mAuthority)) {
            Intent intent = new Intent("com.miui.cloudservice.mms.UPLOAD_PHONE_LIST");
            if (!enabled) {
                i = 2;
            }
            intent.putExtra("extra_upload_opt", i);
            intent.setPackage("com.miui.cloudservice");
            getContext().startService(intent);
        }
        // Runs on every disable, even when the other SIM kept the account-wide flag on, so any
        // pending or running sync for this pair is cancelled.
        if (!enabled) {
            ContentResolver.cancelSync(this.mAccount, this.mAuthority);
        }
    }

    /**
     * Asks for a sync now rather than on the normal schedule, using the force and expedited
     * extras.
     */
    private void requestSync(Account account, String authorities) {
        Bundle extras = new Bundle();
        extras.putBoolean("force", true);
        extras.putBoolean("expedited", true);
        ContentResolver.requestSync(account, authorities, extras);
    }

    public boolean isOneTimeSyncMode() {
        return this.mOneTimeSyncMode;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        View widget = view.findViewById(16908289);
        TextView summaryView = (TextView) view.findViewById(16908304);
        if (this.mOneTimeSyncMode) {
            widget.setVisibility(8);
            summaryView.setText(getContext().getString(R.string.sync_one_time_sync, new Object[]{getSummary()}));
            return;
        }
        widget.setVisibility(0);
    }

    @Override
    protected void onClick() {
        if (!this.mOneTimeSyncMode) {
            super.onClick();
        }
        boolean checked = isChecked();
        Log.v(TAG, "sync on:" + checked);
        // Turning off, having no slot, or an activation status other than 1 all take the direct
        // path with no prompt.
        if (!checked || this.mSimIndex == -1 || ActivateStatusReceiver.getActivateStatus(this.mSimIndex) != 1) {
            enableSync(checked);
            updateStates();
            return;
        }
        final boolean finalChecked = checked;
        ActivateResponse.Stub callback = new ActivateResponse.Stub() {
            @Override
            public void onResult(final Bundle value) {
                // The callback can arrive off the thread that made this preference, so the work is
                // posted to mHandler, which was created on that thread.
                SyncStatePreference.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean skipped = true;
                        // Only a result other than 1 makes this preference enable sync itself;
                        // with 1 it just refreshes its state.
                        if (value.getInt("prompt_activate_result") == 1) {
                            skipped = false;
                        }
                        if (skipped) {
                            SyncStatePreference.this.enableSync(finalChecked);
                        }
                        SyncStatePreference.this.updateStates();
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Log.w(TAG, "activate prompt error: " + errCode + " " + errMsg);
                // On error, sync is left unchanged and only the displayed state is refreshed.
                SyncStatePreference.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SyncStatePreference.this.updateStates();
                    }
                });
            }
        };
        ActivateManager.promptActivate(getContext(), this.mSimIndex, TextUtils.equals(this.mAuthority, "sms") ? 4 : 2, 0, TAG, new SimActivateParcel(callback));
    }

    public void setAccount(Account account) {
        this.mAccount = account;
    }

    public void setAuthority(String authority, int simIndex) {
        this.mAuthority = authority;
        this.mSimIndex = simIndex;
    }

    /**
     * notifyChanged makes the view rebind, so onBindView applies the new mode.
     */
    public void setOneTimeSyncMode(boolean oneTimeSyncMode) {
        this.mOneTimeSyncMode = oneTimeSyncMode;
        notifyChanged();
    }

    /**
     * Checks run in priority order: master sync off, then for a bound slot no SIM, activation
     * status 2, or a type-1 virtual SIM in this slot; each of these returns early with the box
     * disabled. The virtual-SIM case leaves the summary as it was.
     */
    public void updateStates() {
        if (!ContentResolver.getMasterSyncAutomatically()) {
            setSummary(null);
            setEnabled(false);
            setChecked(false);
            return;
        }
        if (this.mSimIndex != -1) {
            if (ActivateStatusReceiver.isSimInserted(this.mSimIndex)) {
                if (ActivateStatusReceiver.getActivateStatus(this.mSimIndex) == 2) {
                    setSummary(R.string.activating);
                    setEnabled(false);
                    setChecked(true);
                    return;
                } else if (VirtualSim.isVirtualSimEnabled(getContext()) && VirtualSim.getVirtualSimType(getContext()) == 1 && VirtualSim.getVirtualSimSlotId(getContext()) == this.mSimIndex) {
                    setEnabled(false);
                    setChecked(false);
                    return;
                }
            } else {
                setSummary(R.string.no_sim);
                setEnabled(false);
                setChecked(false);
                return;
            }
        }
        boolean checked = true;
        boolean autoSync = ContentResolver.getSyncAutomatically(this.mAccount, this.mAuthority);
        if (this.mSimIndex != -1) {
            // The non-short-circuit & evaluates getSyncEnabledWithActivation even when autoSync is
            // false. For example, autoSync true with activation status 1 gives unchecked, because
            // status 3 is required.
            if (!(autoSync & (ActivateStatusReceiver.getActivateStatus(this.mSimIndex) == 3 && CloudSyncUtils.getSyncEnabledWithActivation(getContext(), this.mAccount, this.mAuthority, this.mSimIndex)))) {
                checked = false;
            }
            autoSync = checked;
        }
        // Only the checked path sets the last-sync-time summary; the unchecked path keeps whatever
        // summary was set before.
        if (autoSync) {
            setSummary(CloudSyncUtil.getLastSyncTimeSummary(getContext(), this.mAccount, this.mAuthority));
            setEnabled(true);
            setChecked(true);
            return;
        }
        setEnabled(true);
        setChecked(false);
    }
}
