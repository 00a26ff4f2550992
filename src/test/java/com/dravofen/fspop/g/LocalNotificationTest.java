/*
 * Tests local notifications from consent through scheduling to reboot. Init asks once, and only
 * where AppOps allows posting, then stores the answer in "enable_noti" (1 for yes, 2 for no).
 * Pausing the activity hands the pending list to LocalNotificationService as JSON in the start
 * intent, and resuming stops that service. The service posts a due notification and stops itself,
 * and the boot receiver restarts it from the saved list. The tests use the shadow application to
 * see which services were started or stopped, and they count the service's worker threads
 * directly.
 */
package com.dravofen.fspop.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;

import com.welsatix.lib.SystemTools;
import com.welsatix.lib.notifier.LocalNotificationReceiver;
import com.welsatix.lib.notifier.LocalNotificationService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class LocalNotificationTest extends GameRun {
    /**
     * Calls Init and checks that the dialog shows the consent text, then clicks the chosen button.
     * The shadow dialog is reset at the end, so a later null from getLatestAlertDialog means no
     * new dialog appeared.
     */
    static void answerQuestion(MainActivity activity, int button) {
        activity.Init("");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.query_notfication_dialog), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
        ShadowAlertDialog.reset();
    }

    /** Threads of LocalNotificationService that are polling now. */
    static long pollers() throws InterruptedException {
        // The pause gives threads time to start or end before they are counted.
        Thread.sleep(300);
        // A thread counts when any frame in its stack belongs to a nested or anonymous class of
        // LocalNotificationService, which is what the "$" prefix matches.
        return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().startsWith(LocalNotificationService.class.getName() + "$"))).count();
    }

    @Test
    public void initAsksOnceWhereNotificationsAreAllowedAndStoresTheAnswer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // With posting ignored by AppOps, Init must not ask.
        shadowOf(appOps).setMode(AppOpsManager.OP_POST_NOTIFICATION, activity.getApplicationInfo().uid, activity.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        activity.Init("");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(appOps).setMode(AppOpsManager.OP_POST_NOTIFICATION, activity.getApplicationInfo().uid, activity.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        answerQuestion(activity, DialogInterface.BUTTON_POSITIVE);
        // Yes is stored as 1, and a later Init does not ask again.
        assertEquals(1, SystemTools.GetSharedPrefsInt("enable_noti", activity));
        activity.Init("");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Clearing prefs forgets the answer, so Init asks again; no is stored as 2.
        SystemTools.ClearSharedPrefs(activity);
        answerQuestion(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, SystemTools.GetSharedPrefsInt("enable_noti", activity));
        activity.Init("");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // declined: pausing schedules nothing
        activity.RegisterLocalNotification(1, 1, 5, "t1", "m1", "");
        // After a decline, pausing starts no service even with a registration pending.
        controller.pause();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void pausingHandsThePendingListToTheServiceAndResumingStopsIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        answerQuestion(activity, DialogInterface.BUTTON_POSITIVE);
        // With nothing registered, pausing starts no service.
        controller.pause();
        assertNull(shadowOf(app()).getNextStartedService());
        controller.resume();

        // Type 2 takes an absolute time in milliseconds, here one hour ahead.
        long date = System.currentTimeMillis() + 3_600_000;
        activity.RegisterLocalNotification(1, 1, 5, "t1", "m1", "");
        activity.RegisterLocalNotification(2, 2, date, "t2", "m2", "");
        // A type 2 time already past is dropped, so it never reaches the list.
        activity.RegisterLocalNotification(3, 2, System.currentTimeMillis() - 1000, "t3", "m3", "");
        // Registering id 1 again replaces the earlier entry, which leaves two items with t1b
        // first.
        activity.RegisterLocalNotification(1, 1, 10, "t1b", "m1b", "");
        controller.pause();

        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(LocalNotificationService.class.getName(), started.getComponent().getClassName());
        // The start intent names the activity class alongside the JSON list.
        assertEquals(MainActivity.class.getName(), started.getStringExtra("activity_class"));
        JSONArray list = new JSONArray(started.getStringExtra("notification_json"));
        assertEquals(2, list.length());
        JSONObject first = list.getJSONObject(0);
        assertEquals("t1b", first.getString("title"));
        // A type 1 value counts minutes and is kept as a relative delay: 10 × 60000 = 600000 ms.
        assertEquals(600_000, first.getLong("trigger_time"));
        assertEquals(R.drawable.logo, first.getInt("icon_id"));
        assertEquals(date, list.getJSONObject(1).getLong("trigger_time"));

        // Earlier stop records are drained so that the next one checked comes from this resume.
        while (shadowOf(app()).getNextStoppedService() != null) {
            // those of the first start and resume
        }
        controller.resume();
        assertEquals(LocalNotificationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theServicePostsADueNotificationAndStops() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        answerQuestion(controller.get(), DialogInterface.BUTTON_POSITIVE);
        // The notification is due two seconds from now.
        controller.get().RegisterLocalNotification(7, 2, System.currentTimeMillis() + 2000, "title", "text", "");
        controller.pause();
        Intent started = shadowOf(app()).getNextStartedService();
        LocalNotificationService service = Robolectric.buildService(LocalNotificationService.class, started).create().get();
        // A non-empty list makes the service return START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));

        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // The test waits up to 75 s for the service to post and stop itself.
        long end = System.currentTimeMillis() + 75_000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(250);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The notification is posted under the registered id 7.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.logo, notification.getSmallIcon().getResId());
    }

    @Test
    public void bootRestartsTheServiceFromTheSavedList() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // A boot with no saved list still starts the service, but it returns START_NOT_STICKY.
        new LocalNotificationReceiver().onReceive(app(), boot);
        Intent restart = shadowOf(app()).getNextStartedService();
        LocalNotificationService service = Robolectric.buildService(LocalNotificationService.class, restart).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(restart, 0, 1));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        answerQuestion(controller.get(), DialogInterface.BUTTON_POSITIVE);
        controller.get().RegisterLocalNotification(8, 2, System.currentTimeMillis() + 3_600_000, "title", "text", "");
        controller.pause();
        Intent started = shadowOf(app()).getNextStartedService();
        // Starting and destroying the service leaves the list saved for a reboot.
        Robolectric.buildService(LocalNotificationService.class, started).create().startCommand(0, 1).destroy();

        new LocalNotificationReceiver().onReceive(app(), boot);
        restart = shadowOf(app()).getNextStartedService();
        service = Robolectric.buildService(LocalNotificationService.class, restart).create().get();
        // Now that a list is saved, the service started by boot returns START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(restart, 0, 1));
        service.onDestroy();

        // back in the game: the saved list is gone, and a reboot starts nothing
        controller.resume();
        // After resume, a boot still starts the service, but it returns START_NOT_STICKY.
        new LocalNotificationReceiver().onReceive(app(), boot);
        restart = shadowOf(app()).getNextStartedService();
        service = Robolectric.buildService(LocalNotificationService.class, restart).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(restart, 0, 1));

        // A time zone change starts no service.
        new LocalNotificationReceiver().onReceive(app(), new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void aNewStartEndsTheEarlierThreadAndDestroyEndsItsOwnAtOnce() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        answerQuestion(controller.get(), DialogInterface.BUTTON_POSITIVE);
        // Thirty minutes ahead, so the poller stays alive for the thread counts.
        controller.get().RegisterLocalNotification(9, 1, 30, "title", "text", "");
        controller.pause();
        Intent started = shadowOf(app()).getNextStartedService();
        LocalNotificationService service = Robolectric.buildService(LocalNotificationService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        // A second start on the same service must end the first thread, which leaves one poller.
        service.onStartCommand(started, 0, 2);
        assertEquals(1, pollers());
        service.onDestroy();
        // onDestroy ends the remaining poller before the count.
        assertEquals(0, pollers());
    }
}
