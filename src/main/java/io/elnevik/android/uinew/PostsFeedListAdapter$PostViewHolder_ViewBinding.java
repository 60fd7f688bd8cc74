/*
 * Fills a post row holder's view fields when it is constructed and clears them on unbind. The
 * constructor looks up each field by resource id through the Finder, and the lookup fails if a
 * view is missing. unbind nulls every field and the stored target, so calling it a second time
 * throws.
 */
package io.elnevik.android.uinew;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class PostsFeedListAdapter$PostViewHolder_ViewBinding<T extends PostsFeedListAdapter.PostViewHolder> implements Unbinder {
  protected T target;

  public PostsFeedListAdapter$PostViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.postTitle, "field 'title'", TextView.class);
    // The date field is bound to the postDescription view, not to a view named for dates.
    target.date = finder.findRequiredViewAsType(source, R.id.postDescription, "field 'date'", TextView.class);
    target.ownerName = finder.findRequiredViewAsType(source, R.id.postOwnerName, "field 'ownerName'", TextView.class);
    target.content = finder.findRequiredViewAsType(source, R.id.postContent, "field 'content'", TextView.class);
    target.like = finder.findRequiredViewAsType(source, R.id.postLike, "field 'like'", ImageView.class);
    target.divider = finder.findRequiredView(source, R.id.postDivider, "field 'divider'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.date = null;
    target.ownerName = null;
    target.content = null;
    target.like = null;
    target.divider = null;

    this.target = null;
  }
}
