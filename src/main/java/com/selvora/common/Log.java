/*
 * Static wrappers over android.util.Log: the one-argument forms use the tag "SelvoraSDK", and the
 * two-argument forms take the caller's tag. String.valueOf turns a null message into "null" before
 * it is logged.
 */
package com.selvora.common;

/**
 * android.util.Log under the SDK's default tag.
 */
public final class Log {
    private static final String TAG = "SelvoraSDK";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private Log() {
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    /**
     * Warnings have no tagged form and always use the default tag.
     */
    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
