/*
 * Migrates a notes backup's protobuf data to the current format. upgrade copies the version and
 * the note list into a new Notes message and passes the folders through upgradeFolders. For data
 * below version 9, upgradeFolders sorts folders by modified date and moves the snippet into an
 * empty subject. upgradeNotes gives notes the same ordering and, below version 13, rebuilds each
 * note's data list. In that rebuild, media files under the backup folder become JPEG thumbnails
 * named by their SHA-1 digest: isInsideFolder limits the paths to that folder and
 * getFileSha1Digest computes the names.
 */
package com.miui.backup.agent.notes;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.miui.backup.agent.notes.reflect.Notes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import miui.security.DigestUtils;
import miui.text.ExtraTextUtils;

public class NoteUtils {
    private static final String TAG = "NoteUtils";
    /**
     * upgradeFolders and upgradeNotes compare against the literal 13, which matches this value, so
     * data already at version 13 passes through them unchanged.
     */
    public static final int VERSION = 13;

    public static NoteProtos.Notes upgrade(NoteProtos.Notes notes) {
        NoteProtos.Notes.Builder builder = NoteProtos.Notes.newBuilder();
        // The source version number is kept as read rather than set to VERSION.
        builder.setVersion(notes.getVersion());
        // Folders go into a mutable list because the message's own list is read-only, and
        // upgradeFolders sorts and replaces elements in place.
        ArrayList<NoteProtos.NoteFolder> folders = new ArrayList<>(notes.getFolderList());
        upgradeFolders(notes.getVersion(), folders);
        builder.addAllFolder(folders);
        // Notes are copied into the new message without change.
        builder.addAllNote(new ArrayList(notes.getNoteList()));
        return builder.build();
    }

    private static void upgradeFolders(int version, List<NoteProtos.NoteFolder> list) {
        if (version < 13) {
            if (version < 9) {
                // Sorts ascending by modified date, oldest first, using the sign of the
                // difference: dates 500 and 200 give 300 and so 1, which places the second folder
                // first.
                Collections.sort(list, new Comparator<NoteProtos.NoteFolder>() {
                    @Override
                    public int compare(NoteProtos.NoteFolder noteFolder, NoteProtos.NoteFolder noteFolder2) {
                        long modifiedDate = noteFolder.getModifiedDate() - noteFolder2.getModifiedDate();
                        return modifiedDate > 0 ? 1 : (modifiedDate == 0 ? 0 : -1);
                    }
                });
            }
            ListIterator<NoteProtos.NoteFolder> iterator = list.listIterator();
            while (iterator.hasNext()) {
                NoteProtos.NoteFolder folder = iterator.next();
                NoteProtos.NoteFolder.Builder folderBuilder = NoteProtos.NoteFolder.newBuilder(folder);
                // For pre-9 data an empty subject is filled from the snippet, which is then
                // cleared: subject "" and snippet "Work" become subject "Work" and snippet "".
                if (version < 9 && TextUtils.isEmpty(folder.getSubject())) {
                    folderBuilder.setSubject(folder.getSnippet());
                    folderBuilder.setSnippet("");
                }
                // Messages are immutable, so each list element is replaced by its rebuilt copy.
                iterator.set(folderBuilder.build());
            }
        }
    }

    private static void upgradeNotes(int version, List<NoteProtos.NoteEntity> list, File file) {
        if (version < 13) {
            if (version < 9) {
                Collections.sort(list, new Comparator<NoteProtos.NoteEntity>() {
                    @Override
                    public int compare(NoteProtos.NoteEntity noteEntity, NoteProtos.NoteEntity noteEntity2) {
                        long modifiedDate = noteEntity.getModifiedDate() - noteEntity2.getModifiedDate();
                        return modifiedDate > 0 ? 1 : (modifiedDate == 0 ? 0 : -1);
                    }
                });
            }
            ListIterator<NoteProtos.NoteEntity> iterator = list.listIterator();
            while (iterator.hasNext()) {
                NoteProtos.NoteEntity entity = iterator.next();
                NoteProtos.NoteEntity.Builder entityBuilder = NoteProtos.NoteEntity.newBuilder(entity);
                if (version < 13) {
                    // Data is cleared and re-added in a fixed order: call entries as they are met,
                    // then media entries whose conversion succeeded, then the text entry last.
                    entityBuilder.clearData();
                    NoteProtos.NoteData.Builder textBuilder = NoteProtos.NoteData.newBuilder();
                    textBuilder.setContent("");
                    ArrayList mediaDataList = new ArrayList();
                    for (NoteProtos.NoteData noteData : entity.getDataList()) {
                        // Only the last text entry is kept, and an empty text entry is added when
                        // none exists. When CallData's type is null, every non-text entry is
                        // treated as media.
                        if (Notes.TextData.CONTENT_ITEM_TYPE != null && Notes.TextData.CONTENT_ITEM_TYPE.equals(noteData.getMimeType())) {
                            textBuilder = NoteProtos.NoteData.newBuilder(noteData);
                        } else if (Notes.CallData.CONTENT_ITEM_TYPE == null || !Notes.CallData.CONTENT_ITEM_TYPE.equals(noteData.getMimeType())) {
                            mediaDataList.add(noteData);
                        } else {
                            entityBuilder.addData(noteData);
                        }
                    }
                    // Re-encode each media file as a JPEG thumbnail stored under its SHA-1 digest
                    Iterator mediaIterator = mediaDataList.iterator();
                    while (mediaIterator.hasNext()) {
                        NoteProtos.NoteData mediaData = (NoteProtos.NoteData) mediaIterator.next();
                        // content holds a path relative to the backup folder; values such as ../x
                        // that resolve outside it fail the check below, and those entries are not
                        // re-added.
                        String mediaPath = file.getAbsolutePath() + "/" + mediaData.getContent();
                        if (!isInsideFolder(file, new File(mediaPath))) {
                            Log.e(TAG, "Media path is outside of the backup folder. ");
                            continue;
                        }
                        // When no bitmap can be made, the failure is logged and the entry is not
                        // re-added, so it leaves the rebuilt note.
                        Bitmap thumbnail = Notes.Utils.createThumbnail(mediaPath);
                        if (thumbnail != null) {
                            String tmpPath = mediaPath + ".tmp";
                            FileOutputStream fileOutputStream = null;
                            try {
                                fileOutputStream = new FileOutputStream(tmpPath);
                                // Writes JPEG at quality 90 to a temporary file beside the source,
                                // so the digest is taken over the re-encoded bytes rather than the
                                // original file.
                                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException e2) {
                                    }
                                }
                            }
                            String fileSha1Digest = getFileSha1Digest(tmpPath);
                            if (fileSha1Digest == null) {
                                Log.e(TAG, "Fail to get digest of thumbnail. ");
                                continue;
                            }
                            String digestPath = file.getAbsolutePath() + "/" + fileSha1Digest;
                            // The thumbnail takes its digest as its file name, so identical
                            // thumbnails map to one file.
                            new File(tmpPath).renameTo(new File(digestPath));
                            NoteProtos.NoteData.Builder mediaBuilder = NoteProtos.NoteData.newBuilder(mediaData);
                            mediaBuilder.setContent(fileSha1Digest);
                            // Every reference to the old relative path inside the text is replaced
                            // by the digest: text containing "img/a.png" then contains the digest
                            // string in its place.
                            textBuilder.setContent(textBuilder.getContent().replace(mediaData.getContent(), fileSha1Digest));
                            entityBuilder.addData(mediaBuilder.build());
                        } else {
                            Log.e(TAG, "Fail to create bitmap. ");
                        }
                    }
                    entityBuilder.addData(textBuilder.build());
                    // The snippet is set from the rewritten text, so it uses the digest names as
                    // well.
                    entityBuilder.setSnippet(textBuilder.getContent());
                }
                iterator.set(entityBuilder.build());
            }
        }
    }

    private static boolean isInsideFolder(File folder, File child) {
        try {
            String base = folder.getCanonicalPath();
            // The trailing separator keeps a sibling such as /backup2 from passing the prefix test
            // for /backup.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            // Canonical paths resolve .. and symbolic links before the comparison. The folder
            // itself fails the test, because its canonical path lacks the trailing separator.
            return child.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Returns the SHA-1 of the file's bytes as text from ExtraTextUtils.toHexReadable. It returns
     * null when the file cannot be opened or read, and that error is logged, not thrown.
     */
    public static String getFileSha1Digest(String path) {
        InputStream inputStream = null;
        String digest = null;
        try {
            try {
                inputStream = new BufferedInputStream(new FileInputStream(path));
                digest = ExtraTextUtils.toHexReadable(DigestUtils.get(inputStream, "SHA-1"));
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            } catch (Exception e2) {
                Log.e(TAG, "Fail to getFileSha1Digest", e2);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e3) {
                    }
                }
            }
            return digest;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }
}
