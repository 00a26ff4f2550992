// Stand-in for the Facebook SDK's LoginManager (sign-in is not rebuilt here): the login dialog is an
// activity started for result; a RESULT_OK result carries the user id and token in its extras
// "user_id" and "token", and anything else cancels. logOut logs one line (tag "Facebook").
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private DefaultAudience mDefaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior mLoginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, callback,
                new CallbackManagerImpl.ResultParser<LoginResult>() {
                    public LoginResult parse(Intent data) {
                        return new LoginResult(new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id")));
                    }
                });
    }

    public DefaultAudience getDefaultAudience() {
        return mDefaultAudience;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        mDefaultAudience = defaultAudience;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return mLoginBehavior;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        mLoginBehavior = loginBehavior;
        return this;
    }

    /**
     * The audience and behaviour are stored but never sent, unlike the SDK's login request.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    /**
     * Clears no access token or profile, unlike the SDK's logOut.
     */
    public void logOut() {
        Log.i("Facebook", "logOut");
    }
}
