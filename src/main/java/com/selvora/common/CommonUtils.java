/*
 * Static helpers that open an asset, end the app's process, report whether the app's own process
 * is in the foreground, and launch another installed app.
 */
package com.selvora.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CommonUtils {
    /**
     * The app's process is in the foreground.
     */
    public static final int STATE_FOREGROUND = 100;
    /**
     * The app is not running, or only in the background.
     */
    public static final int STATE_BACKGROUND = 400;

    /**
     * The asset's stream, or null when the asset is missing.
     */
    public static InputStream getAssetsInputStream(Context context, String file) {
        try {
            // Any IOException, such as a missing asset, becomes null, so callers must check the
            // result before reading.
            return context.getAssets().open(file);
        } catch (IOException e) {
            return null;
        }
    }

    public static void exitApp(Activity activity) {
        activity.finish();
        // The activity is finished first, then the whole process is killed; System.exit is reached
        // only if killProcess returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static int getAppRunningState(Context context) {
        // With no ActivityManager or no process list, the state falls back to background.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only a process named exactly as the package and marked IMPORTANCE_FOREGROUND
                // counts; a visible process or a differently named process of the app reports
                // background.
                if (info.processName.equals(context.getPackageName())
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return STATE_FOREGROUND;
                }
            }
        }
        return STATE_BACKGROUND;
    }

    public static void openAPP(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // With no launch intent (for example, the package is absent or has no launcher activity),
        // nothing happens.
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
