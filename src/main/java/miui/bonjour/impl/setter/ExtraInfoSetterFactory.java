/*
 * Picks an ExtraInfoSetter by the running SDK level. Levels 19 and 20 get ExtraInfoSetterOnKitKat,
 * and 21 and above get ExtraInfoSetterOnL.
 */
package miui.bonjour.impl.setter;

import android.util.Log;

import miui.bonjour.impl.setter.impl.ExtraInfoSetterOnKitKat;
import miui.bonjour.impl.setter.impl.ExtraInfoSetterOnL;

/**
 * This class will give the ExtraInfoSetter by different version of android build.
 */

public class ExtraInfoSetterFactory {

	private static final String TAG = "ExtraInfoSetterFactory"; 
	
	public static ExtraInfoSetter create() {
		ExtraInfoSetter setter = null;

		Log.d(TAG, "Build.VERSION.SDK_INT: " + android.os.Build.VERSION.SDK_INT);
		// Below 19 neither branch matches, so create returns null.
		if (android.os.Build.VERSION.SDK_INT == 19 || android.os.Build.VERSION.SDK_INT == 20) {
			setter = new ExtraInfoSetterOnKitKat();
		} else if (android.os.Build.VERSION.SDK_INT >= 21) {
			setter = new ExtraInfoSetterOnL();
		}

		return setter;
	}

}
