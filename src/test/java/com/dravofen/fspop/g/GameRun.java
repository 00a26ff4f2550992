package com.dravofen.fspop.g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.iab.utils.IabHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.Vungle;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Starts MainActivity as Android does and reads what it sends to the game and the stand-ins log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
    /** A closed port on this machine, so that no run asks the OBB address in the code. */
    static final String NO_OBB_SERVER = "http://127.0.0.1:9/mm1.obb";

    private final List<HttpServer> servers = new ArrayList<>();

    @Before
    public void resetProcessState() throws Exception {
        // The stand-ins keep their process-wide state in static fields, which outlive a test here.
        for (Class<?> c : new Class<?>[] {UnityAds.class, Vungle.class, GoogleSignIn.class, IabHelper.class}) {
            // Non-final static fields must be booleans or references, because null cannot be set
            // into another primitive type.
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m)) {
                    continue;
                }
                f.setAccessible(true);
                if (!Modifier.isFinal(m)) {
                    // Booleans go back to false and references to null.
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                } else if (f.get(null) instanceof Collection) {
                    ((Collection<?>) f.get(null)).clear();
                }
            }
        }
        // Every test starts with the OBB download pointing at the closed port and with IsDownLoad
        // true.
        MainActivity.ObbUrl = NO_OBB_SERVER;
        MainActivity.IsDownLoad = true;
    }

    @After
    public void stopServers() {
        for (HttpServer server : servers) {
            // stop(0) ends the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** An HTTP server on 127.0.0.1; returns its address for the given path. */
    String serve(String path, HttpHandler handler) throws IOException {
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, handler);
        server.start();
        servers.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves the given bytes at path; every request counts in hits. */
    String serveBytes(String path, final byte[] body, final List<String> hits) throws IOException {
        return serve(path, exchange -> {
            hits.add(exchange.getRequestMethod());
            // A fixed length lets the client see a content length equal to the body. An empty body
            // gives length 0, which this server sends chunked, so the client sees no length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The ten-second limit is measured on the wall clock.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idling before the check runs the messages that background threads posted to the main
            // looper.
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep gives background threads time to move on between checks.
            Thread.sleep(20);
        }
        return false;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    static MainActivity start() {
        // setup runs create, start and resume. The idle then runs what those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lines logged under a tag, oldest first. */
    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** What the game received, as "Object.Method message". */
    static List<String> sent() {
        return logs(UnityPlayer.TAG);
    }

    /** The screen or dialog that the last call started for result comes back with the given result; returns what it was asked. */
    static Intent answer(Activity activity, int resultCode, Intent result) {
        // This throws if no activity was started for result since the last answer.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, result);
        // Idling lets work posted by the result handling run before the caller checks.
        idle();
        return request;
    }

    /** The JSON of each "name:{...}" call that GameDriver.AndroidCallUnity received. */
    static List<JSONObject> calls(String name) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (String call : calls()) {
            if (call.startsWith(name + ":")) {
                // This parses what follows "name:". A body that is not JSON throws JSONException.
                found.add(new JSONObject(call.substring(name.length() + 1)));
            }
        }
        return found;
    }

    /** The messages GameDriver.AndroidCallUnity received. */
    static List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (String line : sent()) {
            // The prefix includes the space that separates the target from the message.
            if (line.startsWith("GameDriver.AndroidCallUnity ")) {
                calls.add(line.substring("GameDriver.AndroidCallUnity ".length()));
            }
        }
        return calls;
    }
}
