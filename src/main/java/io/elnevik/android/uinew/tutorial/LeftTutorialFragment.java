/*
 * Tutorial page with a single hint text that fades in each time the page is selected. The view is
 * inflated and bound in onCreateView, so startAnimation needs that view to exist.
 */
package io.elnevik.android.uinew.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.elnevik.android.R;

public class LeftTutorialFragment extends BaseHintFragment {

    @BindView(R.id.tv_left_hint)
    TextView tvLeftHint;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_left_tutorial, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void startAnimation() {
        // Visibility is set before animating, so the hint is shown whatever state the layout gives
        // it.
        tvLeftHint.setVisibility(View.VISIBLE);
        // Fades from 20 percent opacity to fully opaque over TEXT_ALPHA_ANIMATION_DURATION.
        AlphaAnimation anim = new AlphaAnimation(0.2f, 1f);
        anim.setDuration(TEXT_ALPHA_ANIMATION_DURATION);
        anim.reset();

        // Clearing any running animation first lets a repeated selection restart the fade from the
        // beginning.
        tvLeftHint.clearAnimation();
        tvLeftHint.startAnimation(anim);
    }
}
