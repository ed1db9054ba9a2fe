// Small working stand-in for the auto-start helper, so the app's code runs without it:
// opens a known maker's auto-start settings page when one resolves on the device.
package com.judemanutd.autostarter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class AutoStartPermissionHelper {
    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();

    // maker (lower case), package, activity
    private static final String[][] PAGES = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"redmi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"oppo", "com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"vivo", "com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"honor", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"asus", "com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"},
    };

    private AutoStartPermissionHelper() {
    }

    public static AutoStartPermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean isAutoStartPermissionAvailable(Context context) {
        return !resolvingIntents(context).isEmpty();
    }

    /** Starts the first known page that resolves; true if one was started. */
    public boolean getAutoStartPermission(Context context) {
        for (Intent intent : resolvingIntents(context)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                // not exported or gone: try the next page
            }
        }
        return false;
    }

    private static List<Intent> resolvingIntents(Context context) {
        List<Intent> found = new ArrayList<>();
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        for (String[] page : PAGES) {
            if (!page[0].equalsIgnoreCase(maker)) continue;
            Intent intent = new Intent().setComponent(new ComponentName(page[1], page[2]))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) found.add(intent);
        }
        return found;
    }
}
