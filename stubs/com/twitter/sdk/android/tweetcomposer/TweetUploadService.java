// Stand-in for the Twitter SDK's tweet upload service: the servers cannot be reached here. The app
// starts it with the tweet text in the extras; starting it is the visible hand-on. It logs the
// text and stops. It needs a <service> entry in the app's manifest to be started on a device.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class TweetUploadService extends Service {

    private static final String TAG = "TweetUploadService";
    /** The extra names the app puts (it writes them as literals). */
    private static final String EXTRA_USER_TOKEN = "EXTRA_USER_TOKEN";
    private static final String EXTRA_TWEET_TEXT = "EXTRA_TWEET_TEXT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Log.i(TAG, "tweet (not sent: no Twitter server here): "
                    + intent.getStringExtra(EXTRA_TWEET_TEXT)
                    + (intent.hasExtra(EXTRA_USER_TOKEN) ? " [with user token]" : " [no user token]"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
