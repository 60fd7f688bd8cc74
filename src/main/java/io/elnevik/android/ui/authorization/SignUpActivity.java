/*
 * Sign-up form: name, email and password. Each field is checked with Validator and its message is
 * shown on the field; while any field fails nothing is sent. Otherwise a new User at onboarding
 * step 0 is signed up. A server error is shown (a taken name or email on its field, anything else
 * as a toast) and the screen stays. On success the current installation carries the new user's
 * id, for push targeting, and onboarding starts at step 0 in a new task.
 */
package io.elnevik.android.ui.authorization;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.parse.ParseException;

import io.elnevik.android.R;
import io.elnevik.android.helpers.Validator;
import io.elnevik.android.models.User;
import io.elnevik.android.uinew.Analytics;
import io.elnevik.android.uinew.OnboardingActivity;

public class SignUpActivity extends AppCompatActivity {

    @BindView(R.id.signUpNameEditText)
    EditText mNameEditText;

    @BindView(R.id.signUpEmailEditText)
    EditText mEmailEditText;

    @BindView(R.id.signUpPasswordEditText)
    EditText mPasswordEditText;

    @BindView(R.id.signUpButton)
    Button mSignUpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.signUpButton)
    void onSignUpClick() {
        String name = mNameEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();

        // Every field is checked, so all failing fields show their message at once; a null
        // message clears an earlier one.
        String nameError = Validator.validate(name, Validator.NAME);
        String emailError = Validator.validate(email, Validator.EMAIL);
        String passwordError = Validator.validate(password, Validator.PASSWORD);
        mNameEditText.setError(nameError);
        mEmailEditText.setError(emailError);
        mPasswordEditText.setError(passwordError);
        if (nameError != null || emailError != null || passwordError != null) {
            return;
        }

        User user = new User();
        user.setUsername(name);
        user.setEmail(email);
        user.setPassword(password);
        // Onboarding reads the step of the current user; a new user starts at 0.
        user.put("step", 0);

        // Disabled while the request runs, so a second tap cannot send it again.
        mSignUpButton.setEnabled(false);
        user.signUpInBackground(e -> {
            if (e != null) {
                mSignUpButton.setEnabled(true);
                Analytics.getInstance().logSignUp(false);
                showSignUpError(e);
                return;
            }
            Analytics.getInstance().logSignUp(true);
            user.saveToInstallation();
            openOnboarding();
        });
    }

    private void showSignUpError(ParseException e) {
        switch (e.getCode()) {
            case ParseException.USERNAME_TAKEN:
                mNameEditText.setError(e.getMessage());
                mNameEditText.requestFocus();
                break;
            case ParseException.EMAIL_TAKEN:
            case ParseException.INVALID_EMAIL_ADDRESS:
                mEmailEditText.setError(e.getMessage());
                mEmailEditText.requestFocus();
                break;
            default:
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The new task drops the start or skip screens below, so back does not lead out of
     * onboarding to them.
     */
    private void openOnboarding() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.putExtra("step", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
