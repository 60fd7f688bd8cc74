/*
 * Binds a PostsAdapter.ViewHolder to its row view. The constructor fills the holder's root,
 * header, title, text, date and visibility fields from the source by id, and unbind nulls them
 * again. No listeners are attached here, so unbind has only fields to clear.
 */
package io.elnevik.android.uinew;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;

// Generated code from Butter Knife. Do not modify!
public class PostsAdapter$ViewHolder_ViewBinding<T extends PostsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PostsAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing id in source fails the lookup, and the quoted field name appears in the error.
    target.root = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.header = finder.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.date = finder.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.visibility = finder.findRequiredViewAsType(source, R.id.visibility, "field 'visibility'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.root = null;
    target.header = null;
    target.title = null;
    target.text = null;
    target.date = null;
    target.visibility = null;

    this.target = null;
  }
}
