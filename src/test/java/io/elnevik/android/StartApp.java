/*
 * Runs as an ordinary program: main hands the single test to JUnit, so the Robolectric runner and
 * the AppTest teardown still wrap it, then exits with status 0 on success and 1 on any failure.
 * The test starts the package's launch intent, then keeps starting whichever activity the current
 * one asked for, and reports and draws the last one reached.
 */
package io.elnevik.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (scripts/start.sh): Robolectric is this app's host. It creates ElnevikApplication, starts the
 * manifest's launcher activity to resumed, follows the activities it opens, prints the showing one with its
 * visible texts and writes target/screen.png. The ordinary test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    public static void main(String[] args) {
        // Going through JUnitCore rather than calling the test method directly lets the
        // Robolectric runner create the Application and sandbox the test needs.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startFromLauncher() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Activity activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        Intent next;
        // The loop ends at the first activity that starts nothing, or that starts an intent with
        // no explicit component, since there is no class to build for it.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("Showing: " + activity.getClass().getName());
        visibleTexts(decor).forEach(text -> System.out.println("  " + text));
        // The decor view has a size only because start already laid it out; that size comes from
        // the configured qualifiers, and the native graphics mode makes draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the JVM's working directory, so a target folder must
        // exist there or the write fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
