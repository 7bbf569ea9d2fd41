/*
 * A single process-wide scanner that forwards found and lost events from a WifiScanWorker to the
 * caller's listener. getInstance hands out that one instance. Until initialize has run, start,
 * stop, pause and resume only log and return.
 */
package miui.wifi.ap.impl;

import android.content.Context;
import android.util.Log;

import miui.wifi.ap.WifiApScanner;
import miui.wifi.ap.impl.scanner.WifiScanWorker;
import miui.wifi.ap.ssid.CustomSsid;

public class WifiApScanner2Impl implements WifiApScanner, WifiScanWorker.Listener {
    private static final String TAG = "WifiApScanner2Impl";

    private boolean isInitialized = false;

    private Context context; 
    private WifiScanWorker scanWorker;

    private WifiApScanner.Listener listener;
    private boolean started;

    /*******************************
     * for singleton instance
     *******************************/
    // singleton mode
    private static WifiApScanner2Impl instance = null;
    /**
     * Locking on the class object means the lazy creation in getInstance happens at most once
     * across threads.
     */
    private static Object classLock = WifiApScanner2Impl.class;
    // hide constructor
    private WifiApScanner2Impl() {}  
    public static WifiApScanner2Impl getInstance() {  
        synchronized (classLock) { 
            if (null == instance) {
                instance = new WifiApScanner2Impl();  
            }
	    return instance;  
        }
    } 

    public void initialize(Context ct) {
        isInitialized  = true;

        this.context = ct;
        // A worker left working by an earlier initialize is stopped before it is replaced, so a
        // second initialize does not leave the old one scanning.
        if(null != this.scanWorker && this.scanWorker.isWorking()) {
           this.scanWorker.stop();
        } 
        this.scanWorker  = new WifiScanWorker(ct, this); 
    }

    public void destory(){
    }
    
    @Override
    public void start(WifiApScanner.Listener listener) {
        if(!isInitialized) {
           Log.d(TAG, "not initialized");  
           return ;
        }
        // The listener is stored before the worker starts, so events raised by the worker have a
        // target.
        this.listener = listener;
        this.scanWorker.start();
        this.started = true;
    }
    @Override
    public void stop() {
        if(!isInitialized) {
           Log.d(TAG, "not initialized");
           return ;
        }
        this.scanWorker.stop();
        this.started = false;
    }
    @Override
    public void pause() {
        if(!isInitialized) {
           Log.d(TAG, "not initialized");
           return ;
        }
        this.scanWorker.pause();
    }
    @Override
    public void resume() {
        if(!isInitialized) {
           Log.d(TAG, "not initialized");
           return ;
        }
        // Resume is ignored unless start has been called with no stop since, so resuming a stopped
        // scanner does not restart scanning.
        if(started){
            this.scanWorker.resume();
        }
    }

    @Override
    public void onApFound(CustomSsid apInfo) {
        this.listener.onApFound(apInfo);
    }
    @Override
    public void onApLost(CustomSsid apInfo) {
        this.listener.onApLost(apInfo);
    }
}
