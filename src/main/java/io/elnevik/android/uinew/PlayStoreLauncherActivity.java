/*
 * Opens this app's Play Store page through GooglePlayHelper and finishes at once, so it never
 * shows a screen of its own.
 */
package io.elnevik.android.uinew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import io.elnevik.android.helpers.GooglePlayHelper;

public class PlayStoreLauncherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GooglePlayHelper.openAppInPlayStore(this);
        finish();
    }
}
