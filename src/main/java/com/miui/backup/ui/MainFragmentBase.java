/*
 * Hosts the main backup screen. On creation it checks whether another transfer or backup task is
 * already running; if one is, it brings that task forward and later closes itself. Otherwise it
 * gates entry on a non-primary-user check and a lock-screen password confirmation, then builds the
 * UI on resume. The UI embeds a tablet or phone list child fragment, a bottom bar whose new-backup
 * button may first ask for router or local storage, and an encryption toggle. Subclasses supply
 * page navigation through the abstract hooks. Calls depend on lifecycle order: onCreate sets
 * mDoFinish and mIsConfirmingPassword, and onViewCreated uses them to decide whether onResume runs
 * initUi.
 */
package com.miui.backup.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.miui.backup.R;
import com.miui.backup.SmbMountManager;
import com.miui.backup.Utils;
import com.miui.backup.service.BRService;
import com.miui.backup.service.ICloudMoverService;
import com.miui.backup.service.MiAsistServiceUtils;
import com.miui.backup.service.RetransferUtils;
import com.miui.backup.service.TransFileServiceUtils;
import com.miui.backup.utils.Compat;
import com.miui.backup.winzipaes.EncryptPassword;
import com.miui.support.app.AlertDialog;
import com.miui.support.app.Fragment;
import com.miui.support.net.ConnectivityHelper;

import mi.miui.os.Build;

public abstract class MainFragmentBase extends Fragment {
    /**
     * Request code for the settings confirm-password screen; its result decides whether initUi
     * runs on the next resume or the page closes.
     */
    private static final int REQUEST_CODE_CONFIRM_PASSWORD = 102;
    protected LocalBackupFragmentBase mFragment;
    /**
     * Set when initUi must run at the next onResume, which clears it so the UI is built once per
     * trigger.
     */
    private boolean mNeedInitUiWhenResume;
    /**
     * Root view saved in onViewCreated so initUi can run later from onResume, after the password
     * confirmation returns.
     */
    private View mContentView;
    protected static final int REQUEST_ENABLE_ENCRYPT = 100;
    private ImageButton mEncryptIndicator;
    protected static final int REQUEST_PROGRESS = 1;
    private LinearLayout mBottomView;
    /**
     * True until the first onResume completes; only later resumes check whether the page should
     * close.
     */
    private boolean mFirstStart = true;
    /**
     * True when onCreate found another task already running; the page then inflates an empty view,
     * skips the privacy checks and closes on a later resume.
     */
    private boolean mDoFinish = false;
    /**
     * Blocks a second launch of the backup selection page from repeated taps; set in
     * switchToBackupSelectPage and cleared on each onResume.
     */
    private boolean mSwitching = false;
    /**
     * True while the lock-screen password screen is open, which stops onViewCreated from
     * scheduling initUi before the password is confirmed.
     */
    private boolean mIsConfirmingPassword;
    protected static final int REQUEST_START_BACKUP = 101;
    private Handler mHandler = new Handler();
    /**
     * Hides the bottom button bar while the child list is in action mode and shows it again when
     * action mode ends.
     */
    private LocalBackupFragmentBase.ActionModeListener mActionModeListener = new LocalBackupFragmentBase.ActionModeListener() {
        @Override
        public void onActionModeChanged(boolean started) {
            mBottomView.setVisibility(started ? View.GONE : View.VISIBLE);
        }
    };
    
    /**
     * Runs only when no other task is running. A non-primary user (id other than 0) gets a dialog
     * whose button finishes the activity. A primary user with a secure lock screen must first
     * confirm the password in the settings app, with the result handled in onActivityResult.
     */
    private void checkForPrivacy() {
        if (UserHandle.myUserId() != 0) {
            PrivacyModeDialog dlg = new PrivacyModeDialog();
            dlg.setTitle(getString(R.string.multi_user_mode_dialog_title));
            dlg.setMessage(getString(R.string.multi_user_mode_backup_message));
            dlg.show(getFragmentManager(), PrivacyModeDialog.FRAG_TAG);
        } else if (Compat.isLockscreenSecure(getActivity())) {
            Intent confirmIntent = new Intent();
            confirmIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.MiuiConfirmCommonPassword"));
            startActivityForResult(confirmIntent, REQUEST_CODE_CONFIRM_PASSWORD);
            mIsConfirmingPassword = true;
        }
    }

    /**
     * Notice shown after encryption was switched on; its single button only dismisses it.
     */
    public static class EnableEncryptDialog extends DialogFragment {
        public static final String FRAG_TAG = EnableEncryptDialog.class.getName();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity()).setTitle(R.string.already_enable_encrypt)
                    .setMessage(R.string.enable_encrypt_summery2).setNeutralButton(R.string.button_got_it, null).create();
        }
    }

    /**
     * Both delegate to the child list fragment, which is assigned in initUi; before that mFragment
     * is null.
     */
    public View getEmptyView() {
        return mFragment.getEmptyView();
    }

    public ListView getListView() {
        return mFragment.getListView();
    }

    protected void initUi(View container) {
        final Activity activity = getActivity();
        if (activity == null)
            return;
        // Reuses a child fragment the child fragment manager already holds under this tag, for
        // example after recreation. A tablet or phone variant is created only when none exists,
        // and the tablet variant gets a back-reference to this fragment.
        mFragment = (LocalBackupFragmentBase) getChildFragmentManager().findFragmentByTag(LocalBackupFragmentBase.class.toString());
        FragmentTransaction action = getChildFragmentManager().beginTransaction();
        if (mFragment == null) {
            mFragment = Build.IS_TABLET ? new LocalBackupFragmentPad() : new LocalBackupFragmentPhone();
            if (Build.IS_TABLET) {
                LocalBackupFragmentPad fragment = (LocalBackupFragmentPad) mFragment;
                fragment.setParentFragment(this);
            }

        }
        // Replacing under the same tag keeps a single child in main_content even when initUi runs
        // more than once.
        action.replace(R.id.main_content, mFragment, LocalBackupFragmentBase.class.toString()).commit();
        mFragment.setActionModeListener(mActionModeListener);
        mBottomView = (LinearLayout) container.findViewById(R.id.bottom_backup_button);
        // If the layout has no bottom bar, one is inflated and attached at the bottom of the
        // parent of the window content view, overlaying the content. This requires container to
        // include android.R.id.content.
        if (mBottomView == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            mBottomView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.local_backup_main_bottom, null);
            ViewGroup rootGroup = (ViewGroup) container.findViewById(android.R.id.content).getParent();
            rootGroup.addView(mBottomView, params);
        }
        Button newBackupButton = (Button) container.findViewById(R.id.bakcup_new_backup);
        newBackupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With the router connected and its share mounted, the user picks router or local
                // storage first; otherwise the backup goes straight to local storage as type 1.
                SmbMountManager smbMounter = SmbMountManager.getInstance(getActivity());
                if (smbMounter.isXiaoMiRouterConnected() && smbMounter.isSmbMounted()) {
                    showStorageLocationDialog(smbMounter.getRouterName());
                } else {
                    switchToBackupSelectPage(1);
                }
            }
        });
        mEncryptIndicator = (ImageButton) container.findViewById(R.id.backup_start_encrypt);
        mEncryptIndicator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When encryption is on, a tap turns it off at once. Turning it on requires a
                // network connection and continues through the subclass enableEncrypt flow, whose
                // result returns as REQUEST_ENABLE_ENCRYPT.
                Context context = activity.getApplicationContext();
                if (EncryptPassword.isEnableEncrypt(context)) {
                    EncryptPassword.enableEncrypt(context, false);
                    updateEncryptIndicator();
                } else {
                    ConnectivityHelper connHelper = ConnectivityHelper.getInstance();
                    if (!connHelper.isNetworkConnected()) {
                        Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    enableEncrypt();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmed password schedules initUi for the next onResume; any other result, including
        // cancel, closes the page through finishPage. Every result, these included, is then
        // forwarded to the child list fragment.
        switch (requestCode) {
            case REQUEST_ENABLE_ENCRYPT:
                if (resultCode == Activity.RESULT_OK) {
                    showEnableEncryptDialog();
                    updateEncryptIndicator();
                }
                break;
            case REQUEST_CODE_CONFIRM_PASSWORD:
                if (resultCode == Activity.RESULT_OK) {
                    mIsConfirmingPassword = false;
                    mNeedInitUiWhenResume = true;
                } else {
                    finishPage();
                }
                break;
        }
        if (mFragment != null)
            mFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each flag is read from saved preferences. The short-circuits mean restoreLastTransfering
        // and reorderSelectPageToFrontIfNeeded run only when no earlier check succeeded. For
        // example, with ICloudMoverService working, retransferWorking is false and
        // restoreLastTransfering is never called.
        boolean iCloudMoverWorking = ICloudMoverService.isServiceWorkingFromPreference(getActivity());
        boolean miAsistWorking = MiAsistServiceUtils.isServiceWorkingFromPreference(getActivity());
        boolean retransferWorking = !miAsistWorking && !iCloudMoverWorking && RetransferUtils.restoreLastTransfering(getActivity());
        boolean brServiceWorking = BRService.isServiceWorkingFromPreference(getActivity());
        boolean transSelectPageBroughtBackFromBackgroud = !miAsistWorking
                && !iCloudMoverWorking && !retransferWorking
                && TransSelectFragmentBase.reorderSelectPageToFrontIfNeeded(getActivity());
        // Saved BRService state is dropped when that service is not working; the phone subclass
        // reads it back in switchToProgressPage.
        if (!brServiceWorking) {
            BRService.clearBRServiceStateFromPreference(getActivity());
        }
        // A working MiAsist session does not set mDoFinish; that case shows a dialog whose button
        // finishes the activity instead.
        mDoFinish = iCloudMoverWorking || retransferWorking || brServiceWorking || transSelectPageBroughtBackFromBackgroud;
        if (miAsistWorking) {
            boolean isHost = MiAsistServiceUtils.isHost(getActivity());
            int strId = isHost ? R.string.alert_miasist_occupy_restore : R.string.alert_miasist_occupy_backup;
            MiAsistAlertDialog dlg = new MiAsistAlertDialog();
            dlg.setMessage(getString(strId));
            dlg.show(getFragmentManager(), MiAsistAlertDialog.FRAG_TAG);
        } else if (mDoFinish) {
            if (iCloudMoverWorking) {
                ICloudMoverService.relaunchICloudMoverActivityIfNeeded(getActivity());
            } else if (!transSelectPageBroughtBackFromBackgroud) {
                if (!retransferWorking && !TransFileServiceUtils.isServiceWorkingFromPreference(getActivity())
                        && !BRService.isUsbBRWorkingFromPreference(getActivity())) {
                    switchToProgressPage();
                } else {
                    startActivity(new Intent(getActivity(), TransActivity.class));
                }
            }
        }
        setUpActionBar();
        // Privacy checks run only when the page is staying open.
        if (!mDoFinish) {
            checkForPrivacy();
        }
    }
    
    protected abstract void finishPage();

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the page is about to close, an empty View replaces the real layout and any child
        // list is removed, so none of the backup UI appears.
        if (mDoFinish) {
            if (mFragment != null)
                getChildFragmentManager().beginTransaction().remove(mFragment).commit();
            if (mBottomView != null)
                mBottomView.setVisibility(View.GONE);
            return new View(getActivity());
        } else {
            return inflater.inflate(R.layout.backup_main, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { 
        switch (item.getItemId()) {
        case android.R.id.home:
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initUi runs here rather than in onViewCreated so it can wait for the password result,
        // using the view saved earlier in mContentView.
        if (mNeedInitUiWhenResume) {
            mNeedInitUiWhenResume = false;
            initUi(mContentView);
        }
        updateEncryptIndicator();
        // On later resumes the page closes if onCreate flagged another task, or if a BRService or
        // ICloudMoverService task is still recorded as working. Posting to the handler runs
        // finishPage after onResume returns rather than inside the callback.
        if (!mFirstStart) {
            if (mDoFinish || BRService.isServiceWorkingFromPreference(getActivity())
                    || ICloudMoverService.isServiceWorkingFromPreference(getActivity())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishPage();
                    }
                });
            }
            
        }
        mFirstStart = false;
        // Resetting here lets the new-backup button work again once the opened page returns.
        mSwitching = false;
    }

    /**
     * Single-choice dialog offering router (index 0) or local (index 1) storage. It reports the
     * choice to its target fragment, which must be a MainFragmentBase.
     */
    public static class StorageLocationDialog extends DialogFragment {
        /**
         * Defaults to 0, the pre-checked router row, so pressing OK without touching a row yields
         * type 2.
         */
        private int mChoosenIndex;
        private String mRouterName;
        public static final String FRAG_TAG = StorageLocationDialog.class.getName();
        private static final int LOCATION_ROUTER_INDEX = 0;
        private static final int LOCATION_LOCAL_INDEX = 1;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After recreation setRouterName has not run, so the name comes back from the saved
            // state under FRAG_TAG.
            if (TextUtils.isEmpty(mRouterName)) {
                mRouterName = savedInstanceState.getString(FRAG_TAG);
            }
            String[] items = new String[] {getString(R.string.xiaomi_router_location, mRouterName),
                    getString(Build.IS_TABLET ? R.string.current_pad_location : R.string.current_phone_location) };
            return new AlertDialog.Builder(getActivity()).setTitle(R.string.select_storage_location)
                    .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mChoosenIndex = which;
                        }
                    }).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 1: save to this device, 2: save to the router
                            int type = 1;
                            switch (mChoosenIndex) {
                                case LOCATION_ROUTER_INDEX:
                                    type = 2;
                                    break;
                                case LOCATION_LOCAL_INDEX:
                                default:
                                    break;
                            }
                            // The target is set in showStorageLocationDialog; a target of any
                            // other type drops the choice.
                            final android.app.Fragment fragment = getTargetFragment();
                            if (fragment instanceof MainFragmentBase) {
                                ((MainFragmentBase) fragment).switchToBackupSelectPage(type);
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null).create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString(FRAG_TAG, mRouterName);
        }

        public void setRouterName(String routerName) {
            mRouterName = routerName;
        }
    }

    /**
     * Subclass hook that opens the backup selection page with the extras built by the private
     * overload.
     */
    protected abstract boolean switchToBackupSelectPage(Bundle extras);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentView = view;
        // A pending password or a finishing page suppresses the UI build; otherwise onResume runs
        // initUi with this view.
        mNeedInitUiWhenResume = !mDoFinish && !mIsConfirmingPassword;
    }
    
    private void showEnableEncryptDialog() {
        EnableEncryptDialog dlg = new EnableEncryptDialog();
        dlg.show(getFragmentManager(), EnableEncryptDialog.FRAG_TAG);
    }
    
    private void showStorageLocationDialog(String routerName) {
        StorageLocationDialog dlg = new StorageLocationDialog();
        dlg.setRouterName(routerName);
        // The target fragment lets the dialog call back into switchToBackupSelectPage after the
        // user chooses.
        dlg.setTargetFragment(this, 0);
        dlg.show(getFragmentManager(), StorageLocationDialog.FRAG_TAG);
    }

    protected abstract void switchToProgressPage();
    
    protected abstract void enableEncrypt();
    
    protected void setUpActionBar() {
        Bundle args = getArguments();
        if (args != null) {
            // The title id comes from the preference-panel arguments. A missing key reads as 0,
            // and any value of 0 or less leaves the title unchanged.
            final int titleId = args.getInt(PreferenceActivity.EXTRA_SHOW_FRAGMENT_TITLE);
            ActionBar actionBar = getActionBar();
            if (actionBar != null && titleId > 0) {
                actionBar.setTitle(titleId);
            }
        }
    }
    
    private void switchToBackupSelectPage(int type) {
        // The switching flags on both this fragment and the child block a second launch until they
        // are reset. Type 2 needs the router still connected and stores its BSSID for BRService
        // first; type 1 needs nothing extra. The type is passed under extra_bakfiles_type.
        if (mSwitching || mFragment.mSwitching) {
            return;
        }
        Bundle extras = null;
        if (type == 2) {
            SmbMountManager smbMounter = SmbMountManager.getInstance(getActivity());
            if (!smbMounter.isXiaoMiRouterConnected()) {
                Toast.makeText(getActivity(), R.string.err_router_disconnected, Toast.LENGTH_SHORT).show();
                return;
            }
            BRService.setRouterBSSIDPreference(getActivity(), smbMounter.getBSSID());
            extras = new Bundle();
        } else {
            extras = new Bundle();
        }
        extras.putInt("extra_bakfiles_type", type);
        mSwitching = true;
        mFragment.mSwitching = true;
        switchToBackupSelectPage(extras);
    }
    
    private void updateEncryptIndicator() {
        // Does nothing before initUi has found the button; the icon and accessibility text follow
        // the current encryption setting.
        if (mEncryptIndicator != null) {
            if (EncryptPassword.isEnableEncrypt(getActivity())) {
                mEncryptIndicator.setImageResource(R.drawable.backup_lock);
                mEncryptIndicator.setContentDescription(getActivity().getString(R.string.disable_encrypt_description));
            } else {
                mEncryptIndicator.setImageResource(R.drawable.backup_unlock);
                mEncryptIndicator.setContentDescription(getActivity().getString(R.string.enable_encrypt_description));
            }
        }
    }
}
