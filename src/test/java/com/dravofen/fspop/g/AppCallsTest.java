/*
 * Checks MainActivity methods that the game calls directly. Each test reads the result from
 * messages sent to the game, the started services and activities, or the clipboard. The test clock
 * controls the restart delay through idleFor.
 */
package com.dravofen.fspop.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.welsatix.lib.KillSelfService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

public class AppCallsTest extends GameRun {
    @Test
    public void initSendsSdkInitedAndReadsTheVersionName() {
        // The storage permission is granted before the activity starts.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        activity.Init("{}");
        // Each entry of sent() has the form "Object.Method message", so an empty message leaves a
        // trailing space.
        assertTrue(sent().contains("GameStart.sdkInited "));
        assertEquals("1.0", activity.m_versionName);
    }

    @Test
    public void restartAppStartsTheLaunchActivityAfterTheDelay() {
        start().RestartApp("");
        // RestartApp does not launch anything itself. It starts KillSelfService, whose intent is
        // captured here.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(KillSelfService.class.getName(), started.getComponent().getClassName());

        // Building the service from the captured intent gives it the same extras that RestartApp
        // put there.
        ServiceController<KillSelfService> service = Robolectric.buildService(KillSelfService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Nothing has started after 400 ms, and the activity appears after 500 ms in all, so the
        // delay lies between 400 and 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // After launching, the service must stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void copyTextToClipboardPutsTheTextOnTheClipboard() {
        MainActivity activity = start();
        activity.CopyTextToClipboard("invite-code-123");
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        assertEquals("invite-code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theBackKeyTellsTheGame() {
        MainActivity activity = start();
        // A single back key press must send both messages checked below.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(sent().contains("GameDriver.SystemBackKey "));
        assertTrue(sent().contains("GameStart.Exit "));
    }
}
