/*
 * Shows an invitation to join another user's group order. The constructor fetches the invite
 * details for the order and only builds and shows the dialog once that response arrives.
 * onCreateView fills the dialog with the inviter's message, the merchant, the check-in date and
 * time, two images and the transaction type, and wires Join and Cancel. Join, Cancel and the
 * initial fetch all go through getOrderRequest, which reads the shared orderId and context fields.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.model.requesters.GetOrderingDetailRequest;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class GroupOrderInviteDialog {
    /**
     * Set once in the constructor and used in every request URL and in the restaurant launch.
     */
    private int orderId;
    private Context context;
    /**
     * Stays null until the invite response arrives, so the buttons, which exist only after that
     * point, always see a dialog.
     */
    private Dialog dialog;

    public GroupOrderInviteDialog(Context context, int orderId) {
        this.context = context;
        this.orderId = orderId;

        // No error listener is set here, so if the invite request fails, no dialog is built and
        // nothing is shown.
        getOrderRequest("/invite").execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is assigned before onCreateView runs, so the click handlers created
                // there already have a dialog to dismiss.
                dialog = new Dialog(GroupOrderInviteDialog.this.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(onCreateView(response));
                // Taps outside the dialog do not close it, so the user has to choose Join or
                // Cancel.
                dialog.setCanceledOnTouchOutside(false);
                // getWindow() can return null, so each window setting is applied only when a
                // window exists.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setDimAmount(0.5f);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogApproveAnimation;
                }
                dialog.show();
            }
        });

    }

    /**
     * Fields are read with optString and optBoolean, so a missing key gives an empty string or
     * false instead of throwing. Any exception while filling the fields is logged, and the buttons
     * below are still wired.
     */
    public View onCreateView(JSONObject data) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite_group_order, null);
        try {
            ((TextView) view.findViewById(R.id.user_invite_name)).setText(data.optString("message"));
            ((TextView) view.findViewById(R.id.location)).setText(data.optString("merchant_name"));

            // The pattern yields five comma-separated parts: day name, month name, day of month,
            // hour:minute and the AM/PM marker. If fewer parts come back, the index error is
            // caught below and the later fields stay unset.
            String date[] = DateFormatter.format("EEE,MMM,d,h:mm,a", data.optString("checkin_date")).split(",");

            // Set Date
            TextView txtDay = ((TextView) view.findViewById(R.id.day));
            TextView txtMonth = ((TextView) view.findViewById(R.id.month));
            txtDay.setText(date[0]);
            txtMonth.setText(date[1]);


            // The full calendar date is compared against the device clock. Today's date shows Today
            // and the next day's date shows Tomorrow, and both hide the day and month names.
            Calendar c = Calendar.getInstance();
            TextView txtDate = ((TextView) view.findViewById(R.id.date));
            // Both strings use the same yyyy-MM-dd pattern, so plain string equality compares
            // calendar dates only and ignores the time of day.
            String checkinDay = DateFormatter.format("yyyy-MM-dd", data.optString("checkin_date"));
            SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
            String today = ymd.format(c.getTime());
            // Calendar.add rolls over month and year ends, so on the last day of a month tomorrow
            // becomes the 1st of the next month.
            c.add(Calendar.DATE, 1);
            String tomorrow = ymd.format(c.getTime());
            if (checkinDay.equals(today)) {
                txtDate.setText("Today");
                txtDay.setVisibility(View.GONE);
                txtMonth.setVisibility(View.GONE);
            } else if (checkinDay.equals(tomorrow)) {
                txtDate.setText("Tomorrow");
                txtDay.setVisibility(View.GONE);
                txtMonth.setVisibility(View.GONE);
            } else {
                // Any other date shows only the day of month, next to the day and month names.
                txtDate.setText(date[2]);
            }


            // For an ASAP order, the AM/PM label is made INVISIBLE rather than GONE, so it keeps
            // its space in the layout.
            if (data.optBoolean("is_asap")) {
                ((TextView) view.findViewById(R.id.time)).setText("ASAP");
                view.findViewById(R.id.time_type).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) view.findViewById(R.id.time)).setText(date[3]);
                ((TextView) view.findViewById(R.id.time_type)).setText(date[4]);
            }


            // A SimpleTarget sets the drawable by hand. On failure Glide passes the
            // ic_default_logo error drawable, which is set instead.
            Glide.with(context)
                    .load(data.optString("merchant_logo"))
                    .error(R.mipmap.ic_default_logo)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            ((ImageView) view.findViewById(R.id.res_logo)).setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            ((ImageView) view.findViewById(R.id.res_logo)).setImageDrawable(errorDrawable);
                        }
                    });

            // Loads the inviter's photo into the circular image, with the same fallback to the
            // default logo.
            Glide.with(context)
                    .load(data.optString("file_name"))
                    .error(R.mipmap.ic_default_logo)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            ((CircleImageView) view.findViewById(R.id.user_invite)).setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            ((CircleImageView) view.findViewById(R.id.user_invite)).setImageDrawable(errorDrawable);
                        }
                    });

            ((TextView) view.findViewById(R.id.transaction_status)).setText(TransactionHelper.with(context).getTransactionNameByCode(data.optString("transaction_type_cd")));
            ((ImageView) view.findViewById(R.id.transaction_logo)).setImageResource(TransactionHelper.with(context).getTransactionDrawableBlueByCode(data.optString("transaction_type_cd")));
        } catch (Exception e) {
            // Errors are only logged, so a partly filled view is still returned and shown.
            e.printStackTrace();
        }

        // Join runs two requests in turn: POST /join, then the order details. The brand, merchant
        // and transaction type from those details open the restaurant screen. The loading dialog
        // is cleared on an error of either request or once the details arrive. The context must
        // be a BaseActivity or the cast throws.
        view.findViewById(R.id.btn_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).showLoadingDialog();
                // The same listener is shared by both requests, so a failure at either step clears
                // the loading dialog and leaves the invite open for another try.
                final Response.ErrorListener dismissLoading = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((BaseActivity) context).dismissLoadingDialog();
                    }
                };
                getOrderRequest("/join")
                        .setOnErrorListener(dismissLoading)
                        .execute(new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // This request is only created after /join succeeds.
                                final GetOrderingDetailRequest request = new GetOrderingDetailRequest(context);
                                request.setOrderId(orderId);
                                request.setOnErrorListener(dismissLoading);
                                request.execute(new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject res) {
                                        // The invite dialog is closed before the restaurant screen
                                        // opens.
                                        dialog.dismiss();
                                        ((BaseActivity) context).dismissLoadingDialog();
                                        // orderId comes from this object's field, not from the
                                        // response.
                                        RestaurantDetailActivity.launch(GroupOrderInviteDialog.this.context, res.optInt("brand_id"), res.optInt("merchant_id"), orderId, res.optString("transaction_type_cd"));
                                    }
                                });
                            }
                        });
            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener is passed, so the dialog closes at once whatever the outcome of
                // /reject.
                getOrderRequest("/reject").execute();
                dialog.dismiss();
            }
        });
        return view;
    }

    /**
     * Builds a v4 request to orders/{orderId}{functionName}. For example, orderId 42 with "/join"
     * gives "orders/42/join". Only "/invite" keeps the base class's method; every other action is
     * sent as POST.
     */
    private TesjorJSONObjectRequest getOrderRequest(final String functionName) {
        // Each call builds a new anonymous request that captures functionName and reads orderId
        // when the URL is built.
        return new TesjorJSONObjectRequest(context) {

            @Override
            public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                // Every order request carries the X_AUTH header for the current context.
                authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(GroupOrderInviteDialog.this.context));
            }

            @Override
            public String getFunctionName() {
                return "orders/" + orderId + functionName;
            }

            @Override
            public int getMethod() {
                return functionName.equalsIgnoreCase("/invite") ? super.getMethod() : Request.Method.POST;
            }

            @Override
            public String getBaseController() {
                // Places these endpoints under the v4/ controller, which getFunctionName's path is
                // appended to.
                return "v4/";
            }
        };
    }

}
