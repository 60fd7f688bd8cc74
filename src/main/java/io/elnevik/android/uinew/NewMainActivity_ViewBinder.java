/*
 * Lets ButterKnife bind NewMainActivity by creating a NewMainActivity_ViewBinding for the given
 * target and view source.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewMainActivity_ViewBinder implements ViewBinder<NewMainActivity> {
  @Override public Unbinder bind(Finder finder, NewMainActivity target, Object source) {
    return new NewMainActivity_ViewBinding<>(target, finder, source);
  }
}
