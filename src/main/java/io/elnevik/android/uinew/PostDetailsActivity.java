/*
 * Shows a post, with like, follow, share, the owner's feed and shake-to-random-post. onCreate
 * picks one of four sources: a list offset from "post_index", extras plus an "objectId", a push's
 * "com.parse.Data" JSON carrying "postID", or a Branch deep link carrying "elnevikPostID". Every
 * successful load stores post and passes it to updateViews(Post). That method fills the views,
 * sets the like and follow buttons from the user's state and allows clicks on them, and enables
 * shake. The like and follow taps go through ButtonWithProgressHelper listeners, which call User,
 * and the matching SaveCallback then updates the UI.
 */
package io.elnevik.android.uinew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.parse.ParseException;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.SaveCallback;
import com.squareup.seismic.ShakeDetector;

import io.elnevik.android.Query;
import io.elnevik.android.R;
import io.elnevik.android.helpers.ButtonWithProgressHelper;
import io.elnevik.android.helpers.DateUtils;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.ui.share.ShareHelper;
import io.elnevik.android.uinew.view.CustomSnackbar;
import io.branch.referral.Branch;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailsActivity extends AppCompatActivity implements ShakeDetector.Listener {

    private static final String REGISTERED_TO_SHAKE = "REGISTERED";

    /**
     * Null until a load succeeds; the click handlers that read it become usable only after
     * updateViews.
     */
    Post post;

    /**
     * May be null; the like and follow listeners then do nothing, and saved or followed state
     * shows as EMPTY.
     */
    User user;

    @BindView(R.id.dateTextView)
    TextView dateTextView;

    @BindView(R.id.postTextView)
    TextView postTextView;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.userNameTextView)
    TextView userNameTextView;

    @BindView(R.id.actionsContainer)
    View actionsContainer;

    @BindView(R.id.flipperFollow)
    ViewFlipper followFlipper;

    @BindView(R.id.likeFlipper)
    ViewFlipper likeFlipper;

    @BindView(R.id.heartSmall)
    ImageView likeSmall;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbarButtons)
    View toolbarButtonsContainer;

    @BindView(R.id.randomPost)
    View randomPostButton;

    @BindView(R.id.scrollView)
    View verseContentView;

    ButtonWithProgressHelper followButtonHelper;
    ButtonWithProgressHelper likeButtonHelper;

    Animation smallLikeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        user = User.getCurrentUser();
        // Loaded once here and replayed on likeSmall after each successful like or unlike.
        smallLikeAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse_center);

        setupViews();
        setupToolbar();
        setupDiceButton();

        if (getIntent().hasExtra("post_index")) {
            // Content stays invisible until the post at that offset arrives and fades it in, so an
            // empty layout is never shown.
            verseContentView.setAlpha(0);
            loadPost(getIntent().getIntExtra("post_index", 0));
        } else if (getIntent().hasExtra("text")) {
            // The title and text from the extras are shown at once, then replaced when the full
            // post loads by id.
            updateViews(getIntent());
            loadPost(getIntent().getStringExtra("objectId"));
        } else if (getIntent().hasExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA)) {
            // Opened from a push about another user's post; JSON that can't be read shows the
            // connection snackbar.
            try {
                loadPost(new JSONObject(getIntent().getStringExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA)).getString("postID"));
            } catch (JSONException e) {
                showInternetConnectionError();
            }
        } else {
            checkDeepLink();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShakeManager.getInstance().addListener(this, REGISTERED_TO_SHAKE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeManager.getInstance().removeListener(REGISTERED_TO_SHAKE);
    }

    private void setupViews() {
        // Binding happens here, so setupViews must run before setupToolbar and setupDiceButton use
        // the bound views.
        ButterKnife.bind(this);

        likeButtonHelper = new ButtonWithProgressHelper(likeFlipper, ButtonWithProgressHelper.State.EMPTY, R.id.likeOutline, R.id.likeFill);
        likeButtonHelper.setListener(likeButtonHelperListener);
        // Both buttons start EMPTY and reject clicks until updateViews knows the real state.
        likeButtonHelper.disallowClicks();

        followButtonHelper = new ButtonWithProgressHelper(followFlipper, ButtonWithProgressHelper.State.EMPTY, R.id.followEmpty, R.id.followPreset);
        followButtonHelper.setListener(followButtonHelperListener);
        followButtonHelper.disallowClicks();

        // Kept unclickable until a post is shown, so onUserNameClick never runs before post is
        // set.
        userNameTextView.setClickable(false);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void setupDiceButton() {
        // Without shake support, a visible dice button gives the same random-post path as a shake.
        if (!ShakeManager.getInstance().isSupported()) {
            randomPostButton.setVisibility(View.VISIBLE);
            randomPostButton.setOnClickListener(view -> hearShake());
        }
    }

    private void showInternetConnectionError() {
        CustomSnackbar.make(findViewById(android.R.id.content), R.string.no_internet, Snackbar.LENGTH_SHORT).show();
    }

    private void updateViews(@NonNull Post post) {
        // The current user is read again, so state is taken from the user at display time.
        user = User.getCurrentUser();

        if (!TextUtils.isEmpty(post.getTitle())) {
            titleTextView.setText(post.getTitle());
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        postTextView.setText(post.getText());
        toolbarButtonsContainer.setVisibility(View.VISIBLE);
        toolbarButtonsContainer.animate().setDuration(300).alpha(1).start();
        actionsContainer.animate().setDuration(300).alpha(1).start();
        dateTextView.setText(DateUtils.formatForSecondaryText(post.getPublishedAt()));
        userNameTextView.setText("#".concat(post.getOwnerUsername()));
        userNameTextView.setClickable(true);

        // A null user counts as not saved and not followed, so both buttons show EMPTY.
        final boolean isSaved = user != null && user.checkIfPostSaved(post);
        likeButtonHelper.setState(isSaved ? ButtonWithProgressHelper.State.PRESET : ButtonWithProgressHelper.State.EMPTY);
        likeButtonHelper.allowClicks();
        followButtonHelper.setState(user != null && user.checkIfFollowed(post) ? ButtonWithProgressHelper.State.PRESET : ButtonWithProgressHelper.State.EMPTY);
        followButtonHelper.allowClicks();
        if (isSaved) {
            likeSmall.setImageResource(R.drawable.ic_heart);
        } else {
            likeSmall.setImageResource(R.drawable.ic_heart_outline);
        }

        // Shake is enabled only after a post is on screen.
        ShakeManager.getInstance().enable(REGISTERED_TO_SHAKE);
    }

    private void updateViews(@NonNull Intent intent) {
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        postTextView.setText(intent.getStringExtra("text"));
    }

    private void loadPost(String objectId) {
        Post.loadPost(objectId, new Post.GetPost() {
            @Override
            public void done(Post loadedPost, ParseException e) {
                if (e == null) {
                    post = loadedPost;
                    updateViews(post);
                } else {
                    showInternetConnectionError();
                }
            }
        });
    }

    /**
     * Treats index as an offset into public, non-banned posts ordered newest first by publishedAt
     * and takes one; index 3 skips the three newest and loads the fourth.
     */
    private void loadPost(int index) {
        Query.getQuery("Post")
                .reverseOrderBy("publishedAt")
                .equalTo("is_private", false)
                .notEqualTo("isBanned", true)
                .limit(1)
                .offset(index)
                .findInBackground(new Query.Callback<Post>() {
                    @Override
                    public void onFind(List<Post> posts, Exception e) {

                        // An empty result is treated like a failure, so an offset past the end
                        // shows the connection error.
                        if (posts == null || posts.size() == 0 || e != null) {
                            showInternetConnectionError();
                            return;
                        }

                        post = posts.get(0);

                        verseContentView.animate().setDuration(300).alpha(1).start();

                        updateViews(posts.get(0));
                    }
                });
    }

    private void checkDeepLink() {
        // Branch resolves the intent's data URI into referring params, and any error shows the
        // connection snackbar.
        Branch.getInstance().initSession((referringParams, error) -> {
            if (error == null) {
                onLoadDeepLinkPost(referringParams);
            } else {
                showInternetConnectionError();
            }
        }, getIntent().getData(), this);
    }

    private void onLoadDeepLinkPost(JSONObject deepLink) {
        try {
            // org.json's getString throws when "elnevikPostID" is absent, and the catch below
            // turns that into the error snackbar.
            String postID = deepLink.getString("elnevikPostID");
            if (postID != null) {
                loadPost(postID);
            } else {
                showInternetConnectionError();
            }
        } catch (Exception e) {
            showInternetConnectionError();
        }
    }

    @OnClick(R.id.userNameTextView)
    void onUserNameClick() {
        Intent intent = new Intent(this, UserPostsFeedActivity.class);
        // Passes the owner's id and username to the feed screen.
        intent.putExtra("ownerID", post.getOwnerID());
        intent.putExtra("ownerUsername", post.getOwnerUsername());
        startActivity(intent);
    }

    @OnClick(R.id.share)
    void onShareClick() {
        final Uri shareUri = ShareHelper.getSharePostPictureUri(this, post);
        if (shareUri == null) {
            return;
        }
        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(getContentResolver().getType(shareUri));
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(shareIntent, "Share post"));
    }

    @OnClick(R.id.heartSmall)
    void onHeartSmallClick() {
        // Taps the flipper child that matches the current saved state, filled when saved and
        // outline otherwise, so the small heart takes the same path as the main like button.
        if (user != null && user.checkIfPostSaved(post)) {
            likeFlipper.findViewById(R.id.likeFill).performClick();
        } else {
            likeFlipper.findViewById(R.id.likeOutline).performClick();
        }
    }

    @Override
    public void hearShake() {
        final int randomPostIndex = RandomPostProvider.getInstance().getNextPostIndex();
        if (randomPostIndex == -1) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent randomPostIntent = new Intent(this, PostDetailsActivity.class);
        // CLEAR_TOP reuses the existing PostDetailsActivity in the task instead of stacking a new
        // screen on every shake.
        randomPostIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        randomPostIntent.putExtra("post_index", randomPostIndex);
        startActivity(randomPostIntent);
    }

    private SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void done(ParseException e) {
            if (e == null) {
                Analytics.getInstance().log(Analytics.Action.LIKE);
                // The helper's state is read before notifyResponseReceived, so it still holds the
                // pre-tap state: EMPTY means this save was a like. LIKE is logged for both likes
                // and unlikes.
                final boolean liking = likeButtonHelper.getState() == ButtonWithProgressHelper.State.EMPTY;
                // Passes !liking, which is false for a like and true for an unlike.
                user.sendPushNotification(post, !liking);
                likeButtonHelper.notifyResponseReceived();
                if (liking) {
                    likeSmall.setImageResource(R.drawable.ic_heart);
                } else {
                    likeSmall.setImageResource(R.drawable.ic_heart_outline);
                }
                likeSmall.startAnimation(smallLikeAnimation);
            } else {
                likeButtonHelper.notifyRequestFailed();
                showInternetConnectionError();
            }
        }
    };

    private SaveCallback subscribeCallback = new SaveCallback() {
        @Override
        public void done(ParseException e) {
            if (e == null) {
                Analytics.getInstance().log(Analytics.Action.FOLLOW);
                // Only a successful follow change is logged and reported to the helper.
                followButtonHelper.notifyResponseReceived();
            } else {
                followButtonHelper.notifyRequestFailed();
                showInternetConnectionError();
            }
        }
    };

    private ButtonWithProgressHelper.Listener likeButtonHelperListener = state -> {
        if (user == null) {
            return;
        }
        // state is the one the tap asks for: EMPTY means the post is saved now, so savePost
        // removes it; PRESET saves it.
        boolean isSaved = state == ButtonWithProgressHelper.State.EMPTY;
        user.savePost(post, isSaved, saveCallback);
    };

    private ButtonWithProgressHelper.Listener followButtonHelperListener = state -> {
        if (user == null) {
            return;
        }
        // Same rule as likes: EMPTY (owner followed now) unsubscribes, and PRESET subscribes.
        boolean isSubscribed = state == ButtonWithProgressHelper.State.EMPTY;
        user.subscribeUser(post.getOwnerID(), isSubscribed, subscribeCallback);
    };
}
