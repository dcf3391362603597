/*
 * Drives MainActivity under Robolectric with an application subclass whose exitPro only counts its
 * calls, so the back-twice exit can be checked without ending the process. Each test opens the
 * activity through open, which runs the full lifecycle and drains the main looper. It then acts
 * through click or key events and checks, with assertOnlyTab, which of the five fragments is
 * visible against the matching bottom buttons. The tests share static app state (the logged-in
 * user, MainActivity.indexFragment, Consts flags), so loggedOut clears the user after each test
 * and the position test restores the toast flag it consumes.
 */
package com.solmetix.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.ralvibex.R;
import com.solmetix.travel.activity.message.MessageActivity;
import com.solmetix.travel.activity.personal.UserLoginActivity;
import com.solmetix.travel.common.Consts;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.fragment.OrderFragment;
import com.solmetix.travel.utility.VersionUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Swapping the application class makes RuntimeEnvironment.getApplication() return a
 * NoExitApplication, which the cast on the app field relies on.
 */
@Config(application = MainActivityTest.NoExitApplication.class)
public class MainActivityTest extends AppTest {

    /** The app, with exitPro recorded instead of ending the test JVM. */
    public static class NoExitApplication extends GlobalApplication {
        /**
         * Number of exitPro calls on this test's application instance; it starts at 0 for each
         * test.
         */
        int exits;

        @Override
        public void exitPro() {
            exits++;
        }
    }

    /**
     * TABS and BUTTONS are parallel arrays: index i names a fragment container and its nav button,
     * in the order discover, position, home, order, mine, so index 2 is home and 3 is order.
     */
    private static final int[] TABS = { R.id.fm_discover, R.id.fm_position, R.id.fm_home, R.id.fm_order, R.id.fm_mine };
    private static final int[] BUTTONS = { R.id.nav_btn_discover, R.id.nav_btn_position, R.id.nav_btn_home, R.id.nav_btn_order, R.id.nav_btn_mine };

    private final NoExitApplication app = (NoExitApplication) RuntimeEnvironment.getApplication();

    /**
     * Clears the user the order test logs in, so every later test opens MainActivity logged out.
     */
    @After
    public void loggedOut() {
        app.setUser(null);
    }

    /**
     * setup() runs create, start and resume; idling the main looper afterwards runs posted work
     * such as fragment transactions before the test reads any view.
     */
    private static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment tab(MainActivity main, int id) {
        return main.getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * For every i, the tab must be hidden exactly when i != index and the button selected exactly
     * when i == index; e.g. index 4 expects tabs 0 to 3 hidden and only nav_btn_mine selected. The
     * static MainActivity.indexFragment must hold the same index.
     */
    private static void assertOnlyTab(MainActivity main, int index) {
        for (int i = 0; i < TABS.length; i++) {
            assertEquals("tab " + i, i != index, tab(main, TABS[i]).isHidden());
            assertEquals("button " + i, i == index, main.findViewById(BUTTONS[i]).isSelected());
        }
        assertEquals(index, MainActivity.indexFragment);
    }

    /**
     * The idle lets handlers posted by the click finish before the caller asserts.
     */
    private static void click(MainActivity main, int button) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home first, each tab button shows its tab alone, back twice within 1.5 s exits. */
    @Test
    public void tabsShowOneAtATimeAndBackTwiceExits() {
        MainActivity main = open(null);
        assertOnlyTab(main, 2);
        // Visits discover, position, mine and then home again, so each switch leaves a tab other
        // than home.
        for (int i : new int[] { 0, 1, 4, 2 }) {
            click(main, BUTTONS[i]);
            assertOnlyTab(main, i);
        }
        // other keys reach the views: Enter on the focused Mine button opens Mine
        assertTrue(main.findViewById(R.id.nav_btn_mine).requestFocus());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertOnlyTab(main, 4);

        // The same ACTION_DOWN event is sent twice: the first only shows the toast and leaves
        // exits at 0, the second, within the window, calls exitPro once and finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出懒猫旅行", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.exits);
        main.dispatchKeyEvent(back);
        assertEquals(1, app.exits);
        assertTrue(main.isFinishing());
    }

    /** Started from a push notification it opens the messages. */
    @Test
    public void startedFromMessageOpensMessages() {
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", "Msg"));
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A plain start with no "from" extra starts no other activity.
        assertNull(shadowOf(open(null)).getNextStartedActivity());
    }

    /** From the tab bar: logged out → login dialog; logged in → the user's orders; Mine's order row goes there too; after logout no order is left. */
    @Test
    public void orderTabAsksToLogInOrLoadsOrders() throws Exception {
        MainActivity main = open(null);
        click(main, R.id.nav_btn_order);
        assertOnlyTab(main, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您要先登录才能查看订单信息", shadowOf(dialog).getMessage().toString());
        // Confirming the login dialog starts UserLoginActivity and leaves Consts.IS_ORDER_FRESH at
        // 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Consts.IS_ORDER_FRESH);

        // Logs in against the backend; the order list loads asynchronously, so the test waits
        // until OrderInfoList holds at least two orders.
        app.setUser(OrderSupport.login("demo", "123456"));
        click(main, R.id.nav_btn_mine);
        click(main, R.id.layout_myorder);
        assertOnlyTab(main, 3);
        OrderFragment orders = (OrderFragment) tab(main, R.id.fm_order);
        waitFor(() -> orders.OrderInfoList.size() >= 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.order_listview).getVisibility());

        // Logs out through Mine's exit button and its confirmation dialog; back on the order tab,
        // both lists are gone and each parent shows its no-data layout instead.
        click(main, R.id.nav_btn_mine);
        click(main, R.id.imgBtn_exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.nav_btn_order);
        for (int id : new int[] { R.id.order_notgo_listview, R.id.order_listview }) {
            View list = main.findViewById(id);
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.my_order_nodata_layout).getVisibility());
        }
    }

    /** The position tab tells once that the map couldn't load. */
    @Test
    public void positionTabToastsOnceWhenPlacesFailed() throws Exception {
        // Makes the places request fail; the finally restores reachability and the toast flag so
        // that later tests start from the usual state.
        unreachable();
        try {
            MainActivity main = open(null);
            // The toast depends on Consts.Map_flag, so the click waits until the failed load has
            // set it.
            waitFor(() -> "faild".equals(Consts.Map_flag));
            click(main, R.id.nav_btn_position);
            assertEquals("地点功能在国外才可正常使用！", ShadowToast.getTextOfLatestToast());
            click(main, R.id.nav_btn_home);
            // After the reset, a second visit to the position tab must show no toast, which proves
            // the warning is shown only once.
            ShadowToast.reset();
            click(main, R.id.nav_btn_position);
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            reachable();
            Consts.MAP_NOT_LOAD_SHOW_TOAST_FLAG = 200;
        }
    }

    /** From Mine's version row: no newer version → toast; a check without a handler just says no. */
    @Test
    public void versionRowSaysNoUpdate() {
        MainActivity main = open(null);
        click(main, R.id.nav_btn_mine);
        click(main, R.id.layout_version_info);
        waitFor(() -> "暂且没有更新版本！".equals(ShadowToast.getTextOfLatestToast()));
        // With a null handler, checkVersion answers false.
        assertFalse(new VersionUtil(main).checkVersion("", "", "1.0.0", null, 2, ""));
    }
}
