/*
 * Binds a RightTutorialFragment's views by creating a RightTutorialFragment_ViewBinding, which is
 * also the returned Unbinder.
 */
package io.elnevik.android.uinew.tutorial;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RightTutorialFragment_ViewBinder implements ViewBinder<RightTutorialFragment> {
  @Override public Unbinder bind(Finder finder, RightTutorialFragment target, Object source) {
    return new RightTutorialFragment_ViewBinding<>(target, finder, source);
  }
}
