/*
 * Reports whether a package is installed by asking PackageManager for its info.
 */
package com.qualeza.allpowerful.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean checkHasInstalledApp(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        boolean bhave = false;

        try {
            // Reaching the next line is the only way to get true; any lookup or runtime failure
            // leaves the result false.
            pm.getPackageInfo(pkgName, 256);
            bhave = true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {

        }
        return bhave;
    }
}
