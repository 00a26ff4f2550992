/*
 * Connects a FragmentActivity to Google Sign-In and Play Games, covering sign-in and sign-out, the
 * account id, achievements and leaderboards. The constructor builds a GoogleSignInClient, used for
 * every sign-in action, and an auto-managed GoogleApiClient whose connection is reported to the
 * caller as an INIT event. SignIn opens the sign-in screen, and the Activity has to pass its
 * result to HandleActivityResult, which turns it into a SIGN_IN or SIGN_IN_FAILED event. The game
 * calls all use the account cached from the last sign-in.
 */
package com.welsatix.lib.google;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleplayProxy {

    private static final String TAG = "GGP";
    /**
     * HandleActivityResult matches only this code; the other two codes open the Games screens, and
     * their results are not handled here.
     */
    private static final int RC_SIGN_IN = 1000;
    private static final int RC_ACHIEVEMENT_UI = 10002;
    private static final int RC_LEADERBOARD_UI = 10003;
    /**
     * Set only after a sign-in result succeeds, and cleared by SignOut and RevokeAccess. Unlike
     * isSignedIn, it ignores an account cached from an earlier launch.
     */
    private boolean m_isGoogleSignedIn  = false;
    private GoogleSignInClient m_googleSignInClient;

    private GoogleApiClient m_googleApiClient;

    private FragmentActivity m_activity;
    private OnGoogleplayEvent m_proxyCallback;

    /**
     * data holds the connection bundle's text (or null) for INIT, a JSON string for SIGN_IN, an
     * empty string for SIGN_OUT and a message for SIGN_IN_FAILED.
     */
    public interface OnGoogleplayEvent
    {
        int INIT = 0;
        int SIGN_IN = 1;
        int SIGN_OUT = 2;
        int SIGN_IN_FAILED = 3;

        void OnEvent(int eventId, boolean success, String data);
    }

    public GoogleplayProxy(final FragmentActivity activity, String googleClientId, final OnGoogleplayEvent callback) {
        Log.i(TAG, "googleplaySignInInit: ");

        m_activity = activity;
        m_proxyCallback = callback;
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(googleClientId)
            .requestScopes(Games.SCOPE_GAMES_LITE)
            .build();

        // Both clients get the same options, so email, the ID token for googleClientId and the
        // games scope are requested either way.
        m_googleSignInClient = GoogleSignIn.getClient(m_activity, gso);

        // enableAutoManage ties the client's connect and disconnect to the activity's lifecycle;
        // connection failures are only logged.
        m_googleApiClient = new GoogleApiClient.Builder(m_activity)
            .enableAutoManage(m_activity, new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    Log.e(TAG, "onConnectionFailed: " + connectionResult.getErrorMessage());
                }
            })
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    log("Googleplay OnConnected:" + bundle);
                    // A null bundle gives INIT null data.
                    final String data = bundle != null ? bundle.toString() : null;
                    callback.OnEvent(OnGoogleplayEvent.INIT, true, data);
                }

                @Override
                public void onConnectionSuspended(int i) {
                    Log.e(TAG, "Googleplay onConnectionSuspended:" + i);
                }
            }).build();
    }

    /**
     * Reads the cached last account, so this is true for an account kept from an earlier session
     * even before SignIn runs in this one.
     */
    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(m_activity) != null;
    }

    /**
     * The result is only logged: no event fires, and m_isGoogleSignedIn is not changed either way.
     */
    public void SilentSignInCheck(){
        Log.i(TAG, "SilentSignInCheck: ");

        Task<GoogleSignInAccount> task = m_googleSignInClient.silentSignIn();
        task.addOnCompleteListener(m_activity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                Log.i(TAG, "SilentSignInCheck onComplete: ");
                if(task.isSuccessful()){
                    Log.i(TAG, "SilentSignInCheck onComplete:  success");
                    // successfully signs the user in
                }else {
                    Log.i(TAG, "SilentSignInCheck onComplete:  failed");
                }
            }
        });
    }

    /**
     * The result comes back through the Activity's onActivityResult, which must be passed to
     * HandleActivityResult.
     */
    public void SignIn(){
        Log.i(TAG, "SignIn: ");

        Intent gpIntent = m_googleSignInClient.getSignInIntent();
        m_activity.startActivityForResult(gpIntent,RC_SIGN_IN);
    }

    /**
     * The SIGN_OUT event fires whether or not sign-out succeeded, with success telling which, and
     * the local flag is cleared in both cases.
     */
    public void SignOut() {
        Log.i(TAG, "SignOut: ");
        m_googleSignInClient.signOut()
            .addOnCompleteListener(m_activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.i(TAG, "SignOut onComplete: " + task.toString());
                    boolean res = task.isSuccessful();
                    if(task.isSuccessful()) {
                        Log.i(TAG, "SignOut onComplete: success");
                    }
                    else {
                        Log.i(TAG, "SignOut onComplete: failed");
                    }

                    m_isGoogleSignedIn = false;
                    if(m_proxyCallback != null)
                        m_proxyCallback.OnEvent(OnGoogleplayEvent.SIGN_OUT, res, "");
                }
            });
    }

    /**
     * No event is sent; only the local flag is cleared, whatever the outcome.
     */
    public void RevokeAccess(){
        Log.i(TAG, "RevokeAccess: ");
        Task<Void> task = m_googleSignInClient.revokeAccess();
        task.addOnCompleteListener(m_activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.i(TAG, "RevokeAccess onComplete: " + task.toString());
                m_isGoogleSignedIn = false;
            }
        });
    }

    public void GetAccountInfo(){
        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(m_activity);
        if(acc != null){
            String pname = acc.getDisplayName();
            String gname = acc.getGivenName();
            String fname = acc.getFamilyName();
            String email = acc.getEmail();
            String id = acc.getId();
            Uri pic = acc.getPhotoUrl();
        }
    }

    /**
     * Returns null when no account is cached.
     */
    public String GetId(){
        GoogleSignInAccount acc = getGoogleAccount();
        if(acc != null)
            return acc.getId();
        else
            return null;
    }

    /**
     * Other request codes are ignored. If a sign-in has already succeeded in this run, the result
     * is not parsed and no event fires.
     */
    public void HandleActivityResult(int requestCode, Intent data) {
        Log.i(TAG, "HandleActivityResult: code:" + requestCode);
        if(requestCode == RC_SIGN_IN) {
            if(m_isGoogleSignedIn){
                Log.i(TAG, "HandleActivityResult: already Signed in");
            }else {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
        }
    }

    /**
     * getResult throws ApiException when sign-in failed. In that case, or if building the JSON
     * fails, loginSuccess stays false and SIGN_IN_FAILED is sent once. On success, Games popups
     * are attached to the Activity's window and SIGN_IN carries a JSON object with the token and
     * user_id.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completeTask) {
        Log.i(TAG, "handleSignInResult: ");

        boolean loginSuccess = false;
        try {
            GoogleSignInAccount acc = completeTask.getResult(ApiException.class);

            Log.e(TAG, "handleSignInResult: id:" + acc.getId());
            m_isGoogleSignedIn = true;
            Games.getGamesClient(m_activity, acc).setViewForPopups(m_activity.getWindow().getDecorView());

            JSONObject js = new JSONObject();
            // An ID token is present because the sign-in options requested one for googleClientId.
            js.put("token",acc.getIdToken());
            js.put("user_id",acc.getId());
            loginSuccess = true;
            if(m_proxyCallback != null)
                m_proxyCallback.OnEvent(OnGoogleplayEvent.SIGN_IN, true, js.toString());

        } catch (ApiException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(!loginSuccess && m_proxyCallback != null)
            m_proxyCallback.OnEvent(OnGoogleplayEvent.SIGN_IN_FAILED, false, "googleplay login failed !");
    }

    /**
     * Returns null when nobody is signed in; the achievement and leaderboard calls below then do
     * nothing.
     */
    private GoogleSignInAccount getGoogleAccount(){
        return GoogleSignIn.getLastSignedInAccount(m_activity);
    }

    public void UnlockAchievement(String achievementId){
        if(!isSignedIn())
            return;
        Games.getAchievementsClient(m_activity, getGoogleAccount()).unlock(achievementId);
    }

    /**
     * value is added to the achievement's current progress rather than replacing it.
     */
    public void IncreAchievement(String achievementId, int value){
        if(!isSignedIn())
            return;
        Games.getAchievementsClient(m_activity, getGoogleAccount()).increment(achievementId, value);
    }

    /**
     * The intent is fetched asynchronously, and the screen opens only if fetching succeeds; a
     * failure produces no callback.
     */
    public void ShowAchievements(){
        if(!isSignedIn())
            return;
        Games.getAchievementsClient(m_activity, getGoogleAccount())
            .getAchievementsIntent()
            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    m_activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                }
            });
    }

    public void ShowAllLeaderboard(){
        if(!isSignedIn())
            return;
        Games.getLeaderboardsClient(m_activity, getGoogleAccount())
            .getAllLeaderboardsIntent()
            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    m_activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                }
            });
    }

    /**
     * Both leaderboard screens share RC_LEADERBOARD_UI, so their results cannot be told apart by
     * request code.
     */
    public void ShowSingleLeaderboard(String leaderboardId){
        if(!isSignedIn())
            return;
        Games.getLeaderboardsClient(m_activity, getGoogleAccount())
            .getLeaderboardIntent(leaderboardId)
            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    m_activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                }
            });
    }

    /**
     * The submit task's result is not observed, so a failed submission goes unreported.
     */
    public void SubmitLeaderboard(String leaderboardId, long score){
        if(!isSignedIn())
            return;
        Games.getLeaderboardsClient(m_activity, getGoogleAccount()).submitScore(leaderboardId, score);
    }

    private void log(String message) {
        Log.i(TAG, message);
    }
}
