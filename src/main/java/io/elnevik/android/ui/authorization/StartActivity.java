/*
 * The launcher. At start it asks VersionHelper whether the installed major version is still
 * supported and, when the store's is ahead, opens the store page. A signed-in user is routed by
 * onboarding step at once: 0, 1 and 2 go to OnboardingActivity with that step, 3 to
 * NewMainActivity. A signed-out user gets the log in form and the sign-up and skip buttons.
 * Log in checks both fields with Validator first; a failed log in is shown and the screen stays.
 * A successful one writes the user's id into the current installation, for push targeting, and
 * routes by step.
 */
package io.elnevik.android.ui.authorization;

import android.content.Context;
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
import io.elnevik.android.helpers.GooglePlayHelper;
import io.elnevik.android.helpers.Validator;
import io.elnevik.android.helpers.VersionHelper;
import io.elnevik.android.models.User;
import io.elnevik.android.uinew.Analytics;
import io.elnevik.android.uinew.NewMainActivity;
import io.elnevik.android.uinew.OnboardingActivity;
import io.elnevik.android.uinew.SkipSignUpActivity;

public class StartActivity extends AppCompatActivity {

    /**
     * The step at which onboarding is done and the main screen opens.
     */
    private static final int STEP_MAIN = 3;

    @BindView(R.id.startUsernameEditText)
    EditText mUsernameEditText;

    @BindView(R.id.startPasswordEditText)
    EditText mPasswordEditText;

    @BindView(R.id.startLoginButton)
    Button mLoginButton;

    /**
     * Called with an application context, so the start screen opens in a new, cleared task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer arrives later, possibly after a signed-in user has been routed on and this
        // activity finished; the store page is opened all the same.
        VersionHelper.getInstance(this).checkIsSupported(isSupported -> {
            if (!isSupported) {
                GooglePlayHelper.openAppInPlayStore(this);
            }
        });

        User user = User.getCurrentUser();
        if (user != null) {
            openScreenForStep(user);
            return;
        }

        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.startLoginButton)
    void onLoginClick() {
        String username = mUsernameEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();

        String usernameError = Validator.validate(username, Validator.NAME);
        String passwordError = Validator.validate(password, Validator.PASSWORD);
        mUsernameEditText.setError(usernameError);
        mPasswordEditText.setError(passwordError);
        if (usernameError != null || passwordError != null) {
            return;
        }

        // Disabled while the request runs, so a second tap cannot send it again.
        mLoginButton.setEnabled(false);
        User.logInInBackground(username, password, (parseUser, e) -> {
            if (e != null || parseUser == null) {
                mLoginButton.setEnabled(true);
                Analytics.getInstance().logSignIn(false);
                showLoginError(e);
                return;
            }
            Analytics.getInstance().logSignIn(true);
            ((User) parseUser).saveToInstallation();
            openScreenForStep((User) parseUser);
        });
    }

    @OnClick(R.id.startSignUpButton)
    void onSignUpClick() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    @OnClick(R.id.startSkipButton)
    void onSkipClick() {
        startActivity(new Intent(this, SkipSignUpActivity.class));
    }

    /**
     * Wrong credentials (the server's "Invalid username/password.") go on the password field;
     * anything else, such as no connection, is a toast.
     */
    private void showLoginError(ParseException e) {
        if (e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            mPasswordEditText.setError(e.getMessage());
            mPasswordEditText.requestFocus();
        } else {
            String message = e != null ? e.getMessage() : getString(R.string.start_login_failed);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Steps below 3 continue onboarding at that step; 3 and above open the main screen.
     */
    private void openScreenForStep(User user) {
        int step = user.getStep();
        Intent intent;
        if (step < STEP_MAIN) {
            intent = new Intent(this, OnboardingActivity.class);
            intent.putExtra("step", step);
        } else {
            intent = new Intent(this, NewMainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
