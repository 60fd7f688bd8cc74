package com.parse;

/** Reaches Parse's package-private reset, so that each test's new Application can initialise Parse again. */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        // Its command cache never listened for connectivity here (the permission isn't granted under Robolectric),
        // so it has nothing to release and its onDestroy would fail.
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }

    /** The token that push registration (FCM, not to be had here) gives a device; parse-server pushes only to those. */
    public static void setDeviceToken(ParseInstallation installation, String token) {
        installation.setDeviceToken(token);
    }
}
