package com.selvora.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    /**
     * One shared Toast, so a new message replaces the shown text instead of queuing. Gravity and
     * duration come from whichever call first created it; it holds the application context.
     */
    private static Toast toast;

    public static void toastShow(Context context, int id) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), context.getString(id), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(context.getString(id));
        }
        toast.show();
    }

    public static void toastShow(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(message);
        }
        toast.show();
    }


}
