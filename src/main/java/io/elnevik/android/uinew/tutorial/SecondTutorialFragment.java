/*
 * Shows the tutorial hint content inside the activity's panel. On view creation it binds its views
 * and starts an endlessly repeating vertical motion of the circle image. The host can hide the
 * message text once its closing sequence begins.
 */
package io.elnevik.android.uinew.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.elnevik.android.R;

public class SecondTutorialFragment extends Fragment {

    @BindView(R.id.tv_seconds_first) TextView tvMessage;
    @BindView(R.id.iv_circle) ImageView ivCircle;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_second_tutorial, container, false);
        ButterKnife.bind(this, v);
        init();
        return v;
    }

    private void init() {

        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Moves from half to a quarter of the display height: a 1920 px display gives 960 to 480,
        // restarting every 2000 ms.
        TranslateAnimation ta = new TranslateAnimation(0,0,height/2,height/4);
        ta.setDuration(2000);
        ta.setRepeatCount(Animation.INFINITE);
        ivCircle.startAnimation(ta);
    }

    public void hideTextView() {
        tvMessage.setVisibility(View.INVISIBLE);
    }
}
