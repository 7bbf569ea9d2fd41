/*
 * Base preference screen that shows and toggles sync state for one account and content authority,
 * either through one main sync preference or through two per-SIM preferences. onCreate inflates
 * the subclass's preference resource, keeps only the preferences that fit the inserted SIMs, then
 * binds them to the authority and account taken from the launching intent. While the activity is
 * resumed, sync-status, account and optional SIM-activation callbacks all lead to
 * updateSyncStateForAllSim, which refreshes whichever preferences are still held.
 */
package miui.cloud;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;

import com.android.internal.util.ArrayUtils;
import com.drasanor.sdk.service.ActivateStatusReceiver;

import miui.preference.PreferenceActivity;

public abstract class CloudAdvancedSettingsBase extends PreferenceActivity implements OnAccountsUpdateListener, ActivateStatusReceiver.ActivateStatusListener {
    private static final String TAG = "CloudAdvancedSettingsBase";
    /**
     * Set by handleIntent; onAccountsUpdated checks that it is still among the device's accounts.
     */
    private Account mAccount;
    private boolean mInstanceSaved;
    /**
     * Each of the three preference fields is null when the subclass supplies no key or when
     * onCreate removes it, so every use checks for null first.
     */
    private SyncStatePreference mMainSyncPref;
    private SyncStatePreference mSim1SyncPref;
    private SyncStatePreference mSim2SyncPref;
    /**
     * Handle returned by addStatusChangeListener in onResume and handed back in onPause to
     * unregister the observer.
     */
    private Object mStatusChangeListenerHandle;
    private final Handler mHandler = new Handler();
    /**
     * onStatusChanged may arrive off the UI thread, so the refresh is posted to mHandler, which
     * was built on the thread that constructed the activity.
     */
    private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
        public void onStatusChanged(int which) {
            mHandler.post(new Runnable() {
                public void run() {
                    updateSyncStateForAllSim();
                }
            });
        }
    };

    /**
     * Throws IllegalStateException if the "authority" or "account" extra is missing, before any
     * preference is touched. The main preference gets the slot index CloudSyncUtils reports for
     * that authority, while the per-SIM preferences are fixed to slots 0 and 1.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        String authority = intent.getStringExtra("authority");
        Account account = (Account) intent.getParcelableExtra("account");
        if (authority == null) {
            throw new IllegalStateException("No authority contained");
        } else if (account == null) {
            throw new IllegalStateException("No account contained");
        } else {
            mAccount = account;
            if (this.mMainSyncPref != null) {
                int simId = CloudSyncUtils.getSyncPrefDefaultSimIndex(this, authority);
                this.mMainSyncPref.setAuthority(authority, simId);
                this.mMainSyncPref.setAccount(account);
            }
            if (this.mSim1SyncPref != null) {
                this.mSim1SyncPref.setAuthority(authority, 0);
                this.mSim1SyncPref.setAccount(account);
            }
            if (this.mSim2SyncPref != null) {
                this.mSim2SyncPref.setAuthority(authority, 1);
                this.mSim2SyncPref.setAccount(account);
            }
        }
    }

    private void updateSyncStateForAllSim() {
        if (this.mMainSyncPref != null) {
            this.mMainSyncPref.updateStates();
        }
        if (this.mSim1SyncPref != null) {
            this.mSim1SyncPref.updateStates();
        }
        if (this.mSim2SyncPref != null) {
            this.mSim2SyncPref.updateStates();
        }
    }

    protected abstract boolean canSync(boolean z, String str);

    protected String getMainSyncPrefSummary() {
        return "";
    }

    protected abstract String getMainSyncPreferenceKey();

    protected abstract int getPreferencesResourceId();

    protected int getSim1SyncPreferenceIconRes() {
        return -1;
    }

    protected String getSim1SyncPreferenceKey() {
        return null;
    }

    protected int getSim2SyncPreferenceIconRes() {
        return -1;
    }

    protected String getSim2SyncPreferenceKey() {
        return null;
    }

    /**
     * When the main preference exists it alone decides. Otherwise the result is true if either SIM
     * preference is checked: sim1 unchecked and sim2 checked gives true, and with neither present
     * it gives false.
     */
    public boolean isSyncOn() {
        if (this.mMainSyncPref != null) {
            return this.mMainSyncPref.isChecked();
        }
        boolean isChecked = false;
        if (this.mSim1SyncPref != null && this.mSim1SyncPref.isChecked()) {
            isChecked = true;
        }
        if (this.mSim2SyncPref == null || !this.mSim2SyncPref.isChecked()) {
            return isChecked;
        }
        return true;
    }

    /**
     * Returning true lets onCreate drop the main preference and makes the activity listen for SIM
     * activation changes while resumed.
     */
    protected boolean needActivate() {
        return false;
    }

    /**
     * The listener is registered with the immediate-notify flag, so this runs once right after
     * onResume with the current accounts; if the bound account is gone the activity finishes
     * instead of refreshing.
     */
    public void onAccountsUpdated(Account[] accounts) {
        if (ArrayUtils.contains(accounts, this.mAccount)) {
            updateSyncStateForAllSim();
            return;
        }
        Log.w(TAG, "account removed, finish activity, account: " + this.mAccount.name);
        finish();
    }

    public void onActivateStatusChanged(int slotId, ActivateStatusReceiver.ActivateEvent event, Bundle data) {
        updateSyncStateForAllSim();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getPreferencesResourceId());
        // Subclass keys must name SyncStatePreference entries in the resource, or the cast fails.
        this.mMainSyncPref = (SyncStatePreference) findPreference(getMainSyncPreferenceKey());
        String sim1SyncPrefKey = getSim1SyncPreferenceKey();
        if (sim1SyncPrefKey != null) {
            this.mSim1SyncPref = (SyncStatePreference) findPreference(sim1SyncPrefKey);
            int iconRes = getSim1SyncPreferenceIconRes();
            // The default of -1 fails this check, so the icon from the resource is kept.
            if (iconRes > 0) {
                this.mSim1SyncPref.setIcon(iconRes);
            }
        }
        String sim2SyncPrefKey = getSim2SyncPreferenceKey();
        if (sim2SyncPrefKey != null) {
            this.mSim2SyncPref = (SyncStatePreference) findPreference(sim2SyncPrefKey);
            int sim2IconRes = getSim2SyncPreferenceIconRes();
            if (sim2IconRes > 0) {
                this.mSim2SyncPref.setIcon(sim2IconRes);
            }
        }
        PreferenceScreen contentRoot = getPreferenceScreen();
        // Per-SIM preferences only apply when both slots are present; otherwise drop them
        if (!ActivateStatusReceiver.isSimInserted(0) || !ActivateStatusReceiver.isSimInserted(1)) {
            if (this.mSim1SyncPref != null) {
                contentRoot.removePreference(this.mSim1SyncPref);
                this.mSim1SyncPref = null;
            }
            if (this.mSim2SyncPref != null) {
                contentRoot.removePreference(this.mSim2SyncPref);
                this.mSim2SyncPref = null;
            }
        } else if (!(this.mSim1SyncPref == null || this.mSim2SyncPref == null || !needActivate())) {
            contentRoot.removePreference(this.mMainSyncPref);
            this.mMainSyncPref = null;
        }
        // Runs after the pruning above, so only preferences that were kept get an authority and
        // account.
        handleIntent();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent first, because handleIntent reads its extras through
        // getIntent.
        setIntent(intent);
        handleIntent();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        // Each removal here mirrors a registration in onResume, so none of these callbacks fire
        // while the activity is paused.
        ContentResolver.removeStatusChangeListener(this.mStatusChangeListenerHandle);
        if (needActivate()) {
            ActivateStatusReceiver.unregister(this);
        }
        AccountManager.get(this).removeOnAccountsUpdatedListener(this);
        super.onPause();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.mInstanceSaved = false;
    }

    public void onResume() {
        super.onResume();
        this.mStatusChangeListenerHandle = ContentResolver.addStatusChangeListener(Integer.MAX_VALUE, this.mSyncStatusObserver);
        if (needActivate()) {
            ActivateStatusReceiver.register(this);
        }
        AccountManager.get(this).addOnAccountsUpdatedListener(this, null, true);
        // Refreshes at once, since status changes made while paused produced no callbacks.
        updateSyncStateForAllSim();
    }

    protected void onSaveInstanceState(Bundle outState) {
        this.mInstanceSaved = true;
        super.onSaveInstanceState(outState);
    }

    public void onStop() {
        super.onStop();
        getFragmentManager();
        // Dismissing with state loss allowed, because onStop can run after the instance state is
        // saved, when a plain dismiss would throw.
        DialogFragment mergeReminderDialog = (DialogFragment) getFragmentManager().findFragmentByTag("DATA_MERGE_REMINDER_DIALOG");
        if (mergeReminderDialog != null) {
            mergeReminderDialog.dismissAllowingStateLoss();
        }
        DialogFragment progressDialog = (DialogFragment) getFragmentManager().findFragmentByTag("view_progress_dialog");
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * No-op default for subclasses to override.
     */
    protected void onSubSyncStateUpdate(SyncStatePreference p) {
    }

    protected void onSyncStateUpdate() {
    }
}
