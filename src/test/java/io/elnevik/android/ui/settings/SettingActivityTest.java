/*
 * Robolectric tests that drive the settings screen through clicks and check what each click leads
 * to. The theme dialog stores a theme index and restarts the main screen in that theme. The
 * privacy and home page rows open a web view screen. The feedback, invite and rate rows hand
 * intents to other apps, and which apps exist is faked per test through the shadow package
 * manager, so the test can check both the case with no app and the case with one.
 */
package io.elnevik.android.ui.settings;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.helpers.PreferencesUtils;
import io.elnevik.android.uinew.NewMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {

    /**
     * The Robolectric application is the context for every intent and preference here. Its shadow
     * records activities started from outside an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void themeChoiceIsStoredAppliedAndTheMainScreenRestartsInIt() throws Exception {
        // The main screen started in the loop below runs after this sign-up.
        signUp(3);
        // A stored index of 1 checks the light button. That is the first pass's expected starting
        // state, and each pass then leaves the index the next pass starts from.
        PreferencesUtils.get(app).setTheme(1);
        // Dark, then auto on a device in day mode: light again.
        int[][] choices = {{R.id.rb_theme_light, R.id.rb_theme_dark, 2, 0xFF121212},
                {R.id.rb_theme_dark, R.id.rb_theme_auto, 0, 0xFFFAFAFA}};
        // Each row holds: the radio button expected checked, the one to click, the index expected
        // stored, and the window background expected. In pass one, light is checked, dark is
        // clicked, index 2 is stored, and the background is 0xFF121212. Pass two then finds dark
        // checked, clicks auto, stores 0 and gets 0xFFFAFAFA.
        for (int[] choice : choices) {
            // A fresh settings screen per pass makes the dialog read the index that the previous
            // pass stored.
            SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
            settings.findViewById(R.id.settingsSwitchTheme).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(choice[0], ((RadioGroup) dialog.findViewById(R.id.rg_switch_theme)).getCheckedRadioButtonId());
            dialog.findViewById(choice[1]).performClick();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Running the main looper lets the work posted by the OK button finish before the
            // preference and the restart are checked.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(choice[2], PreferencesUtils.get(app).getThemeIndex());
            Intent restart = shadowOf(settings).getNextStartedActivity();
            assertEquals(NewMainActivity.class.getName(), restart.getComponent().getClassName());
            // Android's clear-task flag drops the existing task, so no screen drawn in the old
            // theme stays under the restarted main screen.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            NewMainActivity main = start(NewMainActivity.class, restart);
            // The decor view's background color is what proves the theme was applied, not just
            // stored.
            assertEquals(choice[3], ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
        }
    }

    @Test
    public void privacyPolicyAndHomePageOpenInTheWebView() {
        SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        // The build label reads "Build 1.0.0".
        assertEquals("Build 1.0.0", ((TextView) settings.findViewById(R.id.tv_elnevik_build)).getText().toString());

        // Rows line up with ids by index: clicking ids[i] must open a page whose title and loaded
        // URL are rows[i].
        String[][] rows = {{"Privacy policy", "file:///android_asset/privacy_policy.html"},
                {"Home page", "https://streetwriter.example/#home"}};
        int[] ids = {R.id.privacyPolicyTextView, R.id.homePageTextView};
        // After the loop, page holds the home page screen, which the link checks below run on.
        WebViewActivity page = null;
        for (int i = 0; i < ids.length; i++) {
            settings.findViewById(ids[i]).performClick();
            // These clicks are read from the application's shadow, not from the settings
            // activity's.
            Intent intent = shadowOf(app).getNextStartedActivity();
            page = start(WebViewActivity.class, intent);
            assertEquals(rows[i][0], ((Toolbar) page.findViewById(R.id.toolbar_webview)).getTitle().toString());
            assertEquals(rows[i][1], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }

        // A link within the home page's site stays in the WebView; one to another site goes to the browser.
        WebView web = page.findViewById(R.id.webView);
        // Calling the WebView client directly stands in for a tap on a link in the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://streetwriter.example/about");
        assertEquals("https://streetwriter.example/about", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/");
        // The outside link leaves as the data of a started activity. The unchanged last-loaded URL
        // shows that the WebView did not load it.
        assertEquals("https://elsewhere.example/", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals("https://streetwriter.example/about", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackInviteAndRateHandTheirIntentsOn() throws Exception {
        SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));

        // No email app: nothing starts; with one, the email goes to it.
        settings.findViewById(R.id.sendFeedbackTextView).performClick();
        // With no activity that takes a mailto SENDTO intent, the click starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        installApp(Intent.ACTION_SENDTO, "mailto");
        settings.findViewById(R.id.sendFeedbackTextView).performClick();
        Intent email = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("Feedback about Elnevik", email.getStringExtra(Intent.EXTRA_SUBJECT));

        settings.findViewById(R.id.inviteFriendsTextView).performClick();
        // The invite comes wrapped in a chooser. The share intent itself is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The check uses startsWith because more text may follow the invitation string.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.invitation_text)));

        // No store app: the web page.
        installApp(Intent.ACTION_VIEW, "http");
        // With activity checks on, starting an intent that no activity resolves fails. The market
        // intent therefore cannot start while only the http app exists, and the web URL is used.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.rateUsTextView).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=io.elnevik.android",
                shadowOf(settings).getNextStartedActivity().getDataString());
        // Once an app takes market links, the same click opens the market URL instead.
        installApp(Intent.ACTION_VIEW, "market");
        settings.findViewById(R.id.rateUsTextView).performClick();
        assertEquals("market://details?id=io.elnevik.android",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /**
     * Registers a fake app's activity that accepts the given action and scheme. The component name
     * follows the scheme, for example org.example.market/org.example.market.Main.
     * addActivityIfNotPresent keeps a second call with the same scheme from adding the activity
     * twice.
     */
    private void installApp(String action, String scheme) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addDataScheme(scheme);
        // Implicit startActivity intents only match filters that carry CATEGORY_DEFAULT, so
        // without this line the fake app would never be chosen.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName component = new ComponentName("org.example." + scheme, "org.example." + scheme + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
