/*
 * Checks CacheMgr.GetResource's keep-or-refetch rule against a local HTTP server that numbers each
 * download. With an age limit of 3600 the second read is served from the kept copy with no second
 * download. After sleeping 1.1 s, a limit of 1 forces a fresh copy. Once the server is stopped, a
 * limit of 0 gives null, while a long limit still serves the kept copy.
 */
package com.dream.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solmetix.travel.AppTest;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CacheMgrTest extends AppTest {

    private static String text(InputStream in) throws Exception {
        // The \A delimiter makes the whole stream a single token.
        return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void keptCopyIsServedUntilItIsTooOld() throws Exception {
        AtomicInteger downloads = new AtomicInteger();
        // Port 0 picks a free port on loopback; the URL below reuses it.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ("picture " + downloads.incrementAndGet()).getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String url = "http://app.launchpics.example:" + server.getAddress().getPort() + "/img/launch.png";
        try {
            assertEquals("picture 1", text(CacheMgr.GetResource(url, 3600, RuntimeEnvironment.getApplication())));
            assertEquals("picture 1", text(CacheMgr.GetResource(url, 3600, RuntimeEnvironment.getApplication())));
            assertEquals(1, downloads.get());
            Thread.sleep(1100);
            assertEquals("picture 2", text(CacheMgr.GetResource(url, 1, RuntimeEnvironment.getApplication())));
        } finally {
            server.stop(0);
        }
        assertNull(CacheMgr.GetResource(url, 0, RuntimeEnvironment.getApplication()));
        assertEquals("picture 2", text(CacheMgr.GetResource(url, 3600, RuntimeEnvironment.getApplication())));
    }
}
