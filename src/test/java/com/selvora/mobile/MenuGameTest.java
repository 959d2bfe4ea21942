package com.selvora.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calneza.dsxy.vivo.GameTest;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.floatView.YJMenu;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The game logged in with a saved account, its float ball and menu.
 */
public abstract class MenuGameTest extends GameTest {
    protected AccountInfo account;

    /**
     * Logs in with a new saved account and returns the float ball once it shows.
     */
    protected View loginToBall() throws Exception {
        account = saveRegisteredAccount();
        startGame();
        game.login();
        waitFor(() -> game.loginToken != null && YJFloatView.getInstance().isShowing());
        return view(YJFloatView.getInstance().getContentView(), "img_floatwindows");
    }

    /**
     * Taps the ball until the menu opens (it stays shut for a moment after it closed) and returns it.
     */
    protected static PopupWindow tap(View ball) {
        waitFor(() -> {
            if (!(menu() instanceof YJMenu && menu().isShowing())) {
                ball.performClick();
            }
            return menu() instanceof YJMenu && menu().isShowing();
        });
        return menu();
    }

    protected static PopupWindow menu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The view with the id name that is shown under root, or null.
     */
    protected static View shown(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The list view with the id name, laid out so that its rows exist.
     */
    protected static ListView list(View root, String name) {
        ListView list = (ListView) view(root, name);
        list.measure(0, 0);
        list.layout(0, 0, 320, 300);
        return list;
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected static String text(View root, String name) {
        View v = shown(root, name);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
