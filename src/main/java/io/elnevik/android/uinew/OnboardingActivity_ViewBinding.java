/*
 * Assigns OnboardingActivity's flipper, step content view, three onboarding texts and fragment
 * placeholder from the view source, and nulls them on unbind. Every lookup is required, so a
 * missing id or a view of the wrong type fails during bind rather than leaving a null field.
 */
package io.elnevik.android.uinew;

import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class OnboardingActivity_ViewBinding<T extends OnboardingActivity> implements Unbinder {
  protected T target;

  public OnboardingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mViewFlipper = finder.findRequiredViewAsType(source, R.id.viewFlipper, "field 'mViewFlipper'", ViewFlipper.class);
    // The step content is only needed as a plain View, so no type is checked.
    target.mStep1Content = finder.findRequiredView(source, R.id.onboardingStep1Content, "field 'mStep1Content'");
    target.tvOnboarding1 = finder.findRequiredViewAsType(source, R.id.tv_on_boarging1, "field 'tvOnboarding1'", TextView.class);
    target.tvOnboarding2 = finder.findRequiredViewAsType(source, R.id.tv_on_boarging2, "field 'tvOnboarding2'", TextView.class);
    target.tvOnboarding3 = finder.findRequiredViewAsType(source, R.id.tv_on_boarging3, "field 'tvOnboarding3'", TextView.class);
    target.mFragmentPlaceholder = finder.findRequiredViewAsType(source, R.id.fragmentPlaceholder, "field 'mFragmentPlaceholder'", FrameLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewFlipper = null;
    target.mStep1Content = null;
    target.tvOnboarding1 = null;
    target.tvOnboarding2 = null;
    target.tvOnboarding3 = null;
    target.mFragmentPlaceholder = null;

    this.target = null;
  }
}
