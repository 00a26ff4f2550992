// Stand-in for the Facebook SDK's game request dialog (not rebuilt here): an activity started for
// result with the message in its extra "message"; a RESULT_OK result carries the request id in
// "request_id" and the recipients in "recipients", anything else cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    private final Activity mActivity;

    public GameRequestDialog(Activity activity) {
        mActivity = activity;
    }

    public static class Result {
        private final String mRequestId;
        private final List<String> mRecipients;

        public Result(String requestId, List<String> recipients) {
            mRequestId = requestId;
            mRecipients = recipients;
        }

        public String getRequestId() {
            return mRequestId;
        }

        public List<String> getRequestRecipients() {
            return mRecipients;
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.GAME_REQUEST_CODE, callback,
                new CallbackManagerImpl.ResultParser<Result>() {
                    public Result parse(Intent data) {
                        return new Result(data.getStringExtra("request_id"), data.getStringArrayListExtra("recipients"));
                    }
                });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent("com.facebook.GAME_REQUEST");
        intent.putExtra("message", content.getMessage());
        mActivity.startActivityForResult(intent, CallbackManagerImpl.GAME_REQUEST_CODE);
    }
}
