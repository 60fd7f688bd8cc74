/*
 * Implements ButterKnife's ViewBinder for SecondTutorialActivity by passing the target, finder and
 * source to SecondTutorialActivity_ViewBinding, which fills the view fields and is returned as the
 * Unbinder.
 */
package io.elnevik.android.uinew.tutorial;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public final class SecondTutorialActivity_ViewBinder implements butterknife.internal.ViewBinder<io.elnevik.android.uinew.tutorial.SecondTutorialActivity> {
  @Override
  public Unbinder bind(Finder finder, io.elnevik.android.uinew.tutorial.SecondTutorialActivity target, Object source) {
    return new io.elnevik.android.uinew.tutorial.SecondTutorialActivity_ViewBinding<>(target, finder, source);
  }
}
