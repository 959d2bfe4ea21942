package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calneza.dsxy.vivo.GameActivity;
import com.calneza.dsxy.vivo.GameTest;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J17: the launcher's splash, which starts the game (the README's launch of the example), and the
 * crop that YJSDK_SCALE_MODE picks.
 */
public class SplashTest extends GameTest {

    @Test
    public void splashFadesInThenHandsOverToTheGame() {
        long start = SystemClock.uptimeMillis();
        YJSplashActivity splash = Robolectric.buildActivity(YJSplashActivity.class).setup().get();
        ImageView img = image(splash);
        assertTrue(img.getDrawable() instanceof BitmapDrawable);
        assertTrue(shadowOf(img).getAnimations().get(0) instanceof AlphaAnimation);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the (simulated) clock ran through the fade before the hand-over
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        // the game that it starts inits the SDK against the stand-in, and Umeng
        assertEquals(Integer.valueOf(0), startGame(next).initCode);
        assertTrue(UMConfigure.isInit);
    }

    /**
     * A game's own splash layout without yj_splash_img: the first child of its yj_splash_layout
     * shows the art, and the game starts after the fade.
     */
    @Test
    public void ownLayoutWithoutTheImageIdShowsTheArtInItsFirstChild() {
        YJSplashActivity splash = Robolectric.buildActivity(OwnLayoutSplash.class).setup().get();
        ViewGroup layout = splash.findViewById(splash.getResources().getIdentifier("yj_splash_layout", "id", splash.getPackageName()));
        assertTrue(((ImageView) layout.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    public static class OwnLayoutSplash extends YJSplashActivity {
        @Override
        public void setContentView(int layoutResID) {
            RelativeLayout layout = new RelativeLayout(this);
            layout.setId(getResources().getIdentifier("yj_splash_layout", "id", getPackageName()));
            layout.addView(new ImageView(this));
            setContentView(layout);
        }
    }

    /**
     * The art is a disc on a clear ground: the crop modes show the screen-wide art with its top
     * margin (top), both margins alike (center) or its bottom margin (bottom); fit and none show
     * the art unscaled, the view scaling it.
     */
    @Test
    public void scaleModePicksTheCrop() {
        int[] top = margins(show("top"));
        int[] center = margins(show("center"));
        int[] bottom = margins(show("bottom"));
        assertTrue(top[0] > center[0] && center[0] > bottom[0]);
        assertTrue(Math.abs(center[0] - center[1]) <= 1);
        assertTrue(Math.abs(top[0] - bottom[1]) <= 1);

        ImageView fit = show("fit");
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, fit.getScaleType());
        assertEquals(640, ((BitmapDrawable) fit.getDrawable()).getBitmap().getHeight());
        assertEquals(ImageView.ScaleType.FIT_XY, show("none").getScaleType());
    }

    private static ImageView image(YJSplashActivity splash) {
        return splash.findViewById(splash.getResources().getIdentifier("yj_splash_img", "id", splash.getPackageName()));
    }

    private static ImageView show(String mode) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("YJSDK_SCALE_MODE", mode);
        return image(Robolectric.buildActivity(YJSplashActivity.class).setup().get());
    }

    /** The clear rows above and below the disc, down the middle of the shown bitmap. */
    private static int[] margins(ImageView view) {
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(view.getWidth(), bmp.getWidth());
        int x = bmp.getWidth() / 2, first = -1, last = -1;
        for (int y = 0; y < bmp.getHeight(); y++) {
            if ((bmp.getPixel(x, y) >>> 24) != 0) {
                last = y;
                first = first < 0 ? y : first;
            }
        }
        return new int[]{first, bmp.getHeight() - 1 - last};
    }
}
