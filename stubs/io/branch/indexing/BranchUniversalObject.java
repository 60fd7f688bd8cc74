// Stand-in for the Branch SDK's content object: its link server cannot be reached here, so
// generateShortUrl builds the link locally, Branch.LINK_BASE with the content metadata as query
// parameters (e.g. ...?elnevikPostID=<id>), and posts it to the callback on the main looper. With
// no metadata there is nothing for the link to carry, and the callback gets an error.
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class BranchUniversalObject {

    public enum CONTENT_INDEX_MODE {
        PUBLIC
    }

    private String contentDescription;
    private CONTENT_INDEX_MODE indexMode;
    private final Map<String, String> metadata = new LinkedHashMap<>();

    public BranchUniversalObject setContentDescription(String description) {
        this.contentDescription = description;
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE mode) {
        this.indexMode = mode;
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public void generateShortUrl(Context context, LinkProperties linkProperties,
                                 Branch.LinkCreateListener callback) {
        String url = null;
        BranchError error = null;
        Uri.Builder link = Uri.parse(Branch.LINK_BASE).buildUpon();
        boolean any = false;
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            if (entry.getValue() != null) {
                link.appendQueryParameter(entry.getKey(), entry.getValue());
                any = true;
            }
        }
        if (any) {
            url = link.build().toString();
        } else {
            error = new BranchError("Nothing to link: the content has no metadata");
        }
        final String resultUrl = url;
        final BranchError resultError = error;
        new Handler(Looper.getMainLooper()).post(() -> callback.onLinkCreate(resultUrl, resultError));
    }
}
