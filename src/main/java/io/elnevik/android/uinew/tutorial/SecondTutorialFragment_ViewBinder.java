/*
 * Implements ButterKnife's ViewBinder for SecondTutorialFragment by passing the target, finder and
 * source to SecondTutorialFragment_ViewBinding, which assigns the views and is returned as the
 * Unbinder.
 */
package io.elnevik.android.uinew.tutorial;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public final class SecondTutorialFragment_ViewBinder implements butterknife.internal.ViewBinder<io.elnevik.android.uinew.tutorial.SecondTutorialFragment> {
  @Override
  public Unbinder bind(Finder finder, io.elnevik.android.uinew.tutorial.SecondTutorialFragment target, Object source) {
    return new io.elnevik.android.uinew.tutorial.SecondTutorialFragment_ViewBinding<>(target, finder, source);
  }
}
