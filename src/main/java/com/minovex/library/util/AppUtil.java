/*
 * Reads the app's package name, version name and version code from the Application that
 * AppInitializer holds, so AppInitializer.init must run first.
 */
package com.minovex.library.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own package name and version, read from the application AppInitializer holds.
 */
public class AppUtil {

    public static String getPackageName() {
        return AppInitializer.sApplication.getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * When the lookup throws, this returns null, and the getters then return "" for the version
     * name and 0 for the version code.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return AppInitializer.sApplication.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
