// Stand-in for com.balysv.materialmenu.MaterialMenuView (material-menu library): not served here.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A toolbar icon view showing a MaterialMenuDrawable; white unless the layout sets app:mm_color. */
public class MaterialMenuView extends View {

    private final MaterialMenuDrawable drawable;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = Color.WHITE;
        // Only mm_color is read here; the library's other view attributes, such as scale, stroke
        // width and transform duration, are ignored.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (!"mm_color".equals(attrs.getAttributeName(i))) continue;
            int res = attrs.getAttributeResourceValue(i, 0);
            color = res != 0 ? context.getResources().getColor(res) : attrs.getAttributeIntValue(i, color);
        }
        drawable = new MaterialMenuDrawable(color, (int) (24 * getResources().getDisplayMetrics().density));
        drawable.setCallback(this);
        setClickable(true);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    /** Moves to the state; this stand-in shows it at once, without the morphing animation. */
    public void animateState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int s = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(s + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(s + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawable.draw(canvas);
    }
}
