/*
 * Finds the pager view in the activity's layout and stores it in vpHint; unbind clears that field
 * and drops the target reference.
 */
package io.elnevik.android.uinew.tutorial;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;
import io.elnevik.android.uinew.view.DirectedViewPager;

public class MainTutorialActivity_ViewBinding<T extends MainTutorialActivity> implements Unbinder {
  protected T target;

  public MainTutorialActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.vpHint = finder.findRequiredViewAsType(source, R.id.vp_activity_main, "field 'vpHint'", DirectedViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpHint = null;

    this.target = null;
  }
}
