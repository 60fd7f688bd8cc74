/*
 * Connects SkipSignUpPostFragment to its inflated view. The constructor assigns each bound field
 * and attaches click listeners that call the fragment's handlers, and unbind reverses both. Each
 * view that received a listener is also kept in a private field so unbind can detach it. unbind
 * may run only once.
 */
package io.elnevik.android.uinew;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class SkipSignUpPostFragment_ViewBinding<T extends SkipSignUpPostFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the view whose listener calls onUserNameClick, so unbind can detach it. The following
   * view fields do the same for share, like, follow, the sign-up button and the
   * registered-onboarding button, in that order.
   */
  private View view2131296713;

  private View view2131296582;

  private View view2131296468;

  private View view2131296417;

  private View view2131296463;

  private View view2131296543;

  /**
   * target is final because the anonymous listeners capture it.
   */
  public SkipSignUpPostFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTitleView = finder.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleView'", TextView.class);
    target.mPostTextView = finder.findRequiredViewAsType(source, R.id.postTextView, "field 'mPostTextView'", TextView.class);
    // The username view is looked up once. It serves as the mUserNameTextView field, after
    // castView checks that it is a TextView, and as the source of onUserNameClick clicks.
    view = finder.findRequiredView(source, R.id.userNameTextView, "field 'mUserNameTextView' and method 'onUserNameClick'");
    target.mUserNameTextView = finder.castView(view, R.id.userNameTextView, "field 'mUserNameTextView'", TextView.class);
    view2131296713 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserNameClick();
      }
    });
    target.mDateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'mDateTextView'", TextView.class);
    target.mLetsGoSnackbar = finder.findRequiredView(source, R.id.letsGoSnackbar, "field 'mLetsGoSnackbar'");
    target.mRegisteredOnboardingSnackbar = finder.findRequiredView(source, R.id.registeredOnboardingSnackbar, "field 'mRegisteredOnboardingSnackbar'");
    target.toolbarButtonsContainer = finder.findRequiredView(source, R.id.toolbarButtons, "field 'toolbarButtonsContainer'");
    target.actionsContainer = finder.findRequiredView(source, R.id.actionsContainer, "field 'actionsContainer'");
    // Share, like and follow are bound only for their click methods and have no field on the
    // fragment.
    view = finder.findRequiredView(source, R.id.share, "method 'onShareClick'");
    view2131296582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.likeOutline, "method 'onHeartClick'");
    view2131296468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeartClick();
      }
    });
    view = finder.findRequiredView(source, R.id.followEmpty, "method 'onFollowButtonClick'");
    view2131296417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.letsGoButton, "method 'onSubmitRegister'");
    view2131296463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.registeredOnboardingLetsGoButton, "method 'onRegisteredOnboardingLetsGoButtonClick'");
    view2131296543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisteredOnboardingLetsGoButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mPostTextView = null;
    target.mUserNameTextView = null;
    target.mDateTextView = null;
    target.mLetsGoSnackbar = null;
    target.mRegisteredOnboardingSnackbar = null;
    target.toolbarButtonsContainer = null;
    target.actionsContainer = null;

    // Listeners are detached before the references are dropped, so these views no longer call into
    // the fragment.
    view2131296713.setOnClickListener(null);
    view2131296713 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
    view2131296468.setOnClickListener(null);
    view2131296468 = null;
    view2131296417.setOnClickListener(null);
    view2131296417 = null;
    view2131296463.setOnClickListener(null);
    view2131296463 = null;
    view2131296543.setOnClickListener(null);
    view2131296543 = null;

    this.target = null;
  }
}
