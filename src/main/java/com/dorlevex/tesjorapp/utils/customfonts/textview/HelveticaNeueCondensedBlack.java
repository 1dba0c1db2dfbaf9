/*
 * TextView that renders its text in a condensed black font loaded from the app's assets. Only the
 * constructors taking attributes apply it, and layout inflation uses those. They skip the load
 * while the layout editor previews the view. The context-only constructor leaves the default
 * typeface.
 */
package com.dorlevex.tesjorapp.utils.customfonts.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaNeueCondensedBlack extends TextView {
    private Typeface face = null;

    public HelveticaNeueCondensedBlack(Context context) {
        super(context);
    }

    public HelveticaNeueCondensedBlack(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            setTypeface(createTypeFace());
    }

    public HelveticaNeueCondensedBlack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode())
            setTypeface(createTypeFace());
    }


    /**
     * Creates the Typeface on the first call and returns the stored one after that.
     */
    private Typeface createTypeFace() {
        if (face == null)
            face = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeue-CondensedBlack.ttf");

        return face;
    }
}
