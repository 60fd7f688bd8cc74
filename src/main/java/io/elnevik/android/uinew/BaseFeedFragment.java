/*
 * Abstract base for a paged post feed: subclasses supply the query for a given offset, and the
 * fragment runs it, appends the results to the list adapter and fetches the next page as the user
 * scrolls near the end. One onFind callback handles both the first page from refreshList and every
 * later page, using a loading flag and a load-more flag to keep scrolling from starting a page
 * while one is loading and to stop paging once a page comes back empty. A network subscription
 * keeps a connection flag that refreshList checks, and subclasses that opt in get a check on
 * resume that shows a button when the server's top posts differ from those shown.
 */
package io.elnevik.android.uinew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;

import io.elnevik.android.Query;
import io.elnevik.android.R;
import io.elnevik.android.helpers.NetworkStateListener;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;

import java.util.List;

import rx.Subscription;

public abstract class BaseFeedFragment extends Fragment implements ToolbarManager, Query.Callback<Post> {

    /**
     * Distance from the end of the list at which the next page is requested: with 40 items loaded,
     * the request starts once position 15 is the last visible one.
     */
    private static final int ENDLESS_THRESHOLD = 25;

    @BindView(R.id.postsFeedList)
    protected RecyclerView listView;
    @BindView(R.id.swipeToRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.randomPost)
    protected View randomPostButton;
    @BindView(R.id.buttonShowNewPosts)
    protected View buttonShowNewPosts;
    @BindView(R.id.empty_subscribers_screen)
    protected View mEmptySubscribersScreen;
    @BindView(R.id.empty_like_screen)
    protected View mEmptySavedPostsScreen;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    protected User user;
    protected PostsFeedListAdapter listAdapter;
    /**
     * Cleared once a page arrives empty or null and set again by refreshList; while false,
     * scrolling requests no more pages.
     */
    private boolean mNeedToLoadMorePosts = true;
    private LinearLayoutManager mListLayoutManager;
    /**
     * True from a query's start until onFind runs; keeps scroll events from starting another page
     * meanwhile.
     */
    private boolean mLoadingNow;
    private Subscription mInternetConnectionSubscription;
    /**
     * Kept current by the connection subscription; starts true so the first refreshList runs
     * before any report arrives.
     */
    protected boolean hasInternetConnection = true;
    private FragmentLifecycleListener mListener;
    private RecyclerView.OnScrollListener mListScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!mLoadingNow & mNeedToLoadMorePosts) {
                if (mListLayoutManager.findLastVisibleItemPosition()
                        >= mListLayoutManager.getItemCount() - ENDLESS_THRESHOLD) {
                    mLoadingNow = true;
                    // The offset is the number of posts already in the adapter, so the next page
                    // starts right after them.
                    makeQuery(listAdapter.getPostsCount()).findInBackground(BaseFeedFragment.this);
                }
            }
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read once when the view is made and kept for subclasses.
        user = User.getCurrentUser();
        View view = inflater.inflate(R.layout.fragment_posts_feed, container, false);
        ButterKnife.bind(this, view);
        listAdapter = new PostsFeedListAdapter(getActivity());
        mListLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mListLayoutManager);
        listView.setAdapter(listAdapter);
        listView.addOnScrollListener(mListScrollListener);
        buttonShowNewPosts.setOnClickListener(v -> {
            refreshList();
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this::refreshList);
        // Subclass hook runs after the views and adapter are ready but before the first load, so
        // its setup is in place before makeQuery is first called.
        onCreate();
        refreshList();

        if (mListener != null) {
            mListener.onCreateFragment();
        }

        // Losing the connection during a pull-to-refresh stops the spinner at once and shows a
        // toast instead of waiting for the query. A view made again replaces the earlier
        // subscription.
        if (mInternetConnectionSubscription != null) mInternetConnectionSubscription.unsubscribe();
        mInternetConnectionSubscription =
                NetworkStateListener.getInstance().connection().subscribe(hasInternetConnection -> {
                    this.hasInternetConnection = hasInternetConnection;
                    boolean refreshing = swipeRefreshLayout.isRefreshing();
                    // Only an active refresh is stopped; losing the connection with no refresh
                    // running changes just the flag.
                    if (!hasInternetConnection & refreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInternetConnectionSubscription.unsubscribe();
    }

    /**
     * Empty hook for subclasses, called from onCreateView; it is not the Fragment lifecycle
     * onCreate(Bundle).
     */
    protected void onCreate() {

    }

    public void setListener(FragmentLifecycleListener listener) {
        mListener = listener;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setupToolbar(ActionBar supportActionBar) {
        //do nothing
    }

    /**
     * Starts over from offset 0: hides the new-posts button and both empty screens, clears the
     * adapter and re-enables paging before querying; offline it only stops the spinner and shows
     * the no-internet toast.
     */
    protected void refreshList() {
        if (hasInternetConnection) {
            hideShowNewPostsButton();
            mEmptySavedPostsScreen.setVisibility(View.GONE);
            mEmptySubscribersScreen.setVisibility(View.GONE);
            listAdapter.clear();
            mNeedToLoadMorePosts = true;
            mLoadingNow = true;
            makeQuery(0).findInBackground(this);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the subclass filter to the posts already in the adapter.
        listAdapter.filterPosts(this::filterPosts);
        if (shouldSupportNewPostsChecking()) {
            checkNewPosts();
        }
    }

    private void checkNewPosts() {
        // Asks for as many posts from the top as the adapter reports items, so the fresh list
        // lines up with the shown one; the result is only compared, never added to the adapter.
        makeQuery(0).limit(listAdapter.getItemCount()).findInBackground(new Query.Callback<Post>() {
            @Override
            public void onFind(List<Post> result, Exception e) {
                List<Post> adapterPosts = listAdapter.getPosts();
                // Skips the check on a failed query or when either list is empty.
                if (e == null && result != null && adapterPosts.size() != 0 && result.size() != 0) {
                    int offset = 0;
                    boolean newPostsAdded = false;
                    //the first post differs, so new posts were added on top of the feed
                    if (!adapterPosts.get(0).equalsById(result.get(0))) {
                        newPostsAdded = true;
                        //number of newly added posts
                        offset = countNewPosts(adapterPosts, result);
                    }
                    boolean postsChanged = false;
                    // Compares the old posts, shifted down by the new-post count, with the fresh
                    // result; any id mismatch, or an old post past the result's end, counts as a
                    // change.
                    for (int i = 0; i < adapterPosts.size() - offset; i++) {
                        // Example: shown [A,B,C], fresh [X,A,B]; offset is 1, so i=0 compares A
                        // with A, i=1 compares B with B, and the loop ends before C, leaving
                        // postsChanged false; the button still shows because a new post was found.
                        if (i + offset >= result.size() || !result.get(i + offset).equalsById(adapterPosts.get(i))) {
                            postsChanged = true;
                            break;
                        }
                    }
                    if (newPostsAdded | postsChanged) {
                        showNewPostsButton();
                    }
                }
            }
        });
    }

    protected void showNewPostsButton() {
        // Pull-to-refresh is turned off while the button is out, so tapping the button is the way
        // to reload; hideShowNewPostsButton turns it back on.
        swipeRefreshLayout.setEnabled(false);
        buttonShowNewPosts.animate()
                .setDuration(300)
                .setInterpolator(new LinearOutSlowInInterpolator())
                .translationY(0)
                .start();
    }

    protected void hideShowNewPostsButton() {
        swipeRefreshLayout.setEnabled(true);
        buttonShowNewPosts.animate()
                .setDuration(300)
                .setInterpolator(new LinearOutSlowInInterpolator())
                .translationY(getResources().getDimension(R.dimen.defaultShowMoreButtonTranslationY))
                .start();
    }

    /**
     * Counts leading fresh posts until one matches the shown list's first post. Example: shown
     * [A,B], fresh [X,Y,A] gives 2, as X and Y both fail against index 0 and then A matches. If
     * none matches, every fresh post counts as new.
     */
    private int countNewPosts(List<Post> adapterPosts, List<Post> result) {
        int offset = 0;
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).equalsById(adapterPosts.get(i - offset))) break;
            offset++;
        }
        return offset;
    }

    /**
     * Off by default; subclasses return true to get the new-posts check in onResume.
     */
    protected boolean shouldSupportNewPostsChecking() {
        return false;
    }

    /**
     * Builds the subclass's query for posts starting at the given offset; called with 0 for a
     * refresh and for the new-posts check, and with the adapter's post count when paging.
     */
    protected abstract Query<Object> makeQuery(int offset);

    @Override
    public void onFind(List<Post> result, Exception e) {
        // Runs for both the first page and later pages; an empty or null result ends further
        // paging until a refresh, while a failed request shows the connection toast and keeps it.
        mLoadingNow = false;
        swipeRefreshLayout.setRefreshing(false);
        listAdapter.addPosts(result);
        listView.setVisibility(View.VISIBLE);
        listView.animate().setDuration(300).alpha(1f).start();
        if (e != null) {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        } else if (result == null || result.size() == 0) {
            mNeedToLoadMorePosts = false;
        }
    }

    /**
     * Identity by default; subclasses override it to drop posts, and the adapter applies it on
     * each resume.
     */
    protected Stream<Post> filterPosts(Stream<Post> posts) {
        return posts;
    }
}
