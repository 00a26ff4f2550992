// Stand-in for Google Play services' sign-in (not rebuilt here): the sign-in screen's result carries
// the account in its extras; it succeeds with that account, or fails with ApiException when there
// is none. The account stays the last signed-in one until signOut or revokeAccess.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static GoogleSignInAccount sLastAccount;

    /**
     * Activity and options are ignored; the SDK's client signs in as the options ask.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException("12501: sign-in gave no account"));
        }
        sLastAccount = new GoogleSignInAccount(data.getExtras());
        return Tasks.forResult(sLastAccount);
    }

    static Task<Void> signOut() {
        sLastAccount = null;
        return Tasks.forResult(null);
    }
}
