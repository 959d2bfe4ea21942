/*
 * Shows a splash image that fades in over two seconds, then starts the game activity and finishes
 * itself. onCreate loads the layout named yj_splash and reads the scale mode from meta-data, then
 * appendAnimation finds the image view and calls scaleImage. scaleImage loads the picture, trying
 * the drawable resource first and then a jpg or png asset, and scales it to the screen width. It
 * then installs a pre-draw listener that crops the picture or sets a scale type once the view has
 * been measured. If no picture can be loaded, the game activity starts at once with no animation.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvora.common.CommonUtils;
import com.selvora.mobile.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 启动页
 */

public class YJSplashActivity extends Activity {

    private final static String SPLASH_NAME = "yj_splash";

    private final static String META_DATA_SCALE_MODE = "YJSDK_SCALE_MODE";
    private final static String SCALE_TOP = "top";
    private final static String SCALE_CENTER = "center";
    private final static String SCALE_BOTTOM = "bottom";
    private final static String SCALE_NONE = "none";
    private final static String SCALE_FIT = "fit";
    /**
     * Holds the meta-data mode when one is set. An unrecognised value behaves like none, because
     * onPreDraw crops only for top, center and bottom, and uses CENTER_INSIDE only for fit.
     */
    private String scaleMode = SCALE_NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier(
                SPLASH_NAME, "layout", getPackageName()));

        String data = Utils.getStringFromMateData(this, META_DATA_SCALE_MODE);
        if (!TextUtils.isEmpty(data)) {
            scaleMode = data;
        }
        appendAnimation();
    }

    private void appendAnimation() {
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        // With a repeat count of 0 the fade plays once, from transparent to opaque, so the REVERSE
        // repeat mode never takes effect; the end of the fade launches the game.
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(0);
        alpha.setDuration(2000);

        int idImage = getResources().getIdentifier(
                "yj_splash_img", "id", getPackageName());
        ImageView iv = (ImageView) findViewById(idImage);
        // If the layout has no yj_splash_img, the first child of its RelativeLayout
        // yj_splash_layout is used; that child must be an ImageView or the cast throws.
        if (iv == null) {
            int idLayout = getResources().getIdentifier(
                    "yj_splash_layout", "id", getPackageName());
            RelativeLayout layout = (RelativeLayout) findViewById(idLayout);
            iv = (ImageView) layout.getChildAt(0);
        }

        // scaleImage returns false only when no bitmap was found or decoded; there is then nothing
        // to fade in, so the game starts straight away.
        if (!scaleImage(iv)) {
            startGameActivity();
            return;
        }

        iv.setAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startGameActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startGameActivity() {
        try {
            // The activity class is resolved by name at runtime. If the lookup or startActivity
            // throws, the stack trace is printed and finish is never reached, so the splash stays
            // on screen.
            Class<?> clz = Class.forName("{YJSDK_Game_Activity}");
            Intent intent = new Intent(this, clz);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap getBackgroundBitmap() {
        int identifier = getResources().getIdentifier(
                SPLASH_NAME, "drawable", getPackageName());
        if (identifier > 0) {
            return BitmapFactory.decodeResource(getResources(), identifier);
        }
        return getAssetsBackgroundBitmap();
    }

    private Bitmap getAssetsBackgroundBitmap() {
        // A jpg asset is preferred over a png of the same name. The stream is closed after
        // decoding, and null is returned when neither asset exists.
        InputStream is = CommonUtils.getAssetsInputStream(this, SPLASH_NAME + ".jpg");
        if (is == null) {
            is = CommonUtils.getAssetsInputStream(this, SPLASH_NAME + ".png");
        }
        if (is != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException ignored) {
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Cuts 2*offset pixels off the height in portrait, or off the width in landscape, starting at
     * getPosition. Example: a 1080x1920 scaled bitmap in a view 1680 high gives offset 120, so the
     * crop is 1080x1680 at y 0 for top, 120 for center and 240 for bottom.
     */
    private Bitmap createBitmap(Bitmap bitmap, int offset) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight() - offset * 2;
        int x = 0;
        int y = getPosition(offset);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = bitmap.getWidth() - offset * 2;
            height = bitmap.getHeight();
            x = getPosition(offset);
            y = 0;
        }

        try {
            bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        } catch (Exception e) {
        }

        return bitmap;
    }

    private int getPosition(int offset) {
        if (scaleMode.equals(SCALE_TOP))
            return 0;
        else if (scaleMode.equals(SCALE_BOTTOM))
            return offset * 2;
        else
            return offset;
    }

    private boolean scaleImage(final ImageView view) {
        final Point p = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(p);

        final Bitmap bitmap = getBackgroundBitmap();
        if (bitmap == null) {
            return false;
        }
        // Keeps the picture's aspect ratio at the screen width; for example, a 720x1280 picture on
        // a 1080-wide screen becomes 1080x1920.
        int scaledHeight = Math.round(bitmap.getHeight() * p.x * 1.0f
                / bitmap.getWidth());

        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                p.x, scaledHeight, false);
        // Cropping needs the view's measured size, which is known only after layout, so it runs in
        // a pre-draw listener. The listener stays registered, and once the scaled copy has been
        // recycled after a crop it returns early on every later frame.
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (scaledBitmap.isRecycled()) {
                            return true;
                        }
                        // Offset is half the overflow along the height in portrait, or the width
                        // in landscape. A picture smaller than the view gives a negative value,
                        // which is clamped to 0 so the crop keeps the whole picture.
                        int offset = (scaledBitmap.getHeight() - view
                                .getMeasuredHeight()) / 2;
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            offset = (scaledBitmap.getWidth() - view
                                    .getMeasuredWidth()) / 2;
                        }
                        if (offset < 0) {
                            offset = 0;
                        }
                        // Fit and none draw the original, unscaled bitmap and let the ImageView
                        // scale type size it. Only the three crop modes draw the scaled copy.
                        Bitmap bmp = bitmap;
                        if (scaleMode.equals(SCALE_TOP) ||
                                scaleMode.equals(SCALE_BOTTOM) ||
                                scaleMode.equals(SCALE_CENTER)) {
                            bmp = createBitmap(scaledBitmap, offset);
                            // The scaled copy is freed only when a new cropped bitmap has replaced
                            // it. If the crop threw, createBitmap returned the same object, which
                            // is still about to be drawn.
                            if (!bmp.equals(scaledBitmap)) {
                                scaledBitmap.recycle();
                            }
                        } else if (scaleMode.equals(SCALE_FIT)) {
                            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        } else {//SCALE_NONE
                            view.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        view.setImageDrawable(new BitmapDrawable(getResources(), bmp));
                        return true;
                    }
                });
        return true;
    }
}
