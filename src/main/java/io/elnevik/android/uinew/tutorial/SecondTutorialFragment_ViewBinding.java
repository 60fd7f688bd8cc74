/*
 * Assigns SecondTutorialFragment's circle image and message text from the source, failing at once
 * if either id is absent or has the wrong type. unbind nulls both fields, then the target.
 */
package io.elnevik.android.uinew.tutorial;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class SecondTutorialFragment_ViewBinding<T extends io.elnevik.android.uinew.tutorial.SecondTutorialFragment> implements Unbinder {
  protected T target;

  public SecondTutorialFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivCircle = finder.findRequiredViewAsType(source, R.id.iv_circle, "field 'ivCircle'", ImageView.class);
    target.tvMessage = finder.findRequiredViewAsType(source, R.id.tv_seconds_first, "field 'tvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared last, so a repeated unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCircle = null;
    target.tvMessage = null;

    this.target = null;
  }
}
