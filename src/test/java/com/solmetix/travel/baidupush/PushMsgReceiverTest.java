/*
 * Robolectric tests of the push-message path. push() sends a broadcast with the push receiver's
 * message action and extra, limited to the app's own package, then drains the main looper so the
 * receiver runs before anything is checked. Results are read from the shadow NotificationManager,
 * and a notification's target from the intent saved in its content PendingIntent. The static
 * GlobalApplication.isRunning flag decides which screen a notification opens, so tests set it
 * themselves and the @After method resets it.
 */
package com.solmetix.travel.baidupush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.solmetix.travel.AppTest;
import com.solmetix.travel.MainActivity;
import com.solmetix.travel.activity.message.MessageActivity;
import com.solmetix.travel.activity.message.NotificationService;
import com.solmetix.travel.common.GlobalApplication;
import com.solmetix.travel.model.UserInfo;
import com.solmetix.travel.utility.SharedPreferencesConfig;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushMsgReceiverTest extends AppTest {

    private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();

    @After
    public void notRunning() {
        // isRunning is static and outlives each test, so a value left true here would send a later
        // test's notifications straight to MessageActivity instead of MainActivity.
        GlobalApplication.isRunning = false;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void push(String message) {
        // setPackage keeps delivery to receivers registered by this app, so no other package's
        // receiver handles the message.
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, message));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver so the
        // notifications and flag can be checked right after push() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opened(Notification n) {
        // getSavedIntent gives back the Intent the PendingIntent was built from, which names the
        // screen a tap would open.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** A valid push message posts a notification and sets the new-message flag; others do nothing. */
    @Test
    public void pushMessageNotifiesAndFlagsNewMessage() {
        // Neither text that is not JSON nor JSON without an "OP" field may post a notification or
        // set "Msg_New_tag"; the asserts below check both.
        push("not json");
        push("{\"MsgTitle\":\"t\",\"MsgContent\":\"c\"}");
        assertTrue(notifications().isEmpty());
        assertFalse(SharedPreferencesConfig.getBoolConfig(app, "Msg_New_tag"));

        // With the app not running, the notification must open MainActivity with "from" = "Msg"
        // rather than the message list itself.
        GlobalApplication.isRunning = false;
        push("{\"MsgTitle\":\"新消息\",\"MsgContent\":\"您的订单已确认\",\"OP\":\"MsgList\"}");
        assertEquals(1, notifications().size());
        Intent open = opened(notifications().get(0));
        assertEquals("app not running: the main screen, told to open the messages",
                MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Msg", open.getStringExtra("from"));
        assertTrue(SharedPreferencesConfig.getBoolConfig(app, "Msg_New_tag"));

        // Once the app is running, the same kind of push opens MessageActivity directly.
        GlobalApplication.isRunning = true;
        push("{\"MsgTitle\":\"新消息\",\"MsgContent\":\"again\",\"OP\":\"MsgList\"}");
        assertEquals(MessageActivity.class.getName(), opened(notifications().get(0)).getComponent().getClassName());
    }

    /** The running notification opens the messages screen. */
    @Test
    public void runningNotificationOpensMessages() {
        // A user with a member name is set first because the ticker text begins with that name
        // followed by a colon.
        UserInfo user = new UserInfo();
        user.setMember_name("demo");
        app.setUser(user);
        // The notification is shown directly, with no push involved, to check the target used
        // while the app runs.
        new NotificationService(app).showMessageNotification();
        Notification n = notifications().get(0);
        assertTrue(n.tickerText.toString().startsWith("demo:"));
        assertEquals(MessageActivity.class.getName(), opened(n).getComponent().getClassName());
    }
}
