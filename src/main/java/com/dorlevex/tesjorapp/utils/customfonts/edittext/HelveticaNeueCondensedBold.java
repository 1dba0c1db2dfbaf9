/*
 * EditText that renders its text in a condensed bold font from the app's assets. The two
 * constructors taking attributes apply the font, and the context-only constructor keeps the
 * default typeface.
 */
package com.dorlevex.tesjorapp.utils.customfonts.edittext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class HelveticaNeueCondensedBold extends EditText {
    private Typeface face = null;
    /**
     * Each constructor stores this before calling setTypeface, because createTypeface reads the
     * assets through it.
     */
    private Context mContext;

    public HelveticaNeueCondensedBold(Context context) {
        super(context);
        mContext = context;
    }

    public HelveticaNeueCondensedBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setTypeface(createTypeface());
    }

    public HelveticaNeueCondensedBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setTypeface(createTypeface());
    }

    /**
     * Loads the asset on the first call only, then returns the same Typeface.
     */
    private Typeface createTypeface() {
        if (face == null)
            face = Typeface.createFromAsset(mContext.getAssets(), "fonts/helvetica-neue-condensed-bold.ttf");

        return face;
    }
}
