/*
 * Lists the public, unbanned posts of one profile owner, newest first, and lets the viewer follow,
 * report or hide that owner from the options menu. The owner id is read from the arguments in
 * onCreate and is used by the query, the follow call, the report and the hide call. The follow
 * menu item is captured when the menu is built, and mIsFollowing and the item title are changed
 * together, and only after a successful save.
 */
package io.elnevik.android.uinew;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import io.elnevik.android.Query;
import io.elnevik.android.R;
import io.elnevik.android.ui.custom.ReportDialog;

public class UserPostsFeedFragment extends BaseFeedFragment implements View.OnClickListener {
    /**
     * Owner id from the "ownerID" argument; used by the query and by all menu actions.
     */
    private String mProfileUserId;
    private boolean mIsFollowing;
    /**
     * The follow item, set in onCreateOptionsMenu; the state setters write to it, so they need the
     * menu to have been built.
     */
    private MenuItem mFollowItem;
    private ReportDialog mReportDialog;

    @Override
    protected void onCreate() {
        mProfileUserId = getArguments().getString("ownerID");
        setHasOptionsMenu(true);
        // Initial follow state comes from the current user's subscribed ids at creation time.
        mIsFollowing = user.getSubscribedUsers().contains(mProfileUserId);
    }

    @Override
    public void setupToolbar(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title is the "ownerUsername" argument prefixed with "#".
        actionBar.setTitle("#" + getArguments().getString("ownerUsername"));
        // The navigation button closes the whole hosting activity, not only the fragment.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }

    @Override
    protected Query<Object> makeQuery(int skip) {
        // Pages of 50 posts starting at skip; for example, skip 50 returns posts 51 to 100 in
        // reverse publishedAt order, always limited to this owner's non-private, non-banned posts.
        return Query.getQuery("Post")
                .reverseOrderBy("publishedAt")
                .limit(50)
                .equalTo("is_private", false)
                .offset(skip)
                .notEqualTo("isBanned", true)
                .equalTo("ownerID", mProfileUserId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_menu, menu);
        mFollowItem = menu.findItem(R.id.follow);

        if (mIsFollowing) {
            setFollowingState();
        } else {
            setNotFollowingState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.follow:
                followOrUnfollow();
                break;

            case R.id.reportUser:
                showReportDialog();
                break;

            case R.id.hideUser:
                showHideUserConfirmationDialog();
                break;
        }

        // Returns true for every item, including ids not handled by the switch.
        return true;
    }

    private void followOrUnfollow() {
        // The current mIsFollowing is passed so the call knows which way to toggle; the local
        // state flips only in the callback.
        user.subscribeUser(mProfileUserId, mIsFollowing, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // On error the flag and the title stay as they were, so the menu keeps matching
                // the last saved state.
                if (e == null) {
                    Analytics.getInstance().log(Analytics.Action.FOLLOW);

                    if (mIsFollowing) {
                        setNotFollowingState();
                    } else {
                        setFollowingState();
                    }
                }
            }
        });
    }

    private void setNotFollowingState() {
        mIsFollowing = false;
        mFollowItem.setTitle(R.string.follow_text);
    }

    private void setFollowingState() {
        mIsFollowing = true;
        mFollowItem.setTitle(R.string.following_text);
    }

    private void showReportDialog() {
        mReportDialog = new ReportDialog(getActivity(), this).createReportDialog();
        mReportDialog.show();
    }

    /**
     * Reached through onClick when the report dialog's button is pressed; the dialog must already
     * exist from showReportDialog.
     */
    private void sendReport(String message) {
        ParseObject report = new ParseObject("Report");
        report.put("from", user.getObjectId());
        report.put("to", mProfileUserId);
        report.put("msg", message);
        // The save runs in the background and the dialog closes at once, without waiting for the
        // result.
        report.saveInBackground();
        mReportDialog.cancel();
    }

    private void hideUser() {
        user.hideUserProfile(mProfileUserId);
        // Finishes the hosting activity after hiding, leaving the hidden profile's feed.
        getActivity().finish();
    }

    private void showHideUserConfirmationDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialog_hide_user_text)
                .setPositiveButton(R.string.cancel_text, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.yes, (dialog, which) -> hideUser())
                .show();
    }

    /**
     * This fragment is the click listener given to ReportDialog; only the report button sends a
     * report.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reportDialogButton) {
            sendReport(mReportDialog.getReportText());
        }
    }
}
