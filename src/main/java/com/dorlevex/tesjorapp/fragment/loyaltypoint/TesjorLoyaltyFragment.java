/*
 * Shows two loyalty point totals, unused points and all-time points. They are fetched once when
 * the view is created and written into two text views.
 */
package com.dorlevex.tesjorapp.fragment.loyaltypoint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.model.requesters.GetLoyaltyPoint;

import java.util.Locale;

import org.json.JSONObject;

public class TesjorLoyaltyFragment extends BaseFragment {

    /**
     * Bound in onViewCreated and written only by the response callback.
     */
    private TextView tvAvailablePoint, tvTotalPoint;

    public static TesjorLoyaltyFragment newInstance() {
        return new TesjorLoyaltyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tesjor_loyalty, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvAvailablePoint = view.findViewById(R.id.text_unused_points);
        tvTotalPoint = view.findViewById(R.id.text_earn_all_time);

        // Called only after both views are found, because the response callback writes straight
        // into them.
        getLoyaltyPoint();

    }

    private void getLoyaltyPoint() {
        GetLoyaltyPoint.with(getContext())
                .setErrorListener(new Response.ErrorListener() {
                    // Errors are ignored, so both views keep whatever text the layout gives them.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                })
                .execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 for a missing key. Locale.ENGLISH keeps the digits ASCII
                        // whatever the device locale is.
                        tvAvailablePoint.setText(String.format(Locale.ENGLISH, "%d", response.optInt("unused_points", 0)));
                        tvTotalPoint.setText(String.format(Locale.ENGLISH, "%d", response.optInt("total_points", 0)));
                    }
                });
    }
}
