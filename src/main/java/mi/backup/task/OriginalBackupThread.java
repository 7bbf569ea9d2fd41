/*
 * Streams one package's full backup, prefixed with a MIUI header, into the caller's descriptor. A
 * writer thread fills the write end of a pipe with the header and then the backup service's
 * output. Meanwhile run copies the read end to the destination, reports progress and restarts a
 * one-minute watchdog on each chunk. The observer is shared with the watchdog's handler and
 * guarded by the lock on this instance; whichever side reports the end sets it to null, so
 * onEndBackup is reported at most once. The handler thread starts in the constructor and quits
 * only from run's finally block or from the timeout message.
 */
package mi.backup.task;

import android.app.backup.IBackupManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import mi.com.miui.server.BackupManagerService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mi.miui.app.backup.BackupFileResolver;
import mi.backup.reflect.BackupManagerReflector;

public class OriginalBackupThread extends Thread {
    private Context context;
    private String packageName;
    private int version;
    private boolean includeApks;
    private ParcelFileDescriptor outputDescriptor;
    private BackupManagerService.IFullBackupRestoreObserver observer;

    private HandlerThread handlerThread;
    private TimeoutHandler timeoutHandler;

    public OriginalBackupThread(Context context,
                                String packageName, int version, boolean includeApks,
                                ParcelFileDescriptor output, BackupManagerService.IFullBackupRestoreObserver observer) {
        this.context = context;
        this.packageName = packageName;
        this.version = version;
        this.includeApks = includeApks;
        this.outputDescriptor = output;
        this.observer = observer;

        // Started here so its looper exists for the handler built on the next lines; getLooper
        // blocks until the thread has prepared it.
        this.handlerThread = new HandlerThread("Backup:OriginalBackupThread");
        this.handlerThread.start();
        this.timeoutHandler = new TimeoutHandler(this.handlerThread.getLooper());
    }

    @Override
    public void run() {
        ParcelFileDescriptor[] pipeDescriptors = null;
        InputStream tarInput = null;
        OutputStream tarOutput = null;

        try {
            if (observer != null) {
                observer.onBackupPackage(packageName);
            }
            // Arms the watchdog before the pipe exists, so a backup service that never writes
            // still ends in a timeout.
            timeoutHandler.resetTimeout();
            pipeDescriptors = ParcelFileDescriptor.createPipe();
            // Must start before the read loop below, since read blocks until this thread writes
            // data or closes the write end.
            new PipeWriterThread(pipeDescriptors[1]).start();
            tarOutput = new FileOutputStream(outputDescriptor.getFileDescriptor());
            tarInput = new FileInputStream(pipeDescriptors[0].getFileDescriptor());

            byte[] buf = new byte[1024];
            int read;
            // Loops until read returns -1, which comes after the writer thread closes the write
            // end. Each chunk of up to 1024 bytes restarts the watchdog and adds its byte count to
            // the observer's progress.
            while ((read = tarInput.read(buf)) >= 0) {
                timeoutHandler.resetTimeout();
                tarOutput.write(buf, 0, read);
                if (observer != null) {
                    observer.addCompletedSize(read);
                }
            }

            // Cancels before reporting, so no new timeout is delivered for a finished backup. The
            // lock below covers a timeout message that is already being handled.
            timeoutHandler.cancelTimeout();
            synchronized (OriginalBackupThread.this) {
                if (observer != null) {
                    observer.onEndBackup();
                }
                // Clearing observer marks the end as reported, which makes the timeout handler
                // skip its callbacks and lets finally quit the handler thread.
                observer = null;
            }
        } catch (Exception e) {
            Log.e("Backup:OriginalBackupThread", "Exception", e);
            // The failure is reported before the pending timeout reports the end.
            synchronized (OriginalBackupThread.this) {
                if (observer != null) {
                    observer.errorOccur(packageName, version, 1);
                }
            }
        } finally {
            synchronized (OriginalBackupThread.this) {
                // A still pending timeout has to report the end, so its handler quits the looper.
                if (observer == null) {
                    handlerThread.quitSafely();
                }
            }
            // Each close has its own try, so one failure does not keep the remaining streams and
            // descriptors open.
            if (tarOutput != null) {
                try {
                    tarOutput.close();
                } catch (IOException e) {
                    Log.e("Backup:OriginalBackupThread", "IOException", e);
                }
            }

            if (tarInput != null) {
                try {
                    tarInput.close();
                } catch (IOException e) {
                    Log.e("Backup:OriginalBackupThread", "IOException", e);
                }
            }

            if (pipeDescriptors != null) {
                if (pipeDescriptors[0] != null) {
                    try {
                        pipeDescriptors[0].close();
                    } catch (IOException e) {
                        Log.e("Backup:OriginalBackupThread", "IOEception", e);
                    }
                }
                if (pipeDescriptors[1] != null) {
                    try {
                        pipeDescriptors[1].close();
                    } catch (IOException e) {
                        Log.e("Backup:OriginalBackupThread", "IOException", e);
                    }
                }
            }
        }
    }

    /**
     * Produces the pipe's content on its own thread, so the copy loop in run can drain the pipe
     * while the backup service fills it.
     */
    private class PipeWriterThread extends Thread {
        private ParcelFileDescriptor descriptor;

        private PipeWriterThread(ParcelFileDescriptor descriptors) {
            this.descriptor = descriptors;
        }

        @Override
        public void run() {
            OutputStream output = null;
            try {
                output = new FileOutputStream(descriptor.getFileDescriptor());
                // Written before fullBackup is requested, which puts the header ahead of the
                // service's archive data in the same stream.
                BackupFileResolver.writeMiuiHeader(output, context, packageName, version, null);
                IBackupManager manager = IBackupManager.Stub.asInterface(
                        ServiceManager.getService("backup"));
                // The reflector logs failed calls instead of throwing, so the reader learns of
                // them only as a short stream; finally closes the pipe either way.
                BackupManagerReflector.fullBackup(manager, descriptor, includeApks, packageName);
            } catch (IOException e) {
                Log.e("Backup:OriginalBackupThread", "IOException", e);
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        Log.e("Backup:OriginalBackupThread", "IOException", e);
                    }
                }
                try {
                    // Closing the write end is what makes the read loop in run see end of stream.
                    descriptor.close();
                } catch (IOException e) {
                    Log.e("Backup:OriginalBackupThread", "IOException", e);
                }
            }
        }
    }

    /**
     * Handles its messages on the separate handler thread, so a timeout can fire while run is
     * blocked in read.
     */
    private class TimeoutHandler extends Handler {
        private TimeoutHandler(Looper looper) {
            super(looper);
        }

        // Ends the backup if no data arrives within one minute
        public void resetTimeout() {
            // Removing the pending message first keeps at most one timeout queued, so the deadline
            // is always 60000 ms after the latest call.
            removeMessages(1);
            sendEmptyMessageDelayed(1, 60000L);
        }

        public void cancelTimeout() {
            removeMessages(1);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what != 1) {
                return;
            }

            synchronized (OriginalBackupThread.this) {
                if (observer != null) {
                    observer.onTimeout();
                    try {
                        observer.onEndBackup();
                    } catch (RemoteException e) {
                        Log.e("Backup:OriginalBackupThread", "RemoteException", e);
                    }
                    observer = null;
                }
            }
            // Quits even when run had already reported the end, ending the handler thread after
            // the single timeout it acts on.
            getLooper().quitSafely();
        }
    }
}
