/*
 * Shows a request from another user to join the current user's group order and sends the answer.
 * Unlike the invite dialog, no data is fetched: the constructor takes the order id and the
 * requesting user's id from the given JSON, builds the dialog and shows it at once. Grant and Deny
 * both POST to the order through getOrderRequest, with the requesting user's id in the body.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupOrderRequestDialog {
    private int orderId;
    private int userId;
    private Context context;
    private Dialog dialog;

    /**
     * optInt gives 0 for a missing key, and that 0 would then go into the URL and the body.
     */
    public GroupOrderRequestDialog(Context context, JSONObject data) {
        this.orderId = data.optInt("id");
        this.userId = data.optInt("user_id");
        this.context = context;
        // The dialog is assigned before onCreateView, so the button handlers always have a dialog
        // to dismiss.
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(onCreateView(data));
        // Outside taps do not dismiss, so the user has to grant or deny.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.5f);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogApproveAnimation;
        }
        dialog.show();
    }

    public View onCreateView(JSONObject data) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_request_group_order, null);
        try {
            Glide.with(context)
                    .load(data.optString("image"))
                    .error(R.mipmap.ic_default_logo)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            ((CircleImageView) view.findViewById(R.id.user_request)).setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            ((CircleImageView) view.findViewById(R.id.user_request)).setImageDrawable(errorDrawable);
                        }
                    });
            // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only on API 24 (N) and
            // up, so older devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ((TextView) view.findViewById(R.id.message)).setText(Html.fromHtml(data.optString("html"), Html.FROM_HTML_MODE_LEGACY));
            else
                ((TextView) view.findViewById(R.id.message)).setText(Html.fromHtml(data.optString("html")));
        } catch (Exception e) {
            // Only logged, so the dialog still shows with whatever was filled.
            e.printStackTrace();
        }

        // The context must be a BaseActivity, or the cast throws. On error only the loading dialog
        // closes and the request stays on screen. On success both close.
        view.findViewById(R.id.btn_grant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).showLoadingDialog();
                getOrderRequest("/accept")
                        .setOnErrorListener(new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ((BaseActivity) context).dismissLoadingDialog();
                            }
                        })
                        .execute(new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                dialog.dismiss();
                                ((BaseActivity) context).dismissLoadingDialog();
                            }
                        });
            }
        });

        view.findViewById(R.id.btn_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fire-and-forget: the dialog closes immediately, whatever the outcome of /deny.
                getOrderRequest("/deny").execute();
                dialog.dismiss();
            }
        });
        return view;
    }

    /**
     * Builds a v4 POST to orders/{orderId}{functionName} with X_AUTH. For example, orderId 7 with
     * "/accept" gives "orders/7/accept".
     */
    private TesjorJSONObjectRequest getOrderRequest(final String functionName) {
        return new TesjorJSONObjectRequest(context) {

            @Override
            public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(GroupOrderRequestDialog.this.context));
            }

            @Override
            public String onGetBodyRequest() {
                try {
                    return new JSONObject().put("user_id", userId).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return super.onGetBodyRequest();
            }

            @Override
            public String getFunctionName() {
                return "orders/" + orderId + functionName;
            }

            @Override
            public int getMethod() {
                // Both actions in this dialog are POST, with no exception for any action.
                return Request.Method.POST;
            }

            @Override
            public String getBaseController() {
                return "v4/";
            }
        };
    }

}
