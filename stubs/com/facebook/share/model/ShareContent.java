// Stand-in for the Facebook SDK's share content (the servers cannot be reached here); holds the
// link that the stand-in ShareDialog hands on.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {

    private final Uri contentUrl;

    ShareContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }
}
