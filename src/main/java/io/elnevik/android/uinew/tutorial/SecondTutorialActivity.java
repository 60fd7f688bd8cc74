/*
 * Runs a drag-to-dismiss tutorial screen. A hint panel hosting SecondTutorialFragment is dragged
 * upward by touch, and the footer view follows exactly one screen height below it. onTouch records
 * the finger offset on press and moves both views on each move. It also flips the footer
 * ViewFlipper between its first two children depending on whether the panel has risen past the
 * footer's height. On release, both views either spring back, or startClosingAnimation runs a
 * chained sequence that marks the user's step, slides everything off the top, shows the third
 * flipper child and opens NewMainActivity.
 */
package io.elnevik.android.uinew.tutorial;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.elnevik.android.R;
import io.elnevik.android.models.User;
import io.elnevik.android.uinew.NewMainActivity;
import io.elnevik.android.uinew.view.TutorialFooterView;

public class SecondTutorialActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Milliseconds used for the later, slower phases of the closing sequence and for the text
     * fade-in; the first slide-up phases use 500 ms instead.
     */
    public static final int TYPICAL_ANIMATION_DURATION = 1500;
    @BindView(R.id.fl_second_hints) FrameLayout flSecondHints;
    @BindView(R.id.v_second_hints) View vSecondHints;
    @BindView(R.id.tv_seconds_first) TextView tvSecondsFirst;
    @BindView(R.id.tutorial_footer_view) TutorialFooterView footerView;
    @BindView(R.id.vf_tutorial_footer) ViewFlipper vfTutorialFlipper;
    /**
     * Offset from the finger's raw screen Y to the dragged view's Y, captured on press so the view
     * keeps its grab point while moving.
     */
    private float dY;
    /**
     * Default display height in pixels; the footer is kept this far below the panel's top, so at
     * rest it sits just off-screen.
     */
    private int mScreenHeight;
    private SecondTutorialFragment mFragment;
    /**
     * Set on each move when the panel has risen at least one footer height above the screen top;
     * read on release to choose between closing and springing back.
     */
    private boolean shouldStartAnimation= false;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_tutorial);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Read first because the footer placement below and every drag position are measured from
        // it.
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Kept in mFragment so the closing sequence can later hide the fragment's message. A
        // recreated activity gets its fragment back from the fragment manager.
        mFragment = (SecondTutorialFragment) getSupportFragmentManager().findFragmentById(R.id.fl_second_hints);
        if (mFragment == null) {
            mFragment = new SecondTutorialFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_second_hints, mFragment).commit();
        }
        flSecondHints.setOnTouchListener(this);
        // Parks the footer just below the visible area; dragging moves it up in step with the
        // panel.
        footerView.setY(mScreenHeight);
    }

    /**
     * Returns true for down, move and up so the gesture keeps arriving here; any other action
     * returns false.
     */
    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Example: a panel at y 0 touched at raw y 800 gives dY -800; moving the finger to
                // 600 then places the panel at -200.
                dY = view.getY() - motionEvent.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:

                view.animate().x(0).y(motionEvent.getRawY() + dY).setDuration(0).start();
                // The footer keeps a constant gap of one screen height, so with the panel at -200
                // the footer sits at mScreenHeight - 200.
                footerView.animate().x(0).y(mScreenHeight + motionEvent.getRawY() + dY).setDuration(0).start();

                int[] location = new int[2];
                view.getLocationOnScreen(location);

                // A positive on-screen top means the panel was dragged downward; both views snap
                // back to rest, so only upward drags count.
                if (location[1] > 0) {
                    view.animate().x(0).y(0).setDuration(0).start();
                    footerView.animate().x(0).y(mScreenHeight).setDuration(0).start();
                } else {

                    // Threshold example with a 150 px footer: a panel top at -150 or higher up
                    // sets the flag, while -149 clears it. The flipper is switched only when its
                    // child differs, so it is not reset on every move.
                    shouldStartAnimation = (location[1] <= - footerView.getHeight());
                    if (shouldStartAnimation && vfTutorialFlipper.getDisplayedChild() == 0) vfTutorialFlipper.setDisplayedChild(1);
                    else if(!shouldStartAnimation && vfTutorialFlipper.getDisplayedChild() == 1) vfTutorialFlipper.setDisplayedChild(0);

                }
                break;

            case MotionEvent.ACTION_UP:


                if(shouldStartAnimation) {

                    startClosingAnimation();
                }else {
                    // Below the threshold, both views animate back to their resting positions over
                    // 500 ms.
                    view.animate().x(0).y(0).setDuration(500).start();
                    footerView.animate().x(0).y(mScreenHeight).setDuration(500).start();
                }

                break;

            default:
                return false;
        }
        return true;
    }

    private void startClosingAnimation() {

        // The current user's step is set to 3 as soon as closing begins, before any animation has
        // finished.
        User.getCurrentUser().setStep(3);
        flSecondHints.setEnabled(false);
        // Phase one slides the panel up by exactly the footer's height over 500 ms, while the
        // footer rises in parallel, so their gap stays one screen height.
        flSecondHints.animate()
                .x(0)
                .y(-footerView.getHeight())
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {

                    @Override public void onAnimationStart(Animator animator) {

                    }

                    @Override public void onAnimationEnd(Animator animator) {

                        // After phase one, the flipper shows its third child and the panel waits
                        // 1500 ms before sliding fully off the top.
                        vfTutorialFlipper.setDisplayedChild(2);

                        flSecondHints.animate().x(0).y(-mScreenHeight).setDuration(TYPICAL_ANIMATION_DURATION).setStartDelay(1500).setListener(new Animator.AnimatorListener() {

                            @Override public void onAnimationStart(Animator animator) {

                            }

                            @Override public void onAnimationEnd(Animator animator) {

                                // Starts only once the panel is gone: the inner hint view also
                                // slides a full screen up. Its end opens NewMainActivity and
                                // finishes this activity, so going back does not return to the
                                // tutorial.
                                vSecondHints.animate().x(0).y(-mScreenHeight).setDuration(TYPICAL_ANIMATION_DURATION).setListener(new Animator.AnimatorListener() {
                                    @Override public void onAnimationStart(Animator animator) {

                                    }

                                    @Override public void onAnimationEnd(Animator animator) {

                                        startActivity(new Intent(getApplicationContext(),NewMainActivity.class));
                                        finish();
                                    }

                                    @Override public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override public void onAnimationRepeat(Animator animator) {

                                    }
                                }).start();
                            }

                            @Override public void onAnimationCancel(Animator animator) {

                            }

                            @Override public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();

                        // Runs right after phase one, alongside the delayed slide: the fragment's
                        // message is hidden and this activity's own text fades from 0.2 to full
                        // opacity over 1500 ms.
                        mFragment.hideTextView();

                        AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
                        anim.setDuration(TYPICAL_ANIMATION_DURATION);
                        anim.reset();
                        // Clearing any running animation first lets the fade start again from the
                        // beginning.
                        tvSecondsFirst.clearAnimation();
                        tvSecondsFirst.startAnimation(anim);
                        tvSecondsFirst.setVisibility(View.VISIBLE);
                    }

                    @Override public void onAnimationCancel(Animator animator) {

                    }

                    @Override public void onAnimationRepeat(Animator animator) {

                    }
                }).start();

        // In parallel with phase one, the footer rises to rest on the screen bottom, then, after a
        // 1500 ms delay, slides up past the top over 1500 ms.
        footerView.animate()
                .x(0)
                .y(mScreenHeight - footerView.getHeight())
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {

                    @Override public void onAnimationStart(Animator animator) {

                    }

                    @Override public void onAnimationEnd(Animator animator) {

                        footerView.animate()
                                .x(0)
                                .y(-footerView.getHeight())
                                .setDuration(TYPICAL_ANIMATION_DURATION)
                                .setStartDelay(TYPICAL_ANIMATION_DURATION)
                                .setListener(null)
                                .start();
                    }

                    @Override public void onAnimationCancel(Animator animator) {

                    }

                    @Override public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();


    }
}
