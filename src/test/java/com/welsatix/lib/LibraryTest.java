package com.welsatix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dravofen.fspop.g.R;
import com.welsatix.lib.notifier.Notifier;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void crashHandlerHandsAnUncaughtExceptionToItsHandler() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handled = new Throwable[1];
        final RuntimeException crash = new RuntimeException("crash");
        try {
            CrashHandler.getInstance().init(err -> handled[0] = err);
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join(5000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertSame(crash, handled[0]);
    }

    @Test
    public void downloadTextReturnsThePagesTextOrNothing() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notice.txt", exchange -> {
            byte[] body = "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            assertEquals("first linesecond line", DownloadUtils.DownloadText("http://127.0.0.1:" + server.getAddress().getPort() + "/notice.txt"));
        } finally {
            server.stop(0);
        }
        assertEquals("", DownloadUtils.DownloadText("http://127.0.0.1:9/notice.txt"));
    }

    @Test
    public void parseCsvReadsAnAssetOrAFileSkippingHeaderLines() throws Exception {
        List<String[]> revenue = CSVHelper.ParseCSV(context, "cfg/revenue.csv", true, 1);
        assertEquals(3, revenue.size());
        assertArrayEquals(new String[] {"0", "1100", "fp_g_revive_1"}, revenue.get(0));

        File dir = Files.createTempDirectory("csv").toFile();
        File file = new File(dir, "table.csv");
        Files.write(file.toPath(), "# comment\nid,name\n1,a\n2,b\n".getBytes(StandardCharsets.UTF_8));
        List<String[]> rows = CSVHelper.ParseCSV(context, file.getPath(), false, 2);
        assertEquals(2, rows.size());
        assertArrayEquals(new String[] {"2", "b"}, rows.get(1));

        assertNull(CSVHelper.ParseCSV(context, new File(dir, "missing.csv").getPath(), false, 1));
        assertNull(CSVHelper.ParseCSV(context, "cfg/missing.csv", true, 1));
    }

    @Test
    public void systemToolsKeepPreferencesAndReadAssetsAndTheVersion() throws Exception {
        assertEquals(0, SystemTools.GetSharedPrefsInt("count", context));
        SystemTools.SaveSharedPrefsInt("count", 3, context);
        assertEquals(3, SystemTools.GetSharedPrefsInt("count", context));
        assertFalse(SystemTools.CheckTypeInPrefs("seen", context));
        SystemTools.SaveSharedPrefsString("seen", "1", context);
        assertTrue(SystemTools.CheckTypeInPrefs("seen", context));
        SystemTools.ClearSharedPrefs(context);
        assertFalse(SystemTools.CheckTypeInPrefs("seen", context));

        byte[] asset;
        try (InputStream in = context.getAssets().open("cfg/retention.csv")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, SystemTools.ReadFromAssetsAsByte(context, "cfg/retention.csv"));
        assertNull(SystemTools.ReadFromAssets(context, "cfg/missing.csv"));
        assertEquals("1.0", SystemTools.getVersionName(context));
    }

    @Test
    public void notifierPostsALocalNotificationAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Notifier.RegisterLocalNotification(activity, System.currentTimeMillis(), "title", "text", R.drawable.logo, 5);
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(5);
        assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
