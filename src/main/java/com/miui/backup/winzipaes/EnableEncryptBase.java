package com.miui.backup.winzipaes;

import android.accounts.Account;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miui.backup.AccountUtils;
import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.support.net.ConnectivityHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns backup encryption on for the signed-in vendor account. A password is generated (unless
 * the argument generate_password is false and one exists), encrypted with the account and kept in
 * the preferences under that encrypted text; with the argument base_dir the encrypted text is
 * also written to a file named after the account there. encryptDone reports the outcome.
 */
public abstract class EnableEncryptBase extends Fragment implements View.OnClickListener {
    private static final String TAG = "Backup:EnableEncrypt";

    private AsyncTask<Void, Void, Integer> mTask;

    protected abstract void encryptDone(boolean enable);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enable_encrypt, container, false);
        view.findViewById(R.id.enable_encrypt).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mTask != null) {
            return;
        }
        final Context context = getActivity().getApplicationContext();
        Bundle args = getArguments();
        final boolean generate = args == null || args.getBoolean(EnableEncryptActivity.GENERATE_PASSWORD, true);
        final String baseDir = args == null ? null : args.getString(EnableEncryptActivity.BASE_DIR);
        final boolean enable = args == null || args.getBoolean(EnableEncryptActivity.ENABLE_ENCRYPT, true);
        v.setEnabled(false);
        mTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return enableEncrypt(context, generate, baseDir, enable);
            }

            @Override
            protected void onPostExecute(Integer errRes) {
                mTask = null;
                if (getActivity() == null) {
                    return;
                }
                if (errRes != 0) {
                    Toast.makeText(getActivity(), errRes, Toast.LENGTH_SHORT).show();
                }
                encryptDone(errRes == 0);
            }
        }.execute();
    }

    /**
     * Returns 0 on success, else the text of the failure.
     */
    private static int enableEncrypt(Context context, boolean generate, String baseDir, boolean enable) {
        Account account = AccountUtils.getXiaomiAccount(context);
        if (account == null) {
            return R.string.account_login;
        }
        if (!ConnectivityHelper.getInstance().isNetworkConnected()) {
            return R.string.no_network;
        }
        String password = EncryptPassword.getPrimaryPassword(context);
        if (generate || TextUtils.isEmpty(password)) {
            password = EncryptPassword.generatePasswd();
        }
        String encrypted = EncryptPassword.encryptPasswdFromXiaomiAccount(context, password);
        if (TextUtils.isEmpty(encrypted)) {
            return R.string.summary_err_backup_encrypting;
        }
        if (baseDir != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(baseDir, account.name));
                fos.write(encrypted.getBytes());
            } catch (IOException e) {
                BackupLog.e(TAG, "failed to write the password file", e);
                return R.string.summary_err_backup_encrypting;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    BackupLog.e(TAG, "close Exception", e);
                }
            }
        }
        EncryptPassword.setXiaomiAccount(context, account.name);
        EncryptPassword.setPassword(context, encrypted, password);
        EncryptPassword.setPrimaryPassword(context, password);
        EncryptPassword.enableEncrypt(context, enable);
        return 0;
    }
}
