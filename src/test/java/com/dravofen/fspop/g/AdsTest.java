/*
 * Drives MainActivity's ad paths and checks what reaches GameDriver.AndroidCallUnity. Private ad
 * methods are called by name through reflection. The main looper is idled between steps, so the
 * tests show which results appear only after queued work has run.
 */
package com.dravofen.fspop.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.ads.UnityAds;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Collections;

public class AdsTest extends GameRun {
    /** The game reaches the activity's private ad methods as it reaches the others, by name. */
    static void call(MainActivity activity, String method, String... args) throws Exception {
        // Every parameter type is String, so the lookup finds only a method taking exactly
        // args.length Strings. For example, PlayAds with two args resolves to PlayAds(String,
        // String).
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = MainActivity.class.getDeclaredMethod(method, types);
        m.setAccessible(true);
        // The cast to Object[] passes the array as the argument list, not as a single argument.
        m.invoke(activity, (Object[]) args);
    }

    @Test
    public void canOpenBoxOnceTheLobbyAdCanPlay() {
        MainActivity activity = start();
        // Before GoogleLogin and an idle, the box cannot open.
        assertFalse(activity.CanOpenBox());
        activity.GoogleLogin();
        idle();
        assertTrue(activity.CanOpenBox());
    }

    @Test
    public void aCompletedUnityAdForTheLobbySendsAdsLobbyAndASkippedOneNothing() throws Exception {
        MainActivity activity = start();
        call(activity, "InitAds");
        idle();
        call(activity, "PlayAds", "UnityAds", "lobby");
        assertEquals(Collections.singletonList("AdsLobby:{\"AdCanPlay\":\"1\"}"), calls());

        // A SKIPPED finish for the same placement must add no call, so the count stays at one.
        activity.onUnityAdsFinish("lobby", UnityAds.FinishState.SKIPPED);
        assertEquals(1, calls().size());
    }

    @Test
    public void aVungleAdPlaysItsMappedPlacementOnlyOnceLoaded() throws Exception {
        MainActivity activity = start();
        call(activity, "InitAds");
        call(activity, "PlayAds", "VungleAds", "heart");
        // Asked before the looper has run, the Vungle ad sends nothing.
        assertEquals(Collections.emptyList(), calls());

        idle();
        call(activity, "PlayAds", "VungleAds", "heart");
        assertEquals(Collections.singletonList("AdsHeart:{\"AdCanPlay\":\"1\"}"), calls());
        // The Android log line must report completion and end with the HEART placement id.
        assertTrue(logs("AndroidLog").stream().anyMatch(line -> line.contains("completed:true") && line.endsWith(":HEART-5675443")));
        // "shop" adds no call, so only placements with a mapping play.
        call(activity, "PlayAds", "VungleAds", "shop");
        assertEquals(1, calls().size());
    }
}
