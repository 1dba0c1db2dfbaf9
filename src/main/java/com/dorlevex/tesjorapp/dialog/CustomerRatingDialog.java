/*
 * Shows a rating dialog for an order that collects an overall restaurant score and four category
 * scores, then posts them to the server. The constructor stores the order, merchant and id, then
 * builds the views. Building the views shows the dialog, or dismisses it at once if the merchant
 * is on the opt-out list kept as comma-separated text in AppSharedPreferences. The nested adapter
 * draws one row per category, and each row's radio buttons report 1, 2 or 3 back through
 * onRateItemClick into the rates map. submit requires a non-zero overall rate and a non-zero value
 * for every category, sends them as one JSON body, and on success opens a confirmation dialog that
 * can launch OrderDetailActivity.
 */
package com.dorlevex.tesjorapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.OrderDetailActivity;
import com.dorlevex.tesjorapp.interfaces.OnRatingItemClick;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRatingItemClick so the adapter rows can write category scores back into this
 * dialog's rates map.
 */
public class CustomerRatingDialog extends Dialog implements RatingBar.OnRatingBarChangeListener, View.OnClickListener, OnRatingItemClick{

    private CheckBox checkBoxShowAgain;
    private RatingBar mRatingBar;
    private TextView rateNumber;
    private int lastRatingNumber = -1;
    public LinearLayout parent;
    private TextView typeRating;
    private int rate;
    private AppSharedPreferences appSharedPreferences;
    private String merchantId;
    private ProgressBar mProgressBar;
    /**
     * Insertion order is Taste, Service, Hygiene, Decor. A LinkedHashMap keeps that order, so
     * adapter position i names the same key in both onBindViewHolder and onRateItemClick. A value
     * of 0 means the category has not been rated yet.
     */
    private LinkedHashMap<String, Integer> rates = new LinkedHashMap<>();
    private final int DEFAULT_VALUE = 0;
    /**
     * Order id passed to OrderDetailActivity after a successful submit. When it is 0, the success
     * dialog's OK button returns without dismissing or navigating.
     */
    private int id = 0;
    private Context mContext;
    private String orderId;
    /**
     * merchantId must be assigned before init, because checkUnShowMerchantID reads it.
     * setRatingNumber must run after init, because it uses the views that init finds.
     */
    public CustomerRatingDialog(@NonNull Context context,String orderId,String merchantId,int id,int rateNum) {
        super(context);
        this.orderId = orderId;
        this.merchantId = merchantId;
        this.id = id;
        mContext = context;
        init();
        setRatingNumber(rateNum);
    }
    private void init(){
        appSharedPreferences = AppSharedPreferences.getConstant(getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is configured after the content view is set, and the layout is made full
        // width and wrapped in height.
        setContentView(R.layout.dialog_customer_rating);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().getAttributes().windowAnimations = R.style.DialogApproveAnimation;
            getWindow().setDimAmount(0.5f);
        }
        // Runs before the views below are found. It either shows the dialog or dismisses it, but
        // the rest of init still runs in both cases.
        checkUnShowMerchantID();
        setCancelable(false);

        setRateData();

        mRatingBar = (RatingBar) findViewById(R.id.tesjor_rating_bar_big);
        parent = (LinearLayout)findViewById(R.id.rate_text_layout);
        typeRating = (TextView) findViewById(R.id.text_rate_type_menu_detail);
        rateNumber = (TextView) findViewById(R.id.text_rate);
        mProgressBar = (ProgressBar)findViewById(R.id.rating_progress);
        checkBoxShowAgain = (CheckBox)findViewById(R.id.ch_show_again);
        findViewById(R.id.button_summit).setOnClickListener(this);
        findViewById(R.id.button_later).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rec_rating_item);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new CustomerRatingAdapter(this));
    }

    private void checkUnShowMerchantID() {
        // The stored text looks like "12,34,". String.split drops the trailing empty entry, so it
        // yields ["12","34"], and merchantId "34" matches and the dialog is dismissed.
        String[] split = appSharedPreferences.getMerchant().split(",");
        boolean isShow = true;
        for (String s : split) {
            if (s.equals(merchantId)) {
                isShow = false;
                break;
            }
        }
        if(isShow)
            show();
        else
            dismiss();
    }

    private void setRateData() {
        rates.put("Taste",DEFAULT_VALUE);
        rates.put("Service",DEFAULT_VALUE);
        rates.put("Hygiene",DEFAULT_VALUE);
        rates.put("Decor",DEFAULT_VALUE);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        // The float rating is truncated, so 4.5 becomes 4.
        rate = (int) v;
        setRatingNumber(rate);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_summit:
                submit();
                break;
            case R.id.button_later:
                dismiss();
                // The merchant is added to the opt-out list only when Later is pressed with the
                // checkbox ticked. The value is appended with a trailing comma so the list stays
                // splittable.
                if (checkBoxShowAgain.isChecked()){
                    appSharedPreferences.setMerchant(appSharedPreferences.getMerchant() + merchantId +",");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRateItemClick(int position, int rateValue) {
        // Rebuilds the key list in insertion order and maps the row position to its category. A
        // position outside 0 to 3 would throw.
        List<String> rating = new ArrayList<>(rates.keySet());
        String key = rating.get(position);
        rates.put(key,rateValue);
    }


    private void setRatingNumber(int rate) {
        // Only the first call records a value here, because later calls find it non-negative.
        if (lastRatingNumber < 0){
            lastRatingNumber = rate;
        }
        this.rate = rate;
        // The listener is detached while the value is set, so setRating does not call back into
        // onRatingChanged and loop.
        mRatingBar.setOnRatingBarChangeListener(null);
        mRatingBar.setRating(rate);
        rateNumber.setText(String.valueOf(rate));
        mRatingBar.setOnRatingBarChangeListener(this);
        // The label is chosen by range: 0 hides it, 1 to 3 shows Bad, 4 to 6 Not Bad, 7 to 9 Good,
        // and anything above shows Excellent. For example, rate 5 shows Not Bad.
        if (rate == 0){
            parent.setVisibility(View.INVISIBLE);
        }else if (rate <= 3){
            parent.setVisibility(View.VISIBLE);
            typeRating.setText("Bad");
        }else if (rate <= 6){
            parent.setVisibility(View.VISIBLE);
            typeRating.setText("Not Bad");
        }else if (rate <= 9){
            parent.setVisibility(View.VISIBLE);
            typeRating.setText("Good");
        }else{
            parent.setVisibility(View.VISIBLE);
            typeRating.setText("Excellent");
        }
    }

    private void submit() {
        JSONObject jsonObject = new JSONObject();
        // An overall rate of 0 means the bar was never set. A toast is shown and no request is
        // sent.
        if (rate != 0){
            try {
                jsonObject.put("restaurant",rate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getContext(),"You did not rate on restaurant.",Toast.LENGTH_SHORT).show();
            return;
        }

        // Checks the categories in map order, and the first one still at 0 stops the submit with a
        // toast naming it. Keys go into the JSON lowercased, so Taste with value 2 becomes
        // "taste": 2 next to "restaurant".
        Iterator iterator = rates.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>)iterator.next();
            if (entry.getValue() == 0){
                Toast.makeText(getContext(),"You did not rate on " + entry.getKey() + ".",Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                jsonObject.put(entry.getKey().toLowerCase(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The opt-out is saved before the request is sent, so it is kept even if the request
        // fails.
        if (checkBoxShowAgain.isChecked()){
            appSharedPreferences.setMerchant(appSharedPreferences.getMerchant() + merchantId +",");
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // On error, shows a non-cancelable alert with the server's message, or the fallback text
        // if there is none, and closes the rating dialog.
        getCustomerRateService(jsonObject).setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getContext());
                mAlertDialog.setCancelable(false);
                String message = TesjorSuperRequest.getErrorMessageFrom(error, "Whoops looks like something went wrong!");
                mAlertDialog.setMessage(message);
                mAlertDialog.setPositiveButton(android.R.string.ok, null);
                mAlertDialog.show();
                dismiss();
                mProgressBar.setVisibility(View.GONE);
            }
        }).execute(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // On success, the rating dialog closes first and then the confirmation dialog
                // opens.
                dismiss();
                showSuccessDialog();
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }
    private void showSuccessDialog(){
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_success_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(id == 0)
                    return;
                dialog.dismiss();
                // mContext is cast to Activity, so the dialog must be built with an Activity
                // context or this click throws. The host activity is finished after the order
                // detail screen launches.
                OrderDetailActivity.launch(getContext(),id);
                ((Activity)mContext).finish();
            }
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.5f);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogApproveAnimation;
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
    /**
     * An anonymous request that POSTs the JSON body under the "v4/" base controller to
     * "transaction_review/" plus the order id, with X_AUTH authentication.
     */
    private TesjorJSONObjectRequest getCustomerRateService(final JSONObject jsonObject) {
        return new TesjorJSONObjectRequest(getContext()) {
            @Override
            public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
            }

            @Override
            public String getFunctionName() {
                return "transaction_review/" + CustomerRatingDialog.this.orderId;
            }

            @Override
            public String onGetBodyRequest() {
                return  jsonObject.toString();
            }

            @Override
            public int getMethod() {
                return Request.Method.POST;
            }
            @Override
            public String getBaseController() {
                return "v4/";
            }
        };
    }
    /**
     * Item count follows rates.size(), which is four rows, one per category key.
     */
    class CustomerRatingAdapter extends RecyclerView.Adapter<CustomerRatingAdapter.ViewHolder>{

        private OnRatingItemClick onRatingItemClick;

        private CustomerRatingAdapter(OnRatingItemClick onRatingItemClick) {
            this.onRatingItemClick = onRatingItemClick;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_customer_rating,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only the label is bound, using the same key-by-position lookup as onRateItemClick.
            List<String> rating = new ArrayList<>(rates.keySet());
            String key = rating.get(position);
            holder.labelRating.setText(key);

        }

        @Override
        public int getItemCount() {
            return rates.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            private TextView labelRating;
            /**
             * Three choices per row. onClick maps them to the scores that submit checks for
             * non-zero.
             */
            private RadioButton emoPoor,emoGood,emoExcellent;
            public ViewHolder(View itemView) {
                super(itemView);
                labelRating = (TextView)itemView.findViewById(R.id.txt_label_rating);
                emoPoor = (RadioButton)itemView.findViewById(R.id.poor);
                emoPoor.setOnClickListener(this);
                emoGood = (RadioButton)itemView.findViewById(R.id.good);
                emoGood.setOnClickListener(this);
                emoExcellent = (RadioButton)itemView.findViewById(R.id.excellent);
                emoExcellent.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // poor sends 1, good sends 2 and excellent sends 3, all for the row's current
                // adapter position.
                switch (v.getId()){
                    case R.id.poor:
                        onRatingItemClick.onRateItemClick(getAdapterPosition(),1);
                        break;
                    case R.id.good:
                        onRatingItemClick.onRateItemClick(getAdapterPosition(),2);
                        break;
                    case R.id.excellent:
                        onRatingItemClick.onRateItemClick(getAdapterPosition(),3);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
