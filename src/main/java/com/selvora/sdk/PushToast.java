/*
 * Shows a text banner by adding a freshly inflated view straight to the activity's decor view. The
 * same view's delayed post removes it after SHOW_TIME. Each call adds its own view with no queue,
 * so calls close together stack their banners.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ResLoader;

/**
 * A push message shown as a banner at the top of the game, which closes itself.
 */
public class PushToast {
    /**
     * In milliseconds: 4000 keeps the banner up for four seconds.
     */
    private static final long SHOW_TIME = 4000;

    private PushToast() {
    }

    public static void show(Activity activity, String text) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor is passed only for layout params. attachToRoot is false, so the addView below
        // attaches the view once.
        final View view = activity.getLayoutInflater().inflate(ResLoader.get(activity).layout("yj_view_push_msg"), decor, false);
        ((TextView) view.findViewById(ResLoader.get(activity).id("tv_push_text"))).setText(text);
        decor.addView(view);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(view);
            }
        }, SHOW_TIME);
    }
}
