/*
 * TextView that renders its text in a light font from the app's assets. The constructors taking
 * attributes set it unless the view is drawn in the layout editor, and the context-only
 * constructor keeps the default typeface.
 */
package com.dorlevex.tesjorapp.utils.customfonts.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaNeueLight extends TextView {
    private Typeface face = null;

    public HelveticaNeueLight(Context context) {
        super(context);
    }

    public HelveticaNeueLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            setTypeface(createTypeface());
    }

    public HelveticaNeueLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode())
            setTypeface(createTypeface());
    }

    /**
     * Reads the asset on the first call only and reuses the stored Typeface after that.
     */
    private Typeface createTypeface() {
        if (face == null) {
            face = Typeface.createFromAsset(getContext().getAssets(), "fonts/helvetica-neue-light.ttf");
        }
        return face;
    }
}
