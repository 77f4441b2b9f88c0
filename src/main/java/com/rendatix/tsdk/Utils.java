/*
 * Reads app metadata through the activity that Platform holds.
 */
package com.rendatix.tsdk;

import android.app.Activity;
import android.content.pm.PackageManager;

public class Utils {
    /**
     * The running app's versionCode, read through Platform's activity; "" when it can't be read.
     */
    public static String getVersionBuild() {
        Activity activity = Platform.getInstance().getActivity();
        try {
            // versionCode is an int, so 42, for example, becomes "42".
            return String.valueOf(activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            // Only a missing package is caught, and the empty string lets callers tell that the
            // lookup failed.
            return "";
        }
    }
}
