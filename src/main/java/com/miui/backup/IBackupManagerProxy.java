/*
 * Starts a full backup on the system backup service. It looks up the service's fullBackup method
 * by reflection, using the parameter descriptor that matches the running SDK level. The proxy
 * holds only the service reference passed in at construction.
 */
package com.miui.backup;

import android.app.backup.IBackupManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.miui.support.reflect.Method;

public class IBackupManagerProxy {

    private IBackupManager mService;

    public IBackupManagerProxy(IBackupManager service) {
        this.mService = service;
    }

    public void fullBackup(ParcelFileDescriptor fd, boolean includeApks, boolean includeObbs, boolean includeShared,
            boolean all, String[] packages) {
    	
    	// Up to SDK 16 the method takes four booleans. From SDK 17 to 19 it takes five, with false
    	// inserted after includeApks. Later levels take seven, with false also after includeObbs
    	// and after all. Each argument list must line up with its descriptor string.
    	if (Build.VERSION.SDK_INT <= 16) {
    		Method method = Method
            .of(mService.getClass(), "fullBackup",
                    "(Landroid/os/ParcelFileDescriptor;ZZZZ[Ljava/lang/String;)V");
    		method.invoke(mService.getClass(), mService, fd, includeApks, includeObbs, includeShared, all,
                packages);
    	} else if (Build.VERSION.SDK_INT <= 19) {
    		Method method = Method
            .of(mService.getClass(), "fullBackup",
                    "(Landroid/os/ParcelFileDescriptor;ZZZZZ[Ljava/lang/String;)V");
    		method.invoke(mService.getClass(), mService, fd, includeApks, false, includeObbs, includeShared, all,
                packages);
    	} else {
    		Method method = Method
            .of(mService.getClass(), "fullBackup",
                    "(Landroid/os/ParcelFileDescriptor;ZZZZZZZ[Ljava/lang/String;)V");
    		method.invoke(mService.getClass(), mService, fd, includeApks, false, includeObbs, false, includeShared, all, false,
                packages);
    	}
        
    }
}
