/*
 * ButterKnife's entry point for SignUpActivity; it delegates all work to a new
 * SignUpActivity_ViewBinding for the given target and source.
 */
package io.elnevik.android.ui.authorization;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SignUpActivity_ViewBinder implements ViewBinder<SignUpActivity> {
  @Override
  public Unbinder bind(Finder finder, SignUpActivity target, Object source) {
    return new SignUpActivity_ViewBinding<>(target, finder, source);
  }
}
