/*
 * Draws the current wall-clock time over a wheel background image, rotated a quarter-turn
 * anticlockwise about the centre of its bounds. Each draw reads the clock again and formats it as
 * hour, minutes and AM/PM. The hour and minutes go large in bold, with a small light AM/PM line
 * below them. A task started in the constructor invalidates the drawable and reschedules itself so
 * the display keeps refreshing.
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
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimerTask;

public class TimerDrawable extends Drawable {
    private Paint pntText;
    private Context context;
    private Typeface helveticaBold;
    private Typeface helveticaLight;
    private Rect bounds;
    /**
     * Locale.US keeps the marker as AM or PM, which draw reads as the token after the single
     * space.
     */
    private SimpleDateFormat timeFormat;

    public Context getContext()
    {
        return this.context;
    }

    /**
     * Changes the context used for resources in draw and dpToPx; the typefaces keep the
     * constructor's context.
     */
    public void setContext(Context context)
    {
        this.context = context;
    }

    public TimerDrawable(Context context) {
        this.context = context;

        this.pntText = new Paint();
        this.pntText.setColor(Color.BLACK);
        this.helveticaBold = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica-neue-condensed-bold.ttf");
        this.helveticaLight = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica-neue-light.ttf");
        this.pntText.setStyle(Paint.Style.FILL_AND_STROKE);
        this.pntText.setTextAlign(Paint.Align.CENTER);
        this.pntText.setAntiAlias(true);
        this.pntText.setElegantTextHeight(true);
        this.pntText.setLetterSpacing(0.05f);
        this.pntText.setFakeBoldText(true);
        this.pntText.setTypeface(helveticaBold);

        bounds = getBounds();

        this.timeFormat = new SimpleDateFormat("h:mm aaa", Locale.US);

        // Redraw every second, rescheduling the task each time it runs through the view that shows
        // the drawable: the view holds it back while off screen, and it ends with the view
        Utils.Delay(getContext(), 1000L, new TimerTask() {
            @Override
            public void run() {
                invalidateSelf();
                scheduleSelf(this, SystemClock.uptimeMillis() + 1000L);
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Rotate -90 degrees about the centre; the matching restore at the end undoes it, so save
        // and restore must stay paired.
        canvas.rotate(-90f, bounds.centerX(), bounds.centerY());

        // The background is fetched from resources on every draw and stretched to fill the bounds.
        Drawable d = getContext().getResources().getDrawable(R.drawable.bg_time_wheel);
        d.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        d.draw(canvas);

        // Uses the default time zone; for example, 15:07 formats as "3:07 PM".
        Calendar calendar = Calendar.getInstance();
        String timeText = timeFormat.format(calendar.getTime());

        this.pntText.setTextSize(dpToPx(24));
        this.pntText.setTypeface(helveticaBold);
        // The part before the space, e.g. "3:07", is drawn 24 dp tall and bold, 20 dp above
        // centre.
        canvas.drawText(timeText.split(" ")[0], bounds.centerX(), bounds.centerY() - dpToPx(20), this.pntText);

        this.pntText.setTextSize(dpToPx(12));
        this.pntText.setTypeface(helveticaLight);
        // The AM/PM part is drawn 12 dp tall in the light face, 5 dp above centre, so it sits
        // under the time.
        canvas.drawText(timeText.split(" ")[1], bounds.centerX(), bounds.centerY() - dpToPx(5), this.pntText);

        canvas.restore();
    }

    /**
     * Same dp conversion as TextDrawable, but it goes through getContext, so it follows
     * setContext.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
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
}
