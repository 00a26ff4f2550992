// Stand-in for the Facebook SDK's share dialog (sharing is not rebuilt here): an activity started
// for result with the link in its extra "url"; a RESULT_OK result carries the post id in "post_id",
// anything else cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * True for link content only; the SDK may also show other content, such as photos.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, callback,
                new CallbackManagerImpl.ResultParser<Sharer.Result>() {
                    public Sharer.Result parse(Intent data) {
                        return new Sharer.Result(data.getStringExtra("post_id"));
                    }
                });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.SHARE");
        intent.putExtra("url", String.valueOf(content.getContentUrl()));
        mActivity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
