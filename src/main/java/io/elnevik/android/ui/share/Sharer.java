/*
 * Contract that each network's share backend fulfils, so ShareHelper and ShareDialog can drive
 * login, status checks and posting without knowing the SDK.
 */
package io.elnevik.android.ui.share;

import android.content.Intent;
import android.net.Uri;

public interface  Sharer {

    Network getNetwork();
    boolean isLoggedInWithPostPermission();
    void logIn();
    void share(String url);
    void shareUri(Uri uri, String description);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void clearSession();
}
