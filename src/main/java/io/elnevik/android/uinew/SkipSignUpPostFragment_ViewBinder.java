/*
 * ButterKnife's entry point for SkipSignUpPostFragment; it delegates to a new
 * SkipSignUpPostFragment_ViewBinding for the given target and source.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SkipSignUpPostFragment_ViewBinder implements ViewBinder<SkipSignUpPostFragment> {
  @Override
  public Unbinder bind(Finder finder, SkipSignUpPostFragment target, Object source) {
    return new SkipSignUpPostFragment_ViewBinding<>(target, finder, source);
  }
}
