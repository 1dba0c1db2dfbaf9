/*
 * Coordinates a set of CheckBoxResideMenuItem objects so that one is remembered as the last
 * checked and a single listener hears about each new choice.
 */
package com.dorlevex.tesjorapp.utils.residemenu;

public class CheckBoxGrouper {

    private CheckBoxResideMenuItem lastCheck;
    private boolean isRadioMode;
    private CheckBoxResideMenuItem.OnCheckChangeListener onCheckChangeListener;

    public CheckBoxResideMenuItem getLastCheck() {
        return lastCheck;
    }

    /**
     * Unchecks the previous item first, which also fires that item's own listener, then reports
     * the new item and its current checked state to the grouper's listener.
     */
    public void setLastCheck(CheckBoxResideMenuItem checkBox) {
        if(this.lastCheck != null) {
            this.lastCheck.setChecked(false);
        }
        this.lastCheck = checkBox;
        CheckBoxResideMenuItem.OnCheckChangeListener callback = getOnCheckChangeListener();
        if (callback != null) {
            callback.onChanged(lastCheck, lastCheck.isChecked());
        }
    }

    /**
     * Only gives the item a reference to this grouper; the item is neither checked nor stored
     * here.
     */
    public void addCheckBoxResideMenuItem(CheckBoxResideMenuItem c) {
        c.setBoxGrouper(this);
    }

    public boolean isRadioMode() {
        return isRadioMode;
    }

    public void setRadioMode(boolean radioMode) {
        isRadioMode = radioMode;
    }

    public CheckBoxResideMenuItem.OnCheckChangeListener getOnCheckChangeListener() {
        return onCheckChangeListener;
    }

    public void setOnCheckChangeListener(CheckBoxResideMenuItem.OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

}
