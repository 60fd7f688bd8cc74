/*
 * Assigns RightTutorialFragment's hint text from the source, failing at once if the id is absent
 * or has the wrong type. unbind nulls the field, then the target.
 */
package io.elnevik.android.uinew.tutorial;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class RightTutorialFragment_ViewBinding<T extends RightTutorialFragment> implements Unbinder {
  protected T target;

  public RightTutorialFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvRightHint = finder.findRequiredViewAsType(source, R.id.tv_right_hint, "field 'tvRightHint'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRightHint = null;

    this.target = null;
  }
}
