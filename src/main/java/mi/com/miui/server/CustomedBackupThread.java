/*
 * Backs up one package through a customized agent from BackupAgentFactory, on its own thread, into
 * a caller-supplied descriptor. It notifies the observer, resolves the package (falling back to a
 * bare PackageInfo), writes the MIUI and plain backup headers, then compresses everything after
 * them. A CustomedFullBackupTaskThread drives the agent and writes framed chunks into a pipe,
 * which this thread copies to the output while reporting progress. I/O errors are reported as code
 * 1, and onEndBackup always runs at the end.
 */
package mi.com.miui.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.miui.backup.agent.BackupAgentFactory;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

import mi.backup.task.CustomedFullBackupTaskThread;
import mi.miui.app.backup.BackupFileResolver;
import mi.miui.app.backup.FullBackupAgent;
import mi.reflect.DeflaterOutputStream;

public class CustomedBackupThread extends Thread {
    private static final String TAG = "Backup:BackupThread";
    
    private Context mContext;
    private PackageManager mPackageManager;
    
    private String mPkg;
 
    private int mFeature;
    private boolean mIncludeApk;
    private ParcelFileDescriptor mOutFd;
    private BackupManagerService.IFullBackupRestoreObserver mIFullBackupRestoreObserver;

    CustomedBackupThread(Context context, String pkg, int feature, 
            boolean includeApk, ParcelFileDescriptor fd, BackupManagerService.IFullBackupRestoreObserver observer) {
        mContext = context;
        mPackageManager = mContext.getPackageManager();
        
        mPkg = pkg;
        mFeature = feature;
        mIncludeApk = includeApk;
        mOutFd = fd;
        mIFullBackupRestoreObserver = observer;
    }
    
    @Override
    public void run() {
        OutputStream outputStream;
        outputStream = null;
        
        try {
            // A failed start notification is only logged; the backup proceeds.
            mIFullBackupRestoreObserver.onBackupPackage(mPkg);
        } catch (RemoteException e) {
            Log.e(TAG, "Exception", e);
        }
        
        PackageInfo packageInfo = null;
        try {
            packageInfo = mPackageManager.getPackageInfo(mPkg, 
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "PackageManager.NameNoteFoundException", e);
        }
        
        // Placeholder with only packageName set, so the agent lookup and task thread still receive
        // a package name when the lookup fails.
        if (packageInfo == null) {
            packageInfo = new PackageInfo();
            packageInfo.packageName = mPkg;
        }
        
        // The raw stream is kept in outputStream first, so the descriptor is closed even if the
        // headers fail.
        OutputStream fileOutputStream = new FileOutputStream(mOutFd.getFileDescriptor());
        outputStream = fileOutputStream;
        Deflater deflater = null;
        
        try {
            BackupFileResolver.writeMiuiHeader(
                    fileOutputStream, mContext, mPkg, mFeature, null);
            
            StringBuilder builder = new StringBuilder(1024);
            // Header lines for format version 2, compression flag 1 and encryption "none", written
            // uncompressed before the deflating wrapper is installed.
            builder.append("ANDROID BACKUP\n").append(2).append("\n");
            builder.append(1).append("\nnone\n");
            fileOutputStream.write(builder.toString().getBytes("UTF-8"));
            
            deflater = new Deflater(Deflater.BEST_COMPRESSION);
            // Reassigned so that the finally block closes the compressing wrapper instead of the
            // raw stream.
            outputStream = DeflaterOutputStream.newInstance(fileOutputStream, deflater, true);
            
            backupOnePackage(packageInfo, outputStream);          
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
            // Covers header-writing failures; errors during the copy are caught and reported
            // inside backupOnePackage.
            mIFullBackupRestoreObserver.errorOccur(mPkg, mFeature, 1);
        } finally{
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                }
            }
            if (deflater != null) {
                // Ends the Deflater created here once the stream is closed, releasing its native
                // memory.
                deflater.end();
            }
            
            try {
                // In finally, so the end callback follows both success and failure.
                mIFullBackupRestoreObserver.onEndBackup();
            } catch (RemoteException e) {
                Log.e(TAG, "Exception", e);
            }
        }
    }
    
    private void backupOnePackage(
            PackageInfo packageInfo,OutputStream outputStream)  {
        // When the factory returns null, nothing is copied and no error is reported. The output
        // then holds only the headers and whatever the compressing stream emits on close.
        FullBackupAgent backupAgent = BackupAgentFactory.newBackupAgent(
                mContext, packageInfo.packageName);
        
        if (backupAgent != null) {
            ParcelFileDescriptor[] backupInput = null;
            try {
	            backupInput = ParcelFileDescriptor.createPipe();            
	            // The task thread drives the agent and writes framed data into the pipe's write
	            // end, while this thread reads the other end.
	            CustomedFullBackupTaskThread backupThread = new CustomedFullBackupTaskThread(
	                    mContext, packageInfo, backupAgent, backupInput[1], mIncludeApk);
	            backupThread.start();  
	            routeSocketDataToOutput(backupInput[0], outputStream);
            } catch (IOException e) {
                Log.e(TAG, "IOException", e);
                mIFullBackupRestoreObserver.errorOccur(mPkg, mFeature, 1);
            } finally{
            	try {
            		// Flushes the copied data, even after an error, before both pipe ends are
            		// closed.
            		outputStream.flush();
            		
            		if (backupInput != null) {
                		if (backupInput[0] != null) {
                			backupInput[0].close();
                		}
                		
                		if (backupInput[1] != null) {
                			backupInput[1].close();
                		}
                	}
            	} catch (IOException e) {
    				Log.e(TAG, "IOException", e);
    			}
            }
        }
    }
    
    /**
     * Each chunk is preceded by a big-endian int length, and a length of zero or less ends the
     * copy. Large chunks are read through the 32768-byte buffer, e.g. 70000 as 32768, 32768 and
     * 4464 if each read fills its request. A short read just repeats the inner loop.
     */
    private void routeSocketDataToOutput(ParcelFileDescriptor inPipe, OutputStream out)
            throws IOException {
        FileInputStream fileInputStream = new FileInputStream(inPipe.getFileDescriptor());
        DataInputStream dataInput = new DataInputStream(fileInputStream);
        
        byte[] buff = new byte[32 * 1024];
        int chunkTotal;
        while ((chunkTotal = dataInput.readInt()) > 0) {
            while (chunkTotal > 0) {
                int toRead = (chunkTotal > buff.length) ? buff.length
                        : chunkTotal;
                int nRead = dataInput.read(buff, 0, toRead);
                if (nRead < 0) {
                    // The stream ended inside a chunk; readInt itself throws EOFException at a
                    // chunk boundary.
                    throw new EOFException();
                }
                out.write(buff, 0, nRead);
                chunkTotal -= nRead;
                
                // Each read's byte count is added to the service's running total, so progress
                // advances in steps of at most 32768 bytes.
                mIFullBackupRestoreObserver.addCompletedSize(nRead);
            }
        }
    }
}
