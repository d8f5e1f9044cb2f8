/*
 * Reads the app's version name from the package manager, and saves the server user id under the
 * key that MARSDK.getSeverUserID reads back.
 */
package com.torlavio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GUtils {
    public static final String SERVICE_USER_ID = "MAR_SERVICE_USER_ID";

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found yields an empty string.
            return "";
        }
    }

    public static void setServiceUserId(Context context, String userId) {
        StoreUtils.putString(context, SERVICE_USER_ID, userId);
    }
}
