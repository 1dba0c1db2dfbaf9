/*
 * Implements the selection hook as a no-op and leaves every drawable unchanged.
 */
package com.gallalio;

import android.graphics.drawable.Drawable;

public class FadingSelectionTransformer implements WheelSelectionTransformer {

    @Override
    public void transform(Drawable drawable, WheelListView.ItemState itemState) {
    }

}
