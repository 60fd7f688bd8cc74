/*
 * Settings screen that routes each tapped row to an action. onCreate inflates the layout, reads
 * the current user, then sets up the toolbar and views. initViews registers this activity as the
 * click listener for every row except the build label, and onClick dispatches on the view id. Rows
 * lead to a theme dialog that restarts the app's task, a feedback email, a share chooser,
 * WebViewActivity pages, the store listing, and a confirmed sign-out that runs in the background
 * and then resets local state.
 */
package io.elnevik.android.ui.settings;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.LogOutCallback;
import com.parse.ParseException;

import io.elnevik.android.R;
import io.elnevik.android.helpers.PreferencesUtils;
import io.elnevik.android.helpers.ThemeHelper;
import io.elnevik.android.models.Draft;
import io.elnevik.android.models.User;
import io.elnevik.android.ui.authorization.StartActivity;
import io.elnevik.android.uinew.Analytics;
import io.elnevik.android.uinew.DatabaseRepository;
import io.elnevik.android.uinew.NewMainActivity;
import io.elnevik.android.uinew.ShakeManager;
import io.elnevik.android.uinew.SwitchThemeDialog;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    //****************************************************************
    // Variables
    //****************************************************************
    public User user;
    /**
     * Each row is looked up once in initViews; all but buildTextView get this activity as their
     * click listener.
     */
    public TextView switchThemeTextView,
            sendFeedbackTextView,
            inviteFriendsTextView,
            privacyPolicyTextView,
            homePageTextView,
            rateUsTextView,
            signOutTextView,
            buildTextView;

    //****************************************************************
    // Lifecycle
    //****************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        user = User.getCurrentUser();
        // Toolbar and view setup need the layout set above, since both look up views by id.
        initToolbar();
        initViews();
    }

    private void initViews() {
        switchThemeTextView = (TextView) findViewById(R.id.settingsSwitchTheme);
        sendFeedbackTextView = (TextView) findViewById(R.id.sendFeedbackTextView);
        inviteFriendsTextView = (TextView) findViewById(R.id.inviteFriendsTextView);
        privacyPolicyTextView = (TextView) findViewById(R.id.privacyPolicyTextView);
        homePageTextView = (TextView) findViewById(R.id.homePageTextView);
        rateUsTextView = (TextView) findViewById(R.id.rateUsTextView);
        signOutTextView = (TextView) findViewById(R.id.signOutTextView);
        buildTextView = (TextView) findViewById(R.id.tv_elnevik_build);

        switchThemeTextView.setOnClickListener(this);
        sendFeedbackTextView.setOnClickListener(this);
        inviteFriendsTextView.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);
        homePageTextView.setOnClickListener(this);
        rateUsTextView.setOnClickListener(this);
        signOutTextView.setOnClickListener(this);

        try {
            // The label joins the build string with the installed versionName; if the package
            // lookup fails, only the stack trace is printed and the label keeps its layout text.
            String version = getString(R.string.build) + " " +
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            buildTextView.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //****************************************************************
    // User actions
    //****************************************************************

    @Override
    public void onClick(View v) {
        // Ids not listed are ignored; the two web rows pass the application context, which works
        // because WebViewActivity.start adds FLAG_ACTIVITY_NEW_TASK.
        switch (v.getId()) {
            case R.id.settingsSwitchTheme:
                showSwitchThemeDialog();
                break;
            case R.id.sendFeedbackTextView:
                sendEmailIntent();
                break;
            case R.id.inviteFriendsTextView:
                showInviteFriendsDialog();
                break;
            case R.id.privacyPolicyTextView:
                WebViewActivity.start(getApplicationContext(), "privacy_type");
                break;
            case R.id.homePageTextView:
                WebViewActivity.start(getApplicationContext(), "home_type");
                break;
            case R.id.rateUsTextView:
                rateApp();
                break;
            case R.id.signOutTextView:
                showSignOutConfirmationDialog();
                break;
        }
    }

    /**
     * Shows dialog with sharing of application
     */
    private void showInviteFriendsDialog() {
        // The body is the invitation text followed by the site link on its own line; the subject
        // repeats the invitation text.
        String link = getString(R.string.invitation_text) + "\nhttp://streetwriter.example/";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invitation_text));
        intent.putExtra(Intent.EXTRA_TEXT, link);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.invite_friends)));
    }

    /**
     * Sends feedback by email
     */
    private void sendEmailIntent() {
        // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps, with the address
        // passed as an extra.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@streetwriter.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_feedback_email));

        // Without a matching app the tap does nothing, instead of throwing
        // ActivityNotFoundException.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow closes this screen instead of navigating to a parent.
        toolbar.setNavigationOnClickListener((View v) -> finish());
    }

    //****************************************************************
    // Routines
    //****************************************************************

    /**
     * Shows dialog with question, do you want to sign out
     */
    private void showSignOutConfirmationDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_DialogTheme)
                .setView(R.layout.dialog_sign_out)
                .setPositiveButton(R.string.yes,
                        (final DialogInterface positiveDialog, final int which) -> signOut())
                .setNegativeButton(R.string.cancel_text,
                        (final DialogInterface negativeDialog, final int which) -> negativeDialog.dismiss())
                .show();
        // getButton returns the buttons only once show() has built the dialog, so the colors are
        // set after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,
                R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,
                R.color.colorText));
    }

    private void rateApp() {
        // The market: scheme opens the store app on this app's own listing; NO_HISTORY keeps the
        // store screen out of the back stack once the user leaves it.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // With no app for market: links, the same listing opens as a web page through whatever
            // handles http.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Performs sign-out of the current user
     */
    private void signOut() {
        // The non-cancelable progress dialog blocks the screen until the background logout reports
        // back.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.settings_sign_out_dialog));
        dialog.setCancelable(false);
        dialog.show();
        User.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                // Success is judged by whether a user is still signed in, not by the exception
                // passed in; a user left signed in gets a no-connection toast.
                if (User.getCurrentUser() == null) {
                    dialog.dismiss();
                    // Local drafts are wiped, the theme is reset in both ThemeHelper and
                    // preferences, and the shake listener registered under REGISTERED is removed
                    // before the start screen opens.
                    DatabaseRepository.getInstance().deleteAll(Draft.class);
                    ThemeHelper.setTheme(1);
                    PreferencesUtils.get(SettingActivity.this).setTheme(0);
                    ShakeManager.getInstance().removeListener("REGISTERED");
                    StartActivity.start(getApplicationContext());
                } else {
                    dialog.dismiss();
                    Toast.makeText(SettingActivity.this, R.string.no_internet, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * Shows dialog to choose theme
     */
    private void showSwitchThemeDialog() {
        // The dialog opens with the saved theme index preselected.
        int lastClickedPosition = PreferencesUtils.get(this).getThemeIndex();
        new SwitchThemeDialog(this, lastClickedPosition)
                .setOnChangeAcceptedListener((theme) -> {
                    // The chosen theme is logged, applied and saved before the restart, so the
                    // recreated activities start after both updates.
                    Analytics.getInstance().logTheme(theme);
                    ThemeHelper.setTheme(theme);
                    PreferencesUtils.get(this).setTheme(theme);
                    startActivityWithUpdatedTheme();
                });
    }

    private void startActivityWithUpdatedTheme() {
        // CLEAR_TASK with NEW_TASK discards every activity in the task, this screen included, and
        // starts NewMainActivity as the new root, so all screens are recreated under the new
        // theme.
        Intent intent = new Intent(this, NewMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
