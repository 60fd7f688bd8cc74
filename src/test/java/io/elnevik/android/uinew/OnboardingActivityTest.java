/*
 * Tests of the onboarding screen, whose "step" extra picks where it starts. At step 0 with an
 * accelerometer, the screen waits for a shake and then shows a random post in child 1 of its
 * flipper. If five seconds pass without a shake, a snackbar offers to skip. With no accelerometer,
 * or at a later step, the screen goes straight to a tutorial activity, and the step reached is
 * checked on the server.
 */
package io.elnevik.android.uinew;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ViewFlipper;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.uinew.tutorial.MainTutorialActivity;
import io.elnevik.android.uinew.tutorial.SecondTutorialActivity;
import io.elnevik.android.uinew.view.CustomSnackbar;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static io.elnevik.android.uinew.SkipSignUpActivityTest.savePublicPostAndAwaitCount;
import static io.elnevik.android.uinew.TutorialTest.assertStarted;
import static io.elnevik.android.uinew.TutorialTest.awaitStepOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnboardingActivityTest extends AppTest {

    /**
     * Starts the onboarding screen at the given step through the "step" intent extra.
     */
    private static OnboardingActivity startStep(int step) {
        return start(OnboardingActivity.class, new Intent().putExtra("step", step));
    }

    @Test
    public void shakeShowsARandomPostWhoseNextOpensTheMainTutorial() throws Exception {
        addAccelerometer();
        Post newest = savePublicPostAndAwaitCount();
        // A banned post newer than the public one, so the draw has to pass over it.
        Post banned = PostDetailsActivityTest.publish(null, "Banned newest " + UUID.randomUUID());
        banned.put("isBanned", true);
        banned.save();
        User user = signUp(0);
        OnboardingActivity activity = startStep(0);
        // The shake draws index 0: the newest post that is not banned.
        Field indexes = RandomPostProvider.class.getDeclaredField("mPostIndexes");
        indexes.setAccessible(true);
        // Reflection replaces the provider's drawn indexes with the single value 0, which fixes
        // what the shake shows.
        indexes.set(RandomPostProvider.getInstance(), new ArrayList<>(Collections.singletonList(0)));

        shake();
        ViewFlipper flipper = activity.findViewById(R.id.viewFlipper);
        waitUntil("the post", () -> flipper.getDisplayedChild() == 1);
        // Four more seconds of looper time let the post view settle before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        List<String> texts = visibleTexts(flipper.getCurrentView());
        assertTrue(texts.toString(), texts.contains(newest.getText()));
        assertTrue(texts.toString(), texts.contains("Next"));

        // The Next button opens the main tutorial and records step 1 for the user on the server.
        activity.findViewById(R.id.registeredOnboardingLetsGoButton).performClick();
        assertStarted(activity, MainTutorialActivity.class);
        awaitStepOnServer(user, 1);
    }

    @Test
    public void offlineShakeShowsTheBundledPoemAndDismissesTheSkipOffer() throws Exception {
        addAccelerometer();
        savePublicPostAndAwaitCount();
        signUp(0);
        OnboardingActivity activity = startStep(0);
        setOnline(false);
        // Five seconds without a shake bring up the skip offer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("No shake detected. Skip this step?"));

        shake();

        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild());
        // Offline, the post shown is the bundled poem string with its #elnevik tag, and the shake
        // also dismisses the skip offer.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.mock_poem)) && texts.contains("#elnevik"));
        assertFalse(texts.toString(), texts.contains("No shake detected. Skip this step?"));
    }

    @Test
    public void withoutAShakeTheSnackbarSkipsToTheMainTutorial() throws Exception {
        addAccelerometer();
        signUp(0);
        OnboardingActivity activity = startStep(0);
        // The skip action is not on screen before the five seconds pass.
        assertFalse(visibleTexts(activity.getWindow().getDecorView()).contains("Yes"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        clickText(activity, "Yes");

        assertStarted(activity, MainTutorialActivity.class);
    }

    @Test
    public void aBottomSnackbarShowsAfterATopOneIsBuilt() throws Exception {
        addAccelerometer();
        signUp(0);
        View content = startStep(0).findViewById(android.R.id.content);
        CustomSnackbar bottom = new CustomSnackbar.Builder(content, "From the bottom", Snackbar.LENGTH_INDEFINITE,
                CustomSnackbar.Mode.FROM_BOTTOM).build();
        // A top snackbar builder is made but never built, after the bottom one was built. The
        // bottom snackbar must still show.
        new CustomSnackbar.Builder(content, "From the top", Snackbar.LENGTH_INDEFINITE, CustomSnackbar.Mode.FROM_TOP);
        bottom.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(content).contains("From the bottom"));
    }

    @Test
    public void withoutAccelerometerAndAtLaterStepsTheTutorialsOpen() throws Exception {
        User user = signUp(0);
        // Steps 0 and 1 open the main tutorial, step 2 opens the second tutorial, and the server
        // ends at step 2.
        assertStarted(startStep(0), MainTutorialActivity.class);
        assertStarted(startStep(1), MainTutorialActivity.class);
        assertStarted(startStep(2), SecondTutorialActivity.class);
        awaitStepOnServer(user, 2);
    }

    /**
     * Fails unless exactly one view shows the text, then clicks it and runs the main looper.
     */
    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
