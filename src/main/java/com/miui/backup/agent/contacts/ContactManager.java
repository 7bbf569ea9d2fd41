/*
 * Converts raw contacts in the Android contacts provider to and from protobuf Contact messages for
 * backup and restore. Reading goes from load to loadRawContact, which reads the raw-contact row
 * (luid, version, deleted, starred), and then to loadDataFields, which walks every data row of
 * that raw contact and hands each row to a loader chosen by MIME type. Writing runs the other way:
 * add, update, prepareAdd and prepareUpdate build ContentProviderOperation lists in which a
 * raw-contact insert (or an existing id) is followed by per-kind delete and insert operations and
 * then an optional starred update. The list is applied as one batch to the contacts authority.
 * Photo handling depends on shared state set beforehand, namely the display photo directory and
 * the file-name-to-path map. Group memberships are restored by title, through a cache filled by
 * prepareGroup or through GroupManager lookups.
 */
package com.miui.backup.agent.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.miui.backup.agent.contacts.reflect.ExtraContacts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * Most raw-contact queries and writes go through the table and column fields below; because they
 * are protected and non-final, a subclass can retarget them.
 */
public class ContactManager {

    private static final String TAG = "ContactManager";

    protected Context mContext;

    protected ContentResolver mResolver;

    /**
     * Used only on the restore side, to turn group titles into local group ids; loading a
     * membership creates its own GroupManager instead.
     */
    private GroupManager mGroupManager;

    /**
     * Cache from group title to group id, filled by prepareGroup; while it is null, every
     * membership falls back to a GroupManager title lookup.
     */
    private HashMap<String, String> mName2Id;

    protected Uri CONTENT_URI = RawContacts.CONTENT_URI;

    protected String COLUMN_ID = RawContacts._ID;

    protected String COLUMN_ACCOUNT_TYPE = RawContacts.ACCOUNT_TYPE;

    protected String COLUMN_ACCOUNT_NAME = RawContacts.ACCOUNT_NAME;

    protected String COLUMN_SOURCE_ID = RawContacts.SOURCE_ID;

    protected String COLUMN_DELETED = RawContacts.DELETED;

    protected String COLUMN_VERSION = RawContacts.VERSION;

    protected String COLUMN_STARRED = RawContacts.STARRED;

    /**
     * Photo rows get the display photo file URI string in this column (data1), while thumbnail
     * bytes go to DATA15.
     */
    protected String COLUMN_DISPLAY_PHOTO = Data.DATA1;

    /**
     * Passed as the caller_is_syncadapter query parameter on every write URI built here; the
     * queries do not carry it.
     */
    private boolean mIsSync = false;

    /**
     * Chooses how loadPhotoField exports thumbnails: false embeds small ones in the message, true
     * writes them to files in mDisplayPhotoDir.
     */
    private boolean mIsLocalBackup = false;

    public ContactManager(Context context, boolean isSync,
            GroupManager groupManager, boolean isLocalBackup) {
        this.mContext = context;
        // The resolver is fetched once here and reused for every query, delete and batch.
        this.mResolver = context.getContentResolver();
        this.mIsSync = isSync;
        this.mGroupManager = groupManager;
        this.mIsLocalBackup = isLocalBackup;
    }

    /**
     * Shared with the caller through setDisplayPhotoPath; loadPhotoField writes entries during
     * local backup and preparePhotoOps reads one on every prepare path, so the map must be set
     * before any add, update or prepare call.
     */
    private HashMap<String, String> mFileName2Path;

    /**
     * Target directory for local-backup thumbnails, and the only directory preparePhotoOps will
     * read image files from.
     */
    private File mDisplayPhotoDir;

    public void setDisplayPhotoDir(File dir) {
        this.mDisplayPhotoDir = dir;
    }

    public void setDisplayPhotoPath(HashMap<String, String> mFileName2Path) {
        // Keeps the caller's map object itself, so entries added during backup are visible to
        // whoever passed it in.
        this.mFileName2Path = mFileName2Path;
    }

    /**
     * Returns true only when the file's canonical path lies under the display photo directory;
     * canonicalization resolves ".." segments and symbolic links, so a path like dir/../other/x is
     * rejected.
     */
    private boolean isInDisplayPhotoDir(File file) {
        try {
            // With no directory set, the base is the canonical form of the empty path, which
            // resolves to the process working directory.
            File base = mDisplayPhotoDir != null ? mDisplayPhotoDir : new File("");
            String basePath = base.getCanonicalPath();
            // The trailing separator stops sibling prefixes from matching: with base /data/photos,
            // the path /data/photos2/a would otherwise pass startsWith.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // Any I/O error during canonicalization counts as outside the directory.
            return false;
        }
    }

    /**
     * Hard Delete Contact where _id = contactId on RawContact table
     * 
     * @param contactId
     * @return 0, Failed 1, Succeed other numbers, Many Succeed.
     */
    private int hardDelete(long contactId) {
        // With caller_is_syncadapter set to true the contacts provider removes the row outright;
        // with false it only marks the raw contact as deleted. The returned count is what delete
        // checks against 1.
        StringBuffer where = new StringBuffer();
        Uri.Builder builder = CONTENT_URI.buildUpon();
        builder.appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, String
                        .valueOf(mIsSync));
        where.append(COLUMN_ID + "= ? ");
        int affectRowCount = mResolver.delete(builder.build(), where.toString(),
                new String[] {
                    String.valueOf(contactId)
                });

        return affectRowCount;
    }

    /**
     * True when every entry is null or "", and also for an empty array; one non-empty entry makes
     * it false, for example {null, "", "Ann"} gives false. The loop stops at the first non-empty
     * entry.
     */
    private boolean isFieldEmpty(String[] fields) {
        boolean isEmpty = true;

        for (int i = 0; i < fields.length; i++) {
            if (!TextUtils.isEmpty(fields[i])) {
                isEmpty = false;
                break;
            }
        }

        return isEmpty;
    }

    /**
     * Load all data fields for the specified contact
     */
    private void loadDataFields(ContactProtos2.Contact.Builder pContact, long pContactLUID)
            throws IOException {
        // Declared outside both try blocks so the finally closes the cursor even when the inner
        // catch rethrows.
        Cursor cDetailCursor = null;
        try {
            try {
                String where = new StringBuffer().append(Data.RAW_CONTACT_ID)
                        .append("= ? ")
                        .toString();
                String[] whereParams = new String[] {
                    String.valueOf(pContactLUID)
                };

                // A null projection returns all columns, which the loaders need because they read
                // data1 through data15 and the lunar birthday column by name.
                cDetailCursor = this.mResolver.query(Data.CONTENT_URI, null,
                        where, whereParams, null);

                // A null cursor, or a raw contact with no data rows, leaves the builder with only
                // its raw-contact fields.
                if (cDetailCursor != null && cDetailCursor.moveToFirst()) {
                    do {
                        // Each row is one data item, and its MIME type picks the loader; rows of
                        // the same type append repeated entries, so two phone rows give two Phone
                        // entries.
                        String type = cDetailCursor.getString(cDetailCursor
                                .getColumnIndexOrThrow(Data.MIMETYPE));

                        if ("vnd.android.cursor.item/name".equals(type)) {
                            loadNameField(pContact, cDetailCursor);
                        } else if ("vnd.android.cursor.item/nickname".equals(type)) {
                            loadNickNameField(pContact, cDetailCursor);
                        } else if ("vnd.android.cursor.item/phone_v2".equals(type)) {
                            loadPhoneField(pContact, cDetailCursor);
                        } else if ("vnd.android.cursor.item/email_v2".equals(type)) {
                            loadEmailField(pContact, cDetailCursor);
                        } else if ("vnd.android.cursor.item/photo".equals(type)) {
                            loadPhotoField(pContact, cDetailCursor);
                        } else if ("vnd.android.cursor.item/organization".equals(type)) {
                            loadOrganizationField(pContact, cDetailCursor);
                        } else if ("vnd.android.cursor.item/postal-address_v2"
                                .equals(type)) {
                            loadPostalAddressField(pContact, cDetailCursor);
                        } else if ("vnd.android.cursor.item/contact_event".equals(type)) {
                            loadEventField(pContact, cDetailCursor);
                        } else if ("vnd.android.cursor.item/im".equals(type)) {
                            loadImField(pContact, cDetailCursor);
                        } else if ("vnd.android.cursor.item/note".equals(type)) {
                            loadNoteField(pContact, cDetailCursor);
                        } else if ("vnd.android.cursor.item/website".equals(type)) {
                            loadWebsiteField(pContact, cDetailCursor);
                        } else if ("vnd.android.cursor.item/group_membership"
                                .equals(type)) {
                            loadGroupMembershipField(pContact, cDetailCursor);
                        } else if (ExtraContacts.HAS_LUNAR_BIRTHDAY_ON_MIUI
                                && ExtraContacts.LunarBirthday.CONTENT_ITEM_TYPE
                                .equals(type)) {
                            // Lunar birthday rows are recognized only when the device flag reports
                            // the extra type; otherwise they fall through to the unknown branch
                            // and are skipped.
                            loadLunarBirthdayField(pContact, cDetailCursor);
                        } else {
                            // unknown type
                            Log.i(TAG, "Ignoring unknown row of type. ");
                        }

                    } while (cDetailCursor.moveToNext());
                }

            } catch (Exception e) {
                // Any loader failure, including a missing column from getColumnIndexOrThrow, is
                // logged and becomes an IOException, so load throws instead of returning a partly
                // filled contact.
                Log.e(TAG, "Cannot load contact ", e);
                throw new IOException("Cannot load contact");
            }

        } finally {
            if (cDetailCursor != null) {
                cDetailCursor.close();
            }
        }
    }

    /**
     * Value from data1, type from data2, custom label from data3; rows with a null value add
     * nothing, and the label is copied only when present.
     */
    private void loadEmailField(ContactProtos2.Contact.Builder pContact, Cursor pDetailCursor) {
        ContactProtos2.Email.Builder email = ContactProtos2.Email.newBuilder();
        String value = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data1"));
        int type = pDetailCursor.getInt(pDetailCursor
                .getColumnIndexOrThrow("data2"));
        String label = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data3"));

        if (value != null) {
            email.setValue(value);
            email.setType(type);

            if (label != null) {
                email.setLabel(label);
            }

            pContact.addEmail(email);
        }
    }

    /**
     * Same column layout as emails under the contact_event type: data1 value, data2 type, data3
     * label, with null-value rows skipped.
     */
    private void loadEventField(ContactProtos2.Contact.Builder pContact, Cursor pDetailCursor) {
        ContactProtos2.Event.Builder event = ContactProtos2.Event.newBuilder();
        String value = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data1"));
        int type = pDetailCursor.getInt(pDetailCursor
                .getColumnIndexOrThrow("data2"));
        String label = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data3"));

        if (value != null) {
            event.setValue(value);
            event.setType(type);

            if (label != null) {
                event.setLabel(label);
            }

            pContact.addEvent(event);
        }
    }

    /**
     * Load GroupMemberShip Field
     * 
     * @param pContact
     * @param pDetailCursor
     */
    private void loadGroupMembershipField(ContactProtos2.Contact.Builder pContact,
            Cursor pDetailCursor) {
        // data1 holds the group row id, which is parsed and looked up through a fresh
        // GroupManager; guid, luid and title are copied, and prepareGroupMembershipOps later
        // resolves the membership by title.
        ContactProtos2.GroupMembership.Builder groupMembership = ContactProtos2.GroupMembership.newBuilder();
        String value = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data1"));

        if (value != null) {
            GroupManager groupManager = new GroupManager(mContext, mIsSync);
            try {
                ContactProtos2.Group group = groupManager.load(Long.parseLong(value));

                if (group.getGuid() != null) {
                    groupMembership.setGroupGUID(group.getGuid());
                }
                if (group.getLuid() != null) {
                    groupMembership.setGroupLUID(group.getLuid());
                }
                if (group.getTitle() != null) {
                    groupMembership.setGroupTitle(group.getTitle());
                }

                pContact.addGroupMembership(groupMembership);

            } catch (NumberFormatException e) {
                // A non-numeric data1 only prints a stack trace; that membership is left out and
                // loading of the other rows continues.
                e.printStackTrace();
            }

        }

    }

    /**
     * Besides value, type and label, IM rows keep the protocol in data5 and a custom protocol name
     * in data6; the protocol is copied whenever the value exists.
     */
    private void loadImField(ContactProtos2.Contact.Builder pContact, Cursor pDetailCursor) {
        ContactProtos2.Im.Builder im = ContactProtos2.Im.newBuilder();
        String value = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data1"));
        int type = pDetailCursor.getInt(pDetailCursor
                .getColumnIndexOrThrow("data2"));
        String label = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data3"));
        int protocol = pDetailCursor.getInt(pDetailCursor
                .getColumnIndexOrThrow("data5"));
        String customProtocol = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data6"));

        if (value != null) {
            im.setValue(value);
            im.setType(type);

            if (label != null) {
                im.setLabel(label);
            }

            im.setProtocol(protocol);

            if (customProtocol != null) {
                im.setCustomProtocol(customProtocol);
            }

            pContact.addIm(im);
        }
    }

    /**
     * The lunar birthday is a single field, not a list, so a second such row would overwrite the
     * first.
     */
    private void loadLunarBirthdayField(ContactProtos2.Contact.Builder pContact, Cursor pDetailCursor) {
        String value = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow(ExtraContacts.LunarBirthday.VALUE));
        if (value != null) {
            pContact.setLunarBirthday(value);
        }
    }

    /**
     * Display name is in data1, given name in data2, family name in data3 and middle name in
     * data5; unlike most loaders, a Name entry is added even when all four are null.
     */
    private void loadNameField(ContactProtos2.Contact.Builder pContact, Cursor pDetailCursor) {
        ContactProtos2.Name.Builder name = ContactProtos2.Name.newBuilder();

        String displayName = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data1"));
        if (displayName != null) {
            name.setDisplayName(displayName);
        }

        String givenName = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data2"));
        if (givenName != null) {
            name.setGivenName(givenName);
        }

        String middleName = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data5"));
        if (middleName != null) {
            name.setMiddleName(middleName);
        }

        String familyName = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data3"));
        if (familyName != null) {
            name.setFamilyName(familyName);
        }

        pContact.addName(name);
    }

    /**
     * Same value, type and label layout as emails; rows without a value are skipped.
     */
    private void loadNickNameField(ContactProtos2.Contact.Builder pContact,
            Cursor pDetailCursor) {
        ContactProtos2.Nickname.Builder nickName = ContactProtos2.Nickname.newBuilder();
        String value = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data1"));
        int type = pDetailCursor.getInt(pDetailCursor
                .getColumnIndexOrThrow("data2"));
        String label = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data3"));

        if (value != null) {
            nickName.setValue(value);
            nickName.setType(type);

            if (label != null) {
                nickName.setLabel(label);
            }

            pContact.addNickname(nickName);
        }
    }

    /**
     * Only data1 is kept; rows with a null note add nothing.
     */
    private void loadNoteField(ContactProtos2.Contact.Builder pContact, Cursor pDetailCursor) {
        ContactProtos2.Note.Builder note = ContactProtos2.Note.newBuilder();
        String value = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data1"));

        if (value != null) {
            note.setValue(value);

            pContact.addNote(note);
        }
    }

    /**
     * Company is in data1, type data2, label data3, title data4, department data5, job description
     * data6, symbol data7 and office location data9 (data8 is not read). The entry is added even
     * when every string is null, and prepareOrganizationOps later drops such entries on restore.
     */
    private void loadOrganizationField(ContactProtos2.Contact.Builder pContact,
            Cursor pDetailCursor) {
        ContactProtos2.Organization.Builder org = ContactProtos2.Organization.newBuilder();
        String value = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data1"));
        int type = pDetailCursor.getInt(pDetailCursor
                .getColumnIndexOrThrow("data2"));
        String label = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data3"));
        String title = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data4"));
        String department = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data5"));
        String jobDescription = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data6"));
        String symbol = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data7"));
        String officeLocation = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data9"));

        if (value != null) {
            org.setValue(value);
        }

        org.setType(type);

        if (label != null) {
            org.setLabel(label);
        }

        if (title != null) {
            org.setTitle(title);
        }

        if (department != null) {
            org.setDepartment(department);
        }

        if (jobDescription != null) {
            org.setJobDescription(jobDescription);
        }

        if (symbol != null) {
            org.setSymbol(symbol);
        }

        if (officeLocation != null) {
            org.setOfficeLocation(officeLocation);
        }

        pContact.addOrganization(org);
    }

    /**
     * Number is in data1, type in data2, custom label in data3; rows without a number are skipped.
     */
    private void loadPhoneField(ContactProtos2.Contact.Builder pContact, Cursor pDetailCursor) {
        ContactProtos2.Phone.Builder phone = ContactProtos2.Phone.newBuilder();
        String value = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data1"));
        int type = pDetailCursor.getInt(pDetailCursor
                .getColumnIndexOrThrow("data2"));
        String label = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data3"));

        if (value != null) {
            phone.setValue(value);
            phone.setType(type);

            if (label != null) {
                phone.setLabel(label);
            }

            pContact.addPhone(phone);
        }
    }

    /**
     * Thumbnail bytes come from data15; mIsLocalBackup decides whether they are embedded or
     * written to a file.
     */
    private void loadPhotoField(ContactProtos2.Contact.Builder pContact, Cursor pDetailCursor) {
        ContactProtos2.Photo.Builder photo = ContactProtos2.Photo.newBuilder();
        byte[] icon = pDetailCursor.getBlob(pDetailCursor
                .getColumnIndexOrThrow("data15"));

        // Without local backup the bytes are embedded only when shorter than 65536; a thumbnail of
        // 65536 bytes or more yields no photo entry at all.
        if (!mIsLocalBackup && icon != null && icon.length < 65536) {
            photo.setImage(ByteString.copyFrom(icon));
            pContact.addPhoto(photo);
        } else if (mIsLocalBackup && icon != null) {
            // The file is named small_ plus the luid, so the luid must already be set; load
            // ensures this by running loadRawContact before loadDataFields. An existing file is
            // overwritten from its start.
            File iconFile = new File(mDisplayPhotoDir, "small_" + pContact.getLuid());
            FileOutputStream fileOutputStream = null;
            try {
                if (!iconFile.exists()) {
                    iconFile.createNewFile();
                }
                fileOutputStream = new FileOutputStream(iconFile);
                fileOutputStream.write(icon);
                // for local backup the image holds the path of the written file
                photo.setImage(ByteString.copyFrom(iconFile.getAbsolutePath().getBytes()));
                pContact.addPhoto(photo);
                // Records the written file under its name in the shared map; this requires
                // setDisplayPhotoPath to have been called beforehand.
                mFileName2Path.put(iconFile.getName(), iconFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                // On a write failure the error is logged and no photo entry is added, because
                // addPhoto only runs after the write succeeds.
                Log.e(TAG, "Cannot write contact thumbnail ", e);
            } catch (IOException e) {
                Log.e(TAG, "Cannot write contact thumbnail ", e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ex) {
                    }
                }
            }
        }
    }

    /**
     * Formatted address is in data1, type data2, label data3, street data4, PO box data5,
     * neighborhood data6, city data7, region data8, postcode data9 and country data10. As with
     * organizations, an entry is added even when all parts are null.
     */
    private void loadPostalAddressField(ContactProtos2.Contact.Builder pContact,
            Cursor pDetailCursor) {
        ContactProtos2.Postal.Builder postal = ContactProtos2.Postal.newBuilder();
        String value = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data1"));
        int type = pDetailCursor.getInt(pDetailCursor
                .getColumnIndexOrThrow("data2"));
        String label = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data3"));
        String street = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data4"));
        String pobox = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data5"));
        String neighborHood = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data6"));
        String city = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data7"));
        String region = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data8"));
        String postCode = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data9"));
        String country = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data10"));

        if (value != null) {
            postal.setValue(value);
        }

        postal.setType(type);

        if (label != null) {
            postal.setLabel(label);
        }

        if (street != null) {
            postal.setStreet(street);
        }

        if (pobox != null) {
            postal.setPobox(pobox);
        }

        if (neighborHood != null) {
            postal.setNeighborhood(neighborHood);
        }

        if (city != null) {
            postal.setCity(city);
        }

        if (region != null) {
            postal.setRegion(region);
        }

        if (postCode != null) {
            postal.setPostcode(postCode);
        }

        if (country != null) {
            postal.setCountry(country);
        }

        pContact.addPostal(postal);
    }

    /**
     * Load all Raw Contact fields for the specified contact
     * 
     * @param pContactLUID
     * @return the builder, or null if the raw contact was not found
     */
    private ContactProtos2.Contact.Builder loadRawContact(long pContactLUID) {

        // The projection limits the row to id, deleted, version and starred. Each column goes to
        // setRawContactField, which picks the target by column name, so the reverse loop order
        // does not matter. There is no deleted filter, so rows marked deleted still load.
        ContactProtos2.Contact.Builder ret = ContactProtos2.Contact.newBuilder();
        Cursor cRawContactCursor = null;

        try {
            String[] projection = new String[] {
                    COLUMN_ID,
                    COLUMN_DELETED,
                    COLUMN_VERSION,
                    COLUMN_STARRED
            };

            String where = new StringBuffer().append(COLUMN_ID)
                    .append("= ? ").toString();

            String[] whereParams = new String[] {
                    String.valueOf(pContactLUID)
            };

            cRawContactCursor = this.mResolver.query(CONTENT_URI, projection,
                    where, whereParams, null);

            // Load the raw contact
            if ((cRawContactCursor == null)
                    || (!cRawContactCursor.moveToFirst())) {
                // A null builder tells load that no raw contact has this id.
                ret = null;
            } else {
                for (int i = cRawContactCursor.getColumnCount() - 1; i >= 0; i--) {
                    setRawContactField(ret, cRawContactCursor, i);
                }
            }

        } finally {
            if (cRawContactCursor != null) {
                cRawContactCursor.close();
            }
        }

        return ret;
    }

    /**
     * Same value, type and label layout as emails; rows without a URL value are skipped.
     */
    private void loadWebsiteField(ContactProtos2.Contact.Builder pContact,
            Cursor pDetailCursor) {
        ContactProtos2.Website.Builder website = ContactProtos2.Website.newBuilder();
        String value = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data1"));
        int type = pDetailCursor.getInt(pDetailCursor
                .getColumnIndexOrThrow("data2"));
        String label = pDetailCursor.getString(pDetailCursor
                .getColumnIndexOrThrow("data3"));

        if (value != null) {
            website.setValue(value);
            website.setType(type);

            if (label != null) {
                website.setLabel(label);
            }

            pContact.addWebsite(website);
        }
    }

    /**
     * Creates a data-table insert that carries the sync adapter flag. When creating, or when there
     * is no real id (-1), raw_contact_id becomes a back reference to the operation at index
     * rawContactInsert, and the provider substitutes the id produced by that earlier insert in the
     * same batch. Otherwise the existing id is written directly. For example, if the raw contact
     * insert sits at index 3, every data row points at result 3's id.
     */
    private ContentProviderOperation.Builder prepareBuilder(boolean create,
            long id, int rawContactInsert) {
        Uri.Builder builder = Data.CONTENT_URI.buildUpon();
        builder.appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, String
                        .valueOf(mIsSync));
        ContentProviderOperation.Builder ret = ContentProviderOperation
                .newInsert(builder.build());
        if (create || id == -1)
            ret.withValueBackReference(
                    ContactsContract.Data.RAW_CONTACT_ID, rawContactInsert);
        else
            ret.withValue(ContactsContract.Data.RAW_CONTACT_ID, id);
        return ret;
    }

    private void prepareDataFieldsOps(long id, ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, Account acc,
            int rawContactInsert) {
        // With needPhoto false, only image bytes (embedded or read from the photo directory) can
        // be written, never a display photo URI.
        prepareDataFieldsOps(id, contact, opList, create, acc, rawContactInsert, false);
    }

    private void prepareDataFieldsOps(long id, ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, Account acc,
            int rawContactInsert, boolean needPhoto) {
        // Each prepare*Ops appends its own delete (on updates) ahead of its inserts, so within the
        // batch a kind's old rows are gone before its new rows arrive. When creating, the raw
        // contact insert must already be in opList at index rawContactInsert.
        prepareNameOps(contact, opList, create, id, rawContactInsert);

        prepareLunarBirthdayOps(contact, opList, create, id, rawContactInsert);

        prepareNicknameOps(contact, opList, create, id, rawContactInsert);

        preparePhoneOps(contact, opList, create, id, rawContactInsert);

        prepareEmailOps(contact, opList, create, id, rawContactInsert);

        prepareImOps(contact, opList, create, id, rawContactInsert);

        preparePhotoOps(contact, opList, create, id, rawContactInsert, needPhoto);

        prepareOrganizationOps(contact, opList, create, id, rawContactInsert);

        preparePostalOps(contact, opList, create, id, rawContactInsert);

        prepareEventOps(contact, opList, create, id, rawContactInsert);

        prepareNoteOps(contact, opList, create, id, rawContactInsert);

        prepareWebsiteOps(contact, opList, create, id, rawContactInsert);

        prepareGroupMembershipOps(contact, opList, create, id, acc, rawContactInsert);
    }

    /**
     * Removes every data row of one MIME type for an existing raw contact, which gives updates
     * replace semantics: updating with zero phones deletes every phone row and inserts none.
     */
    private void prepareDeleteOps(List<ContentProviderOperation> opList,
            long id, String mimeType) {
        ContentProviderOperation.Builder builder = null;

        Uri.Builder uBuilder = Data.CONTENT_URI.buildUpon();
        uBuilder.appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, String
                        .valueOf(mIsSync));
        builder = ContentProviderOperation.newDelete(uBuilder.build());

        builder.withSelection("raw_contact_id= ? and mimetype= ?", new String[] {
                String.valueOf(id), mimeType });
        opList.add(builder.build());
    }

    private void prepareEmailOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            int rawContactInsert) {

        // Only the update path (create false and a real id) deletes old rows; each message email
        // then becomes one insert that mirrors loadEmailField's columns.
        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/email_v2");
        }

        for (ContactProtos2.Email email : contact.getEmailList()) {
            ContentProviderOperation.Builder builder = prepareBuilder(create,
                    id, rawContactInsert);
            String value = email.getValue();
            int type = email.getType();
            String label = email.getLabel();

            if (value != null) {
                builder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/email_v2")
                        .withValue("data1", value)
                        .withValue("data2", type);

                if (label != null) {
                    builder.withValue("data3", label);
                }

                opList.add(builder.build());
            }
        }
    }

    private void prepareEventOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            int rawContactInsert) {
        ContentProviderOperation.Builder builder = null;
        // Same replace-then-insert pattern as emails, under the contact_event type.
        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/contact_event");
        }

        for (ContactProtos2.Event event : contact.getEventList()) {
            builder = prepareBuilder(create, id, rawContactInsert);

            String value = event.getValue();
            int type = event.getType();
            String label = event.getLabel();

            if (value != null) {
                builder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/contact_event")
                        .withValue("data1", value)
                        .withValue("data2", type);

                if (label != null) {
                    builder.withValue("data3", label);
                }

                opList.add(builder.build());
            }
        }
    }

    /**
     * Prepare Insert or delete to/from groupmemberships.
     * 
     * @param contact
     * @param opList
     * @param create
     * @param id
     * @param acc
     * @param rawContactInsert
     */
    private void prepareGroupMembershipOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            Account acc, int rawContactInsert) {
        // Old memberships are deleted on update, and each membership is then resolved by title
        // only, so the guid and luid in the message are not used. The prepareGroup cache is tried
        // first; an empty or missing hit falls back to GroupManager.loadByTitle within the
        // account. A membership whose title matches no group is dropped without notice.
        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/group_membership");
        }
        ContentProviderOperation.Builder builder = null;
        for (ContactProtos2.GroupMembership groupmem : contact.getGroupMembershipList()) {
            String title = groupmem.getGroupTitle();
            String groupId = null;
            if (mName2Id != null) {
                groupId = mName2Id.get(title);
            }
            if (TextUtils.isEmpty(groupId)) {
                ContactProtos2.Group group = mGroupManager
                        .loadByTitle(title, acc);
                if (group != null) {
                    groupId = group.getLuid();
                }
            }
            if (!TextUtils.isEmpty(groupId)) {
                builder = prepareBuilder(create, id, rawContactInsert);
                builder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/group_membership")
                        .withValue("data1", groupId);
                opList.add(builder.build());
            }
        }
    }

    /**
     * Prepare Insert or Delete in im contacts
     * 
     * @param contact
     * @param opList
     * @param create
     * @param id
     */
    private void prepareImOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            int rawContactInsert) {
        // Besides value, type and label, the protocol is always written to data5 and the custom
        // protocol to data6 when present.
        ContentProviderOperation.Builder builder = null;

        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/im");
        }

        for (ContactProtos2.Im im : contact.getImList()) {
            builder = prepareBuilder(create, id, rawContactInsert);

            String value = im.getValue();
            int type = im.getType();
            String label = im.getLabel();
            int protocol = im.getProtocol();
            String customProtocol = im.getCustomProtocol();

            if (value != null) {
                builder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/im")
                        .withValue("data1", value)
                        .withValue("data2", type);

                if (label != null) {
                    builder.withValue("data3", label);
                }

                builder.withValue("data5", protocol);

                if (customProtocol != null) {
                    builder.withValue("data6", customProtocol);
                }

                opList.add(builder.build());
            }
        }
    }

    private void prepareLunarBirthdayOps(ContactProtos2.Contact contact, List<ContentProviderOperation> opList,
            boolean create, long id, int rawContactInsert) {
        // Old lunar rows are deleted only when the device flag is set, but the insert depends only
        // on the message having a lunar birthday.
        if (!create && id != -1 && ExtraContacts.HAS_LUNAR_BIRTHDAY_ON_MIUI) {
            prepareDeleteOps(opList, id, ExtraContacts.LunarBirthday.CONTENT_ITEM_TYPE);
        }
        if (contact.hasLunarBirthday()) {
            ContentProviderOperation.Builder builder = prepareBuilder(create, id, rawContactInsert);
            builder.withValue(Data.MIMETYPE, ExtraContacts.LunarBirthday.CONTENT_ITEM_TYPE);
            builder.withValue(ExtraContacts.LunarBirthday.VALUE, contact.getLunarBirthday());
            opList.add(builder.build());
        }
    }

    private void prepareNameOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            int rawContactInsert) {
        ContentProviderOperation.Builder builder = null;

        // A name row is written only when at least one of display, given, middle or family name is
        // non-empty. A Name with only "" fields produces no row, yet on update the old name rows
        // are still deleted.
        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/name");
        }

        for (ContactProtos2.Name name : contact.getNameList()) {
            builder = prepareBuilder(create, id, rawContactInsert);

            String displayName = name.getDisplayName();
            String givenName = name.getGivenName();
            String middleName = name.getMiddleName();
            String familyName = name.getFamilyName();

            if (!isFieldEmpty(new String[] {
                    displayName, givenName, middleName, familyName
            })) {
                builder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/name");

                if (displayName != null) {
                    builder.withValue("data1", displayName);
                }

                if (givenName != null) {
                    builder.withValue("data2", givenName);
                }

                if (middleName != null) {
                    builder.withValue("data5", middleName);
                }

                if (familyName != null) {
                    builder.withValue("data3", familyName);
                }

                opList.add(builder.build());
            }
        }
    }

    private void prepareNicknameOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            int rawContactInsert) {
        ContentProviderOperation.Builder builder = null;

        // Same replace-then-insert pattern as emails for nicknames, with value, type and optional
        // label.
        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/nickname");
        }

        for (ContactProtos2.Nickname nick : contact.getNicknameList()) {
            builder = prepareBuilder(create, id, rawContactInsert);

            String value = nick.getValue();
            int type = nick.getType();
            String label = nick.getLabel();

            if (value != null) {

                builder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/nickname")
                        .withValue("data1", value)
                        .withValue("data2", type);

                if (label != null) {
                    builder.withValue("data3", label);
                }

                opList.add(builder.build());
            }
        }
    }

    private void prepareNoteOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            int rawContactInsert) {
        ContentProviderOperation.Builder builder = null;

        // Notes write only data1; entries with a null value produce no insert.
        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/note");
        }

        for (ContactProtos2.Note note : contact.getNoteList()) {
            builder = prepareBuilder(create, id, rawContactInsert);

            String value = note.getValue();

            if (value != null) {
                builder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/note")
                        .withValue("data1", value);

                opList.add(builder.build());
            }

        }
    }

    private void prepareOrganizationOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            int rawContactInsert) {
        ContentProviderOperation.Builder builder = null;

        // An entry is kept when any of company, title, department or office location is non-empty;
        // label, job description and symbol alone do not count, so an entry with only a job
        // description is dropped. Once kept, data1 and data2 are always written.
        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/organization");
        }

        for (ContactProtos2.Organization org : contact.getOrganizationList()) {
            builder = prepareBuilder(create, id, rawContactInsert);

            String value = org.getValue();
            int type = org.getType();
            String label = org.getLabel();
            String title = org.getTitle();
            String department = org.getDepartment();
            String jobDescription = org.getJobDescription();
            String symbol = org.getSymbol();
            String officeLocation = org.getOfficeLocation();

            if (!isFieldEmpty(new String[] {
                    value, title, department, officeLocation
            })) {
                builder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/organization")
                        .withValue("data1", value)
                        .withValue("data2", type);

                if (label != null) {
                    builder.withValue("data3", label);
                }

                if (title != null) {
                    builder.withValue("data4", title);
                }

                if (department != null) {
                    builder.withValue("data5", department);
                }

                if (jobDescription != null) {
                    builder.withValue("data6",
                            jobDescription);
                }

                if (symbol != null) {
                    builder.withValue("data7", symbol);
                }

                if (officeLocation != null) {
                    builder.withValue("data9",
                            officeLocation);
                }

                opList.add(builder.build());
            }

        }
    }

    private void preparePhoneOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            int rawContactInsert) {
        ContentProviderOperation.Builder builder = null;

        // Phones use the same replace-then-insert pattern, with number in data1, type in data2 and
        // label in data3 when set.
        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/phone_v2");
        }

        for (ContactProtos2.Phone phone : contact.getPhoneList()) {
            builder = prepareBuilder(create, id, rawContactInsert);

            String value = phone.getValue();
            int type = phone.getType();
            String label = phone.getLabel();

            if (value != null) {
                builder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2")
                        .withValue("data1", value)
                        .withValue("data2", type);

                if (label != null) {
                    builder.withValue("data3", label);
                }

                opList.add(builder.build());
            }

        }
    }

    private void preparePhotoOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            int rawContactInsert, boolean needPhoto) {
        ContentProviderOperation.Builder builder = null;

        // At most one photo row results: only the first message photo is used, and the insert is
        // added only if it ends up with image bytes or a display photo URI.
        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/photo");
        }

        boolean filled = false;
        builder = prepareBuilder(create, id, rawContactInsert);
        builder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/photo");
        if (contact.getPhotoList().size() > 0) {
            ContactProtos2.Photo photo = contact.getPhotoList().get(0);
            ByteString icon = photo.getImage();
            if (icon != null) {
                // use encoded bytes as icon content.
                byte[] encodedbytes = icon.toByteArray();
                // extract path from encoded bytes
                File iconFile = new File(new String(icon.toByteArray()));
                // If the bytes, read as a platform-charset string, name an existing file inside
                // the display photo directory (a local backup), that file's contents replace them.
                // Otherwise the bytes themselves are taken as the image (an embedded thumbnail).
                if (iconFile.exists() && isInDisplayPhotoDir(iconFile)) {
                    encodedbytes = null;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(iconFile);
                        byte[] b = new byte[4096];
                        int len;
                        while ((len = fileInputStream.read(b)) >= 0) {
                            bos.write(b, 0, len);
                        }
                        encodedbytes = bos.toByteArray();

                    } catch (FileNotFoundException e) {
                    } catch (IOException e) {
                    } finally {
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                // A failed file read leaves encodedbytes null, so DATA15 is not written and the
                // row then depends only on the display photo check below.
                filled = encodedbytes != null;
                if (filled) {
                    builder.withValue(Data.DATA15, encodedbytes);
                }

            }
        }
        // The map is looked up by the contact luid; when needPhoto is set and that path exists,
        // its file URI string goes into COLUMN_DISPLAY_PHOTO.
        String encodedPathBytes = mFileName2Path.get(contact.getLuid());
        if (needPhoto && encodedPathBytes != null) {
            File orignalIcon = new File(encodedPathBytes);
            if (orignalIcon.exists()) {
                Uri iconUri = Uri.fromFile(orignalIcon);
                builder.withValue(COLUMN_DISPLAY_PHOTO, iconUri.toString());
                filled = true;
            }
        }

        // Without bytes or a URI the builder is discarded, while the delete added above for
        // updates still removes the old photo.
        if (filled) {
            opList.add(builder.build());
        }

    }

    private void preparePostalOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            int rawContactInsert) {
        ContentProviderOperation.Builder builder = null;

        // Postal entries are kept when any of formatted address, street, city, region or country
        // is non-empty; PO box, neighborhood or postcode alone do not count.
        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/postal-address_v2");
        }

        for (ContactProtos2.Postal postal : contact.getPostalList()) {
            builder = prepareBuilder(create, id, rawContactInsert);

            String value = postal.getValue();
            int type = postal.getType();
            String label = postal.getLabel();
            String street = postal.getStreet();
            String pobox = postal.getPobox();
            String neighborhood = postal.getNeighborhood();
            String city = postal.getCity();
            String region = postal.getRegion();
            String postcode = postal.getPostcode();
            String country = postal.getCountry();

            if (!isFieldEmpty(new String[] {
                    value, street, city, region, country
            })) {
                builder.withValue(Data.MIMETYPE,
                        "vnd.android.cursor.item/postal-address_v2")
                        .withValue("data1", value)
                        .withValue("data2", type);

                if (label != null) {
                    builder.withValue("data3", label);
                }

                if (street != null) {
                    builder.withValue("data4", street);
                }

                if (pobox != null) {
                    builder.withValue("data5", pobox);
                }

                if (neighborhood != null) {
                    builder.withValue("data6",
                            neighborhood);
                }

                if (city != null) {
                    builder.withValue("data7", city);
                }

                if (region != null) {
                    builder.withValue("data8", region);
                }

                if (postcode != null) {
                    builder.withValue("data9", postcode);
                }

                if (country != null) {
                    builder.withValue("data10", country);
                }

                opList.add(builder.build());
            }

        }
    }

    /**
     * Adds an update of the raw contact's starred flag, and only when the message carries starred;
     * otherwise nothing is added and the stored flag stays as it is.
     */
    private void prepareUpdateRawContact(long id, ContactProtos2.Contact contact,
            ArrayList<ContentProviderOperation> opList, int rawContactInsert) {
        ContentProviderOperation.Builder builder = null;

        Uri.Builder uBuilder = CONTENT_URI.buildUpon();
        uBuilder.appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, String
                        .valueOf(mIsSync));
        builder = ContentProviderOperation.newUpdate(uBuilder.build());
        if (id == -1) {
            // For a new contact the selection argument starts as null, and
            // withSelectionBackReference(0, rawContactInsert) fills argument 0 with the id from
            // the raw contact insert. In add the insert is at index 0, so the selection becomes
            // _id equal to result 0's id.
            builder.withSelection("_id = ? ", new String[] {
                    null
            });
            builder.withSelectionBackReference(0, rawContactInsert);
        } else {
            builder.withSelection("_id = ? ", new String[] {
                    String.valueOf(id)
            });
        }
        boolean add = false;
        if (contact.hasStarred()) {
            // Stored as 1 for starred and 0 otherwise.
            builder.withValue(RawContacts.STARRED, (contact.getStarred()) ? 1 : 0);
            add = true;
        }
        if (add) {
            opList.add(builder.build());
        }
    }

    private void prepareWebsiteOps(ContactProtos2.Contact contact,
            List<ContentProviderOperation> opList, boolean create, long id,
            int rawContactInsert) {
        ContentProviderOperation.Builder builder = null;

        // Websites follow the same replace-then-insert pattern, with value in data1, type in data2
        // and label in data3 when set.
        if (!create && id != -1) {
            prepareDeleteOps(opList, id, "vnd.android.cursor.item/website");
        }

        for (ContactProtos2.Website website : contact.getWebsiteList()) {
            builder = prepareBuilder(create, id, rawContactInsert);

            String value = website.getValue();
            int type = website.getType();
            String label = website.getLabel();

            if (value != null) {
                builder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/website")
                        .withValue("data1", value)
                        .withValue("data2", type);

                if (label != null) {
                    builder.withValue("data3", label);
                }

                opList.add(builder.build());
            }

        }
    }

    /**
     * Set fields to the specified contact
     * 
     * @param pContact
     * @param pCursor
     * @param columnIndex
     */
    private void setRawContactField(ContactProtos2.Contact.Builder pContact, Cursor pCursor,
            int columnIndex) {
        // Matches literal column names, so only _id, version, deleted and starred affect the
        // builder. _id becomes the string luid, and starred is true for any non-zero value, for
        // example 1 gives true and 0 gives false.
        String columnName = pCursor.getColumnName(columnIndex);

        if (columnName.equals("_id")) {
            pContact.setLuid(String.valueOf(pCursor.getLong(columnIndex)));
        } else if (columnName.equals("version")) {
            pContact.setVersion(pCursor.getInt(columnIndex));
        } else if (columnName.equals("deleted")) {
            pContact.setDeleted(pCursor.getInt(columnIndex));
        } else if (columnName.equals("starred")) {
            pContact.setStarred(pCursor.getInt(columnIndex) != (0) ? true : false);
        }
    }

    /**
     * Builds and runs a fresh batch: the raw contact insert, then data inserts that back-reference
     * it, then an optional starred update. Returns the new raw contact id.
     */
    public long add(ContactProtos2.Contact contact, Account acc) throws IOException {
        ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder = null;

        Uri.Builder uBuilder = CONTENT_URI.buildUpon();
        uBuilder.appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, String
                        .valueOf(mIsSync));
        builder = ContentProviderOperation.newInsert(uBuilder.build());

        if (acc != null) {
            builder.withValue(COLUMN_ACCOUNT_TYPE, acc.type).withValue(
                    COLUMN_ACCOUNT_NAME, acc.name);
        } else {
            // A null account writes null account type and name, so the raw contact is created
            // without an account.
            builder.withValue(COLUMN_ACCOUNT_TYPE, null).withValue(
                    COLUMN_ACCOUNT_NAME, null);
        }
        opList.add(builder.build());
        // Always 0 here because the list starts empty.
        int rawContactInsert = opList.size() - 1;
        prepareDataFieldsOps(-1, contact, opList, true, acc, rawContactInsert);
        prepareUpdateRawContact(-1, contact, opList, rawContactInsert);
        // Variable to store id of contact in the data base
        long id = 0;

        try {
            // Add the contact
            ContentProviderResult[] result = mResolver.applyBatch(
                    "com.android.contacts", opList);
            // The raw contact insert is result 0, and parseId reads the trailing id from its URI;
            // a URI ending in /raw_contacts/57 gives 57.
            id = ContentUris.parseId(result[0].uri);

        } catch (Exception e) {
            // Any failure, whether from an operation or a remote call, becomes an IOException, and
            // the cause is only logged.
            Log.e(TAG, "Cannot create contact ", e);
            throw new IOException("Cannot create contact in db");
        }

        return id;
    }

    /**
     * Runs a caller-built list, such as one from prepareAdd or prepareUpdate, against the contacts
     * authority. Both checked exceptions are logged and rethrown unchanged, and results come back
     * in operation order, so back-referenced inserts can be read by index.
     */
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> ops)
            throws OperationApplicationException, RemoteException {
        ContentProviderResult[] result = null;
        try {
            result = mResolver.applyBatch("com.android.contacts", ops);
        } catch (RemoteException e) {
            Log.e(TAG, "Cannot apply contact batch ", e);
            throw e;

        } catch (OperationApplicationException e) {
            Log.e(TAG, "Cannot apply contact batch ", e);
            throw e;
        }
        return result;
    }

    public void delete(long contactId) throws IOException {
        // A count below 1 means no row matched, for example an id that does not exist, and is
        // reported as an IOException.
        if (hardDelete(contactId) < 1) {
            throw new IOException("Cannot delete contact. ");
        }
    }

    /**
     * hard delete contact
     * 
     * @param acc
     */
    public void deleteAll(Account acc) {
        Uri.Builder uBuilder = CONTENT_URI.buildUpon();
        // The same sync adapter flag applies here, so with mIsSync true the matching rows are
        // removed rather than marked deleted.
        uBuilder.appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, String
                        .valueOf(mIsSync));
        // Matches on both account name and account type, so only this account's raw contacts are
        // removed. acc must not be null.
        mResolver.delete(uBuilder.build(), COLUMN_ACCOUNT_NAME + "= ? AND " + COLUMN_ACCOUNT_TYPE
                + "= ?", new String[] {
            acc.name, acc.type
        });

        Log.d(TAG, "Deleted contacts count. ");
    }

    /**
     * Checks only the id, so a raw contact marked deleted or belonging to any account still counts
     * as present.
     */
    public boolean exists(long contactId) {
        boolean found = false;
        Cursor cursor = null;

        try {
            StringBuffer where = new StringBuffer().append(COLUMN_ID)
                    .append("= ? ");
            List<String> whereParamList = new ArrayList<String>();
            whereParamList.add(String.valueOf(contactId));

            cursor = mResolver.query(
                    CONTENT_URI,
                    new String[] {
                        COLUMN_ID
                    },
                    where.toString(),
                    whereParamList.toArray(new String[whereParamList.size()]),
                    null);

            found = cursor.moveToFirst();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return found;
    }

    /**
     * Stricter than exists(long): the row must belong to acc (or, when acc is null, have null
     * account name and type) and must not be marked deleted.
     */
    public boolean exists(long contactId, Account acc) {
        boolean found = false;
        Cursor cursor = null;

        try {
            StringBuffer where = new StringBuffer();
            if (acc == null) {
                where.append(COLUMN_ACCOUNT_NAME).append(" is null ")
                        .append(" AND ")
                        .append(COLUMN_ACCOUNT_TYPE)
                        .append(" is null ");
            } else {
                where.append(COLUMN_ACCOUNT_NAME).append("= ? ")
                        .append(" AND ")
                        .append(COLUMN_ACCOUNT_TYPE)
                        .append("= ? ");
            }
            where.append(" AND ").append(COLUMN_DELETED)
                    .append("=").append("0")
                    .append(" AND ")
                    .append(COLUMN_ID)
                    .append("= ? ");
            // Arguments are added in placeholder order: account name, account type, then id; when
            // acc is null only the id is bound.
            List<String> whereParamList = new ArrayList<String>();
            if (acc != null) {
                whereParamList.add(acc.name);
                whereParamList.add(acc.type);
            }
            whereParamList.add(String.valueOf(contactId));

            cursor = mResolver.query(
                    CONTENT_URI,
                    new String[] {
                        COLUMN_ID
                    },
                    where.toString(),
                    whereParamList.toArray(new String[whereParamList.size()]),
                    null);

            found = cursor.moveToFirst();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return found;
    }

    public String getContactMD5(ContactProtos2.Contact contact) {
        // Copies only the data lists, so luid, version, deleted, starred, lunar birthday and group
        // memberships do not affect the result. List order is kept, so swapping two phones changes
        // the serialized bytes passed to MD5.MD5_32.
        ContactProtos2.Contact.Builder finalcontact = ContactProtos2.Contact.newBuilder();
        for (ContactProtos2.Name s : contact.getNameList())
            finalcontact.addName(s);
        for (ContactProtos2.Nickname s : contact.getNicknameList())
            finalcontact.addNickname(s);
        for (ContactProtos2.Phone s : contact.getPhoneList())
            finalcontact.addPhone(s);
        for (ContactProtos2.Email s : contact.getEmailList())
            finalcontact.addEmail(s);
        for (ContactProtos2.Im s : contact.getImList())
            finalcontact.addIm(s);
        for (ContactProtos2.Photo s : contact.getPhotoList()) {
            finalcontact.addPhoto(s);

        }
        for (ContactProtos2.Organization s : contact.getOrganizationList())
            finalcontact.addOrganization(s);
        for (ContactProtos2.Postal s : contact.getPostalList())
            finalcontact.addPostal(s);
        for (ContactProtos2.Event s : contact.getEventList())
            finalcontact.addEvent(s);
        for (ContactProtos2.Note s : contact.getNoteList())
            finalcontact.addNote(s);
        for (ContactProtos2.Website s : contact.getWebsiteList())
            finalcontact.addWebsite(s);
        return MD5.MD5_32(finalcontact.build().toByteArray());
    }

    /**
     * Determine if there are no raw contacts
     * 
     * @return
     */
    public boolean isEmpty() {
        // Queries every raw contact with no account or deleted filter, so rows marked deleted
        // still make this return false.
        boolean empty = true;
        String[] projection = new String[] {
            COLUMN_ID
        };

        Cursor cursor = mResolver.query(CONTENT_URI, projection, null, null,
                null);
        if (cursor.moveToFirst()) {
            empty = false;
        }

        cursor.close();

        return empty;
    }

    public ContactProtos2.Contact load(long contactId) throws IOException {
        // Raw-contact fields load first so the luid is set when loadPhotoField names thumbnail
        // files; an unknown id returns null without touching data rows.
        ContactProtos2.Contact.Builder contactbuilder = loadRawContact(contactId);

        if (contactbuilder == null) {
            return null;
        } else {
            loadDataFields(contactbuilder, contactId);
            return contactbuilder.build();
        }
    }

    public void prepareAdd(ContactProtos2.Contact contact, Account acc,
            ArrayList<ContentProviderOperation> opList) {
        // Without needPhoto, no display photo URI is written for this contact.
        prepareAdd(contact, acc, opList, false);
    }

    /**
     * Appends to the caller's list instead of running it, so many contacts can share one batch;
     * the back-reference index is this contact's absolute position. If the list already holds 12
     * operations, the raw contact insert goes to index 12, and all of this contact's data rows and
     * its starred update refer to result 12.
     */
    public void prepareAdd(ContactProtos2.Contact contact, Account acc,
            ArrayList<ContentProviderOperation> opList, boolean needPhoto) {

        ContentProviderOperation.Builder builder = null;

        Uri.Builder uBuilder = CONTENT_URI.buildUpon();
        uBuilder.appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, String
                        .valueOf(mIsSync));
        builder = ContentProviderOperation.newInsert(uBuilder.build());

        if (acc != null) {
            builder.withValue(COLUMN_ACCOUNT_TYPE, acc.type).withValue(
                    COLUMN_ACCOUNT_NAME, acc.name);
        } else {
            builder.withValue(COLUMN_ACCOUNT_TYPE, null).withValue(
                    COLUMN_ACCOUNT_NAME, null);
        }

        opList.add(builder.build());
        int rawContactInsert = opList.size() - 1;

        prepareDataFieldsOps(-1, contact, opList, true, acc, rawContactInsert, needPhoto);
        prepareUpdateRawContact(-1, contact, opList, rawContactInsert);
    }

    /**
     * Returns one raw contact id per aggregated contact: for each contact_id only the first
     * non-deleted raw contact in cursor order is kept, tracked by the added set. Rows (raw 4,
     * contact 1), (raw 9, contact 1) and (raw 5, contact 2) give ["4", "5"].
     */
    public Vector<String> prepareAllContactIds() {
        final Vector<String> contactIds = new Vector<String>();
        final HashSet<String> added = new HashSet<String>();
        Cursor cursor = null;

        try {
            cursor = mResolver.query(
                    RawContacts.CONTENT_URI,
                    new String[] {
                            RawContacts._ID,
                            RawContacts.CONTACT_ID
                    },
                    "deleted= 0 ",
                    null,
                    null);

            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(RawContacts._ID);
                int contactIdColumn = cursor
                        .getColumnIndexOrThrow(RawContacts.CONTACT_ID);

                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body
                // never runs.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String contactId = String.valueOf(cursor
                            .getLong(contactIdColumn));
                    if (added.add(contactId)) {
                        String id = String.valueOf(cursor.getLong(idColumn));
                        contactIds.add(id);
                    }
                    cursor.moveToNext();
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactIds;
    }

    public void prepareGroup() {
        // Replaces the title-to-id cache with GroupManager's current groups; this is the only
        // place it is set, so groups created later are found only through loadByTitle.
        mName2Id = mGroupManager.prepareAllGroup();
    }

    public void prepareUpdate(long id, ContactProtos2.Contact contact, Account acc,
            ArrayList<ContentProviderOperation> opList) {

        // The -1 back-reference index is never used because create is false; unlike update, this
        // does not check that the id exists before appending replace operations.
        prepareDataFieldsOps(id, contact, opList, false, acc, -1);
        prepareUpdateRawContact(id, contact, opList, -1);
    }

    public void update(long id, ContactProtos2.Contact contact, Account acc)
            throws IOException {
        // A missing id, a row marked deleted, or one in a different account leads to add instead.
        // The new contact gets its own id, which update does not return.
        if (!exists(id, acc)) {
            add(contact, acc);
            return;
        }

        ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();

        // Every data kind is deleted and reinserted and starred is updated, all in one batch; any
        // failure becomes an IOException.
        prepareDataFieldsOps(id, contact, opList, false, acc, -1);
        prepareUpdateRawContact(id, contact, opList, -1);

        try {
            mResolver.applyBatch("com.android.contacts", opList);

        } catch (Exception e) {
            Log.e(TAG, "Cannot update contact ", e);
            throw new IOException("Cannot update contact in db");
        }
    }

}
