/*
 * Draws a time label centred in its bounds. The set text is split at spaces into a large bold main
 * part and, when present, a smaller light suffix drawn under it. A single Paint is reset with size
 * and typeface before each drawText, and setSelect switches its colour between the highlight
 * colour and black.
 */
package com.gallalio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class TextDrawable extends Drawable {
    private Paint pntText;
    private String textTime;
    private String textTimeIndi;
    private Context context;
    /**
     * Both typefaces are loaded from asset files once per instance, in the constructor.
     */
    private final Typeface helveticaLight;
    private final Typeface helveticaBold;

    public TextDrawable(Context context) {
        this.context = context;

        this.pntText = new Paint();
        this.pntText.setColor(Color.BLACK);
        this.pntText.setStyle(Paint.Style.FILL_AND_STROKE);
        this.pntText.setTextAlign(Paint.Align.CENTER);
        this.pntText.setAntiAlias(true);
        this.pntText.setElegantTextHeight(true);
        this.pntText.setLetterSpacing(0.05f);
        this.pntText.setFakeBoldText(true);


        helveticaLight = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica-neue-light.ttf");
        helveticaBold = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica-neue-condensed-bold.ttf");
    }

    public void setText(String text)
    {
        // Both parts are cleared first, so null or empty text leaves nothing to draw.
        this.textTime = null;
        this.textTimeIndi = null;
        if (text != null && !text.isEmpty()) {
            // Example: "10:30 AM" gives main "10:30" and suffix "AM"; "10:30" alone gives no
            // suffix; any tokens after the second are dropped.
            String[] tmp = text.split(" ");
            this.textTime = tmp[0];
            if (tmp.length > 1) {
                this.textTimeIndi = tmp[1];
            }
        }
    }

    public void setSelect(boolean isSelect)
    {
        if (isSelect)
        {
            this.pntText.setColor(Color.parseColor("#009fda"));
        } else {
            this.pntText.setColor(Color.BLACK);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // With no suffix the main text sits 5 dp below centre; with one, it moves onto the centre
        // line and the suffix goes 15 dp below it.
        int ynTime = dpToPx(5);

        if (textTimeIndi != null) {

            ynTime = dpToPx(0);

            this.pntText.setTextSize(dpToPx(14));
            this.pntText.setTypeface(helveticaLight);
            canvas.drawText(this.textTimeIndi, b.centerX(), b.centerY() + dpToPx(15), this.pntText);

        }

        if (textTime != null) {

            // text time
            this.pntText.setTextSize(dpToPx(20));
            this.pntText.setTypeface(helveticaBold);
            canvas.drawText(this.textTime, b.centerX(), b.centerY() + ynTime, this.pntText);
        }


    }

    /**
     * Scales by densityDpi over 160, so at 480 dpi 14 dp becomes 42 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void setAlpha(int alpha) {
        this.pntText.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.pntText.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Returns only the main part, not the suffix.
     */
    public String getText()
    {
        return this.textTime;
    }
}
