/*
 * Small settings kept in the app's SharedPreferences: the chosen theme and, per post, the id of
 * the last notification shown for it.
 */
package io.elnevik.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    private static final String PREFERENCES_NAME = "elnevik_preferences";
    private static final String KEY_THEME = "theme";
    private static final String KEY_PUSH_NOTIFICATION_ID_PREFIX = "push_notification_id_";

    private final SharedPreferences mPreferences;

    private PreferencesUtils(Context context) {
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesUtils get(Context context) {
        return new PreferencesUtils(context);
    }

    /**
     * Returns -1 when no notification id is stored for the post.
     */
    public int getPushNotificationID(String postId) {
        return mPreferences.getInt(KEY_PUSH_NOTIFICATION_ID_PREFIX + postId, -1);
    }

    public void setPushNotificationID(String postId, int notificationId) {
        mPreferences.edit().putInt(KEY_PUSH_NOTIFICATION_ID_PREFIX + postId, notificationId).apply();
    }

    /**
     * 0 auto, 1 light, 2 dark, as ThemeHelper takes them.
     */
    public void setTheme(int themeIndex) {
        mPreferences.edit().putInt(KEY_THEME, themeIndex).apply();
    }

    /**
     * Returns 0 (auto) when no theme was chosen.
     */
    public int getThemeIndex() {
        return mPreferences.getInt(KEY_THEME, 0);
    }
}
