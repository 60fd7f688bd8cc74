/*
 * Hands Butter Knife a PostsAdapter$ViewHolder_ViewBinding, whose constructor fills the holder's
 * view fields from the source by id.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class PostsAdapter$ViewHolder_ViewBinder implements ViewBinder<PostsAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PostsAdapter.ViewHolder target, Object source) {
    return new PostsAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
