/*
 * Test base whose subclasses get the backend start through @BeforeClass and the rest as static
 * helpers. The proxy switch works through JVM-wide system properties, so after unreachable every
 * later request in the same JVM fails until reachable is called.
 */
package com.solmetix.travel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solmetix.travel.widget.BaseWebView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * Base of the app's tests: runs them in Robolectric with the backend replacement (stubs/server)
 * up, started once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        Backend.start();
    }

    /**
     * Runs the main looper until done holds; fails the test after 10 s. Network callbacks arrive
     * on the main looper after a worker thread, so this is how a test waits for them.
     */
    public static void waitFor(BooleanSupplier done) {
        // The 10,000 ms deadline is checked before each round, so a condition that never holds
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Runs the tasks queued on the main looper; the 20 ms sleep then gives worker threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Sends every HTTP request through a proxy that isn't there, as where the servers can't be
     * reached; reachable() undoes it.
     */
    public static void unreachable() throws IOException {
        // A free port is taken and released, so nothing listens there and every proxied connection
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + socket.getLocalPort());
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    public static void reachable() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Plays the page in a BaseWebView: calls the app's JavaScript bridge (window.app) by name, as the page's script does. */
    public static void callPage(BaseWebView web, String call, String first, String second) {
        Object bridge = shadowOf(web).getJavascriptInterface(BaseWebView.BRIDGE_NAME);
        try {
            // Only bridge methods taking two Strings can be called this way.
            Method m = bridge.getClass().getMethod(call, String.class, String.class);
            m.setAccessible(true); // the bridge class is the widget's own
            m.invoke(bridge, first, second);
        } catch (ReflectiveOperationException e) {
            // Reflection failures, including an exception thrown inside the bridge method, fail
            // the test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
