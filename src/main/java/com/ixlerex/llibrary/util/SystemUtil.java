/*
 * Reads one meta-data value from this app's manifest as text.
 */
package com.ixlerex.llibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SystemUtil {

    public static String getId(Context context, String key) {
        try {

            PackageManager pm = context.getPackageManager();

            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),

                    PackageManager.GET_META_DATA);

            // String.valueOf turns an absent key's null into the text "null"; the empty string
            // comes only from a missing package.
            return String.valueOf(appInfo.metaData.get(key));

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return "";
    }
}
