/*
 * Drives Facebook login, share and invite through the screens they start for result. Each screen
 * is answered with GameRun.answer, and the calls that reach the game are checked. A cancelled
 * answer must send nothing.
 */
package com.dravofen.fspop.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

public class FacebookTest extends GameRun {
    @Test
    public void loginSendsLoginSuccessWithTheTokenAndCancelSendsNothing() throws Exception {
        MainActivity activity = start();
        activity.FacebookLogin();
        // A cancelled login passes a null result Intent, and no call may follow.
        answer(activity, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.emptyList(), calls());

        activity.FacebookLogin();
        // The result extras user_id and token must come back unchanged in LoginSuccess.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb-5").putExtra("token", "fb-token"));
        JSONObject json = calls("LoginSuccess").get(0);
        // Facebook logins report platform "2", while GoogleTest expects "3" for Google.
        assertEquals("2", json.getString("platform"));
        assertEquals("fb-5", json.getString("user_id"));
        assertEquals("fb-token", json.getString("token"));
    }

    @Test
    public void shareSendsFBShareSuccessAndCancelSendsNothing() {
        MainActivity activity = start();
        activity.FacebookShare("https://game.example/share");
        // answer returns the request, so the test can check the url that was handed to the share
        // dialog.
        Intent dialog = answer(activity, Activity.RESULT_CANCELED, null);
        assertEquals("https://game.example/share", dialog.getStringExtra("url"));
        assertEquals(Collections.emptyList(), calls());

        activity.FacebookShare("https://game.example/share");
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("post_id", "p-1"));
        // A successful share sends an empty JSON body whatever the post_id.
        assertEquals(Collections.singletonList("FBShareSuccess:{}"), calls());
    }

    @Test
    public void inviteShowsTheGameRequestAndLogoutLeavesFacebookAndGoogle() {
        MainActivity activity = start();
        activity.FacebookInvite();
        Intent request = answer(activity, Activity.RESULT_OK, new Intent().putExtra("request_id", "r-1"));
        // The invite message is fixed text and does not depend on any argument.
        assertEquals("Come play this Game ！！ This test facebook sdk", request.getStringExtra("message"));

        activity.FacebookLogin();
        // Logout must log logOut under the Facebook tag and send LogoutSuccess to the game.
        activity.Unitycalllogout();
        assertEquals(Collections.singletonList("logOut"), logs("Facebook"));
        assertTrue(sent().contains("GameStart.LogoutSuccess "));
    }
}
