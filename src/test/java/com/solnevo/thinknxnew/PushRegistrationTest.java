/*
 * Exercises push registration against a local HttpServer that records each query and answers
 * "saved" with a status the test can change. The push.server property is set to the server's URL
 * before the activity is built, and it is cleared again after each test.
 */
package com.solnevo.thinknxnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Push registration against an HTTP server on this machine, set through the push.server property. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    /**
     * The handler runs on the server's threads and the test reads on its own, so the list must
     * allow concurrent use.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Written by the test and read by the server thread, so volatile makes the change visible
     * there.
     */
    private volatile int status = 200;
    private HttpServer server;
    private SolnevoActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back on the property line.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cloud/pushnew/add_ipad.php", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = "saved".getBytes();
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("push.server", "http://127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(SolnevoActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("push.server");
    }

    @Test
    public void registrationSendsIdAndTokenThenTheBlockingOneRepeatsIt() throws Exception {
        activity.registerForPushNotifications("client-7");
        assertTrue(AppLog.await("push ID update! : OK - saved", 10000));
        // The query must be exactly id, token and app=500, in that order.
        assertEquals("id=client-7&token=" + FirebaseInstanceId.getInstance().getToken() + "&app=500", queries.get(0));

        // The blocking call runs on its own thread and is joined with a 10-second bound, so a hang
        // fails the test instead of blocking it.
        Thread worker = new Thread(() -> activity.registerOnRemotePushServer(FirebaseInstanceId.getInstance().getToken()));
        worker.start();
        worker.join(10000);
        // The blocking path must send the same query as the asynchronous one.
        assertEquals(queries.get(0), queries.get(1));
        assertTrue(AppLog.contains("Response -> saved"));
    }

    @Test
    public void errorStatusOrServerDownLogsError() throws Exception {
        status = 500;
        activity.registerForPushNotifications("client-7");
        assertTrue(AppLog.await("push ID update! : Error", 10000));

        // The server is now down. The second attempt must still log an error, while the query
        // count stays at one.
        server.stop(0);
        ShadowLog.clear();
        activity.registerForPushNotifications("client-7");
        assertTrue(AppLog.await("push ID update! : Error", 10000));
        assertEquals(1, queries.size());
    }
}
