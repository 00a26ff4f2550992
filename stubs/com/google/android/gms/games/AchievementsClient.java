// Stand-in for Play Games' achievements: each call logs one line (tag "PlayGames"); the screen of
// achievements is an Intent for the caller to start.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    public void unlock(String id) {
        Log.i("PlayGames", "unlock " + id);
    }

    public void increment(String id, int numSteps) {
        Log.i("PlayGames", "increment " + id + " " + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        Log.i("PlayGames", "getAchievementsIntent");
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
