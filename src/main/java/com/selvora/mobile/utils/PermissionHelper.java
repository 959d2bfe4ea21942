package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests. Each request ends exactly once, by calling its callback with the
 * request's tag and the permissions that were denied (none when all were granted).
 */
public class PermissionHelper {

    private static PermissionHelper instance;

    private final Context context;

    private int nextRequestCode = 0x5100;

    private final Map<Integer, Request> pending = new LinkedHashMap<Integer, Request>();

    private PermissionHelper(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper(context);
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        Context ctx = context == null ? this.context : context;
        return permission != null
                && ctx.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs the callback at once when every permission is held; otherwise asks the system and ends
     * the request in onRequestPermissionsResult or onResume.
     */
    public void requestPermission(Activity activity, String tag, PermissionGrantedCallback callback,
                                  String... permissions) {
        List<String> missing = getMissing(activity, permissions);
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish(new Request(tag, callback, permissions), missing);
            return;
        }
        int requestCode = nextRequestCode++;
        pending.put(requestCode, new Request(tag, callback, permissions));
        activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        Request request = pending.remove(requestCode);
        if (request == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        if (permissions != null && grantResults != null && grantResults.length == permissions.length
                && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        } else {
            // An interrupted request comes back empty: what is held now decides.
            denied = getMissing(activity, request.permissions);
        }
        finish(request, denied);
    }

    /**
     * A pending request whose permissions are all held now (granted in the system settings, for
     * example) ends as granted.
     */
    public void onResume(Activity activity) {
        List<Request> done = new ArrayList<Request>();
        Iterator<Request> it = pending.values().iterator();
        while (it.hasNext()) {
            Request request = it.next();
            if (getMissing(activity, request.permissions).isEmpty()) {
                it.remove();
                done.add(request);
            }
        }
        for (Request request : done) {
            finish(request, new ArrayList<String>());
        }
    }

    private List<String> getMissing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    missing.add(permission);
                }
            }
        }
        return missing;
    }

    private void finish(Request request, List<String> denied) {
        if (request.callback != null) {
            request.callback.onPermissionGranted(request.tag, denied.toArray(new String[denied.size()]));
        }
    }

    private static class Request {
        final String tag;
        final PermissionGrantedCallback callback;
        final String[] permissions;

        Request(String tag, PermissionGrantedCallback callback, String[] permissions) {
            this.tag = tag;
            this.callback = callback;
            this.permissions = permissions;
        }
    }

    /**
     * Called once per request: tag is the request's tag, permissions are the denied ones.
     */
    public interface PermissionGrantedCallback {
        void onPermissionGranted(String tag, String... permissions);
    }
}
