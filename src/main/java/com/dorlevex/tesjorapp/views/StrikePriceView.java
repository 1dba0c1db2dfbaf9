/*
 * Shows a price in two TextViews from an inflated layout, and both views always receive the same
 * string and the same pixel text size.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

import java.util.Locale;

public class StrikePriceView extends RelativeLayout {

    private TextView line, priceToStrike;

    public StrikePriceView(Context context) {
        super(context);
        initView();
    }

    public StrikePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StrikePriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Passing this as root attaches the layout's views to this RelativeLayout, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.strike_price_view, this);
        line = (TextView) findViewById(R.id.line);
        priceToStrike = (TextView) findViewById(R.id.price_to_strike);
    }

    public void setPriceToStrike( double priceToStrike) {
        // Locale.ENGLISH fixes the decimal separator as a period and two decimals are always
        // shown, so 12.5 becomes "$12.50" and 3 becomes "$3.00" on any device locale; the
        // parameter shadows the field, hence this.priceToStrike below.
        line.setText(String.format(Locale.ENGLISH,"$%.2f", priceToStrike));
        this.priceToStrike.setText(String.format(Locale.ENGLISH,"$%.2f", priceToStrike));
    }

    public void setTextSize(float size){
        // size is in raw pixels.
        line.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        priceToStrike.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }

}
