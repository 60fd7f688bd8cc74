/*
 * Compose screen that shows the newest stored draft, or a fresh one, in a title and a text field.
 * It publishes or saves that text when the scroll layout is pulled past its footer, and clears to
 * a new draft when pulled past its header. A network stream keeps the connected flag and the pull
 * labels current: when connected the text goes out as a Post, optionally shared by short link to
 * Facebook or Twitter, and the stored draft is then deleted; offline it is stored as a draft
 * through the repository. The host activity, as ScreenManager, is asked to refresh the drafts and
 * posts screens after each change.
 */
package io.elnevik.android.uinew;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.parse.ParseException;

import io.elnevik.android.R;
import io.elnevik.android.helpers.DateUtils;
import io.elnevik.android.helpers.NetworkStateListener;
import io.elnevik.android.models.Draft;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.ui.share.FacebookSharer;
import io.elnevik.android.ui.share.Network;
import io.elnevik.android.ui.share.ShareHelper;
import io.elnevik.android.ui.share.Sharer;
import io.elnevik.android.ui.share.TwitterSharer;
import io.elnevik.android.uinew.view.ScrollRefreshLayout;
import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.Date;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class RecentDraftFragment extends Fragment implements ToolbarManager, UpdatableScreen, ShareHelper.LogInListener {

    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.text)
    EditText text;

    @BindView(R.id.refreshLayout)
    ScrollRefreshLayout refreshLayout;
    @BindView(R.id.headerFlipper)
    ViewFlipper headerFlipper;
    @BindView(R.id.footerFlipper)
    ViewFlipper footerFlipper;
    @BindView(R.id.pullFlip)
    TextView pullFlip;
    @BindView(R.id.releaseFlip)
    TextView releaseFlip;
    @BindView(R.id.publishingFlip)
    TextView publishingFlip;
    @BindView(R.id.publishedFlip)
    TextView publishedFlip;

    @BindView(R.id.touchInterceptor)
    View touchInterceptor;
    @BindView(R.id.facebookButton)
    View facebook;
    @BindView(R.id.twitterButton)
    View twitter;
    @BindView(R.id.elnevikButton)
    View elnevik;

    @BindView(R.id.bottomBar)
    View bottomBar;

    /**
     * Both sharers are created in onAttach with this fragment as their log-in listener; the
     * setters let them be replaced.
     */
    Sharer facebookSharer;
    Sharer twitterSharer;
    public void setFacebookSharer(Sharer facebookSharer) {
        this.facebookSharer = facebookSharer;
    }
    public void setTwitterSharer(Sharer twitterSharer) {
        this.twitterSharer = twitterSharer;
    }

    /**
     * Holds the network subscription; cleared on detach and before each new view subscribes.
     */
    private CompositeSubscription cs = new CompositeSubscription();
    private Repository repository = DatabaseRepository.getInstance();
    private ScreenManager screenManager;
    private NetworkStateListener network = NetworkStateListener.getInstance();
    /**
     * Last value from the network stream; it picks send or save in publish and the wording of the
     * pull labels.
     */
    private boolean connected;
    /**
     * True once the drag has crossed the header or footer height; the flippers are switched only
     * when this flips, not on every offset.
     */
    private boolean readyToUpdate;
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
    /**
     * Draft now shown, set by updateViews(Draft); its id, post id and timestamp decide whether
     * publishing reuses a post and whether a stored draft gets deleted. Null after onDetach.
     */
    private Draft mDraft;

    /**
     * Starts false, so the keyboard is hidden only after an offset of 0 has been seen; the first
     * non-zero offset after that hides it once per drag.
     */
    private boolean hideEnabled;

    public RecentDraftFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_draft, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ScreenManager, otherwise attaching fails at once.
        if (!(getActivity() instanceof ScreenManager)) {
            throw new IllegalStateException(getActivity() + " must implement ScreenManager interface");
        } else {
            this.screenManager = (ScreenManager) getActivity();
        }

        setFacebookSharer(new FacebookSharer(getActivity(), this));
        setTwitterSharer(new TwitterSharer(getActivity(), this));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing state here is why the asynchronous callbacks check isAdded before touching the
        // fragment.
        mDraft = null;
        screenManager = null;
        cs.clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Runs after binding because it writes the loaded draft into the bound title and text
        // fields.
        updateScreen();

        // A view made again replaces the earlier view's subscription.
        cs.clear();
        cs.add(network.connection()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::setConnected)
                .subscribe(this::updateViews));

        refreshLayout.setBottomRefreshListener(this::publish);
        refreshLayout.setTopRefreshListener(this::clear);
        // Negative offsets are a pull at the top, positive ones at the bottom. With a header 120
        // high, offset -130 shows header child 1 and sets ready; going back to -50 shows child 0
        // and clears it. With a footer 100 high, 110 shows footer child 1 and 60 brings back child
        // 0.
        refreshLayout.setOverDragListener(offset -> {
            moveShareBar(offset);
            checkAndHideSoftKeyboard(refreshLayout, offset);

            if (offset <= -refreshLayout.getHeaderView().getHeight() && !readyToUpdate) {
                headerFlipper.setDisplayedChild(1);
                readyToUpdate = true;
            } else if (-refreshLayout.getHeaderView().getHeight() < offset && offset < 0 && readyToUpdate) {
                headerFlipper.setDisplayedChild(0);
                readyToUpdate = false;
            } else if (offset > 0 && offset < refreshLayout.getFooterView().getHeight() && readyToUpdate) {
                footerFlipper.setDisplayedChild(0);
                readyToUpdate = false;
            } else if (refreshLayout.getFooterView().getHeight() < offset && !readyToUpdate) {
                footerFlipper.setDisplayedChild(1);
                readyToUpdate = true;
            }
        });
        refreshLayout.setOverFlingListener(this::moveShareBar);
        // Each edit re-checks emptiness, so the bottom bar hides or shows as the text is typed or
        // cleared.
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                updateViews(connected);
            }
        });

        initShareToolbar();
    }

    /**
     * Only a pull from the bottom moves the bar: offset 40 sets translation -40, while -40 is
     * clamped to 0.
     */
    private void moveShareBar(int offset) {
        if (offset <= 0) offset = 0;
        bottomBar.setTranslationY(-offset);
    }

    public void checkAndHideSoftKeyboard(View view, int offset) {
        // With two booleans, & gives the same result as &&; both sides are evaluated.
        if (offset != 0 & hideEnabled) {
            hideEnabled = false;
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (offset == 0){
            hideEnabled = true;
        }
    }

    private void initShareToolbar() {
        facebook.setOnClickListener(view -> {
            // The listener acts only when the sharer lacks post permission: the button is
            // deselected and disabled until logInResult re-enables it. If permission is already
            // there, this listener does nothing.
            if (!facebookSharer.isLoggedInWithPostPermission()) {
                facebook.setSelected(false);
                facebook.setEnabled(false);
                facebookSharer.logIn();
            }
        });
        twitter.setOnClickListener(view -> {
            if (!twitterSharer.isLoggedInWithPostPermission()) {
                twitter.setSelected(false);
                twitter.setEnabled(false);
                twitterSharer.logIn();
            }
        });
        // The elnevik button starts selected. Leaving it unselected marks the published post
        // private.
        elnevik.setSelected(true);
    }

    @Override
    public void logInResult(Network network, boolean loggedIn) {
        switch (network) {
            case FACEBOOK:
                facebook.setSelected(loggedIn);
                facebook.setEnabled(true);
                break;
            case TWITTER:
                twitter.setSelected(loggedIn);
                twitter.setEnabled(true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both sharers receive every result before the fragment's own handling.
        facebookSharer.onActivityResult(requestCode, resultCode, data);
        twitterSharer.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With text, the four labels use send wording when connected and save wording otherwise. With
     * empty text only the release label changes and the share bar is hidden.
     */
    public void updateViews(boolean connected) {
        if (!empty()) {
            pullFlip.setText(connected
                    ? R.string.pull_send_text
                    : R.string.pull_save_text);
            releaseFlip.setText(connected
                    ? R.string.release_send_text
                    : R.string.release_save_text);
            publishingFlip.setText(connected
                    ? R.string.publishing_text
                    : R.string.saving_text);
            publishedFlip.setText(connected
                    ? R.string.published_text
                    : R.string.saved_text);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            releaseFlip.setText(R.string.release_nothing_text);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * True when the field is not bound yet or holds only tabs, spaces, CR or LF. For example " \n"
     * counts as empty and " a" does not; other whitespace characters count as content.
     */
    public boolean empty() {
        if (text == null || text.length() == 0) return true;
        for (char c : text.getText().toString().toCharArray())
            if (c != '\t'
                    & c != ' '
                    & c != '\r'
                    & c != '\n')
                return false;
        return true;
    }

    public Draft newDraft() {
        // Gets a random UUID id and no timestamp is set here; only saveState stamps one, and
        // deleteDraftFromRealmIfExist deletes only stamped drafts.
        return new Draft().setId(UUID.randomUUID().toString());
    }

    private void clear() {
        // The old draft is neither saved nor deleted here; only the fields are replaced.
        updateViews(newDraft());
        refreshLayout.stopRefreshing();
        text.invalidate();
    }

    private void publish() {
        if (!empty()) {
            if (connected) sendTo();
            else save();
        } else {
            refreshLayout.stopRefreshing();
        }
    }

    private void sendTo() {
        // Input stays blocked until stopRefreshing unlocks it; child 2 of the footer is the
        // publishing label.
        lock(true);
        footerFlipper.setDisplayedChild(2);

        Analytics.getInstance().log(Analytics.Action.PUBLISH);

        // A draft linked to a post edits that post; if loading it fails, a new Post is published
        // instead.
        if (mDraft.getPostId() != null) {
            Post.loadPost(mDraft.getPostId(), new Post.GetPost() {
                @Override
                public void done(Post post, ParseException e) {
                    if (e == null) updatePostAndSend(post);
                    else updatePostAndSend(new Post());
                }
            });
        } else updatePostAndSend(new Post());
    }

    private void updatePostAndSend(Post post) {
        // An unselected elnevik button makes the post private.
        post.setPrivate(!elnevik.isSelected());
        post.setText(text.getText().toString());
        // An empty title is stored as null rather than "".
        post.setTitle(title.getText().length() > 0 ? title.getText().toString() : null);
        post.setOwner(User.getCurrentUser());
        // First published now; an edited post keeps its date.
        if (post.getPublishedAt() == null) post.setPublishedAt(new Date());
        post.saveInBackground(e -> {
            // The fragment left while saving: onDetach has dropped the draft and the screens.
            if (!isAdded()) return;
            if (e == null) {
                publishedFlip.setText(getString(R.string.published_text, DateUtils.formatForSecondaryText(new Date(System.currentTimeMillis()))));

                // A short link is made only when at least one share button is selected. Each
                // network then shares only if its button is still selected and it has post
                // permission, so with both selected and only Facebook logged in, only Facebook
                // gets the link.
                if (facebook.isSelected() || twitter.isSelected()) {
                    BranchUniversalObject buo = new BranchUniversalObject()
                            .setContentDescription(post.getText())
                            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                            .addContentMetadata("elnevikPostID", post.getObjectId());

                    buo.generateShortUrl(getContext(), new LinkProperties(), (url, branchError) -> {
                        if (!isAdded()) return;
                        if (branchError == null) {
                            if (facebook.isSelected() && facebookSharer.isLoggedInWithPostPermission())
                                facebookSharer.shareUri(Uri.parse(url), post.getText());

                            if (twitter.isSelected() && twitterSharer.isLoggedInWithPostPermission())
                                twitterSharer.share(post.getText() + "\n" + url);

                            // Order: show the published label, drop the stored draft, start a new
                            // empty draft, then refresh the drafts and posts screens.
                            setPublishedAndDisable();
                            deleteDraftFromRealmIfExist();
                            updateViews(newDraft());
                            refreshNeighborhoods();
                        } else {
                            // A link error stops the refresh with the draft kept, even though the
                            // post itself was already saved.
                            stopRefreshing(new Throwable(branchError.getMessage()));
                        }
                    });
                } else {
                    setPublishedAndDisable();
                    deleteDraftFromRealmIfExist();
                    updateViews(newDraft());
                    refreshNeighborhoods();
                }
            } else {
                stopRefreshing(e);
            }
        });
    }

    private void refreshNeighborhoods() {
        screenManager.getScreen(Screen.DRAFTS).updateScreen();
        screenManager.getScreen(Screen.POSTS).updateScreen();
    }

    /**
     * Puts the footer back on its pull label and unblocks touches; called with null on the success
     * path, so nothing is printed then.
     */
    private void stopRefreshing(Throwable e) {
        refreshLayout.stopRefreshing();
        footerFlipper.setDisplayedChild(0);
        lock(false);
        if (e != null) e.printStackTrace();
    }

    private void setPublishedAndDisable() {
        // Child 3 shows the published label for 2000 ms before the layout resets.
        footerFlipper.setDisplayedChild(3);
        refreshLayout.postDelayed(() -> stopRefreshing(null), 2000L);
    }

    private void deleteDraftFromRealmIfExist() {
        // Only a draft that saveState stamped is in the repository; an unsaved new draft is left
        // alone.
        if (mDraft.getTimestamp() != null) {
            repository.delete(mDraft);
            screenManager.getScreen(Screen.DRAFTS).updateScreen();
        }
    }

    private void save() {
        // Saving happens only if the text is non-empty and the text or title differs from the
        // stored draft, a stored null title reading as empty. Otherwise the refresh just stops.
        if ((text.getText().length() > 0)
                && (!text.getText().toString().equals(mDraft.getText())
                || !title.getText().toString().equals(mDraft.getTitle() != null ? mDraft.getTitle() : ""))) {
            // The draft is written first, then the saved label shows for 2000 ms with touches
            // blocked before the footer resets.
            saveState();
            lock(true);
            publishedFlip.setText(getString(R.string.saved_text, DateUtils.formatForSecondaryText(new Date(System.currentTimeMillis()))));
            footerFlipper.setDisplayedChild(3);
            screenManager.getScreen(Screen.DRAFTS).updateScreen();
            refreshLayout.postDelayed(() -> {
                footerFlipper.setDisplayedChild(0);
                refreshLayout.stopRefreshing();
                lock(false);
            }, 2000L);
        } else {
            refreshLayout.stopRefreshing();
        }
    }

    private void saveState() {
        // Whitespace-only text still passes this check, so saveScreenState can store it. Title
        // empty becomes null, and the timestamp makes it the newest for getLastOrNew.
        if (!text.getText().toString().isEmpty()) {
            repository.update(() -> mDraft
                    .setText(text.getText().toString())
                    .setTitle(title.getText().length() > 0 ? title.getText().toString() : null)
                    .setTimestamp(System.currentTimeMillis())) ;
            screenManager.getScreen(Screen.DRAFTS).updateScreen();
        }
    }

    @Override
    public void saveScreenState() {
        saveState();
    }

    private Draft getLastOrNew() {
        // Sorts stored drafts newest first by timestamp: stamps 100, 300 and 200 give the 300 one.
        // With no stored drafts a new draft is used, and the result also becomes mDraft.
        return mDraft = Stream.of(repository.getAll(Draft.class))
                .sorted((first, second) -> Long.compare(second.getTimestamp(), first.getTimestamp()))
                .findFirst().orElse(newDraft());
    }

    @Override
    public void updateScreen(String... parameters) {
        updateViews(getLastOrNew());
    }

    private void lock(boolean lock) {
        // While visible, this view covers the screen to stop edits and pulls during a publish or
        // save.
        touchInterceptor.setVisibility(lock ? View.VISIBLE : View.GONE);
    }

    private void updateViews(Draft draft) {
        // Setting the fields fires the text watcher, so labels and the share bar follow the new
        // draft.
        mDraft = draft;
        title.setText(draft.getTitle() != null ? draft.getTitle() : "");
        text.setText(draft.getText() != null ? draft.getText() : "");
    }

    @Override
    public Toolbar getToolbar() {
        // No toolbar of its own; setupToolbar below does nothing.
        return null;
    }

    @Override
    public void setupToolbar(ActionBar actionBar) {
    }

}
