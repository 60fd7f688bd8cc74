/*
 * Assigns StartActivity's two log in fields and its log in button, and attaches the click
 * listeners of the log in, sign-up and skip buttons; unbind clears both. Every lookup is required,
 * so activity_start must hold each id with the right type.
 */
package io.elnevik.android.ui.authorization;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class StartActivity_ViewBinding<T extends StartActivity> implements Unbinder {
  protected T target;

  private View viewLoginButton;

  private View viewSignUpButton;

  private View viewSkipButton;

  public StartActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mUsernameEditText = finder.findRequiredViewAsType(source, R.id.startUsernameEditText, "field 'mUsernameEditText'", EditText.class);
    target.mPasswordEditText = finder.findRequiredViewAsType(source, R.id.startPasswordEditText, "field 'mPasswordEditText'", EditText.class);
    view = finder.findRequiredView(source, R.id.startLoginButton, "field 'mLoginButton' and method 'onLoginClick'");
    target.mLoginButton = finder.castView(view, R.id.startLoginButton, "field 'mLoginButton'", Button.class);
    viewLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.startSignUpButton, "method 'onSignUpClick'");
    viewSignUpButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
    view = finder.findRequiredView(source, R.id.startSkipButton, "method 'onSkipClick'");
    viewSkipButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUsernameEditText = null;
    target.mPasswordEditText = null;
    target.mLoginButton = null;

    viewLoginButton.setOnClickListener(null);
    viewLoginButton = null;
    viewSignUpButton.setOnClickListener(null);
    viewSignUpButton = null;
    viewSkipButton.setOnClickListener(null);
    viewSkipButton = null;

    this.target = null;
  }
}
