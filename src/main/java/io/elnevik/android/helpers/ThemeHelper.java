/*
 * Applies a theme index (0 auto, 1 light, 2 dark) as the app-wide night mode.
 */
package io.elnevik.android.helpers;

import android.support.v7.app.AppCompatDelegate;

public class ThemeHelper {

    public static void setTheme(int themeIndex) {
        switch (themeIndex) {
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                // Auto follows the device's own night setting.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }
}
