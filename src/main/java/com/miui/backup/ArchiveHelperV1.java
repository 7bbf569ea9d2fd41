/*
 * Packs files and folders into a zip archive and unpacks one into a folder with zip4j, using GBK
 * entry names in both directions so they agree. compressZipArchive gives each source path a folder
 * inside the archive, taken relative to a shared root, and hands it to compressZip.
 * decompressArchive makes the target folder and passes on to decompressZipArchive, which checks
 * each entry with isInsideFolder before extracting it. Zip failures are logged and reported as
 * false rather than thrown.
 */
package com.miui.backup;

import android.text.TextUtils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArchiveHelperV1 {
    private static final String TAG = "Backup:ArchiveHelper";

    /**
     * A folder is added with all its contents and a file on its own; both go under
     * rootFolderInArchive, or at the archive root when it is null.
     */
    private static void compressZip(ZipFile zipFile, File sourceFile,
            String rootFolderInArchive) throws ZipException, CloneNotSupportedException {
        ZipParameters parameters = new ZipParameters();
        parameters.setRootFolderInZip(rootFolderInArchive);
        if (sourceFile.isDirectory()) {
            zipFile.addFolder(sourceFile, parameters);
        } else {
            zipFile.addFile(sourceFile, parameters);
        }
    }

    /**
     * Each path must begin with rootFilePath, because the archive folder is cut from the path by
     * the root's length. Paths that do not exist are skipped and still leave the result true.
     */
    public static boolean compressZipArchive(ArrayList<String> sourceFilePaths, String targetZipPath,
            String rootFilePath) throws CloneNotSupportedException {
        try {
            ZipFile zipFile = new ZipFile(targetZipPath);
            zipFile.setFileNameCharset("GBK");
            for (String filePath : sourceFilePaths) {
                File sourceFile = new File(filePath);
                if (sourceFile.exists()) {
                    int start = rootFilePath.length();
                    int end = filePath.lastIndexOf(File.separator);
                    // The archive folder is the text between the root and the last separator. Root
                    // "/sdcard/bak" with "/sdcard/bak/app/a.apk" gives "/app". "/sdcard/bak/a.apk"
                    // gives start 11 equal to end 11, so the result is null and the file goes to
                    // the archive root.
                    String rootFolderInArchive = start < end ? filePath.substring(start, end) : null;
                    compressZip(zipFile, sourceFile, rootFolderInArchive);
                }
            }
            return true;
        } catch (ZipException e) {
            // A failed archive returns false, so the caller can tell it from a good one.
            BackupLog.e(TAG, "zip file error", e);
        }
        return false;
    }

    public static boolean decompressArchive(String zipFileName, String targetFilePath) {
        File targetFile = new File(targetFilePath);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        // An empty name returns false, but the target folder has already been created above.
        if (!TextUtils.isEmpty(zipFileName)) {
            return decompressZipArchive(zipFileName, targetFilePath);
        }
        return false;
    }

    private static boolean decompressZipArchive(String zipFileName, String targetFilePath) {
        if (TextUtils.isEmpty(zipFileName) || TextUtils.isEmpty(targetFilePath)) {
            return false;
        }
        File targetFile = new File(targetFilePath);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        try {
            ZipFile zipFile = new ZipFile(zipFileName);
            zipFile.setFileNameCharset("GBK");

            if (!zipFile.isValidZipFile()){
                return false;
            }
            List<FileHeader> fileList = (List<FileHeader>) zipFile.getFileHeaders();
            for (int i = 0; i < fileList.size(); i++) {
                FileHeader fileHeader = fileList.get(i);
                String fileName = fileHeader.getFileName();
                File outputFile = new File(targetFilePath, fileName);
                // Canonical paths resolve ".." parts. An entry that resolves outside the target is
                // logged and skipped, and the other entries still go on.
                if (!isInsideFolder(targetFile, outputFile)) {
                    BackupLog.e(TAG, "skip zip entry outside target folder: " + fileName);
                    continue;
                }
                File parent = outputFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                // Directory entries are not extracted; folders appear only as parents of file
                // entries, so an empty folder in the archive makes none here.
                if (!fileHeader.isDirectory()) {
                    zipFile.extractFile(fileHeader, targetFilePath);
                }
            }
            return true;
        } catch (ZipException e) {
            BackupLog.e(TAG, "error extract zip file" + e.getMessage());
        } catch (Throwable e) {
            BackupLog.e(TAG, "error extract zip file" + e.getMessage());
        }
        return false;
    }

    /**
     * The prefix ends with a separator so that a sibling such as "/data/backup2" does not match
     * base "/data/backup"; the base path itself also counts as inside.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
