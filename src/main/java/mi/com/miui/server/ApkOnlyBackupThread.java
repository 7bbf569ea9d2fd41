/*
 * Backs up one package on its own thread and writes the result to a caller-supplied file
 * descriptor. It notifies the observer, looks up the package with signatures, writes the MIUI
 * header and a plain backup header, then switches to a deflating stream. A
 * CustomedFullBackupTaskThread with no agent produces the data into a pipe, and this thread copies
 * it out chunk by chunk, reporting progress per read. Errors go to the observer as code 1, and
 * onEndBackup is always called in the finally block.
 */
package mi.com.miui.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

import mi.backup.task.CustomedFullBackupTaskThread;
import mi.miui.app.backup.BackupFileResolver;
import mi.reflect.DeflaterOutputStream;

public class ApkOnlyBackupThread extends Thread {
    private static final String TAG = "Backup:ApkOnlyBackupThread";
 
    private Context mContext;

    private String mPkg;
 
    private int mFeature;
    private boolean mIncludeApk;
    private ParcelFileDescriptor mOutFd;
    private BackupManagerService.IFullBackupRestoreObserver mIFullBackupRestoreObserver;
    private PackageManager mPackageManager;
    
    public ApkOnlyBackupThread(Context context, String pkg, int feature, 
            boolean includeApk, ParcelFileDescriptor fd, BackupManagerService.IFullBackupRestoreObserver observer) {
        mContext = context;
        
        mPkg = pkg;
        mFeature = feature;
        mIncludeApk = includeApk;
        mOutFd = fd;
        mIFullBackupRestoreObserver = observer;
        
        mPackageManager = mContext.getPackageManager();
    }
    
    @Override
    public void run() {
        OutputStream outputStream;
        outputStream = null;
        
        try {
            mIFullBackupRestoreObserver.onBackupPackage(mPkg);
        } catch (RemoteException e) {
            Log.e(TAG, "Exception", e);
        }
        
        PackageInfo packageInfo = null;
        try {
            // If the lookup fails, packageInfo stays null and is still handed to backupOnePackage.
            packageInfo = mPackageManager.getPackageInfo(mPkg, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "PackageManager.NameNoteFoundException", e);
        }
        
        // outputStream starts as the raw file stream, so the finally block still closes the
        // descriptor if header writing fails before the wrapper exists.
        OutputStream fileOutputStream = new FileOutputStream(mOutFd.getFileDescriptor());
        outputStream = fileOutputStream;
        Deflater deflater = null;
        
        try {
            BackupFileResolver.writeMiuiHeader(
                    fileOutputStream, mContext, mPkg, mFeature, null);
            
            StringBuilder builder = new StringBuilder(1024);
            // Written uncompressed after the MIUI header: the Android backup header lines for
            // format version 2, compression flag 1 and encryption "none". Only the data that
            // follows is deflated.
            builder.append("ANDROID BACKUP\n").append(2).append("\n");
            builder.append(1).append("\nnone\n");
            fileOutputStream.write(builder.toString().getBytes("UTF-8"));
            
            deflater = new Deflater(Deflater.BEST_COMPRESSION);
            // From here outputStream is the compressing wrapper, so the finally block closes it
            // rather than the raw stream.
            outputStream = DeflaterOutputStream.newInstance(fileOutputStream, deflater, true);
            
            backupOnePackage(packageInfo, outputStream);
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
            // Reached when writing a header fails; I/O failures inside backupOnePackage are caught
            // and reported there.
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
                // The Deflater was created here, so it is ended here after the stream closes,
                // freeing its native memory.
                deflater.end();
            }
            
            try {
                // Runs in finally, so the observer hears the end of the backup even after an
                // error.
                mIFullBackupRestoreObserver.onEndBackup();
            } catch (RemoteException e) {
                Log.e(TAG, "Exception", e);
            }
        }
    }
    
    /**
     * Creates a pipe and starts the task thread writing into its write end. It then copies from
     * the read end on this thread until the end marker, and closes both ends afterwards.
     */
    private void backupOnePackage(PackageInfo packageInfo, OutputStream outputStream)  {
        ParcelFileDescriptor[] backupInput = null;
        
        try {
        	backupInput = ParcelFileDescriptor.createPipe();            
            CustomedFullBackupTaskThread backupThread = new CustomedFullBackupTaskThread(
                    mContext, packageInfo, null, backupInput[1], mIncludeApk);
            backupThread.start();  
            routeSocketDataToOutput(backupInput[0], outputStream);
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
            mIFullBackupRestoreObserver.errorOccur(mPkg, mFeature, 1);
        } finally{
        	try {
        		// Flushes whatever was copied, even after an error, before both pipe ends are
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
    
    /**
     * Reads a framed stream in which each chunk is preceded by a big-endian int length; a length
     * of zero or less ends the copy. A 40000-byte chunk is read in pieces of at most 32768 bytes,
     * e.g. 32768 then 7232. Because read may return fewer bytes, the inner loop keeps going until
     * the chunk is used up.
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
                // The pipe closed mid-chunk; at a chunk boundary, readInt throws EOFException
                // instead.
                if (nRead < 0) {
                    throw new IOException("Unexpected end of stream");
                }
                out.write(buff, 0, nRead);
                chunkTotal -= nRead;
                
                // Reported per read, not per chunk, so the service total grows by each nRead.
                mIFullBackupRestoreObserver.addCompletedSize(nRead);
            }
        }
    }

}
