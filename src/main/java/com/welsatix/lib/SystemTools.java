/*
 * Static Android helpers covering device and advertising identifiers, package version,
 * resource-array to JSON conversion, clipboard, a shared-preferences store, asset reading, process
 * state, locale switching and an overlay image. Every preferences helper goes through one private
 * file named after the package. AdbrixEventHandler also keeps its sent-event markers there through
 * SaveSharedPrefsString and CheckTypeInPrefs, so ClearSharedPrefs forgets those markers too. Asset
 * reads return null on failure instead of throwing.
 */
package com.welsatix.lib;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统级别的工具类
 */
public final class SystemTools {
    @SuppressLint("Wakelock")
    public static PowerManager.WakeLock WakeLockAcquire(Context ctx, String tag) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // The lock is acquired with no timeout and returned, so the caller owns it and must
        // release it; ON_AFTER_RELEASE keeps the screen lit briefly after release.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, tag);
        wl.acquire();
        return wl;
    }

    public static String getDeviceId(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        return deviceId;
    }

    public static boolean isEmulator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // A null device ID gives false; the result is true only on an exact match with the fixed
        // string.
        return imei != null && imei.equals("000000000000000");
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static String GetAndroidId(Context ctx) {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return androidId;
    }

    public static String getDeviceUUID(Context ctx) {
        // Each call returns a fresh random UUID, so the value differs on every call and is not
        // tied to the device.
        final UUID deviceUUID = UUID.randomUUID();
        return deviceUUID.toString();
    }

    public static String GetADID(Context ctx) {
        AdvertisingIdClient.Info idInfo = null;
        try {
            // The advertising ID lookup blocks, and the Play services client refuses calls on the
            // main thread, so call this from a worker thread.
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        String advertId = null;

        // If any of the three caught exceptions occurred, idInfo stays null and the method returns
        // null.
        if (idInfo != null) {
            advertId = idInfo.getId();
            idInfo.isLimitAdTrackingEnabled();
        }
        return advertId;
    }

    public static String GetSerialNumber(Context ctx) {
        // Build.getSerial exists only from API 26 on.
        return android.os.Build.getSerial();
    }

    public static String GetSimSerialNumber(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String simSerialNumber = tm.getSimSerialNumber();

        return simSerialNumber;
    }

    public static String getVersionName(Context ctx) {
        PackageManager pm = ctx.getPackageManager();

        String pkgName = ctx.getPackageName();

        String versionName = null;
        try
        {
            // Returns null if the package lookup fails.
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * The string array is read as key and value pairs. For example, a, 1, b, 2 gives
     * {"a":"1","b":"2"}. An odd-length array throws ArrayIndexOutOfBoundsException on its last
     * key.
     */
    public static JSONObject stringArray2Json(Context ctx,int resid, JSONObject jobj) {
        JSONObject js = null;
        // A passed object is filled in place and returned, and a repeated key overwrites the
        // earlier value.
        if (jobj != null) {
            js = jobj;
        } else {
            js = new JSONObject();
        }

        String[] strArrays = ctx.getResources().getStringArray(resid);

        try {
            for (int i = 0; i < strArrays.length; i += 2) {
                js.put( strArrays[i], strArrays[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return js;
    }

    public static void CopyTextToClipboard(String text,Context ctx) {
        ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("clip",text);
        clipboardManager.setPrimaryClip(clipData);
    }


    private static SharedPreferences getSharedPrefs(Context ctx) {
        // Every Save, Get, Clear and Check helper below reads or writes this single package-named
        // file.
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPrefsEditor(Context ctx) {
        return getSharedPrefs(ctx).edit();
    }

    public static void SaveSharedPrefsInt(String key, int value,Context ctx) {
        SharedPreferences.Editor spe = getSharedPrefsEditor(ctx);
        spe.putInt(key, value);
        // commit writes synchronously before returning.
        spe.commit();
    }

    public static int GetSharedPrefsInt(String key,Context ctx) {
        SharedPreferences sp = getSharedPrefs(ctx);
        // A missing key and a stored 0 both return 0.
        return sp.getInt(key, 0);
    }

    public static void SaveSharedPrefsString(String key, String value,Context ctx) {
        SharedPreferences.Editor spe = getSharedPrefsEditor(ctx);
        spe.putString(key, value);
        spe.commit();
    }

    public static String GetSharedPrefsString(String key,Context ctx) {
        SharedPreferences sp = getSharedPrefs(ctx);
        // A missing key returns null, which CheckTypeInPrefs relies on to treat any stored value
        // as present.
        return sp.getString(key, null);
    }

    public static void ClearSharedPrefs(Context ctx) {
        SharedPreferences.Editor spe = getSharedPrefsEditor(ctx);
        // Removes every key in the file, including the event markers kept by AdbrixEventHandler.
        spe.clear();
        spe.commit();
    }

    // 查看类型在SharedPreferences里是否存在
    public static boolean CheckTypeInPrefs(String type,Context ctx)
    {
        return GetSharedPrefsString(type,ctx) != null;
    }

    // 从assets文件夹读取文件 返回InputStream供调用进行解析
    // context传入要可以是Activity,Application,Service的context
    public static InputStream ReadFromAssets(Context context,String fromFile)
    {
        InputStream ins = null;
        try
        {
            // The caller owns the returned stream and must close it.
            ins = context.getResources().getAssets().open(fromFile);
        } catch(IOException e) {
            e.printStackTrace();
        }

        return ins;
    }

    public static byte[] ReadFromAssetsAsByte(Context context,String fromFile)
    {
        InputStream ins = ReadFromAssets(context,fromFile);
        byte[] buf = null;
        // A missing asset returns null; after an IOException, the buffer already allocated is
        // returned, possibly only partly filled.
        if(ins == null)
            return null;
        try
        {
            // available() is taken as the full size; reads go on until the buffer is full.
            int len = ins.available();
            buf = new byte[len];
            int off = 0, n;
            while(off < len && (n = ins.read(buf, off, len - off)) > 0)
                off += n;
            ins.close();
        }catch(IOException e)
        {
            e.printStackTrace();
        }
        return buf;
    }

    //检查App是否在后台
    public static boolean IsAppInBackground(Context context) {
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo p : appProcesses) {
            // The process is matched by the package name. The result is true only when its
            // importance is exactly IMPORTANCE_BACKGROUND, and false for any other level or when
            // no process matches.
            if (p.processName.equals(context.getPackageName())) {
                if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    isInBackground = true;
                } else {
                    isInBackground = false;
                }

                break;
            }
        }

        return isInBackground;
    }

    //初始化语言环境(language:语言 ; country:国家)
    public static void InitLocaleLanguage(Context context, String language, String country) {
        Locale loc = new Locale(language, country);
        Resources res = context.getResources();
        Configuration cfg = res.getConfiguration();
        // Up to API 16 the locale field is set directly; later versions use setLocale.
        // updateConfiguration then applies the change to this context's resources, for example
        // with zh and CN.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            cfg.locale = loc;
        } else {
            cfg.setLocale(loc);
        }

        res.updateConfiguration(cfg, res.getDisplayMetrics());
    }

    /**
     * 使用WindowManager显示系统图片(Overdraw监测使用)
     */
    public static void DisplayOverdrawImage(Context ctx, int sourceId)
    {
        ImageView iv = new ImageView(ctx);
        iv.setImageResource(sourceId);
        // TYPE_APPLICATION_OVERLAY exists only from API 26 on and needs the draw-over-other-apps
        // permission.
        WindowManager.LayoutParams pms = new WindowManager.LayoutParams(  WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        // The image is anchored to the bottom-right corner of the screen.
        pms.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(iv,pms);
    }
}
