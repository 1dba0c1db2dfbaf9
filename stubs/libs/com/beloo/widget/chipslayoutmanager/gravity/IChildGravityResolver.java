// Stand-in for com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver (ChipsLayoutManager library): not served here.
package com.beloo.widget.chipslayoutmanager.gravity;

/** Gives the vertical gravity of an item inside its row. */
public interface IChildGravityResolver {
    int getItemGravity(int position);
}
