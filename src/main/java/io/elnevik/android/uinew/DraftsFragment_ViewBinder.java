/*
 * Hands DraftsFragment's view lookup to a new DraftsFragment_ViewBinding, which fills the
 * fragment's fields from the source view.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DraftsFragment_ViewBinder implements ViewBinder<DraftsFragment> {
  @Override public Unbinder bind(Finder finder, DraftsFragment target, Object source) {
    return new DraftsFragment_ViewBinding<>(target, finder, source);
  }
}
