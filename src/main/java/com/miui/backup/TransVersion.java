/*
 * Tells whether a version number reaches 400; 399 gives false.
 */
package com.miui.backup;

public class TransVersion {
    public static final int PAK_FILE_USING = 400;

	public static boolean isUsingPakFile(int vsn) {
		return vsn >= PAK_FILE_USING;
	}
}
