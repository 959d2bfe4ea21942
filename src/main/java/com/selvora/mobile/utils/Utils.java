/*
 * Static helpers that share only one Gson instance. They cover JSON conversion that turns parse
 * failures into null, list and array lookups, dp-to-pixel rounding, and reading the app's manifest
 * meta-data with fallbacks. They also query the device and installed packages, load an image in
 * the background and post it back to the main thread, and match a dialog's window to its host
 * activity's full-screen state. getDeviceParams uses YJSharePreferences to keep a generated id
 * across launches.
 */
package com.selvora.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;
import java.util.UUID;

public class Utils {
    /**
     * Shared by every JSON helper below, so no Gson is built per call.
     */
    private static final Gson gson = new Gson();

    /**
     * null when json is null or does not parse.
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            return gson.fromJson(json, clz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The Type form serves generic targets, such as a List of beans, which a Class cannot express;
     * failures also give null.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gson turns a null obj into the text "null", which fromJson reads back as null.
     */
    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * null for a null list or an index out of range.
     */
    public static Object getElementByList(List list, int index) {
        // The bounds check makes callers get null instead of an IndexOutOfBoundsException.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        // equals is called on each element, so elements must be non-null; a null value simply
        // never matches.
        for (String s : array) {
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive input: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Bundle getMetaData(Context context) {
        try {
            // Without GET_META_DATA the returned info has no metaData filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // An empty Bundle instead of null lets every caller call get directly.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static int getIntFromMateData(Context context, String key) {
        return getIntFromMateData(context, key, 0);
    }

    public static int getIntFromMateData(Context context, String key, int def) {
        // The system stores numeric-looking manifest values as Integer, which is taken directly;
        // anything else goes through parsing.
        Object value = getMetaData(context).get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            // A String "42" gives 42. A missing key gives null, String.valueOf makes that "null",
            // the parse fails and def is returned.
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The meta-data's text, numbers included; null when it is missing.
     */
    public static String getStringFromMateData(Context context, String key) {
        Object value = getMetaData(context).get(key);
        // String.valueOf turns an Integer meta-data value such as 1001 into "1001".
        return value == null ? null : String.valueOf(value);
    }

    private static String getIdFromMateData(Context context, String key) {
        String value = getStringFromMateData(context, key);
        // A missing or empty value becomes "0", so the three id getters below never return null or
        // empty.
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    public static String getAgentId(Context context) {
        return getIdFromMateData(context, "YJSDK_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return getIdFromMateData(context, "YJSDK_SITE_ID");
    }

    public static String getCorpsId(Context context) {
        return getIdFromMateData(context, "YJSDK_CORPS_ID");
    }

    /**
     * The device's id: ANDROID_ID, else an id made once and kept.
     */
    public static String getDeviceParams(Activity activity) {
        // ANDROID_ID can come back null or empty; only then is the stored or generated id used.
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = YJSharePreferences.getString(activity, "yj_device_id");
            if (TextUtils.isEmpty(id)) {
                // 32 hex characters without dashes; saving it makes later calls return the same id
                // while the app's preferences last.
                id = UUID.randomUUID().toString().replace("-", "");
                YJSharePreferences.save(activity, "yj_device_id", id);
            }
        }
        return id;
    }

    /**
     * The IMEI, or "" without READ_PHONE_STATE or when the system does not give it.
     */
    public static String getIMEI(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the telephony call is caught below and gives "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 are enough: only whether NameNotFoundException is thrown matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isAlipayClientAvailable(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static String getApplicationName(Activity activity) {
        return String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
    }

    public static Point getDrawableSize(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId, null);
        // Drawables without an intrinsic size, such as a plain color, report -1 for width and
        // height.
        return new Point(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * Loads the image at url into view in the background; view shows defaultResId (when not 0)
     * until then.
     */
    public static void downLoadImage(Context context, final String url, final ImageView view, int defaultResId) {
        // The placeholder is set on the calling thread, so this method must be called on the main
        // thread.
        if (defaultResId != 0) {
            view.setImageResource(defaultResId);
        }
        // Bound to the main looper so the bitmap reaches the ImageView on the UI thread; the
        // worker thread never touches the view.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The blocking network read is why the work runs on a separate thread.
                    InputStream is = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // decodeStream gives null for data that is not an image; the view then keeps
                    // its placeholder.
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures are only logged, and the view keeps whatever it showed before.
                    com.selvora.common.Log.w("downLoadImage fail: " + url);
                }
            }
        }).start();
    }

    /**
     * The dialog's window keeps the game's full screen, so the system bars do not come back.
     */
    public static void applyDialogCompat(Dialog dialog) {
        // The dialog's context must be the Activity itself; a wrapped context fails the instanceof
        // check and nothing is changed.
        if (dialog == null || dialog.getWindow() == null || !(dialog.getContext() instanceof Activity)) {
            return;
        }
        Window host = ((Activity) dialog.getContext()).getWindow();
        Window window = dialog.getWindow();
        // FLAG_FULLSCREEN is copied only when the host has it; the dialog's other flags are left
        // as they are.
        if ((host.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The host's current system UI flags are copied once; later changes in the host are not
        // followed.
        window.getDecorView().setSystemUiVisibility(host.getDecorView().getSystemUiVisibility());
    }
}
