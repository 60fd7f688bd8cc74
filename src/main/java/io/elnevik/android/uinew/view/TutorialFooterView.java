/*
 * Footer of the second tutorial. The activity moves it below the dragged panel; its content
 * comes from the layout.
 */
package io.elnevik.android.uinew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TutorialFooterView extends FrameLayout {

    public TutorialFooterView(Context context) {
        super(context);
    }

    public TutorialFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
