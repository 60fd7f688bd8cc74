/*
 * Fills BaseFeedFragment's seven view fields from the inflated layout by id when constructed, and
 * clears them all in unbind. Each lookup is required, so a layout lacking one of these ids fails
 * in the constructor instead of leaving a null field.
 */
package io.elnevik.android.uinew;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class BaseFeedFragment_ViewBinding<T extends BaseFeedFragment> implements Unbinder {
  /**
   * Cleared in unbind; its null value marks the bindings as already released.
   */
  protected T target;

  public BaseFeedFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Typed lookups also check the view's class, so a view of another type under this id fails
    // here.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listView = finder.findRequiredViewAsType(source, R.id.postsFeedList, "field 'listView'", RecyclerView.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeToRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptySavedPostsScreen = finder.findRequiredView(source, R.id.empty_like_screen, "field 'mEmptySavedPostsScreen'");
    target.mEmptySubscribersScreen = finder.findRequiredView(source, R.id.empty_subscribers_screen, "field 'mEmptySubscribersScreen'");
    target.buttonShowNewPosts = finder.findRequiredView(source, R.id.buttonShowNewPosts, "field 'buttonShowNewPosts'");
    target.randomPostButton = finder.findRequiredView(source, R.id.randomPost, "field 'randomPostButton'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.listView = null;
    target.swipeRefreshLayout = null;
    target.mEmptySavedPostsScreen = null;
    target.mEmptySubscribersScreen = null;
    target.buttonShowNewPosts = null;
    target.randomPostButton = null;

    this.target = null;
  }
}
