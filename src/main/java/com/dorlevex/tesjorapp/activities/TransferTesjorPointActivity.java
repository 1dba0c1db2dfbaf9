/*
 * Lets the user pick a recipient for a point transfer by searching users by name, then opens
 * ConfirmReceiverActivity with the chosen user's id. Typing is debounced with a Timer. Each edit
 * cancels the pending search, and a new one fires 900 ms after the last edit, replacing the
 * requester and clearing the list before getListUsers fetches a page. The adapter asks for further
 * pages when rows near its end are bound, and setupListUserData appends each page until a short
 * page sets isDone. Picking a row fills the text box and hands the user to RealmHelper; an emptied
 * box brings back the recent-transfer list read from Realm.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.realms.RecentTransferUserV2;
import com.dorlevex.tesjorapp.model.requesters.GetListUsersRequester;
import com.dorlevex.tesjorapp.recyclerviews.adapter.tesjorpoint.TesjorListUserNameAdapter;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferTesjorPointActivity extends BaseActivity {

    /**
     * <p>settings</p>: use gson lib to parse JSON object
     */
    private Gson mGson = new Gson();

    private EditText edtext_tesjorusername;
    private TesjorListUserNameAdapter adapter;
    /**
     * Set when a row is picked and cleared by the delete key or an emptied box; while it is set,
     * edits schedule no search.
     */
    private boolean isAdapterMenuClicked = false;
    /**
     * True only from picking a row until the next text edit, since onTextChanged resets it; the
     * Next button requires it.
     */
    private boolean isSelectedUser = false;
    private RecentTransferUserV2 recentTransferUser;
    /**
     * Id of the last picked user, sent to the confirm screen as "user_id".
     */
    private int userId;
    private ImageView image_close;


    /**
     * Trimmed query of the last fired search; empty means no active search, so onBind requests no
     * further pages.
     */
    private String name = "";
    /**
     * Pending debounce timer, cancelled by every edit and in onDestroy.
     */
    private Timer timer;
    /**
     * Holds offset and limit across pages; replaced for each new search so paging restarts with a
     * fresh requester.
     */
    private GetListUsersRequester request;

    /**
     * isLoading is true while a page request is in flight; isDone is set once a page shorter than
     * the limit arrives. Either one makes getListUsers do nothing.
     */
    private boolean isLoading;
    private boolean isDone;

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_transfer_point);

        // Created here so request is never null before the first debounced search replaces it.
        request = new GetListUsersRequester(this);
        MaterialMenuView materialMenuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransferTesjorPointActivity.this.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
            }
        });
        materialMenuView.setState(MaterialMenuDrawable.IconState.ARROW);

        edtext_tesjorusername = findViewById(R.id.tp_tesjorusername);
        Button btn_next = (Button) findViewById(R.id.next);
        image_close = findViewById(R.id.tp_close);

        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") also runs the watcher's empty branch, which resets the pick flag and
                // name.
                edtext_tesjorusername.setText("");
                adapter.clear();
                showRecentTransfer();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 8 is only used to come back through onActivityResult, which closes
                // this screen on RESULT_OK.
                if (isSelectedUser) {
                    Intent intent = new Intent(TransferTesjorPointActivity.this, ConfirmReceiverActivity.class);
                    intent.putExtra("user_id", userId);
                    startActivityForResult(intent, 8);
                } else {
                    Toast.makeText(TransferTesjorPointActivity.this, "Please type the name of who you want to transfer and select them from list below search box.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Must run before showRecentTransfer, which adds items to the adapter created here.
        initRecyclerView();
        showRecentTransfer();

        // The watcher is attached after the recent list is shown, so the initial display starts no
        // search.
        edtext_tesjorusername.addTextChangedListener(onTextChangeListener);
        edtext_tesjorusername.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Deleting after a pick re-enables debounced searches for the edited text.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    isAdapterMenuClicked = false;
                }
                // Only Enter on key down is consumed, to hide the keyboard; other keys return
                // false and reach the EditText.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    closeSoftKeyboard();
                    return true;
                }
                return false;
            }
        });
        LinearLayout ll = (LinearLayout) findViewById(R.id.layoutbody);
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.
                        INPUT_METHOD_SERVICE);
                View focused = getCurrentFocus();
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
                // Returning false lets the touch continue to the body's normal handling after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this screen too, whatever the request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a scheduled search from posting work to a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * <p>settings</p>:
     * Init our recycler view
     * and define which object adapter to use
     */
    private void initRecyclerView() {
        RecyclerView rvUserName = (RecyclerView) findViewById(R.id.tp_tesjor_user_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvUserName.setLayoutManager(linearLayoutManager);

        adapter = new TesjorListUserNameAdapter(this) {
            @Override
            public void onBind(int position) {
                // Starts loading the next page when one of the last four rows is bound; with 10
                // items, binding positions 6 to 9 calls getListUsers. The isLoading and isDone
                // guards keep repeated binds from sending duplicate requests.
                if (position > getItemCount() - 5) {
                    if (!name.isEmpty()) {
                        getListUsers(name);
                    }
                }
            }
        };
        rvUserName.setAdapter(adapter);
        adapter.setOnItemClickListener(new TesjorListUserNameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both flags are set before setText so the filled-in name neither starts a search
                // nor counts as an unpicked edit.
                isAdapterMenuClicked = true;
                isSelectedUser = true;
                image_close.setVisibility(View.VISIBLE);
                // The watcher is detached around setText; otherwise its onTextChanged would clear
                // isSelectedUser and afterTextChanged could schedule a search.
                edtext_tesjorusername.removeTextChangedListener(onTextChangeListener);
                // A null first or last name becomes empty, so first name "Ann" with a null last
                // name shows "Ann ".
                edtext_tesjorusername.setText((adapter.getUserList().get(position).getFirstName() != null ? adapter.getUserList().get(position).getFirstName() : "") + " " + (adapter.getUserList().get(position).getLastName() != null ? adapter.getUserList().get(position).getLastName() : ""));
                edtext_tesjorusername.addTextChangedListener(onTextChangeListener);
                closeSoftKeyboard();

                recentTransferUser = new RecentTransferUserV2();
                recentTransferUser.setEmail(adapter.getUserList().get(position).getEmail());
                recentTransferUser.setFirstName(adapter.getUserList().get(position).getFirstName());
                recentTransferUser.setLastName(adapter.getUserList().get(position).getLastName());
                recentTransferUser.setUsername(adapter.getUserList().get(position).getUsername());
                // A gender of null or the text "null" is left unset; "FML" in any case becomes
                // "Female" and every other value "Male".
                if (adapter.getUserList().get(position).getGender() != null && !adapter.getUserList().get(position).getGender().equalsIgnoreCase("null")) {
                    String gender = "Male";
                    if (adapter.getUserList().get(position).getGender().equalsIgnoreCase("FML"))
                        gender = "Female";
                    recentTransferUser.setGender(gender);
                }
                recentTransferUser.setProfilePhoto(adapter.getUserList().get(position).getProfilePhoto());
                recentTransferUser.setId(adapter.getUserList().get(position).getId());
                userId = adapter.getUserList().get(position).getId();

                recentTransferUser.setUid(adapter.getUserList().get(position).getUid());
                recentTransferUser.setRoleCd(adapter.getUserList().get(position).getRoleCd());
                recentTransferUser.setPhoneNumber(adapter.getUserList().get(position).getPhoneNumber());
                // Takes the "balance" extra this activity was started with, or 0 if it is absent.
                recentTransferUser.setCurrentPoint(getIntent().getDoubleExtra("balance", 0));
                RealmHelper.with(TransferTesjorPointActivity.this).save(recentTransferUser);

                // Clearing the list hides the search results once a user is picked.
                adapter.getUserList().clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * <p>How</p>:
     * Passed object from backend service
     */
    private void setupListUserData(JSONObject object) {
        try {
            JSONArray jsonArray = object.getJSONArray("data");
            // A page shorter than the limit ends paging; with limit 10, a page of 7 users sets
            // isDone.
            if (jsonArray.length() < this.request.getLimit()) {
                isDone = true;
            }
            List<RecentTransferUserV2> mUserList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                RecentTransferUserV2 model;
                model = mGson.fromJson(jsonArray.get(i).toString(), RecentTransferUserV2.class);
                String photoUrl;
                JSONObject objectPhoto = jsonArray.optJSONObject(i).optJSONObject("profile_photo");
                if (objectPhoto != null) {
                    // A file_name that already contains "http" is used as is; otherwise the url
                    // field is prefixed, and a missing profile_photo object gives an empty string.
                    if (objectPhoto.optString("file_name").contains("http")) {
                        photoUrl = objectPhoto.optString("file_name");
                    } else {
                        photoUrl = objectPhoto.optString("url") + objectPhoto.optString("file_name");
                    }
                } else photoUrl = "";
                model.setProfilePhoto(photoUrl);
                mUserList.add(model);
            }
            this.adapter.addAllItem(mUserList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void hideRecentTransfer() {
        findViewById(R.id.recent_label).setVisibility(View.GONE);
    }

    /**
     * <p>settings</p>: if there is already a user was transfered tesjor point
     * just show them in head of user name adapter
     * We use Realm to manage user object
     */
    @SuppressWarnings("unchecked")
    private void showRecentTransfer() {
        findViewById(R.id.recent_label).setVisibility(View.VISIBLE);
        RealmResults<RecentTransferUserV2> transferRealmObjects = RealmHelper.with(this).getRecentTransferRealmObjects();
        adapter.addAllItem(transferRealmObjects);
        adapter.notifyDataSetChanged();

        // Checked after adding the Realm results, so the label reflects the recent list only when
        // the adapter was cleared first.
        if (adapter.getItemCount() == 0)
            ((TextView) findViewById(R.id.text_recent)).setText("No Recent Transfer");
        else ((TextView) findViewById(R.id.text_recent)).setText("Recent Transfer");

    }

    /**
     * <p>settings</p>:onTextChangeListener
     * Simulated search typing mechanism
     * will call API after user stop typing keyboard
     */
    private TextWatcher onTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Cancels the previous debounce so only the last edit within 900 ms fires a search.
            if (timer != null) {
                timer.cancel();
            }
            isSelectedUser = false;
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // A non-empty box schedules a search unless the text came from a picked row and no
            // delete has happened since.
            if (!s.toString().isEmpty()) {
                image_close.setVisibility(View.VISIBLE);
                if (!isAdapterMenuClicked) {
                    final Timer searchTimer = new Timer();
                    timer = searchTimer;
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Each timer runs once; cancelling it inside the task ends its
                            // background thread.
                            searchTimer.cancel();
                            // TimerTask runs on the timer's thread, and the adapter and requester
                            // are touched only on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    name = s.toString().trim();
                                    // A new requester plus isDone = false restarts paging for the
                                    // new query after the old results are cleared.
                                    request = new GetListUsersRequester(TransferTesjorPointActivity.this);
                                    adapter.clear();
                                    isDone = false;
                                    getListUsers(name);
                                }
                            });
                        }
                    }, 900);
                }
            } else {
                // An emptied box drops the pick state and the query, so onBind stops paging and
                // the recent list returns.
                isAdapterMenuClicked = false;
                name = "";
                image_close.setVisibility(View.GONE);
                adapter.clear();
                showRecentTransfer();
            }
        }
    };


    /**
     * <p>How</p>:
     * Loads the next page of users matching the name through Volley
     * <p>errorhandle</p>
     * On error a "No user found" toast is shown
     */
    private void getListUsers(String user_name) {
        // Does nothing while a page is loading or after the last page has arrived.
        if (!(isLoading || isDone)) {
            this.isLoading = true;
            this.request.setRoleCd("CUS");
            // The offset grows by the requester's current limit before the limit is set to 10; a
            // requester at offset 10 with limit 10 asks for offset 20.
            this.request.setOffset(this.request.getOffset() + this.request.getLimit());
            this.request.setLimit(10);
            this.request.setUserName(user_name);
            this.request.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Resetting isLoading lets a later bind or search retry; isDone is left
                    // unchanged.
                    isLoading = false;
                    // Exceptions from reading the error's response body are printed and otherwise
                    // ignored.
                    try {
                        Toast.makeText(TransferTesjorPointActivity.this, "No user found", Toast.LENGTH_SHORT).show();
                        Log.d(getClass().getSimpleName(), new String(error.networkResponse.data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Search results replace the recent list, so its label is hidden.
                    hideRecentTransfer();
                    isLoading = false;
                    setupListUserData(response);
                }
            });
        }
    }

    private void closeSoftKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
