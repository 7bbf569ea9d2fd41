/*
 * Holds one backup source as public fields: package name, file name, file path and an integer
 * resource type. The three-argument constructor sets the resource type to 0.
 */
package com.miui.backup.agent.settings;

public class SystemData {
    public String mPackageName = "";
    public String mFileName = "";
    public String mFilePath = "";
    public int mResourceType;

    public SystemData(String packageName, String filename, String filepath, int res_type) {
        this.mPackageName = packageName;
        this.mFileName = filename;
        this.mFilePath = filepath;
        this.mResourceType = res_type;
    }

    public SystemData(String packageName, String filename, String filepath) {
        this(packageName, filename, filepath, 0);
    }
}
