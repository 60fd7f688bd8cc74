// Stand-in for the Facebook SDK's Graph API request: the servers cannot be reached here. The app
// only builds a request that revokes its permissions; executeAsync logs it and sends nothing.
package com.facebook;

import android.os.Bundle;
import android.util.Log;

public class GraphRequest {

    private static final String TAG = "GraphRequest";

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;

    /** callback: not called by this stand-in (the app passes null). */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Object callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
    }

    public void executeAsync() {
        Log.i(TAG, httpMethod + " " + graphPath + " params=" + parameters + " as " + accessToken
                + " (not sent: no Graph API server here)");
    }
}
