package com.dorlevex.tesjorapp.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.dorlevex.tesjorapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Marks the selected (or pressed) day of a calendar with a round spot in the app's primary colour.
 */
public class MySelectorDecorator implements DayViewDecorator {
    private final StateListDrawable drawable = new StateListDrawable();

    public MySelectorDecorator(Activity context) {
        GradientDrawable spot = new GradientDrawable();
        spot.setShape(GradientDrawable.OVAL);
        spot.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        drawable.addState(new int[]{android.R.attr.state_checked}, spot);
        drawable.addState(new int[]{android.R.attr.state_pressed}, spot);
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }
}
