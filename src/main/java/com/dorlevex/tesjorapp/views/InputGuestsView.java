/*
 * Lets the user pick a guest count either by tapping one of five preset number views (ids txt_g1
 * to txt_g5) or by typing into an EditText. It keeps a single guestNumber and highlights the
 * matching preset. Taps, typed text and the public setter all go through the private
 * setGuestNumber, which updates the highlight, clears or fills the text field and notifies the
 * OnNumberChangedListener. The code changes the text only while the field is briefly unclickable
 * or disabled, so the TextWatcher ignores those changes and does not loop back into
 * setGuestNumber. While the view is disabled, taps and focus show a permission prompt instead.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;

public class InputGuestsView extends FrameLayout {
    private final EditText numberMembers;
    /**
     * Last accepted count. It starts at 0, and setGuestNumber never stores 0, so once set it
     * cannot go back to 0 through this class.
     */
    private int guestNumber;
    /**
     * Preset view currently highlighted, or null when the count came from a typed number that has
     * no preset view.
     */
    private TextView lastSelected;
    private OnNumberChangedListener onNumberChangedListener;

    private final View.OnClickListener numClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view's text is parsed as the count, so each preset's label must be a
            // plain integer. Passing isInputNow as false makes setGuestNumber clear the text field
            // and drop its focus.
            if (isEnabled())
                setGuestNumber(Integer.parseInt(((TextView) v).getText().toString()), false, true);
            else
                OrderingManager.showPermission(getContext());
        }
    };

    public InputGuestsView(@NonNull Context context) {
        this(context, null, 0);
    }

    public InputGuestsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputGuestsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.input_guestnumber_layout, this);
        numberMembers = (EditText) findViewById(R.id.number_of_members);
        numberMembers.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isEnabled()) {
                    if (hasFocus) {
                        numberMembers.setHint(null);
                    } else {
                        // On losing focus the field is emptied back to its "More" hint when
                        // nothing valid was typed or a preset holds the selection. Otherwise it is
                        // refilled with the stored count, so after typing 12 it reads "12" again.
                        if (guestNumber == 0 || TextUtils.isEmpty(numberMembers.getText()) || lastSelected != null) {
                            numberMembers.setHint("More");
                            // Disabling and unclicking around setText makes afterTextChanged skip
                            // this change, so clearing the text does not re-enter setGuestNumber.
                            numberMembers.setClickable(false);
                            numberMembers.setEnabled(false);
                            numberMembers.setText(null);
                            numberMembers.setEnabled(true);
                            numberMembers.setClickable(true);
                        } else {
                            numberMembers.setClickable(false);
                            numberMembers.setText(String.valueOf(guestNumber));
                            numberMembers.setClickable(true);
                        }
                    }
                } else {
                    if (hasFocus)
                        OrderingManager.showPermission(getContext());
                    // Focus is dropped even right after it was gained, so a disabled view never
                    // keeps keyboard input.
                    numberMembers.clearFocus();
                }
            }
        });
        numberMembers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The enabled-and-clickable check is the guard that tells user typing apart from
                // the code's own setText calls. An empty field maps to 0, which setGuestNumber
                // ignores, so deleting all digits keeps the previous count.
                if (numberMembers.isEnabled() && numberMembers.isClickable()) {
                    int guest = 0;
                    if (!TextUtils.isEmpty(s))
                        guest = Integer.parseInt(s.toString());
                    setGuestNumber(guest, true, numberMembers.isClickable());
                }
            }
        });

        // Wires the five presets by building each id name at runtime, so the layout must contain
        // all of txt_g1 to txt_g5.
        for (int i = 1; i < 6; i++) {
            int resID = getResources().getIdentifier("txt_g" + i, "id", getContext().getPackageName());
            TextView tvTmp = (TextView) findViewById(resID);
            tvTmp.setOnClickListener(numClick);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        numberMembers.setFocusable(enabled);
    }

    /**
     * Programmatic entry: the text field is cleared when a preset matches, and listeners receive
     * clickable as false.
     */
    public void setGuestNumber(int guestNumber) {
        setGuestNumber(guestNumber, false, false);
    }

    private void setGuestNumber(int guestNumber, boolean isInputNow, boolean isClickable) {
        // Zero and an unchanged count are ignored, and no listener call is made for them. For
        // example, with 3 selected, typing 12 first passes 1, which highlights txt_g1 but keeps
        // the text because isInputNow is true. Then 12 finds no preset view, so the highlight is
        // removed and the text stays "12".
        if (guestNumber != this.guestNumber && guestNumber != 0) {
            this.guestNumber = guestNumber;
            int resID = getResources().getIdentifier("txt_g" + guestNumber, "id", getContext().getPackageName());
            TextView selectedView = (TextView) findViewById(resID);
            if (lastSelected != null) {
                lastSelected.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                lastSelected.setBackgroundResource(R.drawable.box_point);
                lastSelected = null;
            }
            if (selectedView != null) {
                lastSelected = selectedView;
                selectedView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                selectedView.setBackgroundResource(R.drawable.bg_box_gues);
                if (!isInputNow) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    numberMembers.setClickable(false);
                    numberMembers.setEnabled(false);
                    numberMembers.setText(null);
                    numberMembers.setEnabled(true);
                    numberMembers.setClickable(true);
                    numberMembers.clearFocus();
                }
            } else if (guestNumber > 0 && !TextUtils.equals(numberMembers.getText(), String.valueOf(guestNumber))) {
                numberMembers.setClickable(false);
                numberMembers.setText(String.valueOf(guestNumber));
                numberMembers.setClickable(true);
            }
            if (getOnNumberChangedListener() != null)
                getOnNumberChangedListener().onChanged(this, getGuestNumber(), isClickable);
        }
    }

    public int getGuestNumber() {
        return guestNumber;
    }

    public OnNumberChangedListener getOnNumberChangedListener() {
        return onNumberChangedListener;
    }

    public void setOnNumberChangedListener(OnNumberChangedListener onNumberChangedListener) {
        this.onNumberChangedListener = onNumberChangedListener;
    }

    public interface OnNumberChangedListener {
        void onChanged(InputGuestsView view, int newNumber, boolean clickable);
    }
}
