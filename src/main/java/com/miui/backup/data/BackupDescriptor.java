/*
 * Reads a backup set's descriptor XML into a BackupDescriptor holding set-wide metadata and a list
 * of PkgInfo entries, and moves both between processes as Parcelables. resolvBackupDescriptorInDir
 * finds descript.xml in a directory, buildFromFile sniffs the format version, and then
 * buildVersion1 or buildVersion2 parses the file. Version 1 keeps per-package data in separate
 * files under a descript subdirectory. Version 2 nests package and pendingFiles elements, which
 * are handed to sub-parsers sharing the same pull parser. writeToParcel and the Parcel
 * constructors must read and write the same fields in the same order.
 */
package com.miui.backup.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miui.backup.Customization;
import com.miui.backup.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BackupDescriptor implements Parcelable {
    /**
     * Directory that contains the descriptor file, taken from its parent path; version 1 also
     * looks for the descript subdirectory and the key file here.
     */
    public String path;
    /**
     * Set to 1 by buildVersion1 and read from the bakVersion element by buildVersion2.
     */
    public int bakVersion;
    public int recvVersion;
    public int brState;
    public boolean autoBackup;
    public String device;
    public String miuiVersion;
    /**
     * Version 1 stores a formatted time string that is converted through Utils; version 2 stores
     * the number directly.
     */
    public long date;
    public long size;
    /**
     * Version 1 fills this from the first line of a separate key file and version 2 from the key
     * element; it stays null if neither is present or reading the key file fails.
     */
    public String encryptedPwd;
    public boolean supportReconnect;
    public String serverDeviceId;
    public int serverPort;
    public int connectionKey;
    public int autoRetransferCnt;
    public String currentSendedSdFile;
    public boolean canRetransfer;
    public String remoteDescriptorDir;
    public long transRealCompletedSize;
    /**
     * Only version 2 files fill this, from the pendingFiles element; version 1 leaves it null.
     */
    public ArrayList<String> pendingFiles;
    /**
     * Version 1 always sets a list, possibly empty; version 2 leaves it null unless at least one
     * package element appears, and unparcelling a zero count also leaves it null.
     */
    public ArrayList<PkgInfo> packages;

    public BackupDescriptor() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both, or every later value shifts. Packages are rebuilt from a count followed by
     * that many PkgInfo records, so a count of zero leaves packages null rather than empty.
     */
    public BackupDescriptor(Parcel in) {
        path = in.readString();
        bakVersion = in.readInt();
        recvVersion = in.readInt();
        brState = in.readInt();
        // autoBackup accepts any non-zero int as true, while the other booleans need exactly 1;
        // writeToParcel only writes 1 or 0, so both read back the same.
        autoBackup = in.readInt() != 0;
        device = in.readString();
        miuiVersion = in.readString();
        date = in.readLong();
        size = in.readLong();
        encryptedPwd = in.readString();
        supportReconnect = in.readInt() == 1;
        serverDeviceId = in.readString();
        serverPort = in.readInt();
        connectionKey = in.readInt();
        autoRetransferCnt = in.readInt();
        currentSendedSdFile = in.readString();
        canRetransfer = in.readInt() == 1;
        remoteDescriptorDir = in.readString();
        transRealCompletedSize = in.readLong();
        pendingFiles = in.readArrayList(String.class.getClassLoader());
        int packageCount = in.readInt();
        if (packageCount > 0) {
            packages = new ArrayList<>();
            for (int i = 0; i < packageCount; i++) {
                packages.add(new PkgInfo(in));
            }
        }
    }

    /**
     * Picks the parser from the version reported by getDescriptorFileVersion and parses only
     * versions 1 and 2. Anything else returns null, including -1 for a null or missing file and
     * any bakVersion above 2. The file is opened twice: once to sniff the version and once to
     * parse it.
     */
    public static BackupDescriptor buildFromFile(File descriptorFile) throws IOException, XmlPullParserException {
        BackupDescriptor descriptor = null;
        int borderVersion = getDescriptorFileVersion(descriptorFile);
        switch (borderVersion) {
            case 1:
                descriptor = buildVersion1(descriptorFile);
                break;
            case 2:
                descriptor = buildVersion2(descriptorFile);
                break;
        }
        return descriptor;
    }

    /**
     * Parses the older flat layout, matching each element's text against the name of the last
     * start tag seen, so nesting is ignored. Returns null for a null or missing file. Parse and
     * number errors propagate, while a missing or unreadable key file only leaves encryptedPwd
     * null. The finally block closes the stream on every path.
     */
    public static BackupDescriptor buildVersion1(File descriptorFile) throws IOException, XmlPullParserException {
        if (descriptorFile == null || !descriptorFile.exists()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(descriptorFile);
            BackupDescriptor descriptor = new BackupDescriptor();
            descriptor.path = descriptorFile.getParent();
            descriptor.bakVersion = 1;

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(fis, "UTF-8");
            int eventType = parser.getEventType();
            // Skips the prolog (document start, comments, whitespace) so the loop below starts on
            // the root element.
            while (eventType != XmlPullParser.END_DOCUMENT && eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            }

            // tagName is not cleared at end tags, so text that appears after an element closes is
            // still matched against that element's name until the next start tag.
            String tagName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        String text = parser.getText();
                        if ("device".equals(tagName)) {
                            descriptor.device = text;
                        } else if ("miuiVersion".equals(tagName)) {
                            descriptor.miuiVersion = text;
                        } else if ("date".equals(tagName)) {
                            // Version 1 dates are stored in an older text format and converted to
                            // a long here.
                            descriptor.date = Utils.oldFomartedTimeToTimeMilli(text);
                        } else if ("size".equals(tagName)) {
                            descriptor.size = Long.parseLong(text);
                        } else if ("autoBackup".equals(tagName)) {
                            descriptor.autoBackup = Boolean.parseBoolean(text);
                        } else if ("xiaomiAccount".equals(tagName)) {
                            File keyFile = new File(descriptorFile.getParent(), text);
                            if (keyFile.exists()) {
                                FileInputStream keyFis = null;
                                try {
                                    keyFis = new FileInputStream(keyFile);
                                    descriptor.encryptedPwd = Utils.readLine(keyFis);
                                } catch (IOException e) {
                                } finally {
                                    try {
                                        if (keyFis != null) {
                                            keyFis.close();
                                        }
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }

            // Per-package data lives in one file per package inside the descript subdirectory next
            // to the descriptor; listFiles returns null when that is not a readable directory,
            // which leaves the packages list empty.
            descriptor.packages = new ArrayList<>();
            File descriptFile = new File(descriptor.path, "descript");
            File[] descripts = descriptFile.listFiles();
            if (descripts != null) {
                for (File f : descripts) {
                    // A file comes back null and is skipped when it lacks an app name or package
                    // name, or when its .bak file is missing.
                    PkgInfo pkg = PkgInfo.buildFromFileVesrion1(f);
                    if (pkg != null) {
                        descriptor.packages.add(pkg);
                    }
                }
            }
            return descriptor;
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * Parses the nested layout. Scalar fields come from text events. A package or pendingFiles
     * start tag hands the shared parser to a sub-parser, which consumes events up to the matching
     * end tag and returns with the parser on that end tag, so this loop's next() continues after
     * it. Numeric fields use parseInt and parseLong, so non-numeric text throws
     * NumberFormatException out of this method.
     */
    private static BackupDescriptor buildVersion2(File descriptorFile) throws IOException, XmlPullParserException {
        if (descriptorFile == null || !descriptorFile.exists()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(descriptorFile);
            BackupDescriptor descriptor = new BackupDescriptor();
            descriptor.path = descriptorFile.getParent();

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(fis, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            }

            String tagName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        if ("package".equals(tagName)) {
                            PkgInfo pkg = PkgInfo.buildFromXmlVersion2(parser);
                            // Created lazily, so a descriptor without package elements keeps
                            // packages null.
                            if (descriptor.packages == null) {
                                descriptor.packages = new ArrayList<>();
                            }
                            if (pkg != null) {
                                descriptor.packages.add(pkg);
                            }
                        } else if ("pendingFiles".equals(tagName)) {
                            descriptor.pendingFiles = parsePendingFiles(parser);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = parser.getText();
                        if ("bakVersion".equals(tagName)) {
                            descriptor.bakVersion = Integer.parseInt(text);
                        } else if ("recvVersion".equals(tagName)) {
                            descriptor.recvVersion = Integer.parseInt(text);
                        } else if ("brState".equals(tagName)) {
                            descriptor.brState = Integer.parseInt(text);
                        } else if ("autoBackup".equals(tagName)) {
                            descriptor.autoBackup = Boolean.parseBoolean(text);
                        } else if ("device".equals(tagName)) {
                            descriptor.device = text;
                        } else if ("miuiVersion".equals(tagName)) {
                            descriptor.miuiVersion = text;
                        } else if ("date".equals(tagName)) {
                            descriptor.date = Long.parseLong(text);
                        } else if ("size".equals(tagName)) {
                            descriptor.size = Long.parseLong(text);
                        } else if ("key".equals(tagName)) {
                            descriptor.encryptedPwd = text;
                        } else if ("supportReconnect".equals(tagName)) {
                            descriptor.supportReconnect = Boolean.parseBoolean(text);
                        } else if ("serverDeviceId".equals(tagName)) {
                            descriptor.serverDeviceId = text;
                        } else if ("serverPort".equals(tagName)) {
                            descriptor.serverPort = Integer.parseInt(text);
                        } else if ("connectionKey".equals(tagName)) {
                            descriptor.connectionKey = Integer.parseInt(text);
                        } else if ("autoRetransferCnt".equals(tagName)) {
                            descriptor.autoRetransferCnt = Integer.parseInt(text);
                        } else if ("currentSendedSdFile".equals(tagName)) {
                            descriptor.currentSendedSdFile = text;
                        } else if ("canTransfer".equals(tagName)) {
                            descriptor.canRetransfer = Boolean.parseBoolean(text);
                        } else if ("remoteDescriptorDir".equals(tagName)) {
                            descriptor.remoteDescriptorDir = text;
                        } else if ("transRealCompletedSize".equals(tagName)) {
                            descriptor.transRealCompletedSize = Long.parseLong(text);
                        }
                        break;
                }
                eventType = parser.next();
            }

            return descriptor;
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * Returns descript.xml inside dataPath; when that file is absent, it first tries to rename a
     * leftover .descript_tmp.xml onto that name. The returned File can still be absent, so callers
     * check exists(). The result is null when dataPath is null, missing or not a directory.
     */
    private static File getDescriptorFileInDir(File dataPath) {
        File fp = null;
        if (dataPath != null && dataPath.exists() && dataPath.isDirectory()) {
            fp = new File(dataPath, "descript.xml");
            if (!fp.exists()) {
                File oldFp = new File(dataPath, ".descript_tmp.xml");
                oldFp.renameTo(fp);
            }
        }
        return fp;
    }

    /**
     * Scans the whole document for a bakVersion element. Returns -1 for a null or missing file, 1
     * when the file parses but has no bakVersion, and otherwise the integer text of the last
     * bakVersion seen. Example: a file whose only tags are device and size gives 1 and goes to
     * buildVersion1, while bakVersion text "2" gives 2.
     */
    private static int getDescriptorFileVersion(File descriptorFile) throws IOException, XmlPullParserException {
        int version = -1;
        if (descriptorFile == null || !descriptorFile.exists()) {
            return version;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(descriptorFile);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(fis, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            }

            // Reached only after the file was opened, so a descriptor without bakVersion is
            // treated as the version 1 layout.
            version = 1;
            String tagName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        String text = parser.getText();
                        if ("bakVersion".equals(tagName)) {
                            version = Integer.parseInt(text);
                        }
                        break;
                }
                eventType = parser.next();
            }
            return version;
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * Entered with the parser on the pendingFiles start tag. Collects the text of every bakFile
     * element until the pendingFiles end tag and leaves the parser on that end tag for the caller.
     * If the document ends first, it returns whatever was collected.
     */
    private static ArrayList<String> parsePendingFiles(XmlPullParser in) throws IOException, XmlPullParserException {
        int eventType = in.getEventType();
        // tagName tracks the name of the last start or end tag, and the loop stops only on an end
        // tag named pendingFiles.
        String tagName = in.getName();
        ArrayList<String> files = new ArrayList<String>();
        new PkgInfo();
        do {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tagName = in.getName();
                    break;
                case XmlPullParser.TEXT:
                    String text = in.getText();
                    if ("bakFile".equals(tagName)) {
                        files.add(text);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = in.getName();
                    break;
            }
            if (eventType == XmlPullParser.END_TAG && "pendingFiles".equals(tagName)) {
                break;
            }
            eventType = in.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
        return files;
    }

    /**
     * Entry point for a directory: locates descript.xml, recovering the temporary name if needed,
     * and parses it. Returns null when no descriptor file exists or its version is not 1 or 2.
     */
    public static BackupDescriptor resolvBackupDescriptorInDir(File dataPath) throws IOException, XmlPullParserException {
        BackupDescriptor descriptor = null;
        File descriptorFile = getDescriptorFileInDir(dataPath);
        if (descriptorFile != null && descriptorFile.exists()) {
            descriptor = buildFromFile(descriptorFile);
        }
        return descriptor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format read back by the Parcel constructor; keep both in step.
        dest.writeString(path);
        dest.writeInt(bakVersion);
        dest.writeInt(recvVersion);
        dest.writeInt(brState);
        dest.writeInt(autoBackup ? 1 : 0);
        dest.writeString(device);
        dest.writeString(miuiVersion);
        dest.writeLong(date);
        dest.writeLong(size);
        // A null password is written as an empty string, so after a round trip encryptedPwd is ""
        // rather than null.
        dest.writeString(encryptedPwd == null ? "" : encryptedPwd);
        dest.writeInt(supportReconnect ? 1 : 0);
        dest.writeString(serverDeviceId);
        dest.writeInt(serverPort);
        dest.writeInt(connectionKey);
        dest.writeInt(autoRetransferCnt);
        dest.writeString(currentSendedSdFile);
        dest.writeInt(canRetransfer ? 1 : 0);
        dest.writeString(remoteDescriptorDir);
        dest.writeLong(transRealCompletedSize);
        dest.writeList(pendingFiles);
        // Packages are written as a count followed by each PkgInfo inline, not through writeList;
        // a null list and an empty list both write 0 and read back as null.
        dest.writeInt(packages == null ? 0 : packages.size());
        if (packages != null) {
            for (PkgInfo info : packages) {
                info.writeToParcel(dest, flags);
            }
        }
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<BackupDescriptor> CREATOR = new Parcelable.Creator<BackupDescriptor>() {
        @Override
        public BackupDescriptor createFromParcel(Parcel in) {
            return new BackupDescriptor(in);
        }
        @Override
        public BackupDescriptor[] newArray(int size) {
            return new BackupDescriptor[size];
        }
    };

    /**
     * Per-package entry of a backup set: the package name, its feature value, sizes, the backup
     * file names that belong to it, and progress and transfer counters. It is built from version 1
     * per-package files or version 2 package elements and parcelled inline by BackupDescriptor.
     */
    public static class PkgInfo implements Parcelable {
        public String packageName;
        public int feature;
        public long size;
        public long sdSize;
        public int bakType;
        public ArrayList<String> bakFiles;
        public int state;
        public long completedSize;
        public int error;
        public int progType;
        public long bakFileSize;
        public long transingCompletedSize;
        public long transingTotalSize;
        public long transingSdCompletedSize;
        public long sectionSize;
        public int sendingIndex;

        /**
         * Starts bakFiles as an empty list so both builders can add file names without null
         * checks.
         */
        public PkgInfo() {
            bakFiles = new ArrayList<>();
        }

        /**
         * Read order must match writeToParcel; error and progType come before completedSize here,
         * which differs from the field declaration order.
         */
        public PkgInfo(Parcel in) {
            packageName = in.readString();
            feature = in.readInt();
            size = in.readLong();
            sdSize = in.readLong();
            bakType = in.readInt();
            bakFiles = in.readArrayList(String.class.getClassLoader());
            state = in.readInt();
            error = in.readInt();
            progType = in.readInt();
            completedSize = in.readLong();
            bakFileSize = in.readLong();
            transingCompletedSize = in.readLong();
            transingTotalSize = in.readLong();
            transingSdCompletedSize = in.readLong();
            sectionSize = in.readLong();
            sendingIndex = in.readInt();
        }

        /**
         * Reads appName and appPackage from one version 1 per-package file. Returns an entry only
         * when both are non-empty and a matching .bak file exists, otherwise null. Example: for
         * backup/descript/a.xml with appName "Notes", it looks for backup/Notes.bak, and bakFiles
         * then holds just "Notes.bak".
         */
        public static PkgInfo buildFromFileVesrion1(File descriptorFile) throws IOException, XmlPullParserException {
            PkgInfo info = null;
            String appName = null;
            String packageName = null;
            if (descriptorFile != null && descriptorFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(descriptorFile);
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    parser.setInput(fis, "UTF-8");
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT && eventType != XmlPullParser.START_TAG) {
                        eventType = parser.next();
                    }

                    String tagName = null;
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                tagName = parser.getName();
                                break;
                            case XmlPullParser.TEXT:
                                String text = parser.getText();
                                if ("appName".equals(tagName)) {
                                    appName = text;
                                } else if ("appPackage".equals(tagName)) {
                                    packageName = text;
                                }
                                break;
                        }
                        eventType = parser.next();
                    }
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
            }

            // Also covers a null or missing file: both names then stay null, so getParentFile is
            // never reached.
            if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName)) {
                File bakFile = new File(descriptorFile.getParentFile().getParent(), appName + ".bak");
                if (bakFile.exists()) {
                    info = new PkgInfo();
                    info.bakFiles.add(bakFile.getName());
                    // The stored version 1 name is mapped through Customization to the package
                    // name and feature value kept in the entry.
                    info.packageName = Customization.getV1RealPackageName(packageName);
                    info.feature = Customization.getV1RealFeature(packageName);
                }
            }
            return info;
        }

        /**
         * Entered with the parser on a package start tag. Routes each text event by the name of
         * the last start or end tag, appending every bakFile text to bakFiles, and stops on the
         * package end tag, leaving the parser there for buildVersion2 to advance. Always returns a
         * non-null entry, with unset fields left at their defaults; non-numeric text in a numeric
         * element throws NumberFormatException.
         */
        public static PkgInfo buildFromXmlVersion2(XmlPullParser parser) throws IOException, XmlPullParserException {
            int eventType = parser.getEventType();
            String tagName = parser.getName();
            PkgInfo info = new PkgInfo();
            do {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        String text = parser.getText();
                        if ("packageName".equals(tagName)) {
                            info.packageName = text;
                        } else if ("feature".equals(tagName)) {
                            info.feature = Integer.valueOf(text);
                        } else if ("bakFile".equals(tagName)) {
                            info.bakFiles.add(text);
                        } else if ("pkgSize".equals(tagName)) {
                            info.size = Long.valueOf(text);
                        } else if ("sdSize".equals(tagName)) {
                            info.sdSize = Long.valueOf(text);
                        } else if ("bakType".equals(tagName)) {
                            info.bakType = Integer.valueOf(text);
                        } else if ("state".equals(tagName)) {
                            info.state = Integer.valueOf(text);
                        } else if ("completedSize".equals(tagName)) {
                            info.completedSize = Long.valueOf(text);
                        } else if ("error".equals(tagName)) {
                            info.error = Integer.valueOf(text);
                        } else if ("progType".equals(tagName)) {
                            info.progType = Integer.valueOf(text);
                        } else if ("bakFileSize".equals(tagName)) {
                            info.bakFileSize = Long.valueOf(text);
                        } else if ("transingCompletedSize".equals(tagName)) {
                            info.transingCompletedSize = Long.valueOf(text);
                        } else if ("transingTotalSize".equals(tagName)) {
                            info.transingTotalSize = Long.valueOf(text);
                        } else if ("transingSdCompletedSize".equals(tagName)) {
                            info.transingSdCompletedSize = Long.valueOf(text);
                        } else if ("sectionSize".equals(tagName)) {
                            info.sectionSize = Long.valueOf(text);
                        } else if ("sendingIndex".equals(tagName)) {
                            info.sendingIndex = Integer.valueOf(text);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        break;
                }
                // Checked after the switch so the closing package tag is processed first and the
                // parser is not advanced past it.
                if (eventType == XmlPullParser.END_TAG && "package".equals(tagName)) {
                    break;
                }
                eventType = parser.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);
            return info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(packageName);
            dest.writeInt(feature);
            dest.writeLong(size);
            dest.writeLong(sdSize);
            dest.writeInt(bakType);
            dest.writeList(bakFiles);
            dest.writeInt(state);
            dest.writeInt(error);
            dest.writeInt(progType);
            dest.writeLong(completedSize);
            dest.writeLong(bakFileSize);
            dest.writeLong(transingCompletedSize);
            dest.writeLong(transingTotalSize);
            dest.writeLong(transingSdCompletedSize);
            dest.writeLong(sectionSize);
            dest.writeInt(sendingIndex);
        }

        public static final Parcelable.Creator<PkgInfo> CREATOR = new Parcelable.Creator<PkgInfo>() {
            @Override
            public PkgInfo createFromParcel(Parcel in) {
                return new PkgInfo(in);
            }
            @Override
            public PkgInfo[] newArray(int size) {
                return new PkgInfo[size];
            }
        };
    }
}
