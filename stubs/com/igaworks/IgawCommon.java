// Stand-in for IGAWorks' common SDK (Adbrix analytics is not rebuilt here): sessions and the user id
// have nowhere to go.
package com.igaworks;

import android.app.Activity;
import android.content.Context;

public class IgawCommon {
    public static void startSession(Activity activity) {
    }

    public static void endSession() {
    }

    public static void setUserId(Context context, String userId) {
    }
}
