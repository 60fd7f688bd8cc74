/*
 * Fills DraftsFragment's seven view fields from the layout by id when constructed and clears them
 * in unbind. Every lookup is required, so a missing id fails construction; list must be the app's
 * own RecyclerView, not the support one, or its typed lookup fails.
 */
package io.elnevik.android.uinew;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;
import io.elnevik.android.uinew.view.RecyclerView;

public class DraftsFragment_ViewBinding<T extends DraftsFragment> implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as released.
   */
  protected T target;

  public DraftsFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.username = finder.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.list = finder.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.emptyView = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.compose = finder.findRequiredView(source, R.id.compose, "field 'compose'");
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.username = null;
    target.refreshLayout = null;
    target.list = null;
    target.toolbar = null;
    target.progressBar = null;
    target.emptyView = null;
    target.compose = null;

    this.target = null;
  }
}
