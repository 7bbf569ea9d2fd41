package rensafen.service.transmitter.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import rensafen.api.transmitter.TransmitterManager;
import rensafen.api.transmitter.device.xiaomi.FileReceiver;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.xmpp.FileInfo;
import rensafen.typedef.xmpp.FileInfoParser;

/**
 * Builds the parameter of a send_files request.
 */
public class SenderFileUtils {
    private static final String TAG = "SenderFileUtils";
    private static final String NORMAL_PATH = "normalPath";
    private static final String DEFAULT_TYPE = "application/octet-stream";

    /**
     * Puts each file on the file server and lists it with its name, MIME type, size and server
     * URI. A content URI is first copied into cachePath, and skipped when there is none. The
     * file path sent along is the URI's normalPath parameter when present, else the local path.
     * The receiver's receive data gets the total size. Files the server does not take are left
     * out.
     */
    public static String convertUriToString(FileReceiver fileReceiver, List<Uri> uris, String cachePath) {
        List<FileInfo> fileInfos = new ArrayList<>();
        long totalBytes = 0;
        for (Uri uri : uris) {
            File file = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null
                    ? new File(uri.getPath()) : copyToCache(uri, cachePath);
            if (file == null) {
                continue;
            }
            String serverUri = TransmitterManager.getFileServer().addFile(file.getAbsolutePath());
            if (serverUri == null) {
                RensaFenLog.d(TAG, "addFile failed: " + file);
                continue;
            }
            String normalPath = uri.getQueryParameter(NORMAL_PATH);
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            FileInfo info = new FileInfo();
            info.setName(file.getName());
            info.setType(type == null ? DEFAULT_TYPE : type);
            info.setSize(file.length());
            info.setUri(serverUri);
            info.setPreview("");
            info.setFilePath(normalPath != null ? normalPath : file.getAbsolutePath());
            fileInfos.add(info);
            totalBytes += file.length();
        }
        fileReceiver.getReceiveData().setTotalBytes(totalBytes);
        return FileInfoParser.toString(fileInfos);
    }

    private static File copyToCache(Uri uri, String cachePath) {
        if (cachePath == null) {
            RensaFenLog.d(TAG, "no cache path for " + uri);
            return null;
        }
        File file = new File(cachePath, new File(uri.getLastPathSegment()).getName());
        try (InputStream in = TransmitterManager.getFileServer().getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            RensaFenLog.e(TAG, "copy failed: " + uri, e);
            return null;
        }
        return file;
    }
}
