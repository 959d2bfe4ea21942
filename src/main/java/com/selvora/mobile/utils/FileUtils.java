package com.selvora.mobile.utils;

import android.content.Context;

import java.io.File;

/**
 * Directories the SDK keeps its files in.
 */
public class FileUtils {

    /**
     * The SDK's web cache directory inside the app's cache, created when missing.
     */
    public static String getCachePath(Context context) {
        File dir = new File(context.getCacheDir(), "yj_web_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
