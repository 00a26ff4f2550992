// Stand-in for Play Games' client: popups have nowhere to show here.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public void setViewForPopups(View view) {
    }
}
