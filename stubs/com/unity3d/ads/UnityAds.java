// Stand-in for Unity Ads (the ad service is not rebuilt here): initialising completes on the main
// looper, after which every placement is ready; showing one calls start, then finish as completed.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED }

    private static IUnityAdsListener sListener;
    private static boolean sInitialized;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                sInitialized = true;
            }
        });
    }

    public static boolean isReady(String placementId) {
        return sInitialized;
    }

    public static void show(Activity activity, String placementId) {
        sListener.onUnityAdsStart(placementId);
        sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
