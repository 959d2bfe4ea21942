package com.selvora.mobile.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selvora.mobile.MenuGameTest;
import com.selvora.mobile.floatView.listener.YJFloatViewTouchListener;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.server.PlatformServer;

/**
 * J8: the float ball over the game, and the touch rules it rests on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FloatBallTest extends MenuGameTest {

    private static boolean touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        boolean consumed = v.dispatchTouchEvent(e);
        e.recycle();
        return consumed;
    }

    private static Point position(View ball) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        return new Point(lp.x, lp.y);
    }

    @Test
    public void ballAfterLoginDragsSnapsOpensTheMenuAndFollowsTheGame() throws Exception {
        View ball = loginToBall();
        assertTrue(ball.isShown());
        assertEquals(new Point(0, 0), position(ball));

        // Dragged, it follows the finger; released, it goes to the nearer (left) edge at that height.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 110, 210);
        assertEquals(new Point(100, 200), position(ball));
        assertTrue(touch(ball, MotionEvent.ACTION_UP, 110, 210));
        assertEquals(new Point(0, 200), position(ball));

        // A tap opens the menu beside it, with its four buttons; a second tap closes it.
        waitFor(() -> true);
        PopupWindow menu = tap(ball);
        assertTrue(menu instanceof YJMenu);
        for (String button : new String[] {"homepage", "msg", "gift", "suggest"}) {
            assertTrue(view(menu.getContentView(), "gr_rbtn_float_" + button + "_left").isShown());
        }
        ball.performClick();
        assertFalse(menu.isShowing());

        // The game's pause hides it, its resume shows it again.
        controller.pause();
        waitFor(() -> !ball.isShown());
        controller.resume();
        waitFor(ball::isShown);

        // Logout removes it; logged in on a new game, it shows there and opens its menu over it.
        game.logout();
        waitFor(() -> game.logoutCode != null);
        assertFalse(YJFloatView.getInstance().isShowing());
        loginOnANewGame();
        waitFor(() -> YJFloatView.getInstance().isShowing());
        assertSame(game, tap(view(YJFloatView.getInstance().getContentView(), "img_floatwindows")).getContentView().getContext());

        // With the server's hidewindow, the next login shows none.
        game.logout();
        waitFor(() -> game.logoutCode != null);
        PlatformServer.settings.hidewindow = 1;
        loginOnANewGame();
        assertFalse(YJFloatView.getInstance().isShowing());
    }

    private void loginOnANewGame() {
        startGame();
        game.login();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && view(latestDialog(), "gr_account_login_log") != null);
        View login = latestDialog().getWindow().getDecorView();
        setText(login, "gr_account_login_account", account.getName());
        setText(login, "gr_account_login_password", account.getPassword());
        click(login, "gr_account_login_log");
        waitFor(() -> game.loginToken != null);
    }

    @Test
    public void releaseSnapsToTheNearerEdgeAndOnlyATapReachesTheClick() {
        final List<Point> moves = new ArrayList<>();
        IFloatView floatView = (IFloatView) Proxy.newProxyInstance(IFloatView.class.getClassLoader(),
                new Class<?>[] {IFloatView.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getScreenWidth": return 1080;
                        case "getScreenHeight": return 1920;
                        case "getIconWidth": return 150;
                        case "getScreenOffsetX": return 0;
                        case "moveTo": moves.add(new Point((Integer) args[0], (Integer) args[1])); return null;
                        default: return null;
                    }
                });
        final List<Message> sent = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                sent.add(Message.obtain(msg));
                return true;
            }
        };
        final int[] left = {0};
        View ball = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public void getLocationOnScreen(int[] location) {
                location[0] = left[0];
            }
        };
        YJFloatViewTouchListener listener = new YJFloatViewTouchListener();
        listener.setFloatViewOnTouch(ball.getContext(), handler, floatView);

        // A drag below the screen keeps the icon on it (1920 - 150); released left of the middle,
        // it goes to x 0 and reports 10013; the drag is consumed.
        listener.onTouch(ball, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
        listener.onTouch(ball, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 539, 2500, 0));
        assertEquals(new Point(39, 1770), moves.get(0));
        left[0] = 539;
        assertTrue(listener.onTouch(ball, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 539, 2500, 0)));
        assertEquals(new Point(0, 1770), moves.get(1));
        assertEquals(10013, sent.get(0).what);
        assertEquals(true, sent.get(0).obj);

        // From the middle on, it goes to the right edge (1080 - 150) and reports 10022; a tap is
        // not consumed, so the click listener gets it.
        left[0] = 540;
        listener.onTouch(ball, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 600, 0));
        assertFalse(listener.onTouch(ball, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 605, 605, 0)));
        assertEquals(new Point(930, 1770), moves.get(moves.size() - 1));
        assertEquals(10022, sent.get(1).what);
        assertEquals(false, sent.get(1).obj);

        // Shrunk at the edge, a press only asks for the normal icon (10021).
        listener.setFloatSmall(true);
        assertTrue(listener.onTouch(ball, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000, 600, 0)));
        assertEquals(10021, sent.get(2).what);
        assertEquals(3, sent.size());
    }
}
