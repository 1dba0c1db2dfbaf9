// Stand-in for com.balysv.materialmenu.MaterialMenuDrawable (material-menu library): not served here.
package com.balysv.materialmenu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws the icon of its state (three lines, an arrow or a cross) with plain strokes. */
public class MaterialMenuDrawable extends Drawable {

    /**
     * Only three states; the material-menu library's IconState also has CHECK, so a check icon
     * cannot be drawn with this stub.
     */
    public enum IconState { BURGER, ARROW, X }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState state = IconState.BURGER;

    public MaterialMenuDrawable(int color, int sizePx) {
        size = sizePx;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Math.max(2, sizePx / 12f));
    }

    public void setIconState(IconState iconState) {
        state = iconState;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float s = Math.min(b.width(), b.height()) * 0.6f, l = b.exactCenterX() - s / 2, t = b.exactCenterY() - s / 2, r = l + s, d = t + s, cy = t + s / 2;
        switch (state) {
            case ARROW:
                canvas.drawLine(l, cy, r, cy, paint);
                canvas.drawLine(l, cy, l + s / 2, t, paint);
                canvas.drawLine(l, cy, l + s / 2, d, paint);
                break;
            case X:
                canvas.drawLine(l, t, r, d, paint);
                canvas.drawLine(l, d, r, t, paint);
                break;
            default:
                canvas.drawLine(l, t + s / 6, r, t + s / 6, paint);
                canvas.drawLine(l, cy, r, cy, paint);
                canvas.drawLine(l, d - s / 6, r, d - s / 6, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
