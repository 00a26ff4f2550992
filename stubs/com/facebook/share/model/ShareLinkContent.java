// Stand-in for the Facebook SDK's link share content.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private final Uri mContentUrl;

    private ShareLinkContent(Uri contentUrl) {
        mContentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return mContentUrl;
    }

    /**
     * Keeps only the link; the SDK also takes a quote.
     */
    public static class Builder {
        private Uri mContentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(mContentUrl);
        }
    }
}
