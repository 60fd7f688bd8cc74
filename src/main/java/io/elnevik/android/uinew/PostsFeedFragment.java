/*
 * Shows the public post feed on top of BaseFeedFragment's list handling, optionally narrowed by a
 * Filter to saved posts or followed authors. makeQuery builds the server query from the current
 * filter and the user's hidden, saved and followed lists, and filterPosts applies the matching
 * check to each post on the client as well. updateScreen switches the filter from its first
 * argument and reloads the list. Shakes are heard through ShakeManager only while the fragment is
 * resumed, and a shake, or the random-post button on devices without shake support, opens a random
 * cached post; creation also starts a check for a newer app version.
 */
package io.elnevik.android.uinew;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.squareup.seismic.ShakeDetector;

import io.elnevik.android.Query;
import io.elnevik.android.R;
import io.elnevik.android.helpers.GooglePlayHelper;
import io.elnevik.android.helpers.VersionHelper;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;

import java.util.ArrayList;
import java.util.List;

public class PostsFeedFragment extends BaseFeedFragment implements UpdatableScreen, ShakeDetector.Listener {

    /**
     * Replaced by name in updateScreen; only ELNEVIK enables new-posts checking.
     */
    private Filter mFilter = Filter.ELNEVIK;

    @Override
    protected void onCreate() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // Must come first so that getSupportActionBar returns the toolbar-backed bar configured
        // below.
        activity.setSupportActionBar(toolbar);

        ActionBar supportActionBar = activity.getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayUseLogoEnabled(true);
        supportActionBar.setLogo(R.drawable.toolbar_logo);

        // Without shake support, the button gives the same action as a shake.
        if(!ShakeManager.getInstance().isSupported()) {
            randomPostButton.setVisibility(View.VISIBLE);
            randomPostButton.setOnClickListener(view -> hearShake());
        }

        checkForUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered under a fixed key, and onPause and onDestroy remove it by
        // that same key.
        ShakeManager.getInstance().addListener(this, "REGISTERED");
    }

    @Override
    public void onPause() {
        super.onPause();
        ShakeManager.getInstance().removeListener("REGISTERED");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShakeManager.getInstance().removeListener("REGISTERED");
    }

    @Override
    protected Query<Object> makeQuery(int offset){
        // Pages of 50 posts, newest publishedAt first, limited to public posts that are not
        // banned.
        Query<Object> query = Query.getQuery("Post")
                .offset(offset)
                .limit(50)
                .reverseOrderBy("publishedAt")
                .equalTo("is_private", false)
                .notEqualTo("isBanned", true);

        if (user != null) {
            // A missing hidden_users list adds no constraint.
            ArrayList<String> hiddenIDs = (ArrayList<String>) user.get("hidden_users");
            if (hiddenIDs != null) {
                query.notContainedIn("ownerID", hiddenIDs);
            }
        }

        // SAVED and FOLLOWING read user without a null check, so these filters need a signed-in
        // user.
        switch (mFilter) {
            case SAVED:
                query.containedIn("objectId",
                        (ArrayList<String>) user.get("saved_ids"));
                break;
            case FOLLOWING:
                query.containedIn("ownerID",
                        (ArrayList<String>) user.get("subscribed_users"));
                break;
        }

        return query;
    }

    @Override
    protected Stream<Post> filterPosts(Stream<Post> posts) {
        switch (mFilter) {
            case SAVED:
                // Repeats the query's restriction on the client, checking each post against the
                // current user's saved or followed lists.
                return posts.filter(post -> User.getCurrentUser().checkIfPostSaved(post));
            case FOLLOWING:
                return posts.filter(post -> User.getCurrentUser().checkIfFollowed(post));
        }
        return posts;
    }

    @Override
    public void onFind(List<Post> objects, Exception e) {
        super.onFind(objects, e);
        // The non-short-circuit & evaluates both sides; the empty screen appears only when the
        // adapter and this page are both empty and the filter is SAVED or FOLLOWING.
        boolean shouldShowEmptyTextView = listAdapter.getPostsCount() == 0 & objects.size() == 0;
        if (shouldShowEmptyTextView)
            switch (mFilter) {
                case SAVED:
                    mEmptySavedPostsScreen.setVisibility(View.VISIBLE);
                    break;
                case FOLLOWING:
                    mEmptySubscribersScreen.setVisibility(View.VISIBLE);
                    break;
            }
    }

    @Override
    public void updateScreen(String... args) {
        // args[0] must be an exact Filter name, or valueOf throws IllegalArgumentException; with
        // no arguments the current filter stays and the list still reloads.
        if (args.length > 0)
            mFilter = Filter.valueOf(args[0]);
        refreshList();
    }

    @Override
    public void saveScreenState() {
    }

    @Override
    protected boolean shouldSupportNewPostsChecking() {
        return mFilter == Filter.ELNEVIK;
    }

    @Override
    public void hearShake() {
        int randomPositionInCache = RandomPostProvider.getInstance().getNextPostIndex();
        // An index of -1 or a lost connection both lead to the no-internet toast.
        if (hasInternetConnection & (randomPositionInCache != -1)) {
            Intent postDetailsIntent = new Intent(getActivity(), PostDetailsActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an already running details screen to the front and
            // closes what is above it, so repeated shakes don't stack copies.
            postDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The details screen receives an index into the cache under post_index, not the post
            // itself.
            postDetailsIntent.putExtra("post_index", randomPositionInCache);
            getActivity().startActivity(postDetailsIntent);
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    private void checkForUpdates() {
        VersionHelper.getInstance(getActivity()).checkUpToDate((e, isUpToDate) -> {
            if (!isUpToDate) {
                View fab = getActivity().findViewById(R.id.fab);
                if (fab != null) {
                    final float density = getResources().getDisplayMetrics().density;
                    // 32dp converted to pixels, for example 64 at density 2.0, so the button rises
                    // clear of the snackbar.
                    int lift = (int) (32*density);
                    fab.animate().setDuration(300)
                            .setInterpolator(new LinearOutSlowInInterpolator())
                            .translationY(-lift).start();
                }

                // The snackbar stays until dismissed; its action opens the store listing and drops
                // the button back to its original position.
                Snackbar.make(getView(), R.string.snackbar_new_version_available, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.update, v -> {
                            GooglePlayHelper.openAppInPlayStore(getActivity());
                            if (fab != null) {
                                fab.setTranslationY(0);
                            }
                        }).show();
            }
        });
    }

    public enum Filter {
        ELNEVIK,
        SAVED,
        FOLLOWING
    }
}
