/*
 * Fills SecondTutorialActivity's view fields from the given source at construction and clears them
 * again on unbind. Every lookup is required, so a missing id or a wrong view type fails during
 * binding rather than later as a null field. The target reference is the only state, and unbind
 * may run only once.
 */
package io.elnevik.android.uinew.tutorial;

import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;
import io.elnevik.android.uinew.view.TutorialFooterView;

public class SecondTutorialActivity_ViewBinding<T extends io.elnevik.android.uinew.tutorial.SecondTutorialActivity> implements Unbinder {
  /**
   * Becomes null after unbind; its absence is what marks the bindings as cleared.
   */
  protected T target;

  public SecondTutorialActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.flSecondHints = finder.findRequiredViewAsType(source, R.id.fl_second_hints, "field 'flSecondHints'", FrameLayout.class);
    target.vSecondHints = finder.findRequiredView(source, R.id.v_second_hints, "field 'vSecondHints'");
    target.tvSecondsFirst = finder.findRequiredViewAsType(source, R.id.tv_seconds_first, "field 'tvSecondsFirst'", TextView.class);
    target.footerView = finder.findRequiredViewAsType(source, R.id.tutorial_footer_view, "field 'footerView'", TutorialFooterView.class);
    target.vfTutorialFlipper = finder.findRequiredViewAsType(source, R.id.vf_tutorial_footer, "field 'vfTutorialFlipper'", ViewFlipper.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flSecondHints = null;
    target.vSecondHints = null;
    target.tvSecondsFirst = null;
    target.footerView = null;
    target.vfTutorialFlipper = null;

    this.target = null;
  }
}
