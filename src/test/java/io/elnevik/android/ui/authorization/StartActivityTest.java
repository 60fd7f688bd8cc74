/*
 * Checks that the manifest's launcher is StartActivity and that, on a fresh install with nobody
 * signed in, it offers log-in, sign-up and skip.
 */
package io.elnevik.android.ui.authorization;

import android.content.Intent;

import io.elnevik.android.AppTest;
import io.elnevik.android.ui.ElnevikApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartActivityTest extends AppTest {

    @Test
    public void freshInstallShowsLogInSignUpAndSkip() {
        // The app's static accessor returns this test's Application.
        assertSame(RuntimeEnvironment.getApplication(), ElnevikApplication.getInstance());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(launcher.getComponent().getClassName().equals(StartActivity.class.getName()));

        StartActivity activity = start(StartActivity.class, launcher);

        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        // The list of texts is the failure message, showing what appeared when a label is missing.
        assertTrue(texts.toString(), texts.contains("Log in") && texts.contains("Sign up") && texts.contains("Skip for now"));
    }
}
