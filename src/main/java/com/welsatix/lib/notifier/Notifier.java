/*
 * Builds and posts notifications that open a given activity when tapped, and checks whether the
 * app may post notifications at all. Both posting methods build the same auto-cancelling
 * notification with default sound, vibration and lights. They differ only in where the activity
 * class comes from and in the time shown.
 */
package com.welsatix.lib.notifier;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class Notifier {

    /**
     * Every PendingIntent made here shares this request code, so with FLAG_UPDATE_CURRENT a new
     * intent for the same activity updates the existing PendingIntent rather than adding another.
     */
    public static int RequestCode = 777;

    /**
     * Posts at once; millisecs only sets the timestamp shown on the notification.
     */
    public static void RegisterLocalNotification(Activity activity, long millisecs, String title, String message, int iconId, int id) {

        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, activity.getClass());
        PendingIntent contentIntent = PendingIntent.getActivity(context, RequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, null);
        nb.setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(millisecs)
                .setShowWhen(true)
                .setSmallIcon(iconId)
                .setTicker("")
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
        ;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A later notify with the same id replaces this notification.
        nm.notify(id, nb.build());
    }

    public static void TriggerNotify(Class clazz, Context context, int id, String title, String message, int iconId) {
        Intent intent = new Intent(context, clazz);
        PendingIntent contentIntent = PendingIntent.getActivity(context, RequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, null);
        nb.setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(iconId)
                .setTicker("")
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
        ;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, nb.build());      // auto use current time

    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "android:post_notification";
    /**
     * Reads the post-notification app op for this app's uid. From KitKat on it returns true only
     * for MODE_ALLOWED and false on any exception, while older versions always get true.
     */
    public static boolean IsNotificationEnabled(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                int opres = mAppOps.checkOpNoThrow(OP_POST_NOTIFICATION, uid, pkg);
                return opres==AppOpsManager.MODE_ALLOWED;
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        return true;
    }
}
