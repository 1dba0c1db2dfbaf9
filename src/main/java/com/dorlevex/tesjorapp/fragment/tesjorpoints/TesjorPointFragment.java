/*
 * Shows the user's point balance, reloaded each time the fragment resumes, with buttons to top up
 * and to transfer to a friend. getTesjorPoint stores the fetched balance in balanceAmount and in
 * TesjorCoinActivity's static tesjorWallet, and colours the transfer button blue or grey from it.
 * The transfer click does anything only when balanceAmount is above zero, and passes that amount
 * as the "balance" extra. onConnectionChange enables or disables both buttons by connectivity and
 * saves the state in haveInternet, so onViewCreated can apply a call that arrived before the views
 * existed.
 */
package com.dorlevex.tesjorapp.fragment.tesjorpoints;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.TesjorCoinActivity;
import com.dorlevex.tesjorapp.activities.TopUpCoinActivity;
import com.dorlevex.tesjorapp.activities.TransferCoinV2Activity;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.model.requesters.GetUserPointsNumber;
import com.dorlevex.tesjorapp.utils.NumberFormat;

import org.json.JSONObject;

public class TesjorPointFragment extends BaseFragment {

    private TextView text_number;
    private Button btnTopUp;
    private Button btn_transferToFriend;
    /**
     * Stays 0 until the first successful response, so the transfer button does nothing before
     * then.
     */
    private double balanceAmount;
    /**
     * The last state passed to onConnectionChange, shown again once the view exists.
     */
    private Boolean haveInternet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tesjor_point, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        text_number = view.findViewById(R.id.point_number);
        btn_transferToFriend = view.findViewById(R.id.btnTransfer);
        btnTopUp = view.findViewById(R.id.btn_top_up);

        btnTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), TopUpCoinActivity.class));
            }
        });


        btn_transferToFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balanceAmount > 0) {
                    Intent i = new Intent(getActivity(), TransferCoinV2Activity.class);
                    i.putExtra("balance", balanceAmount);
                    getActivity().startActivity(i);
                }
            }
        });

        // Replays the last connectivity state now that both buttons exist. A null state means no
        // call has arrived yet.
        if (haveInternet != null) onConnectionChange(haveInternet);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the balance each time the fragment returns to the foreground, for example after
        // coming back from the top-up or transfer screens this fragment opens.
        getTesjorPoint();
    }

    @Override
    public View setView() {
        return null;
    }

    public void onConnectionChange(boolean haveInternet) {
        this.haveInternet = haveInternet;
        // It can come before onViewCreated; onViewCreated shows it then.
        if (btnTopUp == null) return;
        // Sets the enabled state and the background together, so a disabled button always shows
        // grey.
        if (haveInternet) {
            btn_transferToFriend.setEnabled(true);
            btn_transferToFriend.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_blue));
            btnTopUp.setEnabled(true);
            btnTopUp.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_blue));
        } else {
            btnTopUp.setEnabled(false);
            btnTopUp.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_grey));
            btn_transferToFriend.setEnabled(false);
            btn_transferToFriend.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_grey));
        }
    }

    private void getTesjorPoint() {
        GetUserPointsNumber request = new GetUserPointsNumber(getContext());
        request.setUserId(getUserId());
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns early once the fragment has detached. On error, the transfer button
                // turns grey but keeps its enabled state, and balanceAmount keeps its previous
                // value.
                if (getContext() == null) return;
                btn_transferToFriend.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_grey));
            }
        });

        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getDouble throws when the key is missing or not numeric. The catch then
                    // skips every update below, leaving the previous balance shown.
                    balanceAmount = response.getDouble("balance_amt");
                    TesjorCoinActivity.tesjorWallet = balanceAmount;
                    text_number.setText(NumberFormat.format(balanceAmount));

                    // Changes only the colour. For example, a balance of 0 turns the button grey,
                    // and the click check ignores taps while it stays enabled.
                    if (balanceAmount <= 0) {
                        btn_transferToFriend.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_grey));
                    } else {
                        btn_transferToFriend.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_blue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
