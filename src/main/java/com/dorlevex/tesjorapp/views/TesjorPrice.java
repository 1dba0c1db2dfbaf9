/*
 * Shows an order's price breakdown and keeps the total in fields beside the TextViews that display
 * them. Setters store a value and refresh its row, and only setCoupon recalculates the total.
 * calculateTotalPrice adds subtotal minus discount and rounded coupon, the service charge and,
 * depending on the VAT mode string, the VAT. It then notifies OnPriceChangeListener.
 * getServiceCharge and getVat recompute their amounts on every call and rewrite their TextViews as
 * a side effect.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.utils.Utils;

import java.util.Locale;

import org.json.JSONObject;

public class TesjorPrice extends FrameLayout {
    /**
     * serviceCharge and vatAmount hold the last values computed by getServiceCharge and getVat and
     * are overwritten on each call.
     */
    private double subTotal, discountPrice, coupon, serviceCharge, serviceChargePercent, vatAmount, vatPercent;
    private double totalPrice;
    private JSONObject objPrice;
    /**
     * The VAT mode stays empty until setVatPercent, so getVat falls to its default branch, which
     * is subtotal times vatPercent.
     */
    private String VATCAM = "";

    public interface OnPriceChangeListener {
        void onChanged(TesjorPrice price);
    }

    /**
     * Called only at the end of calculateTotalPrice, never from the plain setters.
     */
    private OnPriceChangeListener onPriceChange;

    public void setOnPriceChange(OnPriceChangeListener onPriceChange) {
        this.onPriceChange = onPriceChange;
    }

    public TesjorPrice(@NonNull Context context) {
        super(context);
        initLayout();
    }

    public TesjorPrice(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TesjorPrice(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * The optional rows start hidden, and each setter shows its row only when it has an amount.
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.tesjor_price_view, this, true);
        findViewById(R.id.ll_dis).setVisibility(GONE);
        findViewById(R.id.ll_coupon).setVisibility(GONE);
        findViewById(R.id.ll_service_charge).setVisibility(GONE);
        findViewById(R.id.ll_vat).setVisibility(GONE);
        findViewById(R.id.ll_vat_include).setVisibility(GONE);
    }

    public JSONObject getObjPrice() {
        return objPrice;
    }

    public void setObjPrice(JSONObject objPrice) {
        this.objPrice = objPrice;
    }

    public double getSubTotal() {
        return subTotal;
    }

    /**
     * The total is not recalculated here, so callers must later call setCoupon or
     * calculateTotalPrice.
     */
    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
        ((TextView) findViewById(R.id.sub_total)).setText(format(Utils.roundToCents(subTotal)));

    }

    public double getDiscount() {
        return discountPrice;
    }

    /**
     * Like setSubTotal, this updates only the discount row and leaves the total unchanged.
     */
    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
        ((TextView) findViewById(R.id.dis)).setText(format(Utils.roundToCents(getDiscount())));
        findViewById(R.id.ll_dis).setVisibility(this.discountPrice > 0 ? VISIBLE : GONE);
    }

    public double getCoupon() {
        return coupon;
    }

    public double getCouponAfterCal() {
        // The coupon is rounded before it is subtracted, both in the total and in the service
        // charge base.
        return Utils.roundToCents(getCoupon());
    }

    public void calculateTotalPrice() {
        // Example: subtotal 100, discount 10, coupon 5, 10 percent service gives 85 plus 8.5; with
        // mode excludeon_final_price at 7 percent, VAT adds 93.5 times 0.07, which is 6.545, so
        // the stored total is 100.045 before display rounding.
        double newTotal = ((getSubTotal() - getDiscount()) - getCouponAfterCal()) + getServiceCharge();
        // In includenone mode VAT is already inside the prices, so it is not added and getVat is
        // not called here.
        newTotal += (VATCAM.equalsIgnoreCase("includenone") ? 0 : getVat(VATCAM));
        setTotalPrice(newTotal);

        if (onPriceChange != null) {
            onPriceChange.onChanged(this);
        }
    }

    public void setCoupon(double coupon) {
        this.coupon = coupon;
        findViewById(R.id.ll_coupon).setVisibility(coupon > 0 ? VISIBLE : GONE);
        ((TextView) findViewById(R.id.coupon)).setText(format(Utils.roundToCents(coupon)));
        calculateTotalPrice();
    }

    public double getServiceCharge() {
        // The charge is always rebuilt from the percent on the discounted, couponed subtotal, so a
        // value set through setServiceCharge is replaced on the next call.
        serviceCharge = serviceChargePercent * ((getSubTotal() - getDiscount()) - getCouponAfterCal()) / 100;
        ((TextView) findViewById(R.id.service_charge)).setText(format(Utils.roundToCents(serviceCharge)));
        findViewById(R.id.ll_service_charge).setVisibility(serviceCharge > 0 ? VISIBLE : GONE);
        return serviceCharge;
    }

    /**
     * This does not recalculate the total; the row's final visibility depends on the percent, not
     * on the computed charge.
     */
    public void setServiceChargePercent(double serviceChargePercent) {
        this.serviceChargePercent = serviceChargePercent;
        ((TextView) findViewById(R.id.service_charge_percent)).setText(String.format("(%s", NumberFormat.format(serviceChargePercent)));
        ((TextView) findViewById(R.id.service_charge)).setText(format(Utils.roundToCents(getServiceCharge())));
        findViewById(R.id.ll_service_charge).setVisibility(this.serviceChargePercent > 0 ? VISIBLE : GONE);
    }

    /**
     * The given amount is shown through NumberFormat instead of the two-decimal format, and
     * neither the serviceCharge field nor the total changes.
     */
    public void setServiceCharge(double serviceChargePercent, double serviceCharge) {
        this.serviceChargePercent = serviceChargePercent;
        ((TextView) findViewById(R.id.service_charge_percent)).setText(String.format("(%s", NumberFormat.format(serviceChargePercent)));
        ((TextView) findViewById(R.id.service_charge)).setText(NumberFormat.format(serviceCharge));
        findViewById(R.id.ll_service_charge).setVisibility(serviceCharge > 0 ? VISIBLE : GONE);
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * The raw total is stored, and only its display is rounded to cents with two decimals.
     */
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
        Log.d("setTotalPrice", String.valueOf(totalPrice));
        ((TextView) findViewById(R.id.total)).setText(getDisplayTotalPrice());
    }

    public void setDiffPrice(double diffPrice) {
        ((TextView) findViewById(R.id.tv_diff_price)).setText((diffPrice != 0) ? "(DIFF: $" + format(Utils.roundToCents(diffPrice)) + ")" : "");
    }

    /**
     * A null mode throws NullPointerException at the switch, and unlisted modes take the default
     * branch.
     */
    public double getVat(String VATCAM) {
        switch (VATCAM) {
            case "nonenone":
                vatAmount = 0;
                break;
            case "includenone":
                // This pulls the VAT out of a gross total: with total 107 at 7 percent, 107 times
                // 7 over 107 gives 7. It reads totalPrice as currently stored.
                vatAmount = ((this.getTotalPrice() * this.vatPercent) / (100 + this.vatPercent));
                break;
            case "excludeon_original_price":
                vatAmount = ((this.getSubTotal() + this.getServiceCharge()) * this.vatPercent) / 100;
                break;
            case "excludeon_final_price":
                // Only this mode bases VAT on the fully discounted, couponed amount plus the
                // service charge.
                vatAmount = (((this.getSubTotal() - this.getDiscount()) - this.getCouponAfterCal() + this.getServiceCharge()) * this.vatPercent) / 100;
                break;
            case "excludeafter_discount":
                vatAmount = ((this.getSubTotal() - this.getDiscount() + this.getServiceCharge()) * this.vatPercent) / 100;
                break;
            default:
                vatAmount = (this.getSubTotal() * this.vatPercent) / 100;
                break;
        }
        ((TextView) findViewById(R.id.vat_include)).setText(format(Utils.roundToCents(vatAmount)));
        ((TextView) findViewById(R.id.vat)).setText(format(Utils.roundToCents(vatAmount)));
        return vatAmount;
    }

    /**
     * An unlisted mode stores its values but leaves row visibility untouched. includenone hides
     * both rows yet still fills the included-VAT text.
     */
    public void setVatPercent(double vatPercent, String VATCAM) {
        this.vatPercent = vatPercent;
        this.VATCAM = VATCAM;
        switch (VATCAM) {
            case "nonenone":
                findViewById(R.id.ll_vat).setVisibility(GONE);
                findViewById(R.id.ll_vat_include).setVisibility(GONE);
                break;
            case "includenone":
                findViewById(R.id.ll_vat).setVisibility(GONE);
                findViewById(R.id.ll_vat_include).setVisibility(GONE);
                ((TextView) findViewById(R.id.vat_include_percent)).setText(NumberFormat.format(vatPercent));
                ((TextView) findViewById(R.id.vat_include)).setText(format(Utils.roundToCents(getVat(VATCAM))));
                break;
            case "excludeon_original_price":
            case "excludeon_final_price":
            case "excludeafter_discount":
                findViewById(R.id.ll_vat).setVisibility(VISIBLE);
                findViewById(R.id.ll_vat_include).setVisibility(GONE);
                ((TextView) findViewById(R.id.vat_percent)).setText(NumberFormat.format(vatPercent));
                ((TextView) findViewById(R.id.vat)).setText(format(Utils.roundToCents(getVat(VATCAM))));
                break;
        }
    }

    /**
     * The amount is stored directly, but a later getVat or getTotalVatAmt call overwrites it.
     */
    public void setVat(double vatPercent, double vatAmount) {
        this.vatPercent = vatPercent;
        this.vatAmount = vatAmount;

        findViewById(R.id.ll_vat).setVisibility(VISIBLE);
        findViewById(R.id.ll_vat_include).setVisibility(GONE);

        ((TextView) findViewById(R.id.vat_include_percent)).setText(NumberFormat.format(vatPercent));
        ((TextView) findViewById(R.id.vat_include)).setText(format(Utils.roundToCents(this.vatAmount)));
        ((TextView) findViewById(R.id.vat_percent)).setText(NumberFormat.format(vatPercent));
        ((TextView) findViewById(R.id.vat)).setText(format(Utils.roundToCents(this.vatAmount)));
        // This final check overrides the VISIBLE set above, so the VAT row shows only for a
        // positive amount.
        findViewById(R.id.ll_vat).setVisibility(this.vatAmount > 0 ? VISIBLE : GONE);
    }

    /**
     * The VAT is recomputed from the stored mode on each call, which also rewrites both VAT
     * TextViews.
     */
    public double getTotalVatAmt() {
        return getVat(VATCAM);
    }

    private String format(double val) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        return String.format(Locale.US, "%.2f", val);
    }

    public String getDisplayTotalPrice() {
        return format(Utils.roundToCents(getTotalPrice()));
    }
}
