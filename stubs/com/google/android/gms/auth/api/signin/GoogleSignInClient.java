// Stand-in for Google Play services' sign-in client: the sign-in screen is an activity that the
// caller starts for result; signing out or revoking access forgets the last account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        return account != null ? Tasks.forResult(account) : Tasks.<GoogleSignInAccount>forException(new ApiException("4: sign-in required"));
    }

    public Task<Void> signOut() {
        return GoogleSignIn.signOut();
    }

    /**
     * Same as signOut here; the SDK also revokes the granted scopes.
     */
    public Task<Void> revokeAccess() {
        return GoogleSignIn.signOut();
    }
}
