package antistatic.spinnerwheel;

/**
 * Receives the wheel's current item each time it changes, also while it scrolls.
 */
public interface OnWheelChangedListener {

    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
