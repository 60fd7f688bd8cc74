/*
 * Hands BaseFeedFragment's view lookup to a new BaseFeedFragment_ViewBinding, which fills the
 * fragment's fields from the source view.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseFeedFragment_ViewBinder implements ViewBinder<BaseFeedFragment> {
  @Override public Unbinder bind(Finder finder, BaseFeedFragment target, Object source) {
    return new BaseFeedFragment_ViewBinding<>(target, finder, source);
  }
}
