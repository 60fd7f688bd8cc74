/*
 * Connects OwnPostDetailsActivity's annotated fields and click handlers to views found in source
 * through the Finder. It keeps the three clickable views so that unbind can detach their
 * listeners. After unbind, every bound field is null and a second unbind throws.
 */
package io.elnevik.android.uinew;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class OwnPostDetailsActivity_ViewBinding<T extends io.elnevik.android.uinew.OwnPostDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can clear this view's click listener.
   */
  private View deleteButtonView;

  private View editButtonView;

  private View shareButtonView;

  public OwnPostDetailsActivity_ViewBinding(final T target, final Finder finder,
                                            final Object source) {
    this.target = target;

    // The description string is what ButterKnife puts in its error when a required view is missing
    // from the layout.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.toolbarButtons = finder.findRequiredView(source, R.id.toolbarButtons, "field 'toolbarButtons'");
    View view;
    view = finder.findRequiredView(source, R.id.delete, "field 'mDeleteButton' and method 'onDeleteClick'");
    target.mDeleteButton = view;
    deleteButtonView = view;
    // The delete, edit and share views use ButterKnife's debouncing listener, which forwards a
    // click to the matching activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.edit, "field 'mEditButton' and method 'onEditClick'");
    target.mEditButton = view;
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.share, "field 'mShareButton' and method 'onShareClick'");
    target.mShareButton = view;
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onShareClick();
      }
    });
    target.mTitle = finder.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitle'", TextView.class);
    target.mPostText = finder.findRequiredViewAsType(source, R.id.postTextView, "field 'mPostText'", TextView.class);
    target.mDateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'mDateTextView'", TextView.class);
    target.mUserNameTextView = finder.findRequiredViewAsType(source, R.id.userNameTextView, "field 'mUserNameTextView'", TextView.class);
    target.mLikesCountTextView = finder.findRequiredViewAsType(source, R.id.likesCount, "field 'mLikesCountTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    final T target = this.target;
    // target is nulled at the end of unbind, so this check catches a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.toolbarButtons = null;
    target.mDeleteButton = null;
    target.mEditButton = null;
    target.mShareButton = null;
    target.mTitle = null;
    target.mPostText = null;
    target.mDateTextView = null;
    target.mUserNameTextView = null;
    target.mLikesCountTextView = null;

    // Listeners are removed before the references are dropped, so a detached view no longer calls
    // back into the activity.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;

    this.target = null;
  }
}
