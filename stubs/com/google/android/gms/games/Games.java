// Stand-in for Google Play Games (not rebuilt here): hands out the clients below, for a signed-in
// account only, as the real factories do.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        requireAccount(account);
        return new GamesClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        requireAccount(account);
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        requireAccount(account);
        return new LeaderboardsClient();
    }

    private static void requireAccount(GoogleSignInAccount account) {
        if (account == null) {
            throw new NullPointerException("GoogleSignInAccount must not be null");
        }
    }
}
