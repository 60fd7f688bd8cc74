/*
 * The application: keeps itself as a static instance for code without a context of its own
 * (ShakeManager, NetworkStateListener), and starts what nothing else starts. Parse gets the Post
 * and User subclasses registered before it is initialised against the server named in
 * res/values/config.xml. Then the connectivity listener, the stored theme, the random post order
 * and the daily reminder follow.
 */
package io.elnevik.android.ui;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseObject;

import io.elnevik.android.R;
import io.elnevik.android.helpers.NetworkStateListener;
import io.elnevik.android.helpers.PreferencesUtils;
import io.elnevik.android.helpers.ThemeHelper;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.uinew.RandomPostProvider;
import io.elnevik.android.uinew.ScheduledNotificationManager;

public class ElnevikApplication extends Application {

    private static ElnevikApplication sInstance;

    /**
     * Null until onCreate has run.
     */
    public static ElnevikApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        initParse();
        // Registers the connectivity receiver now, so the first screen gets a known state.
        NetworkStateListener.getInstance();
        ThemeHelper.setTheme(PreferencesUtils.get(this).getThemeIndex());
        // Needs Parse: it counts the public posts on the server.
        RandomPostProvider.getInstance().init();
        ScheduledNotificationManager.scheduleNotifications(this);
    }

    private void initParse() {
        // Subclasses must be registered before Parse.initialize.
        ParseObject.registerSubclass(Post.class);
        ParseObject.registerSubclass(User.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
