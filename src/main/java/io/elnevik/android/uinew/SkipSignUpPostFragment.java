/*
 * Shows one post in the post-details layout without being an Android Fragment. The owner
 * constructs it with a Context and calls setArguments, then onCreateView, which inflates the
 * layout, binds views through ButterKnife and fills them from the bundle. The
 * unregistered_onboarding flag picks the mode. When it is set, like, follow and username taps
 * reveal a sign-up snackbar whose button opens SignUpActivity. When it is clear, a
 * registered-onboarding snackbar slides in, and its button calls the OnNextListener.
 */
package io.elnevik.android.uinew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.elnevik.android.R;
import io.elnevik.android.helpers.DateUtils;
import io.elnevik.android.ui.authorization.SignUpActivity;

import java.util.Date;

public class SkipSignUpPostFragment {
    @BindView(R.id.titleTextView)
    TextView mTitleView;

    @BindView(R.id.postTextView)
    TextView mPostTextView;

    @BindView(R.id.userNameTextView)
    TextView mUserNameTextView;

    @BindView(R.id.dateTextView)
    TextView mDateTextView;

    @BindView(R.id.letsGoSnackbar)
    View mLetsGoSnackbar;

    @BindView(R.id.registeredOnboardingSnackbar)
    View mRegisteredOnboardingSnackbar;

    @BindView(R.id.toolbarButtons)
    View toolbarButtonsContainer;

    @BindView(R.id.actionsContainer)
    View actionsContainer;

    Bundle mArguments;

    Context mContext;

    boolean mUnregisteredOnboarding;

    OnNextListener mOnNextListener;

    public SkipSignUpPostFragment(final Context context) {
        mContext = context;
    }

    public void setArguments(final Bundle args) {
        mArguments = args;
    }

    /**
     * setArguments must be called first, since loadArguments reads mArguments without a null
     * check. The toolbar and action containers are forced visible at full alpha.
     */
    public View onCreateView(final LayoutInflater inflater) {
        View fragmentView = inflater.inflate(R.layout.activity_post_details, null);
        ButterKnife.bind(this, fragmentView);
        toolbarButtonsContainer.setVisibility(View.VISIBLE);
        toolbarButtonsContainer.setAlpha(1);
        actionsContainer.setVisibility(View.VISIBLE);
        actionsContainer.setAlpha(1);
        loadArguments();
        return fragmentView;
    }

    public void setOnNextListener(final OnNextListener listener) {
        mOnNextListener = listener;
    }

    private void loadArguments()  {
        // Missing keys fall back to Bundle defaults: false here, which selects registered mode,
        // and 0 for publishedAt, which hides the date.
        mUnregisteredOnboarding =  mArguments.getBoolean("unregistered_onboarding");

        String title = mArguments.getString("title");
        String text = mArguments.getString("text");
        String ownerUsername = mArguments.getString("ownerUsername");
        long publishedAt  = mArguments.getLong("publishedAt");

        if(TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(title);
        }
        mPostTextView.setText(text);

        // INVISIBLE rather than GONE keeps the date's space in the layout.
        if(publishedAt == 0) {
            mDateTextView.setVisibility(View.INVISIBLE);
        } else {
            // Produces the published-on string and a space, then appends the formatted date.
            mDateTextView.setText(mContext.getString(R.string.published_on_text).concat(" "));
            mDateTextView.append(DateUtils.formatForSecondaryText(new Date(publishedAt)));
        }

        // A null ownerUsername shows as "#null".
        mUserNameTextView.setText("#" + ownerUsername);

        if(!mUnregisteredOnboarding) {
            showRegisteredOnboardingSnackbar();
        }
    }

    @OnClick(R.id.share)
    void onShareClick() {
        sharePost();
    }

    @OnClick(R.id.likeOutline)
    void onHeartClick() {
        showLetsGoSnackbar();
    }

    @OnClick(R.id.followEmpty)
    void onFollowButtonClick() {
        showLetsGoSnackbar();
    }

    @OnClick(R.id.userNameTextView)
    void onUserNameClick() {
        showLetsGoSnackbar();
    }

    /**
     * Does nothing in registered mode. Otherwise it makes the snackbar visible and slides it to
     * translationY 0 over 2 s with strong deceleration.
     */
    private void showLetsGoSnackbar() {
        if(mUnregisteredOnboarding) {
            mLetsGoSnackbar.setVisibility(View.VISIBLE);
            mLetsGoSnackbar.animate()
                    .setDuration(2000)
                    .setInterpolator(new DecelerateInterpolator(10))
                    .translationY(0)
                    .start();
        }
    }

    private void showRegisteredOnboardingSnackbar() {
        // INVISIBLE lets the view be laid out without being seen. The posted runnable runs after
        // layout, when getHeight is known, so the snackbar starts shifted down by its own height
        // and slides back to 0 after a 1 s delay.
        mRegisteredOnboardingSnackbar.setVisibility(View.INVISIBLE);
        mRegisteredOnboardingSnackbar.post(() -> {
            final int translationY = mRegisteredOnboardingSnackbar.getHeight();
            mRegisteredOnboardingSnackbar.setVisibility(View.VISIBLE);
            mRegisteredOnboardingSnackbar.setTranslationY(translationY);
            mRegisteredOnboardingSnackbar.animate()
                    .setStartDelay(1000)
                    .setDuration(2000)
                    .setInterpolator(new DecelerateInterpolator(10))
                    .translationY(0)
                    .start();
        });
    }

    private void sharePost() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TITLE, mTitleView.getText());
        // The shared text is the body, a blank line, then the username as displayed, for example
        // "Hello\n\n#writer".
        sendIntent.putExtra(Intent.EXTRA_TEXT, mPostTextView.getText() + "\n\n" + mUserNameTextView.getText());
        mContext.startActivity(Intent.createChooser(sendIntent, "Share post"));
    }

    @OnClick(R.id.letsGoButton)
    void onSubmitRegister() {
        Intent intent = new Intent(mContext, SignUpActivity.class);
        mContext.startActivity(intent);
    }

    @OnClick(R.id.registeredOnboardingLetsGoButton)
    void onRegisteredOnboardingLetsGoButtonClick() {
        // Until setOnNextListener is called, this button does nothing.
        if(mOnNextListener != null) {
            mOnNextListener.onNext();
        }
    }

    public interface OnNextListener {
        void onNext();
    }
}
