/*
 * Shows one of the current user's own posts and lets them delete it, edit it, share it, or shake
 * for a random post. The id comes from push data when present, otherwise from the "objectId"
 * extra. Text from the extras is shown at once, then loadPost fills in the date, the owner and the
 * save count. The toolbar buttons appear only after a load succeeds. Deleting always goes through
 * a confirmation dialog. Edit writes or refreshes a Draft row and then opens NewMainActivity. The
 * shake listener is registered only between onResume and onPause.
 */
package io.elnevik.android.uinew;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParsePushBroadcastReceiver;
import com.squareup.seismic.ShakeDetector;

import io.elnevik.android.R;
import io.elnevik.android.helpers.DateUtils;
import io.elnevik.android.helpers.PreferencesUtils;
import io.elnevik.android.models.Draft;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.ui.share.ShareHelper;
import io.elnevik.android.uinew.view.CustomSnackbar;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnPostDetailsActivity extends AppCompatActivity implements ShakeDetector.Listener {

    /**
     * Key under which this activity registers with ShakeManager; PostDetailsActivity uses the same
     * string.
     */
    private static final String REGISTERED_TO_SHAKE = "REGISTERED";

    /**
     * Null until Post.loadPost succeeds; delete, edit and share read it after that.
     */
    Post mPost;

    @BindView(R.id.titleTextView)
    TextView mTitle;

    @BindView(R.id.postTextView)
    TextView mPostText;

    @BindView(R.id.delete)
    View mDeleteButton;

    @BindView(R.id.edit)
    View mEditButton;

    @BindView(R.id.share)
    View mShareButton;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.dateTextView)
    TextView mDateTextView;

    @BindView(R.id.userNameTextView)
    TextView mUserNameTextView;

    @BindView(R.id.toolbarButtons)
    View toolbarButtons;

    @BindView(R.id.likesCount)
    TextView mLikesCountTextView;

    /**
     * True once loadPost has taken the id-found branch, which makes the load callback overwrite
     * the title and text shown from the extras.
     */
    boolean mFromPush;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_own_post_details);
        // Views must be bound before setupViews touches them.
        ButterKnife.bind(this);
        setupViews();
        loadPost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shake listener is added on every resume and removed on every pause, so shakes are
        // handled only while this screen is in front.
        ShakeManager.getInstance().addListener(this, REGISTERED_TO_SHAKE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeManager.getInstance().removeListener(REGISTERED_TO_SHAKE);
    }

    private void setupViews() {
        final String title = getIntent().getStringExtra("title");
        final String text = getIntent().getStringExtra("text");
        // An empty or missing title hides the title view instead of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        } else {
            mTitle.setVisibility(View.GONE);
        }
        mPostText.setText(text);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow just closes this screen rather than going to a parent activity.
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    private void loadPost() {
        // getPushId already falls back to the "objectId" extra. So the else branch runs whenever
        // either source yields an id, and the first branch runs only when both are null.
        String objectId = getPushId();
        if (objectId == null) {
            objectId = getIntent().getStringExtra("objectId");
        } else {
            mFromPush = true;
            cancelNotification(objectId);
        }
        Post.loadPost(objectId, new Post.GetPost() {
            @Override
            public void done(final Post post, final ParseException e) {
                // Only when the post is non-null and there is no error are the fields filled and
                // the toolbar buttons revealed; otherwise a no-internet snackbar is shown.
                if (!(post == null | e != null)) {
                    mPost = post;
                    if (mFromPush) {
                        mTitle.setText(post.getTitle());
                        // setupViews hid the title: a push carries none in its extras.
                        mTitle.setVisibility(TextUtils.isEmpty(post.getTitle()) ? View.GONE : View.VISIBLE);
                        mPostText.setText(post.getText());
                    }
                    mDateTextView.setText(getString(R.string.published_on_text));
                    mDateTextView.append(" ");
                    // The date line reads the published_on_text string, a space, then the post's
                    // updatedAt formatted by DateUtils.
                    mDateTextView.append(DateUtils.formatForSecondaryText(mPost.getUpdatedAt()));
                    mUserNameTextView.setText("#" + mPost.getOwnerUsername());
                    toolbarButtons.setVisibility(View.VISIBLE);
                    // The buttons are set VISIBLE and then animated to full opacity over 300 ms,
                    // so delete, edit and share become reachable only once mPost is set.
                    toolbarButtons.animate().setDuration(300).alpha(1).start();
                } else {
                    CustomSnackbar.make(findViewById(android.R.id.content), R.string.no_internet, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        // This count request runs alongside loadPost; a count of 5 shows as "(5)", and a failed
        // count shows nothing.
        User.countSavesOfPost(objectId, (count, e) -> {
            if (e != null) return;
            mLikesCountTextView.animate().setDuration(300).alpha(1).start();
            mLikesCountTextView.setText("(" + count + ")");
        });
    }

    /**
     * Parses the "com.parse.Data" extra as JSON and returns its "postID". Both a missing extra and
     * malformed JSON go through the JSONException path, which returns the "objectId" extra
     * instead.
     */
    private String getPushId() {
        try {
            if (getIntent().getExtras().getString(ParsePushBroadcastReceiver.KEY_PUSH_DATA) == null) {
                // Throwing here sends the missing-data case down the same fallback as a parse
                // failure.
                throw new JSONException("");
            }
            final JSONObject data = new JSONObject(getIntent().getExtras().getString(ParsePushBroadcastReceiver.KEY_PUSH_DATA));
            return data.getString("postID");
        } catch (final JSONException e) {
            return getIntent().getStringExtra("objectId");
        }
    }

    /**
     * Removes the system notification stored for this post, if there is one; -1 from
     * PreferencesUtils means no id is stored.
     */
    private void cancelNotification(final String objectId) {
        final PreferencesUtils preferencesUtils = PreferencesUtils.get(getApplicationContext());
        if (preferencesUtils.getPushNotificationID(objectId) != -1) {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(preferencesUtils.getPushNotificationID(objectId));
        }
    }

    /**
     * Reuses the Draft whose postId matches this post and only bumps its timestamp; otherwise
     * mPost.toDraft() runs inside repository.update. After either path it opens NewMainActivity.
     * It needs mPost to be set.
     */
    private void showEditActivity() {
        final Repository repository = DatabaseRepository.getInstance();
        String foundId = null;
        for (final Draft draft : repository.getAll(Draft.class)) {
            // if a Draft exists, we want to reuse its id instead of saving in another row.
            if (mPost.getObjectId().equals(draft.getPostId())) {
                foundId = draft.getId();
                break;
            }
        }

        if (foundId != null) {
            final String foundIdFinal = foundId;
            // The lambda captures foundIdFinal because foundId is reassigned in the loop and so
            // cannot be captured directly.
            repository.update(() -> repository.get(Draft.class, foundIdFinal).setTimestamp(System.currentTimeMillis()));
        } else {
            repository.update(() -> mPost.toDraft());
        }

        startActivity(new Intent(this, NewMainActivity.class));
    }

    private void deletePost() {
        if (mPost != null) {
            // A deleted post closes the screen; a failed delete keeps it open with the connection
            // message.
            mPost.deleteInBackground(new DeleteCallback() {
                @Override
                public void done(final ParseException e) {
                    if (e == null) finish();
                    else CustomSnackbar.make(findViewById(android.R.id.content), R.string.no_internet, Snackbar.LENGTH_SHORT).show();
                }
            });
        } else {
            CustomSnackbar.make(findViewById(android.R.id.content), R.string.no_internet, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void refreshLists() {
        // Sets RESULT_OK for the caller; it is called as soon as Yes is tapped, before and
        // independent of the delete result.
        setResult(Activity.RESULT_OK);
    }

    @OnClick(R.id.delete)
    void onDeleteClick() {
        showDeletePostDialog();
    }

    @OnClick(R.id.edit)
    void onEditClick() {
        showEditActivity();
    }

    @OnClick(R.id.share)
    void onShareClick() {
        // ShareHelper returns the URI of a picture of the post; on null, share does nothing.
        final Uri shareUri = ShareHelper.getSharePostPictureUri(this, mPost);
        if (shareUri == null) {
            return;
        }
        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // This flag lets the receiving app read the content URI, and the MIME type is taken from
        // the content resolver for that URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(getContentResolver().getType(shareUri));
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(shareIntent, "Share post"));
    }

    private void showDeletePostDialog() {
        // The positive button carries the cancel label and only dismisses the dialog. The negative
        // button carries "yes" and deletes the post, then sets the result.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_delete_post_view)
                .setPositiveButton(R.string.cancel_text, (dialogInterface, which) -> dialogInterface.dismiss())
                .setNegativeButton(R.string.yes, (dialogInterface, which) -> {
                    deletePost();
                    refreshLists();
                }).show();
        // getButton is called after show(), because AlertDialog creates its buttons only when the
        // dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorText));
    }

    @Override
    public void hearShake() {
        // -1 from RandomPostProvider means no index is available, and this is reported as a
        // connection problem.
        final int randomPostIndex = RandomPostProvider.getInstance().getNextPostIndex();
        if (randomPostIndex == -1) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent randomPostIntent = new Intent(this, PostDetailsActivity.class);
        // CLEAR_TOP drops any activities above an existing PostDetailsActivity in the task, so
        // repeated shakes do not keep stacking screens.
        randomPostIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        randomPostIntent.putExtra("post_index", randomPostIndex);
        startActivity(randomPostIntent);
    }
}
