/*
 * Onboarding screen shown when sign-up is skipped: shaking the phone loads the post at the offset
 * RandomPostProvider gives and shows it in place of the welcome surface. While started, the
 * activity is registered with ShakeManager and tracks connectivity through NetworkStateListener.
 * hearShake queries the post in the background. The result is handed to
 * mFragmentTransactionHandler, which builds the argument bundle and inflates a
 * SkipSignUpPostFragment view into mFragmentPlaceholder.
 */
package io.elnevik.android.uinew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.seismic.ShakeDetector;

import io.elnevik.android.Query;
import io.elnevik.android.R;
import io.elnevik.android.helpers.AnimationHelper;
import io.elnevik.android.helpers.NetworkStateListener;
import io.elnevik.android.models.Post;

import java.util.List;

import rx.Subscription;

public class SkipSignUpActivity extends AppCompatActivity implements ShakeDetector.Listener {

    private static final String TAG_SKIP_REGISTRATION = "SKIP_REGISTRATION";

    @BindView(R.id.surfaceShake)
    View mSurfaceShake;

    @BindView(R.id.fragmentPlaceholder)
    FrameLayout mFragmentPlaceholder;

    @BindView(R.id.welcome)
    TextView mWelcomeTextView;

    @BindView(R.id.shakeText)
    View mShakeText;

    @BindView(R.id.shakeNotSupportedText)
    TextView mShakeNotSupportedView;

    Subscription mInternetConnectionSubscription;
    boolean mHasInternetConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip_sign_up);
        ButterKnife.bind(this);

        // When the accelerometer is unavailable, the welcome and shake prompts are swapped for the
        // not-supported message 1.5 s after creation.
        if(!ShakeManager.getInstance().isSupported()) {
            mSurfaceShake.postDelayed(() -> {
                AnimationHelper.hide(mWelcomeTextView);
                AnimationHelper.hide(mShakeText);
                AnimationHelper.show(mShakeNotSupportedView);
            }, 1500);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration and the connection subscription are paired with onStop, so shakes only
        // reach this activity between onStart and onStop.
        ShakeManager.getInstance().addListener(this, TAG_SKIP_REGISTRATION);
        mInternetConnectionSubscription = NetworkStateListener.getInstance()
                .connection()
                .subscribe((connectionState) -> onConnectionStateChanged(connectionState));
    }

    @Override
    protected void onStop() {
        super.onStop();
        ShakeManager.getInstance().removeListener(TAG_SKIP_REGISTRATION);
        mInternetConnectionSubscription.unsubscribe();
    }

    @Override
    public void hearShake() {
        final int offset = RandomPostProvider.getInstance().getNextPostIndex();
        // An offset of -1, or no known connection, ends here with a toast. mHasInternetConnection
        // stays false until NetworkStateListener delivers a value.
        if(!mHasInternetConnection | offset == -1) {
            showInternetErrorToast();
            return;
        }

        // Fetches one non-private, non-banned post, newest publishedAt first, after skipping
        // offset posts; offset 5 yields the sixth newest.
        Query.getQuery("Post")
                .offset(offset)
                .limit(1)
                .reverseOrderBy("publishedAt")
                .equalTo("is_private", false)
                .notEqualTo("isBanned", true)
                .findInBackground(new Query.Callback<Post>() {
            @Override
            public void onFind(List<Post> result, Exception e) {
                if(e != null || (result == null) || (result.size() == 0)) {
                    showInternetErrorToast();
                } else {
                    hideWelcomeSurface();
                    AnimationHelper.show(mFragmentPlaceholder);
                    Post post = result.get(0);
                    // Sending the post through the handler moves the view work onto the thread
                    // that created the handler.
                    Message message = Message.obtain(mFragmentTransactionHandler, 0, post);
                    mFragmentTransactionHandler.sendMessage(message);
                }
            }
        });
        // Runs right after the query starts and before its callback, so the previous post is
        // hidden while the next one loads. A successful callback shows the placeholder again.
        AnimationHelper.hide(mFragmentPlaceholder);
    }

    private void hideWelcomeSurface() {
        mSurfaceShake.animate()
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .translationY(dp(64))
                .alpha(0)
                .start();
    }

    private void showInternetErrorToast() {
        Toast.makeText(this,
                R.string.no_internet,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Created with no explicit Looper during activity construction on the main thread, so it
     * handles messages there. It copies the post into a Bundle, with the publishedAt entry
     * carrying the post's publish time. It then replaces whatever the placeholder holds with a
     * freshly inflated post view.
     */
    private Handler mFragmentTransactionHandler = new Handler(message -> {
        Post post = (Post) message.obj;
        final Bundle arguments = new Bundle();
        arguments.putString("title", post.getTitle());
        arguments.putString("text", post.getText());
        arguments.putString("ownerUsername", post.getOwnerUsername());
        arguments.putLong("publishedAt", post.getPublishedAt().getTime());
        arguments.putBoolean("unregistered_onboarding", true);
        SkipSignUpPostFragment fragment = new SkipSignUpPostFragment(this);
        fragment.setArguments(arguments);
        LayoutInflater inflater = getLayoutInflater();
        mFragmentPlaceholder.removeAllViews();
        mFragmentPlaceholder.addView(fragment.onCreateView(inflater));
        return true;
    });

    /**
     * Converts a dp value to pixels by screen density, truncating the result; 64 at density 1.5
     * gives 96.
     */
    private int dp(int dpValue) {
        return (int) (getResources().getDisplayMetrics().density * dpValue);
    }

    private void onConnectionStateChanged(boolean connectionState) {
        mHasInternetConnection = connectionState;
    }
}
