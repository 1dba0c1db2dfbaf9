/*
 * Contract for a wheel's item count, its per-position drawables, and binding each drawable to its
 * position.
 */
package com.gallalio;

import android.graphics.drawable.Drawable;

public interface WheelAdapter {

    Drawable getDrawable(int position);

    void onBindDrawable(Drawable drawable, int position);

    int getCount();
}
