/*
 * Stand-in for the vendor account SDK's global holder under this version's name
 * (com.drasanor.sdk.core.AppInfo): the same class as com.c.c.a.AppInfo.
 */
package com.drasanor.sdk.core;

public class AppInfo extends com.c.c.a.AppInfo {
}
