/*
 * ButterKnife's entry point for SkipSignUpActivity; it delegates all work to a new
 * SkipSignUpActivity_ViewBinding for the given target and source.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SkipSignUpActivity_ViewBinder implements ViewBinder<SkipSignUpActivity> {
  @Override
  public Unbinder bind(Finder finder, SkipSignUpActivity target, Object source) {
    return new SkipSignUpActivity_ViewBinding<>(target, finder, source);
  }
}
