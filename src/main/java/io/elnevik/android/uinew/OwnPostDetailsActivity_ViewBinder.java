/*
 * Builds an OwnPostDetailsActivity_ViewBinding for a target activity, and that binding is the
 * Unbinder used later to release the views.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OwnPostDetailsActivity_ViewBinder implements ViewBinder<io.elnevik.android.uinew.OwnPostDetailsActivity> {
  @Override
  public Unbinder bind(final Finder finder, final io.elnevik.android.uinew.OwnPostDetailsActivity
      target, final Object source) {
    return new OwnPostDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
