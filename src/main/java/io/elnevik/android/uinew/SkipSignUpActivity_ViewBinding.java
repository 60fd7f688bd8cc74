/*
 * Assigns SkipSignUpActivity's five bound view fields from the source and clears them again on
 * unbind. findRequiredView and findRequiredViewAsType fail, quoting the field name, if an id is
 * missing or has the wrong type, so the layout must contain every bound id.
 */
package io.elnevik.android.uinew;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class SkipSignUpActivity_ViewBinding<T extends SkipSignUpActivity> implements Unbinder {
  protected T target;

  public SkipSignUpActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mSurfaceShake = finder.findRequiredView(source, R.id.surfaceShake, "field 'mSurfaceShake'");
    target.mFragmentPlaceholder = finder.findRequiredViewAsType(source, R.id.fragmentPlaceholder, "field 'mFragmentPlaceholder'", FrameLayout.class);
    target.mWelcomeTextView = finder.findRequiredViewAsType(source, R.id.welcome, "field 'mWelcomeTextView'", TextView.class);
    target.mShakeText = finder.findRequiredView(source, R.id.shakeText, "field 'mShakeText'");
    target.mShakeNotSupportedView = finder.findRequiredViewAsType(source, R.id.shakeNotSupportedText, "field 'mShakeNotSupportedView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSurfaceShake = null;
    target.mFragmentPlaceholder = null;
    target.mWelcomeTextView = null;
    target.mShakeText = null;
    target.mShakeNotSupportedView = null;

    this.target = null;
  }
}
