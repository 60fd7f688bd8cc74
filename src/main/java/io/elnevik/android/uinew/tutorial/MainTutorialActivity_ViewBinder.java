/*
 * Binds a MainTutorialActivity's views by creating a MainTutorialActivity_ViewBinding, which is
 * also the returned Unbinder.
 */
package io.elnevik.android.uinew.tutorial;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainTutorialActivity_ViewBinder implements ViewBinder<MainTutorialActivity> {
  @Override public Unbinder bind(Finder finder, MainTutorialActivity target, Object source) {
    return new MainTutorialActivity_ViewBinding<>(target, finder, source);
  }
}
