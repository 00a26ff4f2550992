// Stand-in for the Facebook SDK's CallbackManager implementation: the login, share and
// game-request dialogs register here, under their request codes, what a result of theirs means.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    public static final int GAME_REQUEST_CODE = 0xface + 4;

    /** Builds a dialog's success result from the extras of the intent it got back. */
    public interface ResultParser<RESULT> {
        RESULT parse(Intent data);
    }

    private final Map<Integer, Handler<?>> mHandlers = new HashMap<>();

    private static class Handler<RESULT> {
        final FacebookCallback<RESULT> callback;
        final ResultParser<RESULT> parser;

        Handler(FacebookCallback<RESULT> callback, ResultParser<RESULT> parser) {
            this.callback = callback;
            this.parser = parser;
        }

        /**
         * Never calls onError, unlike the SDK, which reports failures there; every other result
         * cancels.
         */
        void handle(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                callback.onSuccess(parser.parse(data));
            } else {
                callback.onCancel();
            }
        }
    }

    public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback, ResultParser<RESULT> parser) {
        mHandlers.put(requestCode, new Handler<>(callback, parser));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler<?> handler = mHandlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.handle(resultCode, data);
        return true;
    }
}
