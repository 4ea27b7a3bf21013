/*
 * Checks that InstallReferrerUploader.reuploadInstallRef sends the URL stored in its preferences
 * as an HTTP request and then removes it. A local HttpServer records the request path and releases
 * a latch. The test waits on that latch because the upload runs off the test thread, then polls
 * until the stored value is gone.
 */
package com.ixtafen.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerUploaderTest {
    @Test
    public void uploadsStoredUrlAndClearsIt() throws Exception {
        // Stand-in for the install-referrer endpoint, on this machine.
        final CountDownLatch hit = new CountDownLatch(1);
        // A one-element array is used because the handler lambda can only capture effectively
        // final variables, and it has to hand the path back.
        final String[] path = new String[1];
        // Port 0 lets the system choose a free port, and the stored URL is built from the port
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            path[0] = exchange.getRequestURI().toString();
            // A length of -1 sends a 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            hit.countDown();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // A call before any URL is stored must not block the later upload.
            InstallReferrerUploader.reuploadInstallRef(context);
            SharedPreferences sp = context.getSharedPreferences(".installRef", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the URL is stored before the next upload call
            // reads it.
            sp.edit().putString("s", "http://localhost:" + server.getAddress().getPort() + "/ref?src=test").commit();

            InstallReferrerUploader.reuploadInstallRef(context);
            // Waits up to 10 seconds for the server to receive one request.
            assertTrue(hit.await(10, TimeUnit.SECONDS));
            assertEquals("/ref?src=test", path[0]);
            // Removal happens after the response, so the test polls up to about 5 seconds for the
            // key to clear.
            for (int i = 0; i < 100 && sp.getString("s", null) != null; i++) Thread.sleep(50);
            assertNull(sp.getString("s", null));
        } finally {
            // The server is stopped even when an assertion fails, with no grace delay.
            server.stop(0);
        }
    }
}
