/*
 * Provides a TextView that loads its typeface from an app asset, named by the assetFont
 * attribute or by setFont, and holds two colour values set through their setters. Loading failures
 * are caught and logged, leaving the previous typeface in place.
 */
package io.elnevik.android.uinew.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import io.elnevik.android.R;

public class AssetFontTextView extends AppCompatTextView {

    public static final String TAG = "AssetFontTextView";
    /**
     * Plain colour ints, not resource ids; they start at 0 and change only through the setters.
     */
    @ColorInt protected int textColorSelected;
    @ColorInt protected int textColorUnselected;

    public void setTextColorSelected(@ColorInt int color) {
        textColorSelected = color;
    }

    public void setTextColorUnselected(@ColorInt int color) {
        textColorUnselected = color;
    }

    /**
     * No attributes are read here, so the default typeface stays until setFont is called.
     */
    public AssetFontTextView(Context context) {

        super(context);
    }

    public AssetFontTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initialize(context, attrs);
    }

    public AssetFontTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    protected void initialize(Context c, AttributeSet attrs) {
        // Attributes are resolved against the AssetFontTextView styleable, and the array is
        // recycled afterwards whether or not a font was named.
        TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.AssetFontTextView);

        // the asset font file name attribute
        if(ta.hasValue(R.styleable.AssetFontTextView_assetFont)) {

            String fontName = ta.getString(R.styleable.AssetFontTextView_assetFont);
            setAssetFont(fontName);
        }

        ta.recycle();
    }

    protected void setAssetFont(String filename) {

        try {

            // A wrong asset name therefore shows up only as an error log line; the view still
            // inflates.
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), filename);
            setTypeface(font);

        } catch (Exception e) {

            Log.e(TAG, "Unable to load typeface: " + e.getMessage());
        }
    }

    public void setFont(@StringRes int assetName) {

        setAssetFont(getContext().getString(assetName));
    }

}
