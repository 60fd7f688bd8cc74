/*
 * Provides an EditText whose typeface is loaded from an app asset. The asset is named either by
 * the assetFont attribute in XML or later through setFont with a string resource. Both paths
 * end in setAssetFont, which logs an error and keeps the current typeface if loading fails.
 */
package io.elnevik.android.uinew.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;

import io.elnevik.android.R;

public class AssetFontEditText extends AppCompatEditText {

    public static final String TAG = "AssetFontEditText";

    /**
     * This constructor reads no attributes, so the view keeps the default typeface until setFont
     * is called.
     */
    public AssetFontEditText(Context context) {

        super(context);
    }

    public AssetFontEditText(Context context, AttributeSet attrs) {

        super(context, attrs);
        initialize(context, attrs);
    }

    public AssetFontEditText(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    protected void initialize(Context c, AttributeSet attrs) {
        TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.AssetFontEditText);

        // the asset font file name attribute
        if(ta.hasValue(R.styleable.AssetFontEditText_assetFont)) {

            String fontName = ta.getString(R.styleable.AssetFontEditText_assetFont);
            setAssetFont(fontName);
        }

        ta.recycle();
    }

    protected void setAssetFont(String filename) {

        try {

            // Any exception, such as one from a missing asset file, is caught here, so a bad font
            // name is only logged.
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
