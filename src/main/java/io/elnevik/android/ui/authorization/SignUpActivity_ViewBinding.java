/*
 * Assigns SignUpActivity's three form fields and its sign-up button, and attaches the button's
 * click listener; unbind clears both. Every lookup is required, so activity_sign_up must hold each
 * id with the right type.
 */
package io.elnevik.android.ui.authorization;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import io.elnevik.android.R;

public class SignUpActivity_ViewBinding<T extends SignUpActivity> implements Unbinder {
  protected T target;

  private View viewSignUpButton;

  public SignUpActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mNameEditText = finder.findRequiredViewAsType(source, R.id.signUpNameEditText, "field 'mNameEditText'", EditText.class);
    target.mEmailEditText = finder.findRequiredViewAsType(source, R.id.signUpEmailEditText, "field 'mEmailEditText'", EditText.class);
    target.mPasswordEditText = finder.findRequiredViewAsType(source, R.id.signUpPasswordEditText, "field 'mPasswordEditText'", EditText.class);
    view = finder.findRequiredView(source, R.id.signUpButton, "field 'mSignUpButton' and method 'onSignUpClick'");
    target.mSignUpButton = finder.castView(view, R.id.signUpButton, "field 'mSignUpButton'", Button.class);
    viewSignUpButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNameEditText = null;
    target.mEmailEditText = null;
    target.mPasswordEditText = null;
    target.mSignUpButton = null;

    viewSignUpButton.setOnClickListener(null);
    viewSignUpButton = null;

    this.target = null;
  }
}
