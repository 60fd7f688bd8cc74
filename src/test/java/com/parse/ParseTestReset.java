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
}
