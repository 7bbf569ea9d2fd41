/*
 * Holder for one backup item: package name, file name, file path, and a resource type that the
 * three-argument constructor sets to 0.
 */
package com.miui.backup;

public class SystemData {
	public String mPackageName = "";
	public String mFileName = "";
	public String mFilePath = "";
	public int mResourceType = 0;
	
	public SystemData(String package_name, String file_name, String file_path) {
		this(package_name, file_name, file_path, 0);
	}
	public SystemData(String package_name, String file_name, String file_path, int resource_type) {
		super();
		mPackageName = package_name;
		mFileName = file_name;
		mFilePath = file_path;
		mResourceType = resource_type;
	}
}
