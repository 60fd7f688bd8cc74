// Stand-in for the Facebook SDK's share dialog: the servers cannot be reached here, so the share
// is handed on where it can be seen: show() starts an ACTION_SEND intent from the activity with
// the quote (if any) and the link in EXTRA_TEXT.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareContent content) {
        String text = String.valueOf(content.getContentUrl());
        if (content instanceof ShareLinkContent && ((ShareLinkContent) content).getQuote() != null) {
            text = ((ShareLinkContent) content).getQuote() + "\n" + text;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }
}
