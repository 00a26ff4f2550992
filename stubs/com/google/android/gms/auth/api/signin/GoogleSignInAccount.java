// Stand-in for Google Play services' signed-in account: read from the extras of the sign-in
// screen's result ("id", "idToken", "displayName", "givenName", "familyName", "email", "photoUrl").
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

public class GoogleSignInAccount {
    private final Bundle mExtras;

    GoogleSignInAccount(Bundle extras) {
        mExtras = extras;
    }

    public String getId() {
        return mExtras.getString("id");
    }

    public String getIdToken() {
        return mExtras.getString("idToken");
    }

    public String getDisplayName() {
        return mExtras.getString("displayName");
    }

    public String getGivenName() {
        return mExtras.getString("givenName");
    }

    public String getFamilyName() {
        return mExtras.getString("familyName");
    }

    public String getEmail() {
        return mExtras.getString("email");
    }

    public Uri getPhotoUrl() {
        String url = mExtras.getString("photoUrl");
        return url == null ? null : Uri.parse(url);
    }
}
