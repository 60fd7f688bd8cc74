/*
 * Lets ButterKnife bind OnboardingActivity by creating an OnboardingActivity_ViewBinding for the
 * given target and view source.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OnboardingActivity_ViewBinder implements ViewBinder<OnboardingActivity> {
  @Override public Unbinder bind(Finder finder, OnboardingActivity target, Object source) {
    return new OnboardingActivity_ViewBinding<>(target, finder, source);
  }
}
