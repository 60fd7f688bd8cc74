/*
 * Hands Butter Knife a PostDetailsActivity_ViewBinding for the given activity; building that
 * binding looks up the views and attaches the click handlers.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class PostDetailsActivity_ViewBinder implements ViewBinder<PostDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, PostDetailsActivity target, Object source) {
    return new PostDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
