package com.selvora.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    /**
     * One shared Toast, so a new message replaces the shown text instead of queuing. Gravity,
     * duration and Context come from whichever call first created it.
     */
    private static Toast toast;

    public static void toastShow(Context context, int id) {
        if (toast == null) {
            toast = Toast.makeText(context, context.getString(id), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(context.getString(id));
        }
        toast.show();
    }

    public static void toastShow(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(message);
        }
        toast.show();
    }


}
