/*
 * Image view that flips its selected state on each click and tints its background with one of two
 * colors, one for each state. It puts its own click listener on the superclass; setOnClickListener
 * only stores the caller's listener, which the internal one calls before flipping the state.
 */
package io.elnevik.android.uinew.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import io.elnevik.android.R;

public class SelectorImageView extends AppCompatImageView {

    public static final String TAG = SelectorImageView.class.getSimpleName();
    protected OnClickListener onClickListener;
    @ColorInt
    protected int backgroundColorSelected;
    @ColorInt
    protected int backgroundColorUnselected;
    protected OnClickListener externalClickListener;

    public void setBackgroundColorSelected(int backgroundColorSelected) {
        this.backgroundColorSelected = backgroundColorSelected;
    }

    public void setBackgroundColorUnselected(int backgroundColorUnselected) {
        this.backgroundColorUnselected = backgroundColorUnselected;
    }

    public SelectorImageView(Context context) {
        super(context);
        initialize(context, null);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * setSelected(false) is called only after the colors are read, so the unselected tint can
     * apply from the start.
     */
    protected void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectorImageView);
        // selected tint color
        if (a.hasValue(R.styleable.SelectorImageView_selectedColor)) {
            // A value of 0 means no tint change.
            setBackgroundColorSelected(a.getColor(R.styleable.SelectorImageView_selectedColor, 0));
        }
        // unselected tint color
        if (a.hasValue(R.styleable.SelectorImageView_unselectedColor)) {
            setBackgroundColorUnselected(a.getColor(R.styleable.SelectorImageView_unselectedColor, 0));
        }
        a.recycle();
        setSelected(false);
        listenClicks();
    }

    private void listenClicks() {
        // The external listener runs before the toggle, so it still sees the old isSelected value.
        onClickListener = view -> {
            if (externalClickListener != null)
                externalClickListener.onClick(view);
            setSelected(!isSelected());
        };
        super.setOnClickListener(onClickListener);
    }

    @Override
    public void setSelected(boolean selected) {
        // This also runs for setSelected calls made in code, not only for clicks, so every state
        // change updates the tint.
        if (selected && backgroundColorSelected != 0)
            setSupportBackgroundTintList(ColorStateList.valueOf(backgroundColorSelected));
        else if (!selected && backgroundColorUnselected != 0)
            setSupportBackgroundTintList(ColorStateList.valueOf(backgroundColorUnselected));
        super.setSelected(selected);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Replaces rather than adds to the external listener; passing null leaves only the toggle,
        // which stays active through the listener set in listenClicks.
        externalClickListener = l;
    }
}
