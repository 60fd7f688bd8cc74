/*
 * Keeps the current user's drafts and published posts as one indexed list, with drafts first, for
 * a list view. Drafts come from the local repository and posts come from paged background queries.
 * After each load the registered RangeChangeListener is told of an insert. A view type is chosen
 * per position so that the first draft and the first post can be shown differently from the rest.
 */
package io.elnevik.android.uinew;

import io.elnevik.android.Query;
import io.elnevik.android.models.Draft;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;

import java.util.ArrayList;
import java.util.List;

public class MyPostsHolder {

    List<Draft> draftsList = new ArrayList<>();
    List<Post> postsList = new ArrayList<>();
    User user;
    RangeChangeListener changeListener;
    /**
     * Set while a page query is running, so a second loadPosts call does nothing until the
     * callback clears it.
     */
    private boolean postsLoading;
    /**
     * Turned off when a query returns an empty page; only clearPosts turns it back on.
     */
    private boolean morePostsEnabled = true;
    Repository database;

    public MyPostsHolder() {
        user = User.getCurrentUser();
        database = new DatabaseRepository();
    }

    public void setChangeListener(RangeChangeListener listener) {
        this.changeListener = listener;
    }

    public boolean isMorePostsEnabled() {
        return morePostsEnabled;
    }

    /**
     * Indexes drafts first, then posts: with 3 drafts, position 4 returns postsList.get(1). The
     * cast is unchecked, so the caller's target type must match the list the position falls into.
     */
    public <T> T getItem(int position) {
        return (position >= draftsList.size())
                ? (T) postsList.get(position - draftsList.size())
                : (T) draftsList.get(position);
    }

    protected void clearDrafts() {
        draftsList.clear();
    }

    /**
     * Appends without clearing, so clearDrafts must come first or the drafts are listed twice.
     */
    protected void loadDrafts() {
        draftsList.addAll(database.getAll(Draft.class));
        notifyChangeListener(Action.INSERT, 0, 0);
    }

    public void clearPosts() {
        postsList.clear();
        morePostsEnabled = true;
    }

    protected void loadPosts() {
        if (!postsLoading && morePostsEnabled) {
            postsLoading = true;
            // Fetches up to 50 of the user's non-banned posts, newest publishedAt first, skipping
            // the posts already held, so each call loads the next page.
            Query.getQuery("Post")
                    .offset(postsList.size())
                    .limit(50)
                    .reverseOrderBy("publishedAt")
                    .equalTo("ownerID", user.getObjectId())
                    .notEqualTo("isBanned", true)
                    .findInBackground(new Query.Callback<Post>() {
                        @Override
                        public void onFind(List<Post> result, Exception exception) {
                            if (result.size() == 0) {
                                morePostsEnabled = false;
                            }
                            postsList.addAll(result);
                            // Reports the insert as position 0 and quantity 0, not as the appended
                            // range.
                            notifyChangeListener(Action.INSERT, 0, 0);
                            postsLoading = false;
                        }
                    });
        }
    }

    /**
     * With 2 drafts, position 0 is TOP_DRAFT, 1 is DRAFT, 2 is TOP_POST and 3 onward is POST. With
     * no drafts, position 0 passes the first test and is TOP_POST.
     */
    public int getItemViewType(int pos) {
        if (pos == draftsList.size()) {
            return Type.TOP_POST;
        }
        if (draftsList.size() < pos) {
            return Type.POST;
        }
        if (pos == 0) {
            return Type.TOP_DRAFT;
        }
        if (pos < draftsList.size()) {
            return Type.DRAFT;
        }
        return -1;
    }

    public int getItemCount() {
        return draftsList.size() + postsList.size();
    }

    protected void notifyChangeListener(Action action, int firstPosition, int quantity) {
        if (changeListener != null) {
            changeListener.onRangeChanged(action, firstPosition, quantity);
        }
    }

    public interface RangeChangeListener {
        void onRangeChanged(Action action, int firstPosition, int quantity);
    }

    public enum Action {INSERT, UPDATE, REMOVE}

    class Type {
        static final int TOP_DRAFT = 0;
        static final int DRAFT = 1;
        static final int TOP_POST = 2;
        static final int POST = 3;
    }
}
