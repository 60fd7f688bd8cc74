/*
 * ButterKnife's entry point for StartActivity; it delegates all work to a new
 * StartActivity_ViewBinding for the given target and source.
 */
package io.elnevik.android.ui.authorization;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StartActivity_ViewBinder implements ViewBinder<StartActivity> {
  @Override
  public Unbinder bind(Finder finder, StartActivity target, Object source) {
    return new StartActivity_ViewBinding<>(target, finder, source);
  }
}
