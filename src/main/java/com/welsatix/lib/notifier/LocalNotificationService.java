/*
 * Runs a background service that posts a list of local notifications at their trigger times.
 * StartLocalNotification serializes the items into a JSON array and sends it, with the name of the
 * activity to open, to onStartCommand. That method parses the list, caches both strings in shared
 * preferences and starts a single polling thread. On a restart with no intent, or from the boot
 * receiver, the cached strings are read back instead. The thread wakes once per SLEEP_PERIOD,
 * posts each due item through Notifier.TriggerNotify, and stops the service once every item has
 * fired; StopLocalNotification clears the cache and stops it early.
 */
package com.welsatix.lib.notifier;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.welsatix.lib.SystemTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationService extends Service {
    private static final String TAG = "LNService";

    public static int SERVICE_ID = 666;
    private Handler mHandler;
    private static final String HANDLER_TOKEN = "666";
    private static final long SLEEP_PERIOD = 60000;     // check every 60s

    private static final String FIELD_NOTIFICATION = "notification_json";
    private static final String FIELD_CLASS = "activity_class";

    /**
     * Rebuilt by each onStartCommand and read by the polling thread; it keeps only items that were
     * still in the future when parsed.
     */
    private List<LocalNotificationItem> mNotificationList;    // pending noti list
    private Class mMainActivityClass = null;
    private Thread mPollThread;
    private boolean mIsRunning;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        final Context appContext = this.getApplicationContext();
        Log.i(TAG, "onStartCommand: appcontext:"+appContext);
        boolean isUsePrefs = true;
        if(intent!=null) {
            // The system passes a null intent when it restarts a sticky service. That case and a
            // start from the boot receiver both use the cached strings, while
            // StartLocalNotification sets FromReceiver to false so the extras are used.
            isUsePrefs = intent.getBooleanExtra("FromReceiver", false);
        }
        String notificationJson;
        String activityClass;

        if(isUsePrefs) {
            notificationJson = SystemTools.GetSharedPrefsString(FIELD_NOTIFICATION, appContext);
            if(notificationJson == null) {
                Log.e(TAG,"onStartCommand intent null sharedprefs noti null!");
                return START_NOT_STICKY;
            }
            activityClass = SystemTools.GetSharedPrefsString(FIELD_CLASS, appContext);
            if(activityClass == null) {
                Log.e(TAG,"onStartCommand intent null sharedprefs class null!");
                return START_NOT_STICKY;
            }
        } else {
            notificationJson = intent.getStringExtra(FIELD_NOTIFICATION);
            activityClass = intent.getStringExtra(FIELD_CLASS);
        }

        // Each start command replaces the pending list rather than adding to it, and the thread
        // of an earlier start ends first.
        if(mPollThread != null) {
            mPollThread.interrupt();
            try {
                // Joining before the clear below keeps the old thread from walking the list while
                // it is emptied and refilled.
                mPollThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(mNotificationList==null) {
            mNotificationList = new ArrayList<>();
        } else {
            mNotificationList.clear();
        }

        long curMillisecs = System.currentTimeMillis();
        JSONArray arr = null;
        int N;

        try {
            arr = new JSONArray(notificationJson);
            N = arr.length();

            for(int i=0; i<N; ++i) {
                JSONObject jitem = arr.getJSONObject(i);
                if(jitem == null) continue;

                LocalNotificationItem nitem = new LocalNotificationItem();
                if(nitem.FromJsonObject(jitem)) {
                    // type 1: trigger time is relative to now
                    if(nitem.type==1) {
                        // For example, a type 1 item with trigger_time 30000 parsed at 1,000,000
                        // ms becomes 1,030,000. The cache keeps the raw JSON, so a type 1 item
                        // reloaded after a restart is measured from that restart's time.
                        nitem.trigger_time += curMillisecs;
                    }
                    // Items whose time is now or already past are dropped rather than fired late.
                    if(nitem.trigger_time > curMillisecs) {
                        mNotificationList.add(nitem);
                    }
                    Log.d(TAG, "onStartCommand: process nitem:"+nitem.id+" time:"+nitem.trigger_time);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        }

        try {
            mMainActivityClass = Class.forName(activityClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Nothing is cached and no thread starts when no item lies in the future or the activity
        // class cannot be loaded.
        if(mNotificationList.size()==0 || mMainActivityClass==null) {
            Log.e(TAG, "onStartCommand notificationlist or activityclass is not set!");
            return START_NOT_STICKY;
        }

        // cache notification
        SystemTools.SaveSharedPrefsString(FIELD_NOTIFICATION, notificationJson, appContext);
        // The class name is cached with the list because a start from preferences needs both, and
        // it ends with START_NOT_STICKY if either one is missing.
        SystemTools.SaveSharedPrefsString(FIELD_CLASS, activityClass, appContext);

        Log.i(TAG, "onStartCommand start postAtTime");
        mIsRunning = true;
        mPollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The first check comes only after a full sleep, so with 60000 ms an item can fire
                // up to about a minute after its trigger time.
                while (mIsRunning) {
                    try {
                        // An interrupt, from a new start command or from onDestroy, ends the
                        // thread at once.
                        Thread.sleep(SLEEP_PERIOD);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (mNotificationList == null) {
                        break;
                    }

                    long nowTime = System.currentTimeMillis();
                    Log.i(TAG, "run for trigger curtime:" + nowTime);


                    // fire due items, count the ones still pending
                    int untriggeredCount = 0;
                    for (int i = 0; i < mNotificationList.size(); ++i) {
                        LocalNotificationItem item = mNotificationList.get(i);
                        if (item.triggered) continue;

                        // An item fires only when now is strictly later than its trigger time.
                        // Setting triggered makes later passes skip it, so it is not posted again.
                        if (nowTime > item.trigger_time) {
                            Log.e(TAG, "postAtTime triggered tt:" + item.trigger_time);
                            Notifier.TriggerNotify(mMainActivityClass, getApplicationContext(), item.id, item.title, item.message, item.icon_id);
                            item.triggered = true;
                        } else {
                            untriggeredCount++;
                        }
                    }
                    if(untriggeredCount==0) break;
                }
                mIsRunning = false;
                LocalNotificationService.this.stopSelf();
            }
        });
        mPollThread.start();

        // START_STICKY asks the system to recreate the service if it is killed; the new start
        // arrives with a null intent and reads the cache.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        stopHandler();
        super.onDestroy();
    }

    /**
     * Clears the flag and wakes a sleeping thread, which then ends without posting.
     */
    private void stopHandler() {
        mIsRunning = false;
        if(mPollThread != null)
            mPollThread.interrupt();
    }

    /**
     * Lets code holding the service instance end polling and the service together.
     */
    public void StopImpl() {
        stopHandler();
        stopSelf();
    }

    /**
     * Null or already triggered items are skipped. The call starts nothing when the list is null
     * or empty or no item is left to send.
     */
    public static void StartLocalNotification(Context context, List<LocalNotificationItem> itemList, String activityClassName) {
        if(itemList==null || itemList.size()==0) {
            Log.e(TAG, "StartLocalNotification: nothing to register");
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for(int j = 0; j < itemList.size(); ++j) {
            LocalNotificationItem item = itemList.get(j);
            if (item==null || item.triggered) continue;

            JSONObject json = item.ToJsonObject();
            // An object with no keys, which ToJsonObject can return after a JSON error, is left
            // out.
            if(json.length()>0) {
                jsonArray.put(json);
            }
        }
        if(jsonArray.length()==0) {
            Log.e(TAG, "StartLocalNotification: jsonArray length 0");
            return;
        }
        String notiStr = jsonArray.toString();

        Log.d(TAG, "StartLocalNotification: notiStr"+notiStr);

        Intent i = new Intent(context, LocalNotificationService.class);
        i.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
        i.putExtra("PackageName", context.getPackageName());
        i.putExtra("FromReceiver",false);
        i.putExtra(FIELD_NOTIFICATION, notiStr);
        i.putExtra(FIELD_CLASS, activityClassName);
        ComponentName res = context.startService(i);
        Log.i(TAG, "StartLocalNotification: "+res);
    }

    public static void StopLocalNotification(Context context) {
        // The cached list goes too, so that a reboot does not start it again.
        SystemTools.SaveSharedPrefsString(FIELD_NOTIFICATION, null, context);
        Intent i = new Intent(context, LocalNotificationService.class);
        i.putExtra("PackageName", context.getPackageName());
        // Stopping the service runs onDestroy, which interrupts the polling thread; res is false
        // when the service was not running.
        boolean res = context.stopService(i);
        Log.i(TAG, "StopLocalNotification: "+res);
    }


}
