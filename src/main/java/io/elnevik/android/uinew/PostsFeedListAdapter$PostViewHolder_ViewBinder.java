/*
 * Gives ButterKnife the binding for a post row holder: bind passes the holder, finder and source
 * to a new view binding, which does the view lookups.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostsFeedListAdapter$PostViewHolder_ViewBinder implements ViewBinder<PostsFeedListAdapter.PostViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final PostsFeedListAdapter.PostViewHolder target, Object source) {
    return new PostsFeedListAdapter$PostViewHolder_ViewBinding<>(target, finder, source);
  }
}
