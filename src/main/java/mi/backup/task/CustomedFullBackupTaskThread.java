/*
 * Produces one package's full-backup data on the write end of a pipe, running on its own thread
 * for the backup threads. run writes a manifest file into a stage directory under the cache, tars
 * it through FullBackupReflector, optionally tars the installed APK, then lets the agent add its
 * data and ends with four zero bytes. The reader's copyFromPipe reads those bytes as a zero length
 * and stops. Every writer shares one output descriptor, so data reaches the pipe in that order.
 */
package mi.backup.task;

import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.StringBuilderPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mi.backup.reflect.FullBackupReflector;
import mi.miui.app.backup.FullBackupAgent;

public class CustomedFullBackupTaskThread extends Thread {
    private Context context;
    private PackageManager packageManager;
    private PackageInfo packageInfo;
    private FullBackupAgent agent;
    private ParcelFileDescriptor outputDescriptor;
    private boolean ready;
    private File stageDir;
    private File manifestFile;
    private boolean includeApk;

    public CustomedFullBackupTaskThread(Context context, PackageInfo packageInfo, FullBackupAgent agent, ParcelFileDescriptor outputDescriptor, boolean includeApk) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.packageInfo = packageInfo;
        this.agent = agent;
        this.outputDescriptor = outputDescriptor;
        this.ready = true;
        // The leading slash is kept as a child path, so the stage directory is the cache directory
        // plus data/system. A failed mkdirs is only logged; opening the manifest then throws, and
        // run logs that and writes nothing.
        this.stageDir = new File(this.context.getCacheDir(), "/data/system");
        if (!stageDir.exists() && !stageDir.mkdirs()) {
            Log.e("Backup:CustomedFullBackupTaskThread", "mkdirs failed for " + stageDir.getAbsolutePath());
        }
        manifestFile = new File(stageDir, "_manifest");
        this.includeApk = includeApk;
    }

    private void backupApkFile(PackageInfo packageInfo, FullBackupDataOutput data) {
        File sourceFile = new File(packageInfo.applicationInfo.sourceDir);
        String sourceDir = sourceFile.getParent();
        FullBackupReflector.invokeBackupToTar(packageInfo.packageName, FullBackupReflector.apkTreeToken, null,
                sourceDir, packageInfo.applicationInfo.sourceDir, data);
    }

    /**
     * Manifest lines, in order: 1, the package name, 0, the SDK level, an empty line, 1 or 0 for
     * includeApks, the signature count, then each signature as characters. With one signature and
     * no APK there are eight lines, ending 0, 1, and the signature.
     */
    private void writeManifest(PackageInfo packageInfo, File manifestFile, boolean includeApks) throws IOException {
        StringBuilder builder = new StringBuilder(4096);
        StringBuilderPrinter printer = new StringBuilderPrinter(builder);

        printer.println(Integer.toString(1));
        printer.println(packageInfo.packageName);
        printer.println(Integer.toString(0));
        printer.println(Integer.toString(Build.VERSION.SDK_INT));
        try {
            String installerName = packageManager.getInstallerPackageName(packageInfo.packageName);
        } catch (Exception e) {
            Log.e("Backup:CustomedFullBackupTaskThread", "Exception", e);
        }
        printer.println("");

        printer.println(includeApks ? "1" : "0");
        if (packageInfo.signatures == null) {
            printer.println("1");
            printer.println("00");
        } else {
            printer.println(Integer.toString(packageInfo.signatures.length));
            for (Signature sig : packageInfo.signatures) {
                printer.println(sig.toCharsString());
            }
        }
        FileOutputStream outstream = null;
        try {
            outstream = new FileOutputStream(manifestFile);
        } catch (Exception e) {
            Log.e("Backup:CustomedFullBackupTaskThread", "Exception", e);
            throw e;
        }
        try {
            // getBytes without a charset uses the platform default. close runs even if the write
            // fails.
            outstream.write(builder.toString().getBytes());
        } finally {
            outstream.close();
        }
        // A zero modification time makes the staged manifest carry the same timestamp on every
        // run.
        manifestFile.setLastModified(0);
    }

    private void runAgentBackup(FullBackupAgent agent, ParcelFileDescriptor parcelFileDescriptor) {
        try {
            // With a null agent, only the end marker is written. An IOException from the agent or
            // from the marker write is only logged here.
            if (agent != null)
                agent.onFullBackup(new FullBackupDataOutput(parcelFileDescriptor));
            // Four zero bytes mark the end of the stream for the reading side.
            FileOutputStream out = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            out.write(new byte[4]);
        } catch (IOException e) {
            Log.e("Backup:CustomedFullBackupTaskThread", "IOException", e);
        }
    }

    @Override
    public void run() {
        FullBackupDataOutput data = new FullBackupDataOutput(outputDescriptor);
        if (ready) {
            try {
                // The manifest is tarred before the APK and the agent data, so it leads the
                // archive.
                writeManifest(packageInfo, manifestFile, includeApk);
                FullBackupReflector.invokeBackupToTar(packageInfo.packageName, null, null,
                        stageDir.getAbsolutePath(), manifestFile.getAbsolutePath(), data);
                if (includeApk)
                    backupApkFile(packageInfo, data);
                runAgentBackup(agent, outputDescriptor);
            } catch (IOException e) {
                Log.e("Backup:CustomedFullBackupTaskThread", "IOException", e);
            }
        }
    }
}
