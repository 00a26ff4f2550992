// Stand-in for IGAWorks' LiveOps (not rebuilt here): requestPopupResource calls back at once, and
// showPopUp logs the space key (tag "LiveOps"); there are no popups to show.
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

public class IgawLiveOps {
    public static void initialize(Context context) {
    }

    public static void resume(Activity activity) {
    }

    public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
        listener.onReceiveResource(true);
    }

    public static void showPopUp(Activity activity, String spaceKey, LiveOpsDeepLinkEventListener listener) {
        Log.i("LiveOps", "showPopUp " + spaceKey);
    }
}
