/*
 * Applies a theme index (0 auto, 1 light, 2 dark) as the app-wide night mode.
 */
package io.elnevik.android.helpers;

import android.content.res.Configuration;
import android.content.res.Resources;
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
                // Auto follows the device's own night setting. This appcompat leaves the configuration
                // alone in that mode, so after light or dark it would keep that one: then auto applies
                // the device's current setting.
                int mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                if (AppCompatDelegate.getDefaultNightMode() != mode) {
                    boolean night = (Resources.getSystem().getConfiguration().uiMode
                            & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                    mode = night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
                }
                AppCompatDelegate.setDefaultNightMode(mode);
                break;
        }
    }
}
