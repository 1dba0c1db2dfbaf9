package antistatic.spinnerwheel;

/**
 * Told when the wheel starts moving (drag or scroll) and when an animated scroll has come to rest.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
