/*
 * Builds a java.util.zip.DeflaterOutputStream through its (OutputStream, Deflater, boolean)
 * constructor, looked up and called reflectively rather than with new.
 */
package mi.reflect;

import android.util.Log;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.zip.Deflater;

public class DeflaterOutputStream {


    private static final String TAG = "Backup:DeflaterOutputStream";


    /**
     * Any failure, including an exception thrown by the constructor itself, is logged as an error
     * and yields null, so the caller must check the result before writing.
     */
    public static java.util.zip.DeflaterOutputStream newInstance(OutputStream out, Deflater defl, boolean syncFlush) {
        java.util.zip.DeflaterOutputStream deflaterOutputStream = null;
        try {
            Constructor<?> constructor = java.util.zip.DeflaterOutputStream.class.getConstructor(
                    new Class<?>[]{OutputStream.class, Deflater.class, boolean.class});
            deflaterOutputStream = (java.util.zip.DeflaterOutputStream)constructor.newInstance(out, defl, syncFlush);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return deflaterOutputStream;
    }


}
