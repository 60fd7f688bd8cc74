/*
 * Main tutorial page: a circle slides across the screen under a hint, then a final hint and a
 * button appear. The circle animation is stored in mAnimation, built from the screen width and
 * rebuilt when the direction changes. The activity calls showLeftHint when the right page is
 * reached and showLastHint when the left page is reached. The button marks the user's step and
 * moves on to the second tutorial.
 */
package io.elnevik.android.uinew.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.elnevik.android.R;
import io.elnevik.android.models.User;

public class MainTutorialFragment extends BaseHintFragment {

    @BindView(R.id.img_logo)
    TextView imgLogo;

    @BindView(R.id.tv_main_hint)
    TextView tvHint;

    @BindView(R.id.iv_circle)
    ImageView ivCircle;

    @BindView(R.id.btn_main_hint)
    TextView btnMainHint;

    private TranslateAnimation mAnimation;
    /**
     * Display width in pixels; read in onCreateView and used for the circle's start and end
     * offsets.
     */
    private int mScreenWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tutorial, container, false);
        ButterKnife.bind(this, view);

        // The width must be read before setLeftToRightAnimation, whose offsets are computed from
        // it.
        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        setLeftToRightAnimation(false);
        startAnimation();
        return view;
    }

    /**
     * For a width of 1080, width / 8 is 135 and width - width / 4 is 810, so the circle moves from
     * 135 to 810 left to right, or from 810 to 135 otherwise, with no vertical movement, repeating
     * forever.
     */
    private void setLeftToRightAnimation(boolean isLeftToRight) {
        if (isLeftToRight) {
            mAnimation = new TranslateAnimation(mScreenWidth / 8, mScreenWidth - (mScreenWidth / 4), 0, 0);
        } else {
            mAnimation = new TranslateAnimation(mScreenWidth - (mScreenWidth / 4), mScreenWidth / 8, 0, 0);
        }

        mAnimation.setDuration(CIRCLE_MOVEMENT_ANIMATION_DURATION);
        mAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void showLeftHint() {
        // Returns early when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }

        // Only replaces mAnimation; the circle switches direction the next time startAnimation
        // runs.
        setLeftToRightAnimation(true);
        tvHint.setText(R.string.swipe_right_to_see_elnevik_feed);
    }

    @Override
    public void startAnimation() {
        ivCircle.startAnimation(mAnimation);
    }

    public void showLastHint() {
        // Stops the repeating movement before hiding the circle.
        mAnimation.cancel();
        ivCircle.clearAnimation();

        ivCircle.setVisibility(View.GONE);
        tvHint.setText(R.string.after_hints_text);
        // After 1000 ms, posted on the button's handler, the button and the logo appear.
        btnMainHint.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btnMainHint.setVisibility(View.VISIBLE);
                imgLogo.setVisibility(View.VISIBLE);
            }
        }, 1000L);
    }

    @OnClick(R.id.btn_main_hint)
    public void onBtnMainHintClicked() {
        // Sets the current user's step to 2 before leaving for the second tutorial, and finishes
        // this activity.
        User.getCurrentUser().setStep(2);

        startActivity(new Intent(getActivity(), SecondTutorialActivity.class));
        getActivity().finish();
    }
}
