/*
 * Covers Google sign-in, leftover purchases, Play Games achievements and leaderboards, and
 * GoogleplayProxy used on its own. Each sign-in screen is answered with a chosen account id. Logs
 * under the "PlayGames" tag show what reached Play Games. The tests show that these calls wait for
 * a signed-in user and that their once-only records are kept per user.
 */
package com.dravofen.fspop.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.iab.utils.IabHelper;
import com.welsatix.lib.google.GoogleplayProxy;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GoogleTest extends GameRun {
    /** The sign-in screen that the last call opened answers with the given account id (null: none). */
    static void answerSignIn(MainActivity activity, String id) {
        // An empty result Intent stands for no account being chosen.
        Intent result = new Intent();
        if (id != null) {
            // The token is always "token-" plus the id, so g-42 is expected to come back as
            // token-g-42.
            result.putExtra("id", id).putExtra("idToken", "token-" + id);
        }
        answer(activity, Activity.RESULT_OK, result);
    }

    /**
     * Starts the activity and signs in with the given id through sdkLogin.
     */
    static MainActivity signedIn(String id) {
        MainActivity activity = start();
        activity.sdkLogin("");
        answerSignIn(activity, id);
        return activity;
    }

    @Test
    public void signInSendsLoginSuccessWithTheAccountAndReportsLeftoverPurchasesAndNoAccountSendsNone() throws Exception {
        MainActivity activity = start();
        activity.sdkLogin("");
        answerSignIn(activity, null);
        // With no account chosen, no call reaches the game.
        assertEquals(Collections.emptyList(), calls());

        IabHelper.setStorePays(true);
        activity.KoreaPay("fp_g_costume_9");
        PayTest.answerPurchase(activity);
        activity.GoogleLogin();
        answerSignIn(activity, "g-42");
        // With setStorePays(true), a KoreaPay purchase made before sign-in yields two PaySuccess
        // calls once g-42 signs in.
        assertEquals(2, calls("PaySuccess").size());
        JSONObject json = calls("LoginSuccess").get(0);
        assertEquals("token-g-42", json.getString("token"));
        assertEquals("g-42", json.getString("user_id"));
        // Google logins report platform "3".
        assertEquals("3", json.getString("platform"));
    }

    @Test
    public void achievementsAndLeaderboardsReachPlayGamesOnlyAfterSignIn() {
        MainActivity activity = start();
        // Ops 1 to 5 before sign-in must reach Play Games not at all.
        for (int op = 1; op <= 5; op++) {
            activity.NativeAchievementOps(op, "1", 50, "");
        }
        assertEquals(Collections.emptyList(), logs("PlayGames"));

        activity.sdkLogin("");
        answerSignIn(activity, "g-42");
        // Op 3 with 50 unlocks achievement_50 once; the repeat and 60 log nothing.
        activity.NativeAchievementOps(3, "", 50, "");
        activity.NativeAchievementOps(3, "", 50, "");
        activity.NativeAchievementOps(3, "", 60, "");
        // Op 4 increments the named achievement by the given count.
        activity.NativeAchievementOps(4, "achievement_x", 2, "");
        // Op 5 with "1" sends 7 × 1000 = 7000 to leaderboard_2, and with "0" it sends 7 to
        // leaderboard_1.
        activity.NativeAchievementOps(5, "1", 7, "");
        activity.NativeAchievementOps(5, "0", 7, "");
        assertEquals(Arrays.asList("unlock achievement_50", "increment achievement_x 2",
                "submitScore leaderboard_2 7000", "submitScore leaderboard_1 7"), logs("PlayGames"));

        // Op 1 opens the achievements view, and op 2 below opens the leaderboards view.
        activity.NativeAchievementOps(1, "", 0, "");
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.NativeAchievementOps(2, "", 0, "");
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void logoutSendsLogoutSuccessAndAchievementsWaitForTheNextUser() {
        MainActivity activity = signedIn("g-1");
        activity.NativeAchievementOps(3, "", 30, "");
        activity.sdkLogout("");
        assertTrue(sent().contains("GameStart.LogoutSuccess "));
        // While signed out, op 3 logs nothing.
        activity.NativeAchievementOps(3, "", 50, "");

        activity.sdkLogin("");
        answerSignIn(activity, "g-2");
        // g-2 can unlock achievement_30 again, so the record from g-1 does not carry over.
        activity.NativeAchievementOps(3, "", 30, "");
        assertEquals(Arrays.asList("unlock achievement_30", "unlock achievement_30"), logs("PlayGames"));
    }

    @Test
    public void afterRevokedAccessTheNextSignInIsReportedAndPlayGamesWaitsForIt() {
        List<Integer> events = new ArrayList<>();
        // The callback records only the event id of each report.
        GoogleplayProxy proxy = new GoogleplayProxy(start(), "client", (id, success, data) -> events.add(id));
        Intent account = new Intent().putExtra("id", "g-1");
        // Request code 1000 with an "id" extra counts as a sign-in result.
        proxy.HandleActivityResult(1000, account);
        proxy.RevokeAccess();
        // After RevokeAccess, unlock and submit must log nothing.
        proxy.UnlockAchievement("achievement_30");
        proxy.SubmitLeaderboard("leaderboard_1", 5);
        assertEquals(Collections.emptyList(), logs("PlayGames"));

        proxy.HandleActivityResult(1000, account);
        // The sign-in after the revoke is reported as SIGN_IN, just like the first one.
        assertEquals(Arrays.asList(GoogleplayProxy.OnGoogleplayEvent.SIGN_IN, GoogleplayProxy.OnGoogleplayEvent.SIGN_IN), events);
    }
}
