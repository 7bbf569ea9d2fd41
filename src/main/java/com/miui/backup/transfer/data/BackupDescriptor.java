/*
 * Reads the description of a backup directory from its descript.xml and carries it, with one entry
 * per backed-up package, across Android Parcels. resolvBackupDescriptorInDir finds the file,
 * falling back to a temporary name, and buildFromFile picks a parser by the number found under a
 * bakVersion tag. The version 2 layout lists packages inline, and PkgInfo.buildFromXmlVersion2
 * reads each one from the shared parser. The version 1 layout keeps one XML file per package in a
 * descript subdirectory, read by PkgInfo.buildFromFileVesrion1, and may name a separate password
 * file.
 */
package com.miui.backup.transfer.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miui.backup.transfer.Customization;
import com.miui.backup.transfer.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BackupDescriptor implements Parcelable {
    /**
     * Directory holding descript.xml, taken from the file's parent when parsed, not the path of
     * the file itself.
     */
    public String path;
    public int bakVersion;
    public boolean autoBackup;
    public String device;
    public String miuiVersion;
    public long date;
    public long size;
    /**
     * Read from the key tag in version 2, or in version 1 from the file named by the xiaomiAccount
     * tag, read through Utils.readLine.
     */
    public String encryptedPwd;

    /**
     * Null when read from a parcel with zero packages or from a version 2 file with no package
     * tag; version 1 parsing always sets a list, possibly empty.
     */
    public ArrayList<PkgInfo> packages;

    public BackupDescriptor() {
    }

    /**
     * Field order must match writeToParcel exactly, with the package count and records last.
     */
    public BackupDescriptor(Parcel in) {
        path = in.readString();
        bakVersion = in.readInt();
        autoBackup = in.readInt() != 0;
        device = in.readString();
        miuiVersion = in.readString();
        date = in.readLong();
        size = in.readLong();
        encryptedPwd = in.readString();

        // A count of zero or less leaves packages null, so an empty list written by writeToParcel
        // comes back as null.
        int numPkgs = in.readInt();
        if (numPkgs > 0) {
            packages = new ArrayList<>();
            for (int i = 0; i < numPkgs; i++) {
                packages.add(new PkgInfo(in));
            }
        }
    }

    public static final Creator<BackupDescriptor> CREATOR = new Creator<BackupDescriptor>() {
        @Override
        public BackupDescriptor createFromParcel(Parcel in) {
            return new BackupDescriptor(in);
        }

        @Override
        public BackupDescriptor[] newArray(int size) {
            return new BackupDescriptor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(path);
        parcel.writeInt(bakVersion);
        parcel.writeInt(autoBackup ? 1 : 0);
        parcel.writeString(device);
        parcel.writeString(miuiVersion);
        parcel.writeLong(date);
        parcel.writeLong(size);
        // A null password is written as an empty string, so it reads back as "" rather than null.
        parcel.writeString(encryptedPwd == null ? "" : encryptedPwd);
        // The count goes before the entries so the Parcel constructor knows how many PkgInfo
        // records to read; each record is written inline by its own writeToParcel, with no class
        // marker.
        parcel.writeInt(packages != null ? packages.size() : 0);
        if (packages != null) {
            for (PkgInfo info : packages) {
                info.writeToParcel(parcel, flag);
            }
        }
    }

    /**
     * One backed-up package: its name, feature number, size, backup type and the names of its
     * backup files.
     */
    public static class PkgInfo implements Parcelable {
        public String packageName;
        public int feature;
        public long size;
        public int bakType;

        public ArrayList<String> bakFiles;

        public PkgInfo() {
            bakFiles = new ArrayList<>();
        }

        public PkgInfo(Parcel in) {
            packageName = in.readString();
            feature = in.readInt();
            size = in.readLong();
            bakType = in.readInt();
            // Reads back the list written by writeList in writeToParcel.
            bakFiles = in.readArrayList(String.class.getClassLoader());
        }

        public static final Creator<PkgInfo> CREATOR = new Creator<PkgInfo>() {
            @Override
            public PkgInfo createFromParcel(Parcel in) {
                return new PkgInfo(in);
            }

            @Override
            public PkgInfo[] newArray(int size) {
                return new PkgInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flag) {
            parcel.writeString(packageName);
            parcel.writeInt(feature);
            parcel.writeLong(size);
            parcel.writeInt(bakType);
            parcel.writeList(bakFiles);
        }

        /**
         * Expects the parser on the opening package tag and returns with it on the matching
         * closing tag, so the caller's next call moves past the entry. Each bakFile element adds
         * one name, a repeated scalar tag keeps its last value, and non-numeric feature, pkgSize
         * or bakType text throws NumberFormatException.
         */
        public static PkgInfo buildFromXmlVersion2(XmlPullParser parser) throws IOException, XmlPullParserException {
            int eventType = parser.getEventType();
            String lastTagName = parser.getName();

            PkgInfo pkgInfo = new PkgInfo();
            // reads until the closing "package" tag
            while (eventType != XmlPullParser.END_DOCUMENT
                    && (eventType != XmlPullParser.END_TAG || !"package".equals(lastTagName))) {
                eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                    case XmlPullParser.END_TAG:
                        lastTagName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        String content = parser.getText();
                        if ("packageName".equals(lastTagName)) {
                            pkgInfo.packageName = content;
                        } else if ("feature".equals(lastTagName)) {
                            pkgInfo.feature = Integer.valueOf(content);
                        } else if ("bakFile".equals(lastTagName)) {
                            pkgInfo.bakFiles.add(content);
                        } else if ("pkgSize".equals(lastTagName)) {
                            pkgInfo.size = Long.valueOf(content);
                        } else if ("bakType".equals(lastTagName)) {
                            pkgInfo.bakType = Integer.valueOf(content);
                        }
                        break;
                    default:
                        break;
                }
            }

            return pkgInfo;
        }

        /**
         * Reads one version 1 per-package XML file from the descript subdirectory of a backup
         * directory. It returns null unless the file gives both appName and appPackage text and a
         * matching .bak file exists in the backup directory; a null or missing file also yields
         * null without reading anything.
         */
        public static PkgInfo buildFromFileVesrion1(File descriptFile) throws IOException, XmlPullParserException {
            String realPackage = null;
            String feature = null;

            if (descriptFile != null && descriptFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(descriptFile);
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(fis, "UTF-8");
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT && eventType != XmlPullParser.START_TAG) {
                        eventType = parser.next();
                    }
                    String lastTagName = null;
                    // text and feature work as a pair: after each event feature takes text, and
                    // text under any tag other than appName is replaced by the previous feature,
                    // so feature ends as the last text read under appName while appPackage text
                    // goes to realPackage.
                    String text = feature;
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                lastTagName = parser.getName();
                                break;
                            case XmlPullParser.TEXT:
                                text = parser.getText();
                                if ("appName".equals(lastTagName)) {
                                    // the application name is kept as the backup file name
                                } else if ("appPackage".equals(lastTagName)) {
                                    realPackage = text;
                                    text = feature;
                                } else {
                                    text = feature;
                                }
                                break;
                            default:
                                break;
                        }
                        eventType = parser.next();
                        feature = text;
                    }
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
            }

            // Example: a file at bak/descript/a.xml with appName Notes looks for bak/Notes.bak,
            // two levels above the file; the entry lists only that file name, and its package name
            // and feature come from Customization applied to the appPackage text.
            if (!TextUtils.isEmpty(feature) && !TextUtils.isEmpty(realPackage)) {
                File bakFile = new File(descriptFile.getParentFile().getParent(),
                        feature + ".bak");
                if (bakFile.exists()) {
                    PkgInfo pkgInfo = new PkgInfo();
                    pkgInfo.bakFiles.add(bakFile.getName());
                    pkgInfo.packageName = Customization.getV1RealPackageName(realPackage);
                    pkgInfo.feature = Customization.getV1RealFeature(realPackage);
                    return pkgInfo;
                }
            }
            return null;
        }
    }

    /**
     * Compares canonical paths, which resolve . and .. parts and symbolic links, and appends a
     * separator so that /data/bak accepts /data/bak/key but not /data/bak2/key. A null directory
     * gives false, and canonicalizing can throw IOException.
     */
    private static boolean isWithinDir(File dir, File file) throws IOException {
        if (dir == null) {
            return false;
        }
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Returns null only for a missing or non-directory path; otherwise it returns the descript.xml
     * File even when it still does not exist, so callers must check exists().
     */
    private static File getDescriptorFileInDir(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return null;
        }
        File descriptFile = new File(dir, "descript.xml");
        if (!descriptFile.exists()) {
            // Falls back to .descript_tmp.xml by renaming it into place; the rename result is not
            // checked, and the same File is returned either way.
            new File(dir, ".descript_tmp.xml").renameTo(descriptFile);
        }
        return descriptFile;
    }

    /**
     * Returns -1 when the file is null or missing, and 1 when no bakVersion tag is found,
     * including a file with no elements. Otherwise it gives the last bakVersion text parsed as an
     * int, throwing NumberFormatException for non-numeric text; the stream is closed even when
     * parsing throws.
     */
    private static int getDescriptorFileVersion(File descriptorFile)
            throws IOException, XmlPullParserException {
        int version = -1;

        if (descriptorFile == null || !descriptorFile.exists()) {
            return version;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(descriptorFile);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(fis, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            }

            version = 1;

            String lastTagName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        lastTagName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        String content = parser.getText();
                        if ("bakVersion".equals(lastTagName)) {
                            version = Integer.parseInt(content);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
        }

        return version;
    }

    /**
     * Parsing errors propagate to the caller, while a directory without a usable descript.xml
     * gives null.
     */
    public static BackupDescriptor resolvBackupDescriptorInDir(File bakDir)
            throws Exception {
        File descriptFile = getDescriptorFileInDir(bakDir);
        // Needed because getDescriptorFileInDir returns the file even when neither name existed.
        if (descriptFile == null || !descriptFile.exists()) {
            return null;
        }

        return buildFromFile(descriptFile);
    }

    public static BackupDescriptor buildFromFile(File descriptFile)
            throws Exception {
        int bakVersion = getDescriptorFileVersion(descriptFile);
        // -1 for a missing file, and any number other than 1 or 2, fall to the default and give
        // null.
        switch (bakVersion) {
            case 1:
                return buildVersion1(descriptFile);
            case 2:
                return buildVersion2(descriptFile);
            default:
                break;
        }
        return null;
    }

    private static BackupDescriptor buildVersion2(File descriptFile) throws Exception {
        if (descriptFile == null || !descriptFile.exists()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(descriptFile);

            BackupDescriptor descriptor = new BackupDescriptor();
            descriptor.path = descriptFile.getParent();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(fis, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            }
            String lastTagName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        lastTagName = parser.getName();
                        // Hands the parser to PkgInfo.buildFromXmlVersion2, which consumes events
                        // up to the closing package tag; the next() call at the bottom of this
                        // loop then continues after it, so tags inside a package never reach the
                        // text branch below.
                        if ("package".equals(lastTagName)) {
                            PkgInfo pkgInfo = PkgInfo.buildFromXmlVersion2(parser);
                            // The list is created on the first package tag, so it stays null when
                            // the file has none.
                            if (descriptor.packages == null) {
                                descriptor.packages = new ArrayList<>();
                            }
                            if (pkgInfo != null) {
                                descriptor.packages.add(pkgInfo);
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String content = parser.getText();
                        if ("bakVersion".equals(lastTagName)) {
                            // Stores the same number getDescriptorFileVersion found, since both
                            // keep the last bakVersion text.
                            descriptor.bakVersion = Integer.parseInt(content);
                        } else if ("autoBackup".equals(lastTagName)) {
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // any other text gives false.
                            descriptor.autoBackup = Boolean.parseBoolean(content);
                        } else if ("device".equals(lastTagName)) {
                            descriptor.device = content;
                        } else if ("miuiVersion".equals(lastTagName)) {
                            descriptor.miuiVersion = content;
                        } else if ("date".equals(lastTagName)) {
                            // Version 2 stores the date as a plain long, while version 1 stores a
                            // formatted time that Utils converts.
                            descriptor.date = Long.parseLong(content);
                        } else if ("size".equals(lastTagName)) {
                            descriptor.size = Long.parseLong(content);
                        } else if ("key".equals(lastTagName)) {
                            descriptor.encryptedPwd = content;
                        }
                        break;
                    default:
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
     * Header fields come from descript.xml and the package list from the separate files under the
     * descript subdirectory; bakVersion is set to 1 without reading any tag.
     */
    public static BackupDescriptor buildVersion1(File descriptFile) throws Exception {
        if (descriptFile == null || !descriptFile.exists()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(descriptFile);

            BackupDescriptor descriptor = new BackupDescriptor();
            descriptor.path = descriptFile.getParent();
            descriptor.bakVersion = 1;

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(fis, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            }
            String lastTagName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        lastTagName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        String content = parser.getText();
                        if ("device".equals(lastTagName)) {
                            descriptor.device = content;
                        } else if ("miuiVersion".equals(lastTagName)) {
                            descriptor.miuiVersion = content;
                        } else if ("date".equals(lastTagName)) {
                            // The formatted time text is turned into milliseconds by
                            // Utils.oldFomartedTimeToTimeMilli.
                            descriptor.date = Utils.oldFomartedTimeToTimeMilli(content);
                        } else if ("size".equals(lastTagName)) {
                            descriptor.size = Long.parseLong(content);
                        } else if ("autoBackup".equals(lastTagName)) {
                            descriptor.autoBackup = Boolean.parseBoolean(content);
                        } else if ("xiaomiAccount".equals(lastTagName)) {
                            // The tag's text names a file relative to the descriptor's directory,
                            // and that file is read only when it resolves inside the directory, so
                            // a name like ../key is skipped.
                            File pwdFile = new File(descriptFile.getParent(), content);
                            // The absolute form is used because a bare relative name such as
                            // descript.xml has no parent File, which would make isWithinDir return
                            // false.
                            if (isWithinDir(descriptFile.getAbsoluteFile().getParentFile(), pwdFile)
                                    && pwdFile.exists()) {
                                FileInputStream pwdFis = null;
                                try {
                                    pwdFis = new FileInputStream(pwdFile);
                                    // Takes the password text from the file through
                                    // Utils.readLine; an IOException leaves encryptedPwd unset
                                    // without failing the parse.
                                    descriptor.encryptedPwd = Utils.readLine(pwdFis);
                                } catch (IOException e) {
                                    // an unreadable password file leaves the password unset
                                } finally {
                                    try {
                                        if (pwdFis != null) {
                                            pwdFis.close();
                                        }
                                    } catch (IOException e) {
                                        // ignored
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

            // Set here in every case, so a version 1 descriptor has a list even when no package
            // file qualifies.
            descriptor.packages = new ArrayList<>();
            File descDirectory = new File(descriptor.path, "descript");
            // listFiles gives null for a missing or unreadable directory, which is treated as
            // empty; its order is not specified, so package order may differ between runs.
            File[] descFiles = descDirectory.listFiles();
            for (File file : descFiles != null ? descFiles : new File[0]) {
                // A file lacking appName or appPackage text, or whose .bak file is missing, yields
                // null and is left out.
                PkgInfo pkgInfo = PkgInfo.buildFromFileVesrion1(file);
                if (pkgInfo != null) {
                    descriptor.packages.add(pkgInfo);
                }
            }

            return descriptor;
        } finally {
            // The descriptor stream stays open while the package files are read and is closed
            // here, even when parsing throws.
            if (fis != null) {
                fis.close();
            }
        }
    }
}
