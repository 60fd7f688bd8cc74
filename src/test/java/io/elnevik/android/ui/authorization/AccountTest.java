/*
 * Drives the sign-up, log-in, sign-out and version-check flows through real activities against the
 * local parse-server. Tests type into fields and tap buttons, then check field errors, the next
 * started intent, logged events and what the server holds. Usernames are random, so repeated runs
 * against the same server don't clash.
 */
package io.elnevik.android.ui.authorization;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.widget.EditText;

import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.helpers.PreferencesUtils;
import io.elnevik.android.models.Draft;
import io.elnevik.android.models.User;
import io.elnevik.android.ui.settings.SettingActivity;
import io.elnevik.android.uinew.DatabaseRepository;
import io.elnevik.android.uinew.NewMainActivity;
import io.elnevik.android.uinew.OnboardingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * This is a field because the lambda in waitForStarted can't assign a local variable. The
     * condition fetches and stores the intent in one step, because getNextStartedActivity removes
     * the intent it returns.
     */
    private Intent next;

    /** A fresh name that Validator accepts: letters only. */
    private static String newName() {
        StringBuilder name = new StringBuilder("reader");
        Random random = new Random();
        // Ten random lowercase letters after the prefix give 26^10, about 1.4e14, possible names,
        // so picking one that is already taken is very unlikely.
        for (int i = 0; i < 10; i++) {
            name.append((char) ('a' + random.nextInt(26)));
        }
        return name.toString();
    }

    private static StartActivity launch() {
        // Uses the manifest's launcher intent, so the test starts whatever screen the launcher
        // entry declares.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(StartActivity.class, launcher);
    }

    private Intent waitForStarted(Activity activity, String what) {
        waitUntil(what, () -> (next = shadowOf(activity).getNextStartedActivity()) != null);
        return next;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view, then lets the frame pass (the bound buttons take one tap per frame). */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work posted on the main looper, including the runnable that turns
        // debounced clicks back on, so the next tap is not dropped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    private static boolean logged(String text) {
        // Matches whole messages exactly, so the text must be written as the app logs it, e.g.
        // "signUp {success=true}".
        return ShadowLog.getLogsForTag("Answers").stream().anyMatch(item -> item.msg.equals(text));
    }

    private static int usersNamed(String name) throws Exception {
        // count() is a blocking query to the server, run on the test thread.
        return ParseQuery.getQuery(ParseUser.class).whereEqualTo("username", name).count();
    }

    /** The userID of this device's installation as the server holds it (installations need the master key). */
    private static String serverInstallationUserId() {
        try {
            // The where clause is URL-encoded JSON that matches this device's installationId.
            String where = URLEncoder.encode("{\"installationId\":\""
                    + ParseInstallation.getCurrentInstallation().getInstallationId() + "\"}", "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://127.0.0.1:1337/parse/installations?where=" + where).openConnection();
            connection.setRequestProperty("X-Parse-Application-Id", "elnevik");
            connection.setRequestProperty("X-Parse-Master-Key", "elnevikMasterKey");
            try (InputStream in = connection.getInputStream()) {
                JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                // Only the first result is read. If there is none, getJSONObject throws and the
                // catch returns null, as it does for any network or parsing failure, so callers
                // can poll until the value matches.
                return answer.getJSONArray("results").getJSONObject(0).optString("userID", null);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** A letters-only user on the server, signed out again. */
    private static User existingUser(String name, int step) throws Exception {
        User user = new User();
        user.setUsername(name);
        // This differs from signUp's "secret1"; tests that log in through the UI type "secret".
        user.setPassword("secret");
        user.put("step", step);
        user.signUp();
        // Logging out leaves the account on the server but no current user, so the app starts
        // signed out.
        User.logOut();
        return user;
    }

    @Test
    public void signUpShowsFieldAndServerErrorsAndStays() throws Exception {
        String taken = newName();
        existingUser(taken, 0);
        SignUpActivity activity = start(SignUpActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class));

        String name = newName();
        type(activity, R.id.signUpNameEditText, name);
        type(activity, R.id.signUpEmailEditText, "no address");
        type(activity, R.id.signUpPasswordEditText, "secret");
        // The malformed email is caught on the device: only that field gets an error, the button
        // stays enabled and no user reaches the server.
        tap(activity, R.id.signUpButton);
        assertEquals("Incorrect email", error(activity, R.id.signUpEmailEditText).toString());
        assertNull(error(activity, R.id.signUpNameEditText));
        assertNull(error(activity, R.id.signUpPasswordEditText));
        assertTrue(activity.findViewById(R.id.signUpButton).isEnabled());
        assertEquals(0, usersNamed(name));

        type(activity, R.id.signUpNameEditText, taken);
        type(activity, R.id.signUpEmailEditText, name + "@example.com");
        // Name and address now pass the local checks, so the request reaches the server. The
        // server's duplicate-username error lands on the name field asynchronously, hence the
        // wait.
        tap(activity, R.id.signUpButton);
        waitUntil("server's error", () -> error(activity, R.id.signUpNameEditText) != null);
        assertEquals("Account already exists for this username.", error(activity, R.id.signUpNameEditText).toString());
        assertNull(error(activity, R.id.signUpEmailEditText));
        assertTrue(logged("signUp {success=false}"));
        assertTrue(activity.findViewById(R.id.signUpButton).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(User.getCurrentUser());
    }

    @Test
    public void signUpFromStartScreen() throws Exception {
        StartActivity startScreen = launch();
        tap(startScreen, R.id.startSignUpButton);
        // The intent the start screen fired is reused to start the sign-up screen, as the system
        // would.
        SignUpActivity activity = start(SignUpActivity.class, waitForStarted(startScreen, "sign-up screen"));

        String name = newName();
        type(activity, R.id.signUpNameEditText, name);
        type(activity, R.id.signUpEmailEditText, name + "@example.com");
        type(activity, R.id.signUpPasswordEditText, "secret");
        tap(activity, R.id.signUpButton);

        Intent onboarding = waitForStarted(activity, "onboarding");
        assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the assertion instead of passing as 0.
        assertEquals(0, onboarding.getIntExtra("step", -1));
        assertTrue(logged("signUp {success=true}"));
        User user = User.getCurrentUser();
        assertEquals(name, user.getUsername());
        assertEquals(1, usersNamed(name));
        // The installation's userID reaches the server after sign-up completes, so the test polls
        // until it equals the new user's objectId.
        waitUntil("installation's userID on the server", () -> user.getObjectId().equals(serverInstallationUserId()));
    }

    @Test
    public void logInFromStartScreen() throws Exception {
        String name = newName();
        // A nonzero step on the account shows that the onboarding intent carries the account's own
        // step rather than a default.
        User user = existingUser(name, 2);

        StartActivity activity = launch();
        type(activity, R.id.startUsernameEditText, name);
        type(activity, R.id.startPasswordEditText, "wrong one");
        tap(activity, R.id.startLoginButton);
        // With a wrong password the server's error appears on the password field and no screen
        // opens.
        waitUntil("log-in error", () -> error(activity, R.id.startPasswordEditText) != null);
        assertEquals("Invalid username/password.", error(activity, R.id.startPasswordEditText).toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.startPasswordEditText, "secret");
        tap(activity, R.id.startLoginButton);
        Intent onboarding = waitForStarted(activity, "onboarding");
        assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        assertEquals(2, onboarding.getIntExtra("step", -1));
        assertTrue(logged("login {success=true}"));
        waitUntil("installation's userID on the server", () -> user.getObjectId().equals(serverInstallationUserId()));
    }

    @Test
    public void signOutFromSettings() throws Exception {
        signUp(3);
        // A local draft and a non-default theme are set up so the test can check that sign-out
        // clears both.
        DatabaseRepository.getInstance().update(() -> new Draft().setId("draft-" + newName()).setText("a draft")
                .setTimestamp(System.currentTimeMillis()));
        PreferencesUtils.get(RuntimeEnvironment.getApplication()).setTheme(2);
        SettingActivity settings = start(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));

        tap(settings, R.id.signOutTextView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent startIntent = waitForStarted(settings, "start screen");
        assertEquals(StartActivity.class.getName(), startIntent.getComponent().getClassName());
        // Exact equality: the intent carries these two task flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, startIntent.getFlags());
        assertNull(User.getCurrentUser());
        assertTrue(DatabaseRepository.getInstance().getAll(Draft.class).isEmpty());
        // Sign-out also resets the theme index to 0 and turns night mode off.
        assertEquals(0, PreferencesUtils.get(settings).getThemeIndex());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        StartActivity startScreen = start(StartActivity.class, startIntent);
        assertTrue(visibleTexts(startScreen.getWindow().getDecorView()).contains("Log in"));
    }

    @Test
    public void signedInUserAtMainStepOpensMainScreen() throws Exception {
        signUp(3);
        StartActivity activity = launch();
        Intent main = waitForStarted(activity, "main screen");
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        // The start screen finishes itself after forwarding a signed-in user.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAStoreMajorVersionAheadOpensStorePage() {
        serveStorePage("1.9.0");
        StartActivity current = launch();
        // Background tasks run one after another: once this one is done, so is the store check.
        boolean[] checked = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                checked[0] = true;
            }
        }.execute();
        waitUntil("store check", () -> checked[0]);
        // With the store listing 1.9.0, no store page is opened.
        assertNull(shadowOf(current).getNextStartedActivity());

        // Only the system property changes here; the stream handler factory installed by the first
        // call stays and reads the new page on the next https request.
        serveStorePage("2.0.0");
        StartActivity behind = launch();
        Intent store = waitForStarted(behind, "store page");
        // The opened intent's data is the store link for this package.
        assertEquals("market://details?id=io.elnevik.android", store.getDataString());
    }
}
