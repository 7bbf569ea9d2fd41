/*
 * Stand-in for the vendor SDK's dialog-styled activity (com.miui.support.app.AlertActivity): the
 * platform's hidden com.android.internal.app.AlertActivity (mAlertParams, setupAlert()).
 */
package com.miui.support.app;

public abstract class AlertActivity extends com.android.internal.app.AlertActivity {
}
