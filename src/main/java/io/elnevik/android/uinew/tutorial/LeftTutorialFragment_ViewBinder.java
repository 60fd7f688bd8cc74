/*
 * Binds a LeftTutorialFragment's views by creating a LeftTutorialFragment_ViewBinding, which is
 * also the returned Unbinder.
 */
package io.elnevik.android.uinew.tutorial;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LeftTutorialFragment_ViewBinder implements ViewBinder<LeftTutorialFragment> {
  @Override public Unbinder bind(Finder finder, LeftTutorialFragment target, Object source) {
    return new LeftTutorialFragment_ViewBinding<>(target, finder, source);
  }
}
