/*
 * Contract for adjusting a wheel item's state from its starting bounds.
 */
package com.gallalio;

import android.graphics.Rect;

public interface WheelItemTransformer {

    void transform(WheelListView.ItemState itemState, Rect startingBounds);

}
