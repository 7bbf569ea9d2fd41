/*
 * Stand-in for the vendor's Bonjour factory (com.miui.support.bonjour.BonjourFactory): a Bonjour
 * service over the platform's NsdManager.
 */
package com.miui.support.bonjour;

import android.content.Context;

import com.miui.support.bonjour.impl.NsdBonjour;

public class BonjourFactory {

    public static Bonjour create(Context context) {
        return new NsdBonjour(context);
    }
}
