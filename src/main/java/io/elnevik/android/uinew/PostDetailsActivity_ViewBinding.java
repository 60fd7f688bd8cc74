/*
 * Wires a PostDetailsActivity to its layout. The constructor looks up each required view by
 * resource id in the source, stores it in the activity's fields, and attaches debouncing click
 * listeners that forward to onUserNameClick, onHeartSmallClick and onShareClick. The three clicked
 * views are also kept in private fields so that unbind can detach their listeners. unbind nulls
 * every activity view field and every kept view, and a second call throws IllegalStateException.
 */
package io.elnevik.android.uinew;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import io.elnevik.android.R;

// Generated code from Butter Knife. Do not modify!
public class PostDetailsActivity_ViewBinding<T extends PostDetailsActivity> implements Unbinder {
  /**
   * unbind sets this to null, and that null value is what marks the bindings as already cleared.
   */
  protected T target;

  /**
   * The user name view, kept only so unbind can remove the click listener attached in the
   * constructor; the next two fields do the same for the small heart view and the share view.
   */
  private View view2131296713;

  private View view2131296431;

  private View view2131296582;

  public PostDetailsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each view that needs a listener, whether or not it also fills a field.
    View view;
    // Each findRequired call fails when the id is absent from source, and the quoted description
    // names the field or method in that error.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarButtonsContainer = finder.findRequiredView(source, R.id.toolbarButtons, "field 'toolbarButtonsContainer'");
    target.verseContentView = finder.findRequiredView(source, R.id.scrollView, "field 'verseContentView'");
    target.titleTextView = finder.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.postTextView = finder.findRequiredViewAsType(source, R.id.postTextView, "field 'postTextView'", TextView.class);
    target.actionsContainer = finder.findRequiredView(source, R.id.actionsContainer, "field 'actionsContainer'");
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    // The view is looked up untyped first so the same instance can be cast for the field and also
    // receive the click listener.
    view = finder.findRequiredView(source, R.id.userNameTextView, "field 'userNameTextView' and method 'onUserNameClick'");
    target.userNameTextView = finder.castView(view, R.id.userNameTextView, "field 'userNameTextView'", TextView.class);
    view2131296713 = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after a handled one, so rapid
    // taps reach onUserNameClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserNameClick();
      }
    });
    view = finder.findRequiredView(source, R.id.heartSmall, "field 'likeSmall' and method 'onHeartSmallClick'");
    target.likeSmall = finder.castView(view, R.id.heartSmall, "field 'likeSmall'", ImageView.class);
    view2131296431 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeartSmallClick();
      }
    });
    target.likeFlipper = finder.findRequiredViewAsType(source, R.id.likeFlipper, "field 'likeFlipper'", ViewFlipper.class);
    target.followFlipper = finder.findRequiredViewAsType(source, R.id.flipperFollow, "field 'followFlipper'", ViewFlipper.class);
    target.randomPostButton = finder.findRequiredView(source, R.id.randomPost, "field 'randomPostButton'");
    // The share view has no field on the activity; it is held only in view2131296582 so its
    // listener can be removed.
    view = finder.findRequiredView(source, R.id.share, "method 'onShareClick'");
    view2131296582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarButtonsContainer = null;
    target.verseContentView = null;
    target.titleTextView = null;
    target.postTextView = null;
    target.actionsContainer = null;
    target.dateTextView = null;
    target.userNameTextView = null;
    target.likeSmall = null;
    target.likeFlipper = null;
    target.followFlipper = null;
    target.randomPostButton = null;

    // Removing the listeners drops the anonymous classes' references to the activity held through
    // target.
    view2131296713.setOnClickListener(null);
    view2131296713 = null;
    view2131296431.setOnClickListener(null);
    view2131296431 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;

    // Cleared last, so a repeated call fails at the check at the top.
    this.target = null;
  }
}
