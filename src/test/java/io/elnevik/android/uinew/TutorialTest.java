/*
 * Drives the two tutorials through real touch events. The main tutorial's DirectedViewPager starts
 * on the middle page and allows one swipe direction at a time, changing its hint text with each
 * page, until its button opens the second tutorial. In the second tutorial the hint panel is
 * dragged upward and the footer follows it; a short drag springs back, while a drag past the
 * footer's height opens NewMainActivity. Each finished tutorial raises the user's step on the
 * server, which awaitStepOnServer checks.
 */
package io.elnevik.android.uinew;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.parse.ParseUser;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.models.User;
import io.elnevik.android.uinew.tutorial.MainTutorialActivity;
import io.elnevik.android.uinew.tutorial.SecondTutorialActivity;
import io.elnevik.android.uinew.view.DirectedViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TutorialTest extends AppTest {

    @Test
    public void mainTutorialSwipesOnlyTheAllowedWayAndItsButtonOpensTheSecond() throws Exception {
        User user = signUp(1);
        MainTutorialActivity activity = start(MainTutorialActivity.class, new Intent());
        DirectedViewPager pager = activity.findViewById(R.id.vp_activity_main);
        TextView hint = pager.findViewById(R.id.tv_main_hint);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Swipe left to see your profile", hint.getText().toString());

        // A rightward finger, toward the left page, is refused at first; only the page on the
        // right can be reached from the start.
        swipe(pager, 1);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, -1);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.tv_right_hint).getVisibility());
        assertEquals("Swipe right to see the feed", hint.getText().toString());

        // From the right page only the way back is open. After that the swipe toward the right
        // page is refused, and the left page is reached.
        swipe(pager, 1);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, -1);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 1);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.tv_left_hint).getVisibility());
        assertEquals(activity.getString(R.string.after_hints_text), hint.getText().toString());

        swipe(pager, -1);
        assertEquals(1, pager.getCurrentItem());
        // After the left page has been visited, this pair of swipes ends back on the middle page.
        swipe(pager, -1);
        swipe(pager, 1);
        assertEquals(1, pager.getCurrentItem());

        View button = pager.findViewById(R.id.btn_main_hint);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertStarted(activity, SecondTutorialActivity.class);
        awaitStepOnServer(user, 2);
    }

    @Test
    public void secondTutorialFinishesOnlyAfterADragPastTheFooter() throws Exception {
        User user = signUp(2);
        // Made again, as after a rotation: one hint panel, the restored one.
        SecondTutorialActivity activity = Robolectric.buildActivity(SecondTutorialActivity.class, new Intent())
                .setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the restored hint fragment has to be the only one, with no second panel
        // added during creation.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        View panel = activity.findViewById(R.id.fl_second_hints);
        View footer = activity.findViewById(R.id.tutorial_footer_view);
        ViewFlipper footerFlipper = activity.findViewById(R.id.vf_tutorial_footer);
        float footerRest = footer.getY();
        int footerHeight = footer.getHeight();
        assertTrue(footerHeight > 0);

        // Dragging up by half the footer's height moves the footer up by the same amount, within
        // half a pixel.
        touch(panel, MotionEvent.ACTION_DOWN, 400);
        touch(panel, MotionEvent.ACTION_MOVE, 400 - footerHeight / 2f);
        assertEquals(footerRest - footerHeight / 2f, footer.getY(), 0.5f);
        touch(panel, MotionEvent.ACTION_UP, 400 - footerHeight / 2f);
        // A short drag, once released, springs the panel back to 0 and the footer back to rest
        // within a second, and starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, panel.getY(), 0f);
        assertEquals(footerRest, footer.getY(), 0f);
        assertNull(shadowOf(activity).getNextStartedActivity());

        touch(panel, MotionEvent.ACTION_DOWN, 400);
        // Dragging 10 pixels past the footer's height flips the footer to its second child. The
        // release then opens the main screen, which is given up to six seconds.
        touch(panel, MotionEvent.ACTION_MOVE, 400 - footerHeight - 10);
        assertEquals(1, footerFlipper.getDisplayedChild());
        touch(panel, MotionEvent.ACTION_UP, 400 - footerHeight - 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertStarted(activity, NewMainActivity.class);
        awaitStepOnServer(user, 3);
    }

    static void assertStarted(Activity activity, Class<? extends Activity> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Compares class names and yields null when nothing was started, so the failure message
        // shows null instead of a NullPointerException.
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    static void awaitStepOnServer(User user, int step) {
        waitUntil("step " + step + " on the server", () -> {
            try {
                // Fetches the user afresh from the server on each poll. BooleanSupplier can't
                // throw checked exceptions, so failures become an AssertionError.
                return ParseUser.getQuery().get(user.getObjectId()).getInt("step") == step;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single event at x 100, with its down time and event time both set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    /** A finger across the pager: direction -1 moves it leftward (toward the page on the right), 1 rightward. */
    private static void swipe(View pager, int direction) {
        float width = pager.getWidth();
        // Starts at 80% of the width for a leftward finger and at 20% for a rightward one, so the
        // 60% travel stays on the view. For example, with a width of 480 and direction -1 the
        // finger goes from 384 to 96 in ten moves of 28.8.
        float from = direction < 0 ? width * 0.8f : width * 0.2f;
        long start = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    from + direction * width * 0.06f * i, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP,
                from + direction * width * 0.6f, 100, 0));
        // Two seconds let the pager settle on its page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
