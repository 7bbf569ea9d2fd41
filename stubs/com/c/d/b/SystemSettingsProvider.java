/*
 * Stand-in for the vendor cloud-settings client's system settings provider
 * (com.c.d.b.SystemSettingsProvider), of which CloudSettings uses only the address. No such
 * provider runs here, so CloudSettings falls back to Settings.System.
 */
package com.c.d.b;

import android.net.Uri;

public final class SystemSettingsProvider {
    static final Uri providerUri = Uri.parse("content://com.c.d.b.SystemSettingsProvider");
}
