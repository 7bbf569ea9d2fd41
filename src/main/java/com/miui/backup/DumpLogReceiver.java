/*
 * Reuses the inherited log-dump receiver unchanged and adds no behavior.
 */
package com.miui.backup;

import com.miui.support.util.Log;

public class DumpLogReceiver extends Log.DumpLogReceiver {
}
