/*
 * Keeps a process-wide, in-memory list of login attempts for the current calendar day. Each entry
 * holds the user name, password and result. Every call with a non-empty user name and password
 * reduces the current time to midnight. If that day differs from the last recorded one, the list
 * is cleared. Then one entry is appended. All state is static and lives only as long as the
 * process.
 */
package com.miui.backup.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * login result statistics helper
 *
 */
class LoginStatHelper {
    /**
     * Grows by one entry per accepted call and empties when the day changes.
     */
    private static final List<LoginData> sLoginDatas =
            new ArrayList<LoginData>();

    /**
     * Midnight of the day of the last accepted call. It is null until the first one.
     */
    private static Date sLastLoginDate = null;

    private static class LoginData {
        String userName;
        String password;
        boolean loginResult;

        LoginData(String userName, String password,
                boolean loginResult){
            this.userName = userName;
            this.password = password;
            this.loginResult = loginResult;
        }
    }

    public static void statOnLoginFinished(String userName,
            String password, boolean loginResult){
        // Calls with an empty name or password record nothing and leave the stored day unchanged.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)){
            return;
        }
        // Zeroing the time fields in the default time zone turns any moment into that day's
        // midnight. For example, 09:15 and 23:50 on the same day both become 00:00, so they
        // compare equal below.
        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);
        Date currentDate = currentCal.getTime();

        if (sLastLoginDate == null){
            sLastLoginDate = currentDate;
        } else if (sLastLoginDate.compareTo(currentDate) != 0){
            sLastLoginDate = currentDate;
            sLoginDatas.clear();
        }
        for (LoginData data : sLoginDatas){
            if (TextUtils.equals(userName, data.userName)
                    && TextUtils.equals(password, data.password)){
                break;
            }
        }

        // Both branches append exactly one entry carrying this call's result.
        if (loginResult){
            int index = sLoginDatas.size() - 1;
            while (index >= 0){
                if (sLoginDatas.get(index).loginResult){
                    index --;
                } else {
                    break;
                }
            }
            sLoginDatas.add(new LoginData(userName, password, true));
        } else {
            sLoginDatas.add(new LoginData(userName, password, false));
        }
    }
}
