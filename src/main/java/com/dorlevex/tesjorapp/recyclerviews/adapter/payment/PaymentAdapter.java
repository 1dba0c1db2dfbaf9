/*
 * Lists payment methods from a JSON array, building each row through PaymentHolder.create, and
 * tracks at most one selected method. Every position gets its own view type, so onCreateViewHolder
 * receives the position and builds a holder already filled with that entry's data, and
 * onBindViewHolder has nothing to do. Rows report taps back through onChange, which moves or
 * toggles the selection.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.PaymentHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PaymentHolder.OnPaymentChangedListener {

    private JSONArray billingMethods;
    private PaymentHolder selected;
    private Context mContext;

    public PaymentAdapter(Context mContext) {
        billingMethods = new JSONArray();
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes RecyclerView pass it to onCreateViewHolder as viewType and
        // keeps a holder from being reused for another entry.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = null;
        try {
            JSONObject data = getBillingMethods().getJSONObject(position);
            Log.d("Methods==========",data.toString());
            PaymentHolder vHolder = PaymentHolder.create(parent.getContext(), data);
            vHolder.setOnPaymentChangedListener(this);
            holder = vHolder.getNewHolder(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            // A bad entry gets an empty placeholder view so the rest of the list still builds.
            holder = new BaseViewHolder(new View(mContext));
        }
        return holder;
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return billingMethods.length();
    }

    public JSONArray getBillingMethods() {
        return billingMethods;
    }

    public void setBillingMethods(JSONArray billingMethods) {
        // Does not notify; callers must refresh the view after replacing the array.
        this.billingMethods = billingMethods;
    }

    @Override
    public void onChange(PaymentHolder paymentHolder) {
        // Example: with A selected, tapping B unselects A and selects B. Tapping A again while it
        // is selected unselects A and leaves nothing selected.
        if (selected != null)
            selected.onUnSelected(paymentHolder);

        if (selected != paymentHolder) {
            selected = paymentHolder;
            selected.onSelected(paymentHolder);
        } else {
            selected = null;
        }
    }

    /**
     * Null when nothing is selected.
     */
    public PaymentHolder getSelectedPayment() {
        return selected;
    }
}
