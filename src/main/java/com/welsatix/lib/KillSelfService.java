/*
 * Restarts the app in two steps. RestartApp starts this service with the package name and a delay,
 * then kills the calling process. On start, the service waits out the delay on its handler,
 * launches the package's launch activity and stops itself. The start request must go out before
 * the kill, which is the order RestartApp uses.
 */
package com.welsatix.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class KillSelfService extends Service
{
    public static final String TAG = "KSS";
    private Handler m_handler;

    public KillSelfService()
    {
        Log.e(TAG,"KillSelfServiceHandler");
        // The Handler binds to the looper of the thread that constructs the service, and the
        // delayed launch runs there.
        m_handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent paramIntent)
    {
        Log.e(TAG,"KillSelfServiceBinde");
        return null;
    }

    private static long delayed = 500;
    private String m_pkgName;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i(TAG,"KillSelfServiceStart");
        // A sticky restart after the kill brings no intent, and nothing to relaunch.
        if(intent == null)
        {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Without the extra, the delay falls back to 500 ms; the value is kept in the static
        // field.
        delayed = intent.getLongExtra("Delayed",500);
        m_pkgName = intent.getStringExtra("PackageName");
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG,"KillSelfServiceRun");
                // The package name sent by RestartApp is looked up here, so the relaunched
                // activity is that package's launch entry.
                Intent li = getPackageManager().getLaunchIntentForPackage(m_pkgName);
                startActivity(li);
                stopSelf();
            }
        },delayed);

        return super.onStartCommand(intent, flags, startId);
    }

    public static void RestartApp(Context ctx,long delayed)
    {
        Log.i(TAG,"RestartApp");
        Intent intent = new Intent(ctx,KillSelfService.class);
        intent.putExtra("PackageName",ctx.getPackageName());
        intent.putExtra("Delayed",delayed);
        ctx.startService(intent);
        // Killing the process right after startService means nothing after this line runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
