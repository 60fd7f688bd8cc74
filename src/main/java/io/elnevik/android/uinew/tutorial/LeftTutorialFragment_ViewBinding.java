/*
 * Assigns LeftTutorialFragment's hint text from the source, failing at once if the id is absent
 * or has the wrong type. unbind nulls the field, then the target.
 */
package io.elnevik.android.uinew.tutorial;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class LeftTutorialFragment_ViewBinding<T extends LeftTutorialFragment> implements Unbinder {
  protected T target;

  public LeftTutorialFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvLeftHint = finder.findRequiredViewAsType(source, R.id.tv_left_hint, "field 'tvLeftHint'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLeftHint = null;

    this.target = null;
  }
}
