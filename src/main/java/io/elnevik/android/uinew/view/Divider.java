/*
 * A plain View used as a divider that forces a software layer in every constructor, so its drawing
 * is rendered without hardware acceleration.
 */
package io.elnevik.android.uinew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Divider extends View {

    public Divider(Context context) {

        super(context);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public Divider(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public Divider(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


}
