// Stand-in for the Vungle ads SDK (the ad service is not rebuilt here): init calls back on the main
// looper; once initialised a placement loads (calling back on the main looper) and is then ready
// to play; playing it calls start, then end as completed, and the placement must load again.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final Set<String> LOADED = new HashSet<>();
    private static boolean sInitialized;

    public static void init(String appId, Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                sInitialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                LOADED.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return LOADED.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        LOADED.remove(placementId);
        // Calls back at once, ignoring config; the SDK calls end only after its shown ad closes.
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, true, false);
    }
}
