/*
 * Base for Robolectric tests that drive the example game's GameActivity against PlatformServer.
 * startServer reads the port from the DOMAIN entry of yj_plugin_config.xml, so the server listens
 * where the SDK's configured address points. startGame grants the permissions, sets up the
 * activity and then idles the main looper through waitFor until the init answer arrives.
 * saveRegisteredAccount has to run before startGame so that the game's login finds the saved
 * account. The other helpers find views by resource name and read, set or click them.
 */
package com.calneza.dsxy.vivo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.PlatformServer;

/**
 * Runs the example game under Robolectric against the platform server stand-in, which listens on
 * the port of the example's plug-in config.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Both fields are set by startGame; subclasses read game only after calling it.
     */
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;
    protected static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        Matcher m = Pattern.compile("name=\"DOMAIN\" value=\"http://[^:]+:(\\d+)\"").matcher(
                new String(Files.readAllBytes(Paths.get("src/main/assets/yj_plugin_config.xml")), StandardCharsets.UTF_8));
        // The result of find is not checked. With no match, group(1) throws IllegalStateException
        // and the whole class fails at setup.
        m.find();
        port = Integer.parseInt(m.group(1));
        PlatformServer.start(port);
    }

    @AfterClass
    public static void stopServer() {
        PlatformServer.stop();
    }

    /**
     * Starts the game with its permissions held and waits for the SDK's init answer.
     */
    protected GameActivity startGame() {
        return startGame(null);
    }

    /** As startGame(), by the intent that starts the game (null: the default one). */
    protected GameActivity startGame(Intent intent) {
        // Granted before the activity is built, so the game's permission checks already pass
        // during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so the game's startup code
        // has run when this returns.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        // initCode stays null until the SDK's init answer reaches the game on the main looper.
        waitFor(() -> game.initCode != null);
        return game;
    }

    /**
     * Saves an account that the stand-in has registered (its random-account answer) as the SDK's
     * account, so that the game's login logs in with it and shows no dialog. Call before startGame().
     */
    protected static AccountInfo saveRegisteredAccount() throws IOException {
        // Whole seconds: 123456789012 ms gives "123456789".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is the MD5 of appKey followed by the same time string sent as the time
        // parameter, so the server can recompute it.
        URL url = new URL("http://localhost:" + port + "/member/passport.php?do=get_random_account&appid="
                + PlatformServer.settings.appId + "&time=" + time + "&sign=" + MD5.getMD5String(PlatformServer.settings.appKey + time));
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            FastRegResultBean bean = new Gson().fromJson(in, FastRegResultBean.class);
            AccountInfo account = new AccountInfo();
            account.setName(bean.getUname());
            account.setPassword(bean.getPwd());
            // Stored in the application's preferences through YJSharePreferences, so the game
            // started afterwards reads it.
            YJSharePreferences.saveAccount(RuntimeEnvironment.getApplication(), account);
            return account;
        }
    }

    /**
     * Runs the main looper until condition holds; fails after thirty seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 30000 ms from the first call.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Each turn runs the tasks posted to the main thread, which is how answers from
            // background threads reach the game's callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so a condition that is already true returns after a single
            // idle.
            if (condition.getAsBoolean()) {
                return;
            }
            // fail throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The 10 ms pause gives background work, such as network replies, time to post
                // before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked because this helper declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }

    protected static Dialog latestDialog() {
        // Robolectric's most recent dialog; it can be null or a dialog that has already been
        // dismissed.
        return ShadowDialog.getLatestDialog();
    }

    protected static View view(View root, String name) {
        // The name is resolved as an "id" resource in the app's package; the result is null when
        // no view under root has that id.
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    protected static View view(Dialog dialog, String name) {
        return view(dialog.getWindow().getDecorView(), name);
    }

    protected static View view(Activity activity, String name) {
        return view(activity.getWindow().getDecorView(), name);
    }

    protected static String text(View root, String name) {
        // A view that is not a TextView throws ClassCastException here.
        return ((TextView) view(root, name)).getText().toString();
    }

    protected static void setText(View root, String name, String text) {
        ((TextView) view(root, name)).setText(text);
    }

    protected static void click(View root, String name) {
        View v = view(root, name);
        // Fails with the view's name instead of a NullPointerException from performClick.
        if (v == null) {
            fail("no view " + name);
        }
        // The click listener runs at once on this thread; any work it posts still needs waitFor.
        v.performClick();
    }
}
