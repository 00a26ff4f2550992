package com.dravofen.fspop.g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.iab.utils.IabHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Starts MainActivity as Android does and reads what it sends to the game and the stand-ins log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
    /** A closed port on this machine, so that no run asks the OBB address in the code. */
    static final String NO_OBB_SERVER = "http://127.0.0.1:9/mm1.obb";

    @Before
    public void resetProcessState() throws Exception {
        // The stand-ins keep their process-wide state in static fields, which outlive a test here.
        for (Class<?> c : new Class<?>[] {UnityAds.class, Vungle.class, GoogleSignIn.class, IabHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m)) {
                    continue;
                }
                f.setAccessible(true);
                if (!Modifier.isFinal(m)) {
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                } else if (f.get(null) instanceof Collection) {
                    ((Collection<?>) f.get(null)).clear();
                }
            }
        }
        MainActivity.ObbUrl = NO_OBB_SERVER;
        MainActivity.IsDownLoad = true;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lines logged under a tag, oldest first. */
    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** What the game received, as "Object.Method message". */
    static List<String> sent() {
        return logs(UnityPlayer.TAG);
    }

    /** The messages GameDriver.AndroidCallUnity received. */
    static List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (String line : sent()) {
            if (line.startsWith("GameDriver.AndroidCallUnity ")) {
                calls.add(line.substring("GameDriver.AndroidCallUnity ".length()));
            }
        }
        return calls;
    }
}
