/*
 * Builds a DeflaterOutputStream through its (OutputStream, Deflater, boolean) constructor, looked
 * up by reflection.
 */
package mi.backup.reflect;

import android.util.Log;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class DeflaterFactory {
    /**
     * Returns null rather than throwing when the constructor is missing or fails, so callers must
     * check the result before writing.
     */
    public static DeflaterOutputStream createDeflaterStream(OutputStream output, Deflater deflater, boolean noHeader) {
        DeflaterOutputStream stream = null;
        try {
            stream = (DeflaterOutputStream) DeflaterOutputStream.class.getConstructor(OutputStream.class, Deflater.class, boolean.class).newInstance(output, deflater, noHeader);
        } catch (Exception e) {
            Log.e("Backup:DeflaterOutputStream", "Exception", e);
        }
        return stream;
    }
}
