// Stand-in for Play Games' leaderboards: each call logs one line (tag "PlayGames"); the screens of
// leaderboards are Intents for the caller to start.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public void submitScore(String leaderboardId, long score) {
        Log.i("PlayGames", "submitScore " + leaderboardId + " " + score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Log.i("PlayGames", "getAllLeaderboardsIntent");
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Log.i("PlayGames", "getLeaderboardIntent " + leaderboardId);
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }
}
