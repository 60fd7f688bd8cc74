/*
 * Finds the main tutorial page's logo, hint, circle and button views in the given source and
 * stores them in the fragment's fields. The button also gets a click listener that calls
 * onBtnMainHintClicked. unbind clears every field, removes the listener and drops the target, so
 * it can run only once.
 */
package io.elnevik.android.uinew.tutorial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class MainTutorialFragment_ViewBinding<T extends MainTutorialFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View btnMainHintView;

  public MainTutorialFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.imgLogo = finder.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", TextView.class);
    target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_main_hint, "field 'tvHint'", TextView.class);
    target.ivCircle = finder.findRequiredViewAsType(source, R.id.iv_circle, "field 'ivCircle'", ImageView.class);
    View view;
    // The button is found as a plain View first so the same view is both cast into the field and
    // given the listener.
    view = finder.findRequiredView(source, R.id.btn_main_hint, "field 'btnMainHint' and method 'onBtnMainHintClicked'");
    target.btnMainHint = finder.castView(view, R.id.btn_main_hint, "field 'btnMainHint'", TextView.class);
    btnMainHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onBtnMainHintClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgLogo = null;
    target.tvHint = null;
    target.ivCircle = null;
    target.btnMainHint = null;

    // Removes the listener so the view no longer calls back into the fragment.
    btnMainHintView.setOnClickListener(null);
    btnMainHintView = null;

    this.target = null;
  }
}
