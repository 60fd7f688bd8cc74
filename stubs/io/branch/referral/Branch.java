// Stand-in for the Branch SDK: its link server cannot be reached here. Links are made locally by
// BranchUniversalObject.generateShortUrl as LINK_BASE with the object's content metadata as query
// parameters (e.g. https://elnevik.app.link/post?elnevikPostID=<id>), and initSession reads them
// back: the query parameters of the given intent data become the referring params (an empty
// JSONObject when there is no data). Results are posted to the main looper, as an answer from the
// server would arrive (under Robolectric: when the main looper is idled).
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    /** Where generated links point; the app's manifest may open them in the activity that reads them. */
    public static final String LINK_BASE = "https://elnevik.app.link/post";

    private static Branch instance;

    public interface InitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface LinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    private Branch() {
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public boolean initSession(InitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        BranchError error = null;
        if (data != null && data.isHierarchical()) {
            try {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            } catch (JSONException e) {
                error = new BranchError("Cannot read the link " + data + ": " + e.getMessage());
            }
        }
        final BranchError result = error;
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(params, result));
        return true;
    }
}
