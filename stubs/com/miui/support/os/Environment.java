/*
 * Stand-in for the vendor SDK's com.miui.support.os.Environment: the platform's
 * android.os.Environment (getExternalStorageDirectory and the rest) under the SDK's name.
 */
package com.miui.support.os;

public class Environment extends android.os.Environment {
}
