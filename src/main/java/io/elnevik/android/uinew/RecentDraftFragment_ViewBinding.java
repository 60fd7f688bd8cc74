/*
 * Butter Knife binding that fills the fragment's annotated view fields and nulls them on unbind.
 * The constructor looks each view up by its layout id. The unbind method clears every field, then
 * the target, so a second unbind throws.
 */
package io.elnevik.android.uinew;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import io.elnevik.android.R;
import io.elnevik.android.uinew.view.ScrollRefreshLayout;

public class RecentDraftFragment_ViewBinding<T extends RecentDraftFragment> implements Unbinder {
  protected T target;

  public RecentDraftFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a layout lacking any of these ids fails the whole binding; typed
    // lookups also fail on a view of the wrong class.
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", EditText.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", ScrollRefreshLayout.class);
    target.headerFlipper = finder.findRequiredViewAsType(source, R.id.headerFlipper, "field 'headerFlipper'", ViewFlipper.class);
    target.footerFlipper = finder.findRequiredViewAsType(source, R.id.footerFlipper, "field 'footerFlipper'", ViewFlipper.class);
    target.pullFlip = finder.findRequiredViewAsType(source, R.id.pullFlip, "field 'pullFlip'", TextView.class);
    target.releaseFlip = finder.findRequiredViewAsType(source, R.id.releaseFlip, "field 'releaseFlip'", TextView.class);
    target.publishingFlip = finder.findRequiredViewAsType(source, R.id.publishingFlip, "field 'publishingFlip'", TextView.class);
    target.publishedFlip = finder.findRequiredViewAsType(source, R.id.publishedFlip, "field 'publishedFlip'", TextView.class);
    target.touchInterceptor = finder.findRequiredView(source, R.id.touchInterceptor, "field 'touchInterceptor'");
    target.facebook = finder.findRequiredView(source, R.id.facebookButton, "field 'facebook'");
    target.twitter = finder.findRequiredView(source, R.id.twitterButton, "field 'twitter'");
    target.elnevik = finder.findRequiredView(source, R.id.elnevikButton, "field 'elnevik'");
    target.bottomBar = finder.findRequiredView(source, R.id.bottomBar, "field 'bottomBar'");
  }

  @Override public void unbind() {
    T target = this.target;
    // Target is nulled at the end, so this guard rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.text = null;
    target.refreshLayout = null;
    target.headerFlipper = null;
    target.footerFlipper = null;
    target.pullFlip = null;
    target.releaseFlip = null;
    target.publishingFlip = null;
    target.publishedFlip = null;
    target.touchInterceptor = null;
    target.facebook = null;
    target.twitter = null;
    target.elnevik = null;
    target.bottomBar = null;

    this.target = null;
  }
}
