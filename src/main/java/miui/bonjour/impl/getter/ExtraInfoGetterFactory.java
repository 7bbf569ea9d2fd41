/*
 * Picks an ExtraInfoGetter by the running SDK level. Levels 19 and 20 get ExtraInfoGetterOnKitKat,
 * and 21 and above get ExtraInfoGetterOnL.
 */
package miui.bonjour.impl.getter;

import android.util.Log;

import miui.bonjour.impl.getter.impl.ExtraInfoGetterOnKitKat;
import miui.bonjour.impl.getter.impl.ExtraInfoGetterOnL;

/**
 * This class will give the ExtraInfoGetter by different version of android build.
 */

public class ExtraInfoGetterFactory {

	private static final String TAG = "ExtraInfoGetterFactory"; 
	
	public static ExtraInfoGetter create() {
		ExtraInfoGetter getter = null;

		Log.d(TAG, "Build.VERSION.SDK_INT: " + android.os.Build.VERSION.SDK_INT);
		// Below 19 neither branch matches, so create returns null.
		if (android.os.Build.VERSION.SDK_INT == 19 || android.os.Build.VERSION.SDK_INT == 20) {
			getter = new ExtraInfoGetterOnKitKat();
		} else if (android.os.Build.VERSION.SDK_INT >= 21) {
			getter = new ExtraInfoGetterOnL();
		}

		return getter;
	}

}
