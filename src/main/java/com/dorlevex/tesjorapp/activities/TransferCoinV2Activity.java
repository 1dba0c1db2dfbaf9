/*
 * Lets the user choose who receives a coin transfer, by typing a user ID, tapping a row of recent
 * transfers, or scanning a QR code. On create it fetches the recent-transfer list and shows it in
 * a RecyclerView whose adapter reads the shared recentList field. Next looks the ID up with
 * RequestUser, copies the reply into a RecentTransferUserV2 saved through RealmHelper, and starts
 * ConfirmReceiverActivity for a result with the user's numeric id. A RESULT_OK result from any
 * child closes this screen. The "balance" extra from the launching intent is passed to the QR
 * scanner and stored as the receiver record's current point.
 */
package com.dorlevex.tesjorapp.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.realms.RecentTransferUserV2;
import com.dorlevex.tesjorapp.model.requesters.GetRecentTransferList;
import com.dorlevex.tesjorapp.model.requesters.RequestUser;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.views.CircleTransformation;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferCoinV2Activity extends BaseActivity implements View.OnClickListener {

    private TextView txtUserID;
    private Button btnNext;
    /**
     * This stays null until the first list response arrives. Both the adapter's count and the row
     * clicks index into it.
     */
    private JSONArray recentList;
    private RecentTransferListAdapter adapterRecentList;
    private RecentTransferUserV2 recentTransferUser;
    /**
     * Created on first use and reused for every lookup, so its listeners are replaced on each
     * call.
     */
    private RequestUser requestUser;
    private GetRecentTransferList recentTransferList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_coin_v2);

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
            }
        });
        // The keyboard opens on entry, and the window resizes so the list and the Next button stay
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);

        findViewById(R.id.qr_code).setOnClickListener(this);

        btnNext = (Button) findViewById(R.id.next);
        btnNext.setOnClickListener(this);

        txtUserID = (TextView) findViewById(R.id.tp_tesjorusername);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.tp_tesjor_user_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapterRecentList = new RecentTransferListAdapter();
        recyclerView.setAdapter(adapterRecentList);
        getRecentTransferList();
    }

    @Override
    public void statusBarTransparent() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qr_code) {
            // With the camera permission already granted the scanner opens at once. Otherwise it
            // is requested with code 111, and onRequestPermissionsResult opens the scanner if the
            // user grants it.
            if (ContextCompat.checkSelfPermission(TransferCoinV2Activity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(TransferCoinV2Activity.this, QRCoderScannerActivity.class);
                intent.putExtra("balance", getIntent().getDoubleExtra("balance",0));
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 111);
            }
        } else if (v.getId() == R.id.next) {
            // Empty input shows a dialog and sends no request.
            if (txtUserID.getText() == null || txtUserID.getText().toString().isEmpty()) {
                TesjorAlertDialog.with(this, "Please input User ID.")
                        .setButtonOk()
                        .showDialog();
            } else {
                userFinder(txtUserID.getText().toString().trim());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 111 matches the request code used for the camera permission in onClick.
        if (requestCode == 111) {
            // grantResults is empty when the permission request is cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(TransferCoinV2Activity.this, QRCoderScannerActivity.class);
                intent.putExtra("balance", getIntent().getDoubleExtra("balance",0));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so a RESULT_OK from ConfirmReceiverActivity (code 8) closes
        // this screen. The QR scanner is started without a result and never reaches here.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void getRecentTransferList() {
        if (recentTransferList == null) {
            recentTransferList = new GetRecentTransferList(this);
        }

        // Errors are ignored: the list stays empty and no message is shown.
        recentTransferList.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        recentTransferList.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The "data" array becomes the adapter's source. "No transfer yet" is shown only
                // when that array is present and empty.
                recentList = JSONUtils.optJSONArray(response, "data");
                if (recentList != null && recentList.length() == 0) {
                    TextView recenttext = (TextView) findViewById(R.id.text_recent);
                    recenttext.setText("No transfer yet");
                }
                // The notify call makes the RecyclerView read getItemCount and rebind its rows
                // from the new recentList.
                adapterRecentList.notifyDataSetChanged();
            }
        });
    }

    private void userFinder(String userId) {
        // The button stays disabled while the lookup is in flight, which blocks repeated taps.
        // Both the error listener and the success listener enable it again.
        btnNext.setEnabled(false);
        if (requestUser == null) {
            requestUser = new RequestUser(this);
        }
        requestUser.setUserID(userId);
        requestUser.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TesjorAlertDialog.with(TransferCoinV2Activity.this, TesjorSuperRequest.getErrorMessageFrom(error))
                        .setButtonOk()
                        .showDialog();
                btnNext.setEnabled(true);
            }
        });

        requestUser.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                recentTransferUser = new RecentTransferUserV2();
                recentTransferUser.setEmail(response.optString("email"));
                recentTransferUser.setFirstName(response.optString("first_name"));
                recentTransferUser.setLastName(response.optString("last_name"));
                recentTransferUser.setUsername("");
                // A sex_cd of "FML" maps to Female, and any other value, including a missing one,
                // maps to Male.
                recentTransferUser.setGender("FML".equals(response.optString("sex_cd")) ? "Female" : "Male");

                String URL = "";
                // For "social-login" photos, file_name alone is used as the URL. Otherwise url and
                // file_name are joined, so "img/" and "a.jpg" give "img/a.jpg".
                if ("social-login".equals(JSONUtils.optJSONObject(response, "photo").optString("description"))) {
                    URL = JSONUtils.optJSONObject(response, "photo").optString("file_name");
                } else {
                    URL = JSONUtils.optJSONObject(response, "photo").optString("url") + JSONUtils.optJSONObject(response, "photo").optString("file_name");
                }

                recentTransferUser.setProfilePhoto(URL);
                recentTransferUser.setId(response.optInt("id"));
                recentTransferUser.setUid(response.optString("uid"));
                recentTransferUser.setRoleCd(response.optString("role_cd"));
                recentTransferUser.setPhoneNumber(response.optString("phone_number"));
                // The current point comes from this screen's "balance" extra, not from the
                // response.
                recentTransferUser.setCurrentPoint(getIntent().getDoubleExtra("balance",0));

                // The record is saved so a later screen can find it by its id field, as
                // TransferPointActivity does with its user_id extra.
                RealmHelper.with(TransferCoinV2Activity.this)
                        .save(recentTransferUser);

                Intent intent = new Intent(TransferCoinV2Activity.this, ConfirmReceiverActivity.class);
                intent.putExtra("user_id", response.optInt("id"));
                // Request code 8; the result is handled by onActivityResult above.
                startActivityForResult(intent, 8);
                btnNext.setEnabled(true);
            }
        });
    }

    /**
     * Tapping a row copies that entry's uid into the ID field, ready for Next.
     */
    private class RecentTransferListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView txtId, txtName, txtDay, txtTime;

        private RecentTransferListHolder(Context context, ViewGroup parent) {
            // The row is inflated against the parent for layout params but not attached, because
            // the RecyclerView adds it itself.
            this(LayoutInflater.from(context).inflate(R.layout.item_recent_transfer_list, parent, false));
        }

        private RecentTransferListHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_avatar);
            txtId = (TextView) itemView.findViewById(R.id.item_id);
            txtName = (TextView) itemView.findViewById(R.id.item_name);
            txtDay = (TextView) itemView.findViewById(R.id.item_day);
            txtTime = (TextView) itemView.findViewById(R.id.item_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position indexes directly into recentList, the same array the rows were
            // bound from.
            JSONObject item = JSONUtils.optJSONObject(recentList, getAdapterPosition());
            txtUserID.setText(item.optString("uid"));
            hideSoftKeyboard();
        }
    }

    private class RecentTransferListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecentTransferListHolder(TransferCoinV2Activity.this, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows are filled only when the list holds entries.
            if (recentList != null && recentList.length() > 0) {
                RecentTransferListHolder mHolder = (RecentTransferListHolder) holder;
                Glide.with(TransferCoinV2Activity.this)
                        .load(recentList.optJSONObject(position).optString("file_name"))
                        .placeholder(R.drawable.ic_default_profile)
                        .error(R.drawable.ic_default_profile)
                        .transform(new CircleTransformation(TransferCoinV2Activity.this))
                        .into(mHolder.imageView);
                mHolder.txtId.setText("ID: " + recentList.optJSONObject(position).optString("uid"));
                mHolder.txtName.setText(recentList.optJSONObject(position).optString("full_name"));
                try {
                    String dateTime = recentList.optJSONObject(position).optString("created_date");
                    // The timestamp is read twice. It is parsed once into a Date for the day
                    // comparison, and formatted once into five dash-separated fields: weekday,
                    // day, month, time and AM/PM. For example, "Mon-05-March-3:07-PM" gives
                    // fDate[2]+" "+fDate[1] = "March 05" and a time of "3:07 PM".
                    Date date = DateFormatter.Formatter.SERVER_FORMAT.parse(dateTime);
                    String[] fDate = DateFormatter.format("EEE-dd-MMMM-h:mm-aaa", dateTime).split("-", 5);

                    // When the split does not give five parts, the day and time fields are not set
                    // here.
                    if (fDate.length == 5) {
                        Calendar calendar = Calendar.getInstance();
                        java.util.Date today = calendar.getTime();
                        // Moving the calendar back one day gives yesterday's date for the second
                        // comparison.
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        java.util.Date yesterday = calendar.getTime();
                        // The dates are compared as day-month-year strings, so equal strings mean
                        // the same calendar day in the device's default time zone, whatever the
                        // time of day.
                        DateFormat dateFormat = new SimpleDateFormat("dd-MMMM-yyyy", Locale.US);
                        String todayAsString = dateFormat.format(today);
                        String yesterdayAsString = dateFormat.format(yesterday);
                        String dateTimeAsString = dateFormat.format(date);

                        if (todayAsString.equals(dateTimeAsString)) {
                            mHolder.txtDay.setText("Today");
                        } else if (yesterdayAsString.equals(dateTimeAsString)) {
                            mHolder.txtDay.setText("Yesterday");
                        } else {
                            mHolder.txtDay.setText(fDate[2] + " " + fDate[1]);
                        }
                        mHolder.txtTime.setText(fDate[3] + " " + fDate[4]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows are reported while no list has arrived.
            return recentList != null ? recentList.length() : 0;
        }
    }

}
