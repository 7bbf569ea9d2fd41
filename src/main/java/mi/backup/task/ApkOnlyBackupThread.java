/*
 * Backs up one installed package's APK with no app agent, writing a backup file to a
 * caller-supplied descriptor on its own thread. run writes a vendor header and a plain Android
 * backup header, then wraps the output in a best-compression deflater and hands it to backupApk.
 * backupApk starts a CustomedFullBackupTaskThread that writes tar data into a pipe, while this
 * thread drains the pipe into the compressed stream through copyFromPipe. The observer gets start,
 * progress, error and end events, with onEndBackup sent from run's finally block.
 */
package mi.backup.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import mi.com.miui.server.BackupManagerService;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

import mi.backup.reflect.DeflaterFactory;
import mi.miui.app.backup.BackupFileResolver;

public class ApkOnlyBackupThread extends Thread {
    private Context context;
    private PackageManager packageManager;
    private String packageName;
    private int userId;
    private boolean includeApk;
    private ParcelFileDescriptor outputDescriptor;
    private BackupManagerService.IFullBackupRestoreObserver observer;

    public ApkOnlyBackupThread(Context context, String packageName, int userId, boolean includeApk, ParcelFileDescriptor outputDescriptor, BackupManagerService.IFullBackupRestoreObserver observer) {
        this.context = context;
        this.packageName = packageName;
        this.userId = userId;
        this.includeApk = includeApk;
        this.outputDescriptor = outputDescriptor;
        this.observer = observer;
        packageManager = this.context.getPackageManager();
    }

    /**
     * The task thread owns the pipe's write end, and this thread blocks in copyFromPipe on the
     * read end until the zero length arrives. Any IOException is logged and reported as error 1.
     * The stream is flushed and both pipe ends are closed in either case.
     */
    private void backupApk(PackageInfo packageInfo, OutputStream out) {
        CustomedFullBackupTaskThread customedFullBackupTaskThread;
        ParcelFileDescriptor[] parcelFileDescriptors = null;
        try {
            parcelFileDescriptors = ParcelFileDescriptor.createPipe();
            // With a null agent, the task thread writes only the manifest, the APK when includeApk
            // is set, and the end marker.
            customedFullBackupTaskThread = new CustomedFullBackupTaskThread(context, packageInfo, null, parcelFileDescriptors[1], includeApk);
            customedFullBackupTaskThread.start();
            copyFromPipe(parcelFileDescriptors[0], out);
        } catch (IOException e) {
            Log.e("Backup:ApkOnlyBackupThread", "IOException", e);
            observer.errorOccur(packageName, userId, 1);
        } finally {
            try {
                out.flush();
                if (parcelFileDescriptors != null) {
                    if (parcelFileDescriptors[0] != null)
                        parcelFileDescriptors[0].close();
                    if (parcelFileDescriptors[1] != null)
                        parcelFileDescriptors[1].close();
                }
            } catch (IOException e) {
                Log.e("Backup:ApkOnlyBackupThread", "IOException", e);
            }
        }
    }

    // Copies length-prefixed chunks from the pipe until a non-positive length is read.
    private void copyFromPipe(ParcelFileDescriptor parcelFileDescriptor, OutputStream out) throws IOException {
        // Each chunk is read in pieces of at most 32 KB, and a read may return fewer bytes than
        // asked, so the loop subtracts what was actually read. For a 40000-byte chunk with full
        // reads, it copies 32768 and then 7232 bytes. Progress counts bytes before deflation.
        int chunkTotal, toWrite;
        final int BUFFER_SIZE = 32 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
        DataInputStream dis = new DataInputStream(fis);
        do {
            chunkTotal = dis.readInt();
            if (chunkTotal > 0) {
                for (; chunkTotal > 0; chunkTotal -= toWrite) {
                    toWrite = dis.read(buffer, 0, (chunkTotal > buffer.length) ? buffer.length : chunkTotal);
                    // A negative read means the pipe closed partway through a chunk, so the copy
                    // stops with an error instead of passing on a short chunk.
                    if (toWrite < 0) {
                        throw new IOException("Unexpected end of stream");
                    }
                    out.write(buffer, 0, toWrite);
                    observer.addCompletedSize(toWrite);
                }
            } else {
                return;
            }
        } while (true);
    }

    @Override
    public void run() {
        try {
            observer.onBackupPackage(packageName);
        } catch (RemoteException e) {
            Log.e("Backup:ApkOnlyBackupThread", "Exception", e);
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Backup:ApkOnlyBackupThread", "PackageManager.NameNoteFoundException", e);
        }
        FileOutputStream out = new FileOutputStream(outputDescriptor.getFileDescriptor());
        OutputStream outputStream = out;
        Deflater deflater = null;
        try {
            // Order matters here. The vendor header and the Android backup header (format 2,
            // compressed, not encrypted) go out uncompressed on the raw stream, and only the bytes
            // after them are deflated.
            BackupFileResolver.writeMiuiHeader(out, context, packageName, userId, null);
            out.write(("ANDROID BACKUP\n" +
                    2 + "\n" +
                    "1\n" + "none\n")
                    .getBytes("UTF-8"));
            deflater = new Deflater(Deflater.BEST_COMPRESSION);
            outputStream = DeflaterFactory.createDeflaterStream(out, deflater, true);
            backupApk(packageInfo, outputStream);
        } catch (IOException e) {
            Log.e("Backup:ApkOnlyBackupThread", "IOException", e);
            observer.errorOccur(packageName, userId, 1);
        } finally {
            // Closing the deflater stream finishes the compressed data. If a header write failed
            // before the stream was made, the plain output is closed instead.
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                Log.e("Backup:ApkOnlyBackupThread", "IOException", e);
            }
            if (deflater != null)
                deflater.end();
            try {
                observer.onEndBackup();
            } catch (RemoteException e) {
                Log.e("Backup:ApkOnlyBackupThread", "Exception", e);
            }
        }
    }
}
