package com.dorlevex.tesjorapp.utils.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * TextView in the app font from assets: bold text in the condensed bold face, italic in the
 * italic face, anything else in the regular face.
 */
public class CustomTextView extends AppCompatTextView {
    private static final HashMap<String, Typeface> CACHE = new HashMap<>();

    public CustomTextView(Context context) {
        super(context);
        applyFont(this);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this);
    }

    /**
     * Keeps the style the view already has (e.g. android:textStyle) and picks the matching asset.
     * The layout editor preview keeps its default typeface.
     */
    static void applyFont(android.widget.TextView view) {
        if (view.isInEditMode()) return;
        Typeface current = view.getTypeface();
        int style = current == null ? Typeface.NORMAL : current.getStyle();
        String path = (style & Typeface.BOLD) != 0 ? "fonts/helvetica-neue-condensed-bold.ttf"
                : (style & Typeface.ITALIC) != 0 ? "fonts/helveticaneue-italic.ttf"
                : "fonts/helveticaneue-regular-webfont.ttf";
        Typeface face;
        synchronized (CACHE) {
            face = CACHE.get(path);
            if (face == null) {
                face = Typeface.createFromAsset(view.getContext().getAssets(), path);
                CACHE.put(path, face);
            }
        }
        view.setTypeface(face);
    }
}
