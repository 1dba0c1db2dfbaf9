/*
 * A TextView that draws its text twice, horizontally centred: first as an outline in a stroke
 * colour and width, then filled in the text colour on top. Stroke colour, stroke width and an
 * asset font path come from XML attributes in the two attribute-taking constructors, or from the
 * setters. Every constructor first applies the default asset font and equal padding from the
 * margin_1dp dimension. onDraw refreshes both paints from the current TextView state on each pass
 * and draws the text returned by LanguageHelper.translateWords.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.LanguageHelper;

public class StrokeTextView extends AppCompatTextView {
    private static final String DEFAULT_FONT = "fonts/HelveticaNeue-CondensedBlack.ttf";

    /**
     * Both paints are created once, on the first draw, and their settings are refreshed on every
     * onDraw.
     */
    private TextPaint mStrokePaint;
    private TextPaint mTextPaint;

    private int mStrokeColor;
    /**
     * Used directly as the Paint stroke width in pixels; at 0 Paint draws a one-pixel hairline,
     * which the transparent default colour hides.
     */
    private int mStrokeWidth;
    private String mFont;

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setTypeface(Typeface.createFromAsset(getContext().getAssets(), DEFAULT_FONT));
        setPadding(
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp));

        // Attributes are read after the defaults, so an XML textFont replaces DEFAULT_FONT; a
        // missing stroke colour falls back to transparent, and the finally block recycles the
        // TypedArray even if the font asset fails to load.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StrokeTextView, 0, 0);
        try {
            mStrokeColor = attributes.getColor(R.styleable.StrokeTextView_textStrokeColor, ContextCompat.getColor(getContext(), android.R.color.transparent));
            mStrokeWidth = attributes.getInteger(R.styleable.StrokeTextView_textStrokeWidth, 0);
            mFont = attributes.getString(R.styleable.StrokeTextView_textFont);

            setTypeface(Typeface.createFromAsset(getContext().getAssets(), mFont == null ? DEFAULT_FONT : mFont));
            invalidate();
        } finally {
            attributes.recycle();
        }
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTypeface(Typeface.createFromAsset(getContext().getAssets(), DEFAULT_FONT));
        setPadding(
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp));

        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StrokeTextView, 0, 0);
        try {
            mStrokeColor = attributes.getColor(R.styleable.StrokeTextView_textStrokeColor, ContextCompat.getColor(getContext(), android.R.color.transparent));
            mStrokeWidth = attributes.getInteger(R.styleable.StrokeTextView_textStrokeWidth, 0);
            mFont = attributes.getString(R.styleable.StrokeTextView_textFont);

            setTypeface(Typeface.createFromAsset(getContext().getAssets(), mFont == null ? DEFAULT_FONT : mFont));
            invalidate();
        } finally {
            attributes.recycle();
        }
    }

    /**
     * Without attributes the stroke colour stays 0, which is fully transparent, and the width
     * stays 0, so only the fill shows until the setters are called.
     */
    public StrokeTextView(Context context) {
        super(context);

        setTypeface(Typeface.createFromAsset(getContext().getAssets(), DEFAULT_FONT));
        setPadding(
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_1dp));
    }

    /**
     * The setters only store their value; nothing is invalidated, so a change appears on the next
     * redraw.
     */
    public void setStrokeColor(final int color) {
        mStrokeColor = color;
    }

    public void setStrokeWidth(final int width) {
        mStrokeWidth = width;
    }

    public void setFont(final String fontSrc) {
        mFont = fontSrc;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokePaint == null) {
            mStrokePaint = new TextPaint();
            mTextPaint = new TextPaint();
        }

        mStrokePaint.setTextSize(getTextSize());
        mStrokePaint.setTypeface(getTypeface());
        // Copying the TextView's paint flags carries settings such as anti-aliasing or underline
        // over to both custom paints.
        mStrokePaint.setFlags(getPaintFlags());
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);

        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setTypeface(getTypeface());
        mTextPaint.setFlags(getPaintFlags());

        final String currentText = LanguageHelper.translateWords(getContext(), getText().toString());
        // Centres the text horizontally: a 200 px wide view with text measuring 120 px gives xPos
        // (200 - 120) / 2 = 40.
        float xPos = (getWidth() - mStrokePaint.measureText(currentText)) / 2;
        // When the text is wider than the view, the width is set to the measured width plus 20 px,
        // so 150 px of text in a 100 px view requests 170 px; on this pass xPos is still (100 -
        // 150) / 2 = -25.
        if (getWidth() < mStrokePaint.measureText(currentText)) {
            this.setWidth((int) mStrokePaint.measureText(currentText) + 20);
        }

        // The stroke is drawn before the fill, so the fill covers the inner part of the outline
        // and only its outer edge stays visible; both passes use getBaseline() as y.
        canvas.drawText(currentText, xPos, getBaseline(), mStrokePaint);
        canvas.drawText(currentText, xPos, getBaseline(), mTextPaint);
    }
}
