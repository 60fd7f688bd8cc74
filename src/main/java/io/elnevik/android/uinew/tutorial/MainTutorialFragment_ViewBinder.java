/*
 * Binds a MainTutorialFragment's views by creating a MainTutorialFragment_ViewBinding, which is
 * also the returned Unbinder.
 */
package io.elnevik.android.uinew.tutorial;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainTutorialFragment_ViewBinder implements ViewBinder<MainTutorialFragment> {
  @Override public Unbinder bind(Finder finder, MainTutorialFragment target, Object source) {
    return new MainTutorialFragment_ViewBinding<>(target, finder, source);
  }
}
