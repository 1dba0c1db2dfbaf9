package antistatic.spinnerwheel;

/**
 * Receives the spinner position once a touch on it ends.
 */
public interface OnTouchUpListener {

    /**
     * Callback invoked when spinner view has been touch up.
     *
     * @param position the position of spinner
     */
    void onTouchUp(int position);

}
