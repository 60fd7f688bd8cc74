/*
 * Runs the first onboarding steps and then hands off to the tutorial activities. The intent's step
 * extra picks the entry point: 0 waits for a shake, while 1 and 2 go straight to the main or
 * second tutorial. A shake fetches a random public post, or shows a bundled poem when offline or
 * when no offset is available, inside a post fragment whose next action leads on to the tutorial.
 * If no shake is heard within five seconds, an indefinite snackbar offers to skip ahead. Network
 * state is tracked through a subscription held from onCreate to onDestroy.
 */
package io.elnevik.android.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.seismic.ShakeDetector;

import io.elnevik.android.Query;
import io.elnevik.android.R;
import io.elnevik.android.helpers.NetworkStateListener;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.uinew.tutorial.MainTutorialActivity;
import io.elnevik.android.uinew.tutorial.SecondTutorialActivity;
import io.elnevik.android.uinew.view.CustomSnackbar;

import java.util.List;

import rx.Subscription;

public class OnboardingActivity extends AppCompatActivity implements ShakeDetector.Listener {

    /**
     * Milliseconds to wait for a shake before the accelerometer snackbar is shown.
     */
    private static final int SHOW_ACCELEROMETER_PROBLEMS_SNACKBAR_DELAY = 5000;

    @BindView(R.id.viewFlipper)
    ViewFlipper mViewFlipper;
    @BindView(R.id.onboardingStep1Content)
    View mStep1Content;

    @BindView(R.id.tv_on_boarging1)
    TextView tvOnboarding1;

    @BindView(R.id.tv_on_boarging2)
    TextView tvOnboarding2;

    @BindView(R.id.tv_on_boarging3)
    TextView tvOnboarding3;

    @BindView(R.id.fragmentPlaceholder)
    FrameLayout mFragmentPlaceholder;
    private SkipSignUpPostFragment mSkipSignUpPostFragment;
    private boolean mHasInternetConnection;
    private Subscription mHasInternetSubscription;
    private CustomSnackbar mAccelerometerProblemSnackbar;
    /**
     * Bound to the main looper so the snackbar is shown on the UI thread. Message 0 is the only
     * one used: showStep0 sends it and hearShake removes it.
     */
    private Handler mShakeDetectorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mAccelerometerProblemSnackbar.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        ButterKnife.bind(this);
        mAccelerometerProblemSnackbar = new CustomSnackbar.Builder(mStep1Content,
                getString(R.string.onboarding_shake_not_detected_text),
                Snackbar.LENGTH_INDEFINITE, CustomSnackbar.Mode.FROM_TOP).build();
        // Answering yes skips the post and goes to the main tutorial.
        mAccelerometerProblemSnackbar.setAction(R.string.yes, v -> showStep2());
        int step = getIntent().getIntExtra("step", 0);
        // Values other than 0, 1 and 2 match no case, so no step is started.
        switch (step) {
            case 0:
                showStep0();
                break;
            case 1:
                showStep2();
                break;
            case 2:
                showStep3();
                break;
        }
        // Until the first state arrives, mHasInternetConnection stays false, so a shake then shows
        // the mock post.
        mHasInternetSubscription = NetworkStateListener.getInstance().connection()
                .subscribe(this::onInternetConnectionStateChanged);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One animation instance fades all three texts from 20 % to full opacity over two seconds
        // each time the activity resumes.
        AlphaAnimation anim = new AlphaAnimation(0.2F, 1.0F);
        anim.setDuration(2000L);
        anim.reset();
        tvOnboarding1.startAnimation(anim);
        tvOnboarding2.startAnimation(anim);
        tvOnboarding3.startAnimation(anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHasInternetSubscription.unsubscribe();
        // Leaving before a shake drops the shake listener and the pending snackbar message.
        ShakeManager.getInstance().removeListener("ONBOARDING");
        mShakeDetectorHandler.removeMessages(0);
    }

    public void showStep0() {
        // Without a supported shake sensor, the shake step is skipped and the main tutorial opens
        // at once.
        if (ShakeManager.getInstance().isSupported()) {
            ShakeManager.getInstance().addListener(this, "ONBOARDING");
            mShakeDetectorHandler.sendEmptyMessageDelayed(0, SHOW_ACCELEROMETER_PROBLEMS_SNACKBAR_DELAY);
        } else {
            showStep2();
        }
    }

    /**
     * Show view with second onboarding screen and add single post fragment to layout.
     */
    private void showStep1(Post post) {
        mViewFlipper.setDisplayedChild(1);
        Bundle bundle = new Bundle();
        bundle.putString("title", post.getTitle());
        bundle.putString("text", post.getText());
        bundle.putString("ownerUsername", post.getOwnerUsername());
        // The post's publish time, in milliseconds, is stored under the publishedAt key.
        bundle.putLong("publishedAt", post.getPublishedAt().getTime());
        mSkipSignUpPostFragment = new SkipSignUpPostFragment(this);
        mSkipSignUpPostFragment.setArguments(bundle);
        mSkipSignUpPostFragment.setOnNextListener(this::showStep2);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The fragment's view is made by calling its onCreateView directly and is added to the
        // placeholder without a fragment transaction.
        mFragmentPlaceholder.addView(mSkipSignUpPostFragment.onCreateView(inflater));
    }

    /**
     * Show view with second onboarding screen and add mock single post fragment to layout.
     */
    private void showMockStep1() {
        mViewFlipper.setDisplayedChild(1);
        String mockPostText = getString(R.string.mock_poem);
        String mockPostAuthor = getString(R.string.mock_poem_author);
        Bundle bundle = new Bundle();
        bundle.putString("text", mockPostText);
        bundle.putString("ownerUsername", mockPostAuthor);
        // The mock post has no title and a publishedAt of 0.
        bundle.putLong("publishedAt", 0);
        mSkipSignUpPostFragment = new SkipSignUpPostFragment(this);
        mSkipSignUpPostFragment.setArguments(bundle);
        mSkipSignUpPostFragment.setOnNextListener(this::showStep2);
        LayoutInflater inflater = LayoutInflater.from(this);
        mFragmentPlaceholder.addView(mSkipSignUpPostFragment.onCreateView(inflater));
    }

    /**
     * Show main tutorial activity.
     */
    private void showStep2() {
        // Records step 1, the same value that selects showStep2 in onCreate's switch. Finishing
        // keeps onboarding off the back stack.
        User.getCurrentUser().setStep(1);
        startActivity(new Intent(this, MainTutorialActivity.class));
        finish();
    }

    /**
     * Show second tutorial activity.
     */
    private void showStep3() {
        // Records step 2, the value that selects showStep3 in onCreate's switch.
        User.getCurrentUser().setStep(2);
        startActivity(new Intent(this, SecondTutorialActivity.class));
        finish();
    }

    @Override
    public void hearShake() {
        // Unregistering and dropping the pending message mean a shake is handled once and the
        // snackbar timer cannot fire afterwards.
        ShakeManager.getInstance().removeListener("ONBOARDING");
        mShakeDetectorHandler.removeMessages(0);
        showRandomPost();
    }

    private void showRandomPost() {
        int randomPostOffset = RandomPostProvider.getInstance().getNextPostIndex();
        // Uses the non-short-circuit OR. An offset of -1 or no connection falls back to the mock
        // post without any query.
        if (randomPostOffset == -1 | !mHasInternetConnection) {
            mAccelerometerProblemSnackbar.dismiss();
            showMockStep1();
            return;
        }
        // Fetches the single non-private, non-banned post at the random offset, in newest-first
        // publishedAt order.
        Query.getQuery("Post")
                .offset(randomPostOffset).limit(1)
                .reverseOrderBy("publishedAt")
                .equalTo("is_private", false)
                .notEqualTo("isBanned", true)
                .findInBackground(new Query.Callback<Post>() {
                    @Override
                    public void onFind(List<Post> result, Exception exception) {
                        // The timer may already have shown the snackbar, so it is dismissed before
                        // the next step replaces the shake screen.
                        mAccelerometerProblemSnackbar.dismiss();
                        // A null or empty result, or any exception, falls back to the mock post.
                        if (result == null || exception != null || result.isEmpty()) {
                            showMockStep1();
                        } else {
                            showStep1(result.get(0));
                        }
                    }
                });
    }

    private void onInternetConnectionStateChanged(boolean connected) {
        mHasInternetConnection = connected;
    }
}
