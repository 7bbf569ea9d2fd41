package com.miui.backup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.service.BRItem;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The apps that the tests install, and the files that they write and read. */
public final class TestApps {
    private TestApps() {
    }

    /**
     * Installs NAME as a user app (a uid from 10000 on, as Utils.isBRUserApp wants) with an APK
     * and an empty data folder; returns the folder.
     */
    public static File install(Context context, String name) throws Exception {
        File root = RuntimeEnvironment.getTempDirectory().create(name).toFile();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = name;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = name;
        pkg.applicationInfo.uid = 10000 + (name.hashCode() & 0xfff);
        pkg.applicationInfo.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
        pkg.applicationInfo.sourceDir = new File(root, "base.apk").getPath();
        pkg.applicationInfo.dataDir = new File(root, "data").getPath();
        write(new File(pkg.applicationInfo.sourceDir), "PK apk of " + name);
        new File(pkg.applicationInfo.dataDir).mkdirs();
        shadowOf(context.getPackageManager()).installPackage(pkg);
        return new File(pkg.applicationInfo.dataDir);
    }

    /** Installs NAME as install does, with files/a.txt holding "data of NAME"; returns the data folder. */
    public static File installWithData(Context context, String name) throws Exception {
        File data = install(context, name);
        write(dataFile(context, name), "data of " + name);
        return data;
    }

    /** The size of the local backups' .bak files, as a progress page counts them. */
    public static long bakSize(Context context) {
        long size = 0;
        for (File folder : new File(Utils.getBackupRootPath(context, 1)).listFiles()) {
            for (File bak : folder.listFiles((dir, name) -> name.endsWith(".bak"))) {
                size += bak.length();
            }
        }
        return size;
    }

    /** The files/a.txt in the data folder of the installed app NAME. */
    public static File dataFile(Context context, String name) throws Exception {
        return new File(context.getPackageManager().getApplicationInfo(name, 0).dataDir, "files/a.txt");
    }

    /** The items that choose these apps, data included, for a backup. */
    public static ArrayList<BRItem> items(String... packages) {
        ArrayList<BRItem> items = new ArrayList<>();
        for (String name : packages) {
            BRItem item = new BRItem(2);
            item.packageName = name;
            item.feature = -1;
            items.add(item);
        }
        return items;
    }

    /** The items that restore every package of the backup DESC from its first file. */
    public static ArrayList<BRItem> restoreItems(BackupDescriptor desc) {
        ArrayList<BRItem> items = new ArrayList<>();
        for (BackupDescriptor.PkgInfo pkg : desc.packages) {
            BRItem item = new BRItem(Utils.getBRItemType(pkg.packageName, pkg.feature));
            item.packageName = pkg.packageName;
            item.feature = pkg.feature;
            item.bakFilePath = desc.path + File.separator + pkg.bakFiles.get(0);
            items.add(item);
        }
        return items;
    }

    public static void write(File file, String text) throws Exception {
        write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    /** The file's bytes, one character each (backup files are binary). */
    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }
}
