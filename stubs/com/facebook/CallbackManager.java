// Stand-in for the Facebook SDK's CallbackManager: the sign-in servers cannot be reached here.
// The stand-in log-in needs no login activity, so it reports straight to the callback registered
// with LoginManager; there is no activity result to route and onActivityResult handles nothing.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Returns false: no result of this stand-in comes through the activity. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
