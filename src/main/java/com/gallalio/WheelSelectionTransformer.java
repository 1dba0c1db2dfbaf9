/*
 * Contract for changing an item's drawable according to its wheel item state.
 */
package com.gallalio;

import android.graphics.drawable.Drawable;

public interface WheelSelectionTransformer {

    void transform(Drawable drawable, WheelListView.ItemState itemState);

}
