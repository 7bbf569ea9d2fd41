/*
 * Backs up either the call log or the contacts into one SyncRoot protobuf, chosen by the feature
 * code (1 for call log, 2 for contacts), and writes it to the given descriptor in onFullBackup.
 * For contacts it also copies each kept contact's display photo into a cache subdirectory and
 * records name-to-path pairs in mFileName2Path. tarAttaches later reads that map, adds each photo
 * to the archive and deletes the file, so it expects onFullBackup to have filled the map on the
 * same instance. Groups and contacts are de-duplicated by the MD5 strings their managers compute.
 */
package com.miui.backup.agent.contacts;

import android.app.backup.FullBackupDataOutput;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.util.Log;

import com.miui.backup.agent.contacts.CalllogProtos2.Call;
import com.miui.backup.agent.contacts.SyncRootProtos.SyncRoot;
import com.miui.support.app.backup.BackupManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import mi.backup.reflect.FullBackupReflector;
import mi.miui.app.backup.FullBackupAgent;

public class ContactBackupAgent extends FullBackupAgent {
    private static final String TAG = "Contact:ContactBackupAgent";
    private static final int FEATURE_CALLLOG = 1;
    private static final int FEATURE_CONTACT = 2;
    private ContactManager mContactManager;
    private BackupManager mBackupManager;
    private CallsManager mCallsManager;
    private GroupManager mGroupManager;
    private File mDisplayPhotoDir;
    /**
     * Photo file name, which is the contact id, mapped to its absolute path; filled by
     * exportDisplayPhoto and drained by tarAttaches.
     */
    private HashMap<String, String> mFileName2Path;
    public static final String DISPLAY_PHOTO = "display_photo";


    public ContactBackupAgent(Context context) {
        super(context);
    }

    @Override
    protected int getVersion(int versionVendor) {
        // Reports version 1 whatever versionVendor is.
        return 1;
    }

    @Override
    protected int onFullBackup(ParcelFileDescriptor data, int feature) throws IOException {
        mBackupManager = BackupManager.getBackupManager(this);
        FileOutputStream output = null;
        SyncRoot.Builder root = SyncRoot.newBuilder();
        if (feature == FEATURE_CALLLOG) {
            mCallsManager = new CallsManager(getApplicationContext());
            CalllogProtos2.Calllog.Builder calllog = CalllogProtos2.Calllog.newBuilder();
            // Ids are gathered first so the total is known for progress. Progress goes from 0 of
            // max up by one per id, whether or not the load succeeded; three ids report 0/3, 1/3,
            // 2/3, 3/3.
            Vector<String> callIds = mCallsManager.prepareAllCallIds();
            int max = callIds.size(), current = 0;
            mBackupManager.setCustomProgress(1, current, max);
            for (String id : callIds) {
                try {
                    Call t = mCallsManager.load(Long.parseLong(id));
                    if (t != null) {
                        calllog.addCall(t);
                    }
                } catch (Exception e) {
                    // A row that fails to load or parse is logged and skipped, so one bad call
                    // does not abort the backup.
                    Log.e(TAG, "Cannot load calllog ", e);
                }
                mBackupManager.setCustomProgress(1, ++current, max);
            }
            root.setCalllog(calllog.build());
            try {
                output = new FileOutputStream(data.getFileDescriptor());
                // The written SyncRoot has only the call log set.
                root.build().writeTo(output);
            } finally {
                if (output != null) output.close();
            }
        } else if (feature == FEATURE_CONTACT) {
            // A fresh map per backup keeps photos from an earlier run from being attached again.
            mFileName2Path = new HashMap<String, String>();
            mGroupManager = new GroupManager(getApplicationContext(), false);
            mContactManager = new ContactManager(getApplicationContext(), false, mGroupManager, true);
            // Photos go to a display_photo folder under the cache dir, created when missing;
            // ContactManager receives the same folder and map that exportDisplayPhoto writes to.
            mDisplayPhotoDir = new File(getCacheDir(), DISPLAY_PHOTO);
            if (!mDisplayPhotoDir.exists()) mDisplayPhotoDir.mkdirs();
            mContactManager.setDisplayPhotoDir(mDisplayPhotoDir);
            mContactManager.setDisplayPhotoPath(mFileName2Path);
            ContactProtos2.AddressBook.Builder book = ContactProtos2.AddressBook.newBuilder();
            // Groups are loaded before contacts and report no progress; only the contact loop
            // drives the progress bar.
            Vector<String> groupIds = mGroupManager.prepareAllGroupIds();
            Vector<String> accountIds = mContactManager.prepareAllContactIds();


            HashSet<String> existGroups = new HashSet<String>();
            for (String id : groupIds) {
                try {
                    ContactProtos2.Group t = mGroupManager.load(Long.parseLong(id));
                    if (t != null) {
                        String md5 = mGroupManager.getGroupMD5(t);
                        // A group with a null MD5 cannot be compared and is always kept; otherwise
                        // only the first group with a given MD5 is kept, e.g. two identical groups
                        // yield one entry.
                        if (md5 == null || (md5 != null && !existGroups.contains(md5))) {
                            book.addGroup(t);
                            if (md5 != null) existGroups.add(md5);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Cannot load group ", e);
                }
            }

            HashSet<String> existContacts = new HashSet<String>();
            int max = accountIds.size(), current = 0;
            mBackupManager.setCustomProgress(1, current, max);
            for (String id : accountIds) {
                try {
                    ContactProtos2.Contact t = mContactManager.load(Long.parseLong(id));
                    if (t != null) {
                        String md5 = mContactManager.getContactMD5(t);
                        // Same de-duplication as for groups; the display photo is exported only
                        // for contacts actually added, named by their id.
                        if (md5 == null || (md5 != null && !existContacts.contains(md5))) {
                            book.addContact(t);
                            if (md5 != null) existContacts.add(md5);
                            exportDisplayPhoto(id);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Cannot load contact ", e);
                }
                mBackupManager.setCustomProgress(1, ++current, max);
            }
            root.setAddressBook(book.build());
            try {
                output = new FileOutputStream(data.getFileDescriptor());
                root.build().writeTo(output);
            } finally {
                if (output != null) output.close();
            }
        }
        // Returns 0 for both features, and also for any other feature code, which writes nothing
        // to the descriptor.
        return 0;
    }

    /**
     * Builds the contact's display_photo URI from its id and copies the stream into a cache file
     * named after that id. A contact without a photo makes openAssetFileDescriptor throw
     * FileNotFoundException, an IOException, so the method returns silently and no map entry is
     * added.
     */
    private void exportDisplayPhoto(String id) {
        File file = new File(mDisplayPhotoDir, id);
        
        AssetFileDescriptor fd = null;
        InputStream fis = null;
        try {
            Uri photoUri = ContactsContract.Contacts.CONTENT_URI;
            photoUri = ContentUris.withAppendedId(photoUri, Long.valueOf(id));
            photoUri = Uri.withAppendedPath(photoUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            fd = getContentResolver().openAssetFileDescriptor(photoUri, "r");
            fis = fd.createInputStream();
            if (fis == null) return;
            FileUtils.copyToFile(fis, file);
            mFileName2Path.put(file.getName(), file.getAbsolutePath());
        } catch (IllegalArgumentException e) {
            return;
        } catch (IOException e) {
            return;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e){
                }
            }
        }
    }

    @Override
    protected int tarAttaches(String domain, FullBackupDataOutput data, int feature) throws IOException {
        // The parent's attachments are written first; photos are added only when it returned 0 and
        // the feature is contacts.
        int ret = super.tarAttaches(domain, data, feature);
        if (ret == 0 && feature == FEATURE_CONTACT) {
            for (Map.Entry<String, String> entry : mFileName2Path.entrySet()) {
                String fileName = entry.getKey();
                String filePath = entry.getValue();
                File file = new File(filePath);
                if (file.exists()) {
                    // Each photo is written into the archive under the attach domain, with its
                    // parent folder passed alongside its full path.
                    FullBackupReflector.invokeBackupToTar(domain, BackupManager.DOMAIN_ATTACH, null, file.getParent(), file.getAbsolutePath(), data);
                }
                // The cached photo is deleted once handled, whether or not it existed; the map
                // entries themselves are not removed here.
                file.delete();
            }
        }
        return ret;
    }
}
