/*
 * Tests the request path that every ApiUtility call shares through NetTools. A login reply is
 * parsed into the model class the callback names, and success, refusal, an unreachable host and a
 * time-out each reach their callback on the main thread. Reply is the recording callback that the
 * other API tests reuse, and args builds form arguments from alternating names and values. The
 * time-out test lowers the static NetTools.timeOut and restores it in finally, because other tests
 * share it.
 */
package com.dream.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.dream.model.UserData;
import com.solmetix.travel.AppTest;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NetToolsTest extends AppTest {

    /** Records what a request's callbacks receive, and whether they ran on the main thread. */
    static class Reply<T> implements NetTools.OnRequest<T> {
        /**
         * Returned by getT; it names the model the reply is parsed into.
         */
        final Class<?> type;
        /**
         * onMain starts true and is only ever ANDed, so a single callback off the main thread
         * makes it false for good.
         */
        boolean success, timeout, onMain = true;
        T value;
        Integer code;
        String message, log;

        Reply(Class<?> type) {
            this.type = type;
        }

        /**
         * Any of the three results counts as done; onLog alone does not.
         */
        boolean done() {
            return success || timeout || code != null;
        }

        private void arrived() {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        public Class<?> getT() {
            return type;
        }

        public void onSuccess(T obj) {
            arrived();
            success = true;
            value = obj;
        }

        public void onTimeOut() {
            arrived();
            timeout = true;
        }

        public void onError(int code, String message) {
            arrived();
            this.code = code;
            this.message = message;
        }

        /**
         * Does not call arrived, so log calls never affect onMain.
         */
        public void onLog(String message) {
            log = message;
        }
    }

    /**
     * Expects an even count; an odd one throws on the last, unpaired name.
     */
    static List<NameValuePair> args(String... pairs) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i += 2) {
            list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return list;
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private Reply<UserData> login(String url, String password) {
        Reply<UserData> reply = new Reply<UserData>(UserData.class);
        ApiUtility.postLoginData(url, context, args("account", "demo", "password", password, "logintype", "1", "data", ","), reply);
        waitFor(reply::done);
        return reply;
    }

    @Test
    public void replyIsParsedIntoTheCallbacksModelOnTheMainThread() {
        Reply<UserData> reply = login("http://app.travel.example/Api/Index/login1", "123456");
        assertTrue(reply.success);
        assertTrue(reply.onMain);
        UserData.User user = reply.value.getReturnData().get(0);
        assertEquals("demo", user.getMember_name());
        assertEquals("1", user.getMember_id());
        assertEquals(32, user.getKey().length());
        assertTrue(reply.log, reply.log.contains("Api/Index/login1"));
    }

    @Test
    public void refusalAndNoConnectionReachOnError() throws Exception {
        Reply<UserData> refused = login("http://app.travel.example/Api/Index/login1", "wrong");
        assertFalse(refused.success);
        assertEquals(401, (int) refused.code);
        assertEquals("用户名或密码错误", refused.message);
        assertTrue(refused.onMain);

        // The socket is closed before use, so nothing listens on that port and the connection is
        // refused, which arrives as onError with the network-error text.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Reply<UserData> unreachable = login("http://app.travel.example:" + closedPort + "/Api/Index/login1", "123456");
        assertEquals(context.getString(com.dream.apilib.R.string.toast_net_error_info), unreachable.message);
    }

    @Test
    public void slowReplyTimesOutAndStopDropsPendingCallbacks() throws Exception {
        int saved = NetTools.timeOut;
        NetTools.timeOut = 300;
        // Loopback with a backlog of 10; connections are accepted but never answered.
        try (ServerSocket silent = new ServerSocket(0, 10, java.net.InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }))) {
            List<Socket> held = new ArrayList<Socket>();
            // Accepted sockets are kept open in held, so the client waits for a reply instead of
            // seeing a close; the loop ends when the try closes the server socket.
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) {
                        held.add(silent.accept());
                    }
                } catch (Exception e) {
                    // closed at the end of the test
                }
            });
            acceptor.start();
            String url = "http://app.travel.example:" + silent.getLocalPort() + "/Api/Index/login1";

            Reply<UserData> dropped = new Reply<UserData>(UserData.class);
            ApiUtility.postLoginData(url, context, args("account", "demo"), dropped);
            // Stops the request just started, so its callbacks, and its log too, must never
            // arrive.
            ApiUtility.stopRequest();
            Reply<UserData> slow = login(url, "123456");
            assertTrue(slow.timeout);
            assertTrue(slow.onMain);
            // 500 ms is longer than the 300 ms time-out, so the dropped request would have timed
            // out by now if stopRequest had not stopped it.
            Thread.sleep(500);
            waitFor(() -> true);
            assertFalse(dropped.done());
            assertNull(dropped.log);
            assertNotNull(slow.log);
        } finally {
            NetTools.timeOut = saved;
        }
    }
}
