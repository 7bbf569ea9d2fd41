/*
 * Stand-in for the vendor cloud SDK's com.miui.support.cloud.util.SysHelper, the base class of the
 * tree's SysHelper2; nothing of it is called.
 */
package com.miui.support.cloud.util;

public class SysHelper {
}
