/*
 * Restarts the notification service after the device boots. It marks the start as coming from this
 * receiver, so the service rebuilds its pending list from the shared-preference cache instead of
 * from intent extras.
 */
package com.welsatix.lib.notifier;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "LNReceiver";
    private static final String INTENT_ACTION = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(INTENT_ACTION.equals(intent.getAction())) {
            Intent i = new Intent(context, LocalNotificationService.class);
            i.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
            i.putExtra("PackageName", context.getPackageName());
            i.putExtra("FromReceiver",true);
            ComponentName res = context.startService(i);
            Log.i(TAG, "onReceive: start service:"+res);
        } else {
            // Any other action is only logged, and nothing is started.
            Log.e(TAG, "onReceive: unexpected intent:" + intent);
        }
    }
}
