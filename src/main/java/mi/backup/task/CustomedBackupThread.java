/*
 * Backs up one package through an app-specific FullBackupAgent from BackupAgentFactory, writing a
 * backup file to a caller-supplied descriptor on its own thread. run writes a vendor header and a
 * plain Android backup header, then wraps the output in a best-compression deflater and passes it
 * to backupApkWithAgent. That method starts a CustomedFullBackupTaskThread holding the agent; it
 * writes tar data into a pipe, which this thread drains into the compressed stream through
 * copyFromPipe. The observer gets start, per-chunk progress, error code 1 and end events, and
 * onEndBackup is sent from run's finally block.
 */
package mi.backup.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.miui.backup.agent.BackupAgentFactory;
import mi.com.miui.server.BackupManagerService;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

import mi.backup.reflect.DeflaterFactory;
import mi.miui.app.backup.BackupFileResolver;
import mi.miui.app.backup.FullBackupAgent;

public class CustomedBackupThread extends Thread {
    private Context context;
    private PackageManager packageManager;
    private String packageName;
    private int userId;
    private boolean includeApk;
    private ParcelFileDescriptor outputDescriptor;
    private BackupManagerService.IFullBackupRestoreObserver observer;

    public CustomedBackupThread(Context context, String packageName, int userId, boolean includeApk, ParcelFileDescriptor outputDescriptor, BackupManagerService.IFullBackupRestoreObserver observer) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.packageName = packageName;
        this.userId = userId;
        this.includeApk = includeApk;
        this.outputDescriptor = outputDescriptor;
        this.observer = observer;
    }

    /**
     * When the factory returns no agent, nothing is written inside the compressed stream. run
     * still closes that stream and reports the end, so the file holds the headers with no payload.
     */
    private void backupApkWithAgent(PackageInfo packageInfo, OutputStream out) {
        FullBackupAgent agent = BackupAgentFactory.newBackupAgent(context, packageInfo.packageName);
        if (agent != null) {
            ParcelFileDescriptor[] parcelFileDescriptors = null;
            try {
                parcelFileDescriptors = ParcelFileDescriptor.createPipe();
                // The task thread owns the write end, and this thread blocks in copyFromPipe on
                // the read end until it gets the zero length written after the agent's data. The
                // finally block closes both ends whether the copy finished or failed.
                CustomedFullBackupTaskThread task = new CustomedFullBackupTaskThread(context, packageInfo, agent, parcelFileDescriptors[1], includeApk);
                task.start();
                copyFromPipe(parcelFileDescriptors[0], out);
            } catch (IOException e) {
                Log.e("Backup:CustomedBackupThread", "IOException", e);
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
                    Log.e("Backup:CustomedBackupThread", "IOException", e);
                }
            }
        }
    }


    // Copies length-prefixed chunks from the pipe until a non-positive length is read.
    private void copyFromPipe(ParcelFileDescriptor parcelFileDescriptor, OutputStream out) throws IOException {
        int chunkTotal, toWrite;
        final int BUFFER_SIZE = 32 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
        DataInputStream dis = new DataInputStream(fis);
        do {
            chunkTotal = dis.readInt();
            if (chunkTotal > 0) {
                // Reads take at most 32 KB and may return fewer bytes, so the loop subtracts the
                // bytes actually read. A 40000-byte chunk read in full pieces is copied as 32768
                // and then 7232 bytes, and each piece is reported before compression.
                for (; chunkTotal > 0; chunkTotal -= toWrite) {
                    toWrite = dis.read(buffer, 0, (chunkTotal > buffer.length) ? buffer.length : chunkTotal);
                    // A negative read means the pipe closed partway through a chunk, and this
                    // surfaces as an IOException that backupApkWithAgent reports as error 1.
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
            Log.e("Backup:CustomedBackupThread", "Exception", e);
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Backup:CustomedBackupThread", "PackageManager.NameNoteFoundException", e);
        }
        // If the package is not found, a bare PackageInfo carrying only the name lets the backup
        // continue. With no signatures, its manifest records a signature count of 1 and the value
        // 00.
        if (packageInfo == null) {
            packageInfo = new PackageInfo();
            packageInfo.packageName = packageName;
        }
        FileOutputStream out = new FileOutputStream(outputDescriptor.getFileDescriptor());
        OutputStream outputStream = out;
        Deflater deflater = null;
        try {
            BackupFileResolver.writeMiuiHeader(out, context, packageName, userId, null);
            // The vendor header and the Android backup header (format 2, compressed, not
            // encrypted) must go out uncompressed before the deflater stream wraps the output.
            out.write(("ANDROID BACKUP\n" +
                    2 + "\n" +
                    "1\n" + "none\n")
                    .getBytes("UTF-8"));
            deflater = new Deflater(Deflater.BEST_COMPRESSION);
            outputStream = DeflaterFactory.createDeflaterStream(out, deflater, true);
            backupApkWithAgent(packageInfo, outputStream);
        } catch (IOException e) {
            Log.e("Backup:CustomedBackupThread", "IOException", e);
            observer.errorOccur(packageName, userId, 1);
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                Log.e("Backup:CustomedBackupThread", "IOException", e);
            }
            // Deflater.end frees the native compressor only after the stream is closed, because
            // closing still needs the deflater to finish the compressed data.
            if (deflater != null)
                deflater.end();
            try {
                observer.onEndBackup();
            } catch (RemoteException e) {
                Log.e("Backup:CustomedBackupThread", "Exception", e);
            }
        }
    }
}
