/*
 * Shows a dialog where the user picks Facebook, Twitter or both and then posts a url, with an
 * optional header, title and message set through chained calls before show. Construction binds
 * ShareHelper to this dialog as its login listener, so login results for either network come back
 * to logInResult. Once a network is authorized, its icon toggles whether it is selected. When it
 * is not, a tap starts login and disables the icon until the result arrives. The share button
 * posts to every selected network, runs the optional after-action and dismisses; the close button
 * does the same without posting.
 */
package io.elnevik.android.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import io.elnevik.android.R;

public class ShareDialog extends Dialog implements View.OnClickListener, ShareHelper.LogInListener {

    private Activity activity;

    private AppCompatImageView shareFbButton;
    private AppCompatImageView shareTwiButton;
    private AppCompatImageView closeButton;
    private RelativeLayout shareButton;

    private AppCompatTextView shareHeader;
    private AppCompatTextView shareTitle;

    private String header;
    private String title;
    private String message;
    private String url;

    /**
     * A selection flag only becomes true after the matching authorized flag is set, so share only
     * reaches networks found authorized.
     */
    private boolean shareFb = false;
    private boolean fbAuthorized = false;
    private boolean shareTwi = false;
    private boolean twiAuthorized = false;
    private Runnable actionAfter;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_post);
        // ShareHelper.with must run before checkAuthorization, because authorizedIn looks up the
        // sharers that with creates.
        setUpHelper();
        checkAuthorization();
        // Views are looked up before listeners are attached, since setListener dereferences them.
        initViews();
        setListener();
    }

    private void setUpHelper() {
        ShareHelper.with(activity, this);
    }

    /**
     * Only ever raises the flags. A network found unauthorized stays false until logInResult
     * reports success.
     */
    protected void checkAuthorization() {
        if (ShareHelper.authorizedIn(Network.FACEBOOK)) fbAuthorized = true;
        if (ShareHelper.authorizedIn(Network.TWITTER)) twiAuthorized = true;
    }

    private void initViews() {
        shareFbButton = (AppCompatImageView) findViewById(R.id.shareFbButton);
        shareTwiButton = (AppCompatImageView) findViewById(R.id.shareTwiButton);
        closeButton = (AppCompatImageView) findViewById(R.id.closeButton);
        shareButton = (RelativeLayout) findViewById(R.id.shareButton);
        shareHeader = (AppCompatTextView) findViewById(R.id.shareHeader);
        shareTitle = (AppCompatTextView) findViewById(R.id.shareTitle);
    }

    private void setListener() {
        shareFbButton.setOnClickListener(this);
        shareTwiButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Static entry point for chained setup, e.g. build(activity).title(t).url(u).show().
     */
    public static ShareDialog build(Activity activity) {
        return new ShareDialog(activity);
    }

    public ShareDialog header(String header) {
        this.header = header;
        return this;
    }

    public ShareDialog title(String title) {
        this.title = title;
        return this;
    }

    public ShareDialog url(String url) {
        this.url = url;
        return this;
    }

    public ShareDialog message(String message) {
        this.message = message;
        return this;
    }

    public ShareDialog actionAfter(Runnable actionAfter) {
        this.actionAfter = actionAfter;
        return this;
    }

    /**
     * Header and title are applied here rather than in their setters, so any setter called before
     * show takes effect. A null value hides its view instead.
     */
    @Override
    public void show() {
        if (header != null) shareHeader.setText(header);
        else shareHeader.setVisibility(View.GONE);
        if (title != null) shareTitle.setText(title);
        else shareTitle.setVisibility(View.GONE);
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareFbButton:
                // The button stays disabled until logInResult reports the login's end.
                if (!fbAuthorized) {
                    v.setEnabled(false);
                    ShareHelper.logIn(Network.FACEBOOK);
                } else {
                    // Once authorized, a tap just flips whether this network is included in the
                    // next share.
                    shareFb = !shareFb;
                }
                break;
            case R.id.shareTwiButton:
                if (!twiAuthorized) {
                    v.setEnabled(false);
                    ShareHelper.logIn(Network.TWITTER);
                } else {
                    shareTwi = !shareTwi;
                }
                break;
            case R.id.shareButton:
                share();
                performExitAction();
                dismiss();
                // Returns rather than breaks, so the icons are not redrawn after the dialog is
                // dismissed.
                return;
            case R.id.closeButton:
                performExitAction();
                dismiss();
                // Close falls through to resetIcons after dismiss, which only redraws the two
                // network images.
                break;
        }
        resetIcons();
    }

    protected void resetIcons() {
        // Each icon is coloured when its network is selected and grey otherwise.
        shareFbButton.setImageResource(shareFb ? R.drawable.share_fb : R.drawable.share_fb_grey);
        shareTwiButton.setImageResource(shareTwi ? R.drawable.share_twi : R.drawable.share_twi_grey);
    }

    protected void performExitAction() {
        if (actionAfter != null) actionAfter.run();
    }

    protected void share() {
        // Facebook gets the url alone; only Twitter uses the message. E.g. message "Look" and url
        // "u" tweet "Look\nu".
        if (shareFb) ShareHelper.share(Network.FACEBOOK, url);
        // Without a message the tweet is the url alone.
        if (shareTwi) ShareHelper.share(Network.TWITTER, message != null ? message + "\n" + url : url);
    }

    @Override
    public void logInResult(Network network, boolean successfully) {
        switch (network) {
            case FACEBOOK:
                // A successful login also selects the network for sharing; a failed one lets the
                // user try again.
                shareFbButton.setEnabled(true);
                if (successfully) {
                    fbAuthorized = true;
                    shareFb = true;
                }
                break;
            case TWITTER:
                shareTwiButton.setEnabled(true);
                if (successfully) {
                    twiAuthorized = true;
                    shareTwi = true;
                }
                break;
        }
        resetIcons();
    }
}
