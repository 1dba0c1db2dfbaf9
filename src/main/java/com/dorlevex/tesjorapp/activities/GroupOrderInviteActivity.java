/*
 * Lets the user edit who is invited to the current group order and sends the changes to the
 * server. Both user lists start from the order's users, minus the signed-in user. The invited
 * users show as chips. Below them sits a list that shows either recent invites or the results of a
 * name search, which runs 500 ms after typing stops. On Done, the add and kick requests start
 * together once the order id is resolved, and a shared flag makes whichever request finishes
 * second close the screen. A separate dialog fetches an invite code and lets the user share its
 * link or copy it.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.requesters.GetShareCodeRequester;
import com.dorlevex.tesjorapp.model.requesters.InviteOrder;
import com.dorlevex.tesjorapp.model.requesters.RequestGetListUsers;
import com.dorlevex.tesjorapp.model.user.TesjorUser;
import com.dorlevex.tesjorapp.recyclerviews.CustomDecorator;
import com.dorlevex.tesjorapp.recyclerviews.adapter.group_order.InvitedAdapter;
import com.dorlevex.tesjorapp.recyclerviews.adapter.group_order.UserListAdapter;
import com.dorlevex.tesjorapp.views.CustomAlertDialogWithMessage;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits invitees for the current group order. tmpOrderingUser holds who is in the order and
 * tmpUserInvite holds the edited selection. On Done, the difference between the two becomes the
 * add and kick requests.
 */
public class GroupOrderInviteActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Paging offset passed to the user search. While it is 0, each search response replaces the
     * list instead of adding to it.
     */
    private int mOffset = 0;
    /**
     * Kept in step with invitedAdapter through the adapter overrides in onCreate, so the two
     * describe the same selection.
     */
    private List<TesjorUser> tmpUserInvite = new ArrayList<>();
    /**
     * The Done diff is measured against this list, and successful add and kick responses update
     * it.
     */
    private List<TesjorUser> tmpOrderingUser = new ArrayList<>();


    private RecyclerView rvUser;
    private UserListAdapter userListAdapter;
    private InvitedAdapter invitedAdapter;
    private TextView noData , textRecentInvite;
    /**
     * Debounce timer for the search box. It is cancelled and replaced on each non-empty query, and
     * cancelled in onDestroy.
     */
    private Timer timer;
    private TextView btnDone;
    /**
     * Set to false before the add and kick requests start. addUsers and kickUsers each set it to
     * true when they finish, or at once when their list is empty. Whichever finishes while it is
     * already true dismisses the loading dialog and leaves the screen.
     */
    private boolean isDoneResponse = false;

    private View mDialogView;
    private TextView txtCode;
    private Button btnShare, btnCopy;
    private String shareInviteCodeURL;
    private String inviteCOde;

    private AlertDialog alertDialog;
    /**
     * Stays null until the first recent-invite response succeeds; after that checkRecentInvite
     * shows this list without another request.
     */
    private List<TesjorUser> recentInviteTesjorUsers;

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending debounced task from calling getUsers after the
        // activity is gone.
        if (timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_order_invite);
        // Both lists get the same instances, so until the user changes the selection, the add and
        // kick lists built on Done are empty.
        for (TesjorUser tmp : OrderingManager.getInstance().getOrderingUsers().values()){
            if (tmp.getUserId() != getTesjorUserId()){
                tmpUserInvite.add(tmp);
                tmpOrderingUser.add(tmp);
            }
        }


        MaterialMenuView materialMenuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        materialMenuView.setState(MaterialMenuDrawable.IconState.ARROW);
        findViewById(R.id.invite_code).setOnClickListener(this);

        ((TextView)findViewById(R.id.toolbar_title)).setText("Invite to Order");
        btnDone = (TextView) findViewById(R.id.btn_save);
        btnDone.setText(getString(R.string.done));
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setOnClickListener(this);


        RecyclerView invitedRv = (RecyclerView)findViewById(R.id.rv_invited);
        invitedRv.addItemDecoration(new CustomDecorator(3, 20, true));
        rvUser = (RecyclerView) findViewById(R.id.rv_user);
        noData = (TextView) findViewById(R.id.no_data);
        textRecentInvite = (TextView) findViewById(R.id.text_recent);


        // invitedAdapter is the source of the selected state; the overrides below keep
        // tmpUserInvite and the search list in line with it.
        invitedAdapter = new InvitedAdapter(){
            @Override
            public void removeLastItem() {
                super.removeLastItem();
                // Runs backwards so that removing an entry does not shift the entries that are
                // still to be checked. Any user the adapter no longer reports as selected is
                // dropped from tmpUserInvite.
                for (int i = tmpUserInvite.size() - 1; i >= 0; i--){
                    if (!isSelectedUser(tmpUserInvite.get(i).getUserId())){
                        tmpUserInvite.remove(i);
                    }
                }
                // Refreshes the search list so the check marks, which come from
                // onCheckSelectedUser, match the new selection.
                userListAdapter.notifyDataSetChanged();

            }

            @Override
            public void setTextQuery(final String name) {
                super.setTextQuery(name);
                // An empty query cancels any pending search and shows the recent invites again.
                if (name.isEmpty()){
                    if (timer != null){
                        timer.cancel();
                    }
                    checkRecentInvite();
                }else {
                    if (timer != null){
                        timer.cancel();
                    }
                    // Each keystroke replaces the timer, so typing "a", "an" and "ann" less than
                    // 500 ms apart runs only one search, for "ann".
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer tasks run on the timer's own thread, so the search is posted
                            // to the UI thread, where getUsers changes views.
                            runOnUiThread(new TimerTask() {
                                @Override
                                public void run() {
                                    getUsers(name);

                                }
                            });
                        }
                    }, 500);
                }
            }
        };


        //Chips-style flow layout for the invited users
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(this).setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(5)
                .setGravityResolver(new IChildGravityResolver() {
                    @Override
                    public int getItemGravity(int i) {
                        return Gravity.CENTER;
                    }
                })
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(ChipsLayoutManager.STRATEGY_DEFAULT)
                .withLastRow(true)
                .build();

        invitedRv.setLayoutManager(chipsLayoutManager);



        invitedRv.setAdapter(invitedAdapter);
        // The chips start from the order's current users, excluding the signed-in user.
        invitedAdapter.addAllItems(tmpUserInvite);

        //Normal setting recyclerview for showing item invite

        rvUser.setLayoutManager(new LinearLayoutManager(this));

        userListAdapter = new UserListAdapter() {
            @Override
            public boolean addUser(TesjorUser inviteUser) {
                tmpUserInvite.add(inviteUser);
                // The new user is inserted one position before the adapter's current last item, so
                // that item stays last.
                invitedAdapter.addItem(inviteUser, invitedAdapter.getItemCount()-1);
                return true;
            }

            @Override
            public boolean onCheckSelectedUser(TesjorUser user) {
                // A list row's selected state is looked up in invitedAdapter by user id.
                return invitedAdapter.isSelectedUser(user.getUserId());
            }

            @Override
            public void removeUser(TesjorUser inviteUser) {
                // List.remove(Object) uses equals to find the user, so the same user must compare
                // equal across both lists.
                tmpUserInvite.remove(inviteUser);
                invitedAdapter.removeItem(inviteUser);
            }
        };
        rvUser.setAdapter(userListAdapter);
        checkRecentInvite();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save){
            // Set difference in both directions. For example, if the order holds {A, B} and the
            // selection is {B, C}, then add is {C} and kick is {A}.
            final List<TesjorUser> addUser = new ArrayList<>();
            final List<TesjorUser> kickUser = new ArrayList<>();
            addUser.addAll(tmpUserInvite);
            addUser.removeAll(tmpOrderingUser);

            kickUser.addAll(tmpOrderingUser);
            kickUser.removeAll(tmpUserInvite);
            // With nothing to add or kick, the screen closes without any request.
            if (kickUser.size() <= 0 && addUser.size() <= 0){
                onBackPressed();
            }else {
                // The cap counts only users already joined; the users about to be added are not
                // included in the count.
                if (OrderingManager.getInstance().getJoinOrderingUsers().size() < 10){
                    showLoadingDialog();
                    // The order id is resolved before the requests start, because both build their
                    // URL or body from it.
                    OrderingManager.getInstance().getOrderingId(new OrderingManager.CallBack() {
                        @Override
                        public void onResponse(OrderingManager orderingManager, JSONObject event, Exception e) {
                            // The flag must be reset before both requests start; otherwise a value
                            // left from an earlier Done could close the screen after the first
                            // response.
                            isDoneResponse = false;
                            addUsers(addUser);
                            kickUsers(kickUser);

                        }
                    });
                }else {
                    Toast.makeText(this, "Only 10 users allow for 1 group order."    , Toast.LENGTH_SHORT).show();
                }
            }
        }else if (v.getId() == R.id.invite_code){
            getInviteCode();
        }
    }

    /**
     * The base class handles the event first, then the ordering state gets the same event.
     */
    public void onReceiveEvent(String eventName, JSONObject data){
        super.onReceiveEvent(eventName, data);
        OrderingManager.getInstance().onReceiveEvent(eventName, data);
    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. The result
     * is delivered to the caller with requestCode.
     */
    public static void launch(Context context, int requestCode){
        ((Activity)context).startActivityForResult(new Intent(context, GroupOrderInviteActivity.class), requestCode);
    }

    /**
     * The first call fetches v4/users/recent-invite with X_AUTH and caches the list. An error
     * leaves the cache null, so the next empty query requests it again.
     */
    private void checkRecentInvite() {
        textRecentInvite.setVisibility(View.VISIBLE);
        if (recentInviteTesjorUsers == null){
            new TesjorJSONObjectRequest(GroupOrderInviteActivity.this) {
                @Override
                public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                    authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
                }

                @Override
                public String getBaseController() {
                    return "v4/";
                }

                @Override
                public String getFunctionName() {
                    return "users/recent-invite";
                }
            }.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    recentInviteTesjorUsers = new ArrayList<>();
                    // Each entry is mapped to a TesjorUser, taking the id from "user_id" and the
                    // photo straight from "file_name".
                    for (int i = 0; i < response.optJSONArray("users").length(); i++){
                        JSONObject object = response.optJSONArray("users").optJSONObject(i);
                        TesjorUser inviteUser = new TesjorUser();
                        inviteUser.setUserId(object.optInt("user_id"));
                        inviteUser.setUid(object.optString("uid"));
                        inviteUser.setFirstName(object.optString("first_name"));
                        inviteUser.setLastName(object.optString("last_name"));
                        inviteUser.setProfilePhoto(object.optString("file_name"));
                        recentInviteTesjorUsers.add(inviteUser);
                    }
                    // Only a non-empty result replaces the list below. An empty result changes
                    // just the label, so any earlier search results stay on screen.
                    if (recentInviteTesjorUsers.size() > 0){
                        textRecentInvite.setText("Recent Invite");
                        userListAdapter.clear();
                        userListAdapter.addAllItems(recentInviteTesjorUsers);
                        noData.setVisibility(View.GONE);
                        rvUser.setVisibility(View.VISIBLE);
                    }else {
                        textRecentInvite.setText("No Recent Invite");
                    }
                }
            });
        }else {
            // This branch uses the cached list and the same display rules as the network response.
            if (recentInviteTesjorUsers.size() > 0){
                textRecentInvite.setText("Recent Invite");
                userListAdapter.clear();
                userListAdapter.addAllItems(recentInviteTesjorUsers);
                noData.setVisibility(View.GONE);
                rvUser.setVisibility(View.VISIBLE);
            }else {
                textRecentInvite.setText("No Recent Invite");
            }
        }
    }


    /**
     * Searches users by name, 20 at a time, from mOffset.
     */
    private void getUsers(String name){
        textRecentInvite.setVisibility(View.GONE);
        RequestGetListUsers fn = new RequestGetListUsers(this);
        fn.setLimit(20);
        fn.setOffset(mOffset);
        try {
            // The name is URL-encoded as UTF-8. Every Java platform supports UTF-8, so the catch
            // is not expected to run.
            fn.setUsername(URLEncoder.encode(name, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        fn.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is hidden and the empty-state view is shown.
                noData.setVisibility(View.VISIBLE);
                rvUser.setVisibility(View.GONE);
            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    List<TesjorUser> inviteUsers = new ArrayList<TesjorUser>();
                    for (int i = 0; i < array.length(); i++) {
                        TesjorUser inviteUser = new TesjorUser();
                        try {
                            JSONObject userJson = array.optJSONObject(i);

                            // The search response uses "id" for the user id, where the
                            // recent-invite response uses "user_id".
                            inviteUser.setUserId(userJson.optInt("id"));
                            inviteUser.setUid(userJson.optString("uid"));
                            inviteUser.setFirstName(userJson.optString("first_name"));
                            inviteUser.setLastName(userJson.optString("last_name"));
                            inviteUser.setProfilePhoto(userJson.optJSONObject("profile_photo").optString("file_name"));
                            // A file_name that does not start with "http" gets the "url" value put
                            // in front of it. For example, "a.jpg" becomes the url value followed
                            // by "a.jpg".
                            if (!inviteUser.getProfilePhoto().startsWith("http")){
                                inviteUser.setProfilePhoto(userJson.optJSONObject("profile_photo").optString("url") + inviteUser.getProfilePhoto());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        inviteUsers.add(inviteUser);

                    }
                    noData.setVisibility(View.GONE);
                    rvUser.setVisibility(View.VISIBLE);
                    // At offset 0 the previous rows are cleared first; at any other offset the new
                    // rows are added after them.
                    if (mOffset == 0) {
                        userListAdapter.clear();
                    }
                    userListAdapter.addAllItems(inviteUsers);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Builds the dialog first but shows it only after the code request succeeds. On error only the
     * loading dialog is dismissed.
     */
    private void getInviteCode(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_get_invite_code, null, false);
        txtCode = (TextView) mDialogView.findViewById(R.id.txt_code);
        btnShare = (Button) mDialogView.findViewById(R.id.btn_share);
        btnCopy = (Button) mDialogView.findViewById(R.id.btn_copy);
        builder.setView(mDialogView);
        alertDialog = builder.create();
        OrderingManager.getInstance().getOrderingId(new OrderingManager.CallBack() {
            @Override
            public void onResponse(OrderingManager orderingManager, JSONObject event, Exception e) {
                // The loading dialog appears only after the order id callback fires, just before
                // the code request is sent.
                showLoadingDialog();
                GetShareCodeRequester getInviteCode = new GetShareCodeRequester(GroupOrderInviteActivity.this);
                getInviteCode.setOrderId(orderingManager.getOrderingId());
                getInviteCode.setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                    }
                });
                getInviteCode.execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissLoadingDialog();
                        // The code is shown and copied with a "#" in front of it, while the share
                        // button sends the "link_invite_code" value.
                        inviteCOde = "#" + response.optString("invite_code");
                        shareInviteCodeURL = response.optString("link_invite_code");
                        txtCode.setText(inviteCOde);
                        btnShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_TEXT, shareInviteCodeURL);
                                // Opens the system chooser with the link as plain text, then
                                // dismisses the dialog.
                                startActivity(Intent.createChooser(i,"Share link!"));
                                alertDialog.dismiss();
                            }
                        });
                        btnCopy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                // Puts the "#"-prefixed code on the clipboard as plain text
                                // labelled "code".
                                ClipData clip = ClipData.newPlainText("code", inviteCOde);
                                clipboard.setPrimaryClip(clip);
                                alertDialog.dismiss();
                                Toast.makeText(GroupOrderInviteActivity.this, "Your invite code have been copied.", Toast.LENGTH_SHORT).show();
                            }
                        });
                        alertDialog.show();
                    }
                });
            }
        });
    }

    /**
     * Sends the ids of the users to add to the current order.
     */
    public void addUsers(final List<TesjorUser> addUser){
        // An empty list sends nothing and only marks this half of the Done step as finished.
        if (addUser.size() > 0){
            InviteOrder order = new InviteOrder(this);
            order.setOrderId(OrderingManager.getInstance().getOrderingId());
            JSONArray arrayUsers = new JSONArray();
            for (int i = 0; i < addUser.size(); i++){
                arrayUsers.put(addUser.get(i).getUserId());
            }
            order.setUsers(arrayUsers);
            order.setOnErrorListener(new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On error the loading dialog is dismissed and a message is shown. The flag is
                    // left unchanged and the screen stays open.
                    dismissLoadingDialog();
                    CustomAlertDialogWithMessage.show(GroupOrderInviteActivity.this, TesjorSuperRequest.getErrorMessageFrom(volleyError, "Can't invite user."));
                }
            }).execute(new com.android.volley.Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    // After success the new users are recorded in the ordering state and in the
                    // diff baseline, so they are not sent again.
                    OrderingManager.getInstance().putAllNewUsers(addUser);
                    tmpOrderingUser.addAll(addUser);
                    // The screen closes here only if kickUsers has already set the flag. Otherwise
                    // setting the flag lets kickUsers close the screen when it finishes.
                    if (isDoneResponse){
                        dismissLoadingDialog();
                        onBackPressed();
                    }
                    isDoneResponse = true;
                }
            });
        }else {
            isDoneResponse = true;
        }
    }


    /**
     * Sends POST v4/orders/{id}/kick with a body of {"user_ids": [...]}. The order id is read when
     * the request is built.
     */
    public void kickUsers(final List<TesjorUser> kickUsers){
        if (kickUsers.size() > 0){
            new TesjorJSONObjectRequest(this) {
                @Override
                public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                    authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(GroupOrderInviteActivity.this));
                }

                @Override
                public String getFunctionName() {
                    return "orders/" + OrderingManager.getInstance().getOrderingId() + "/kick";
                }

                @Override
                public String onGetBodyRequest() {
                    JSONObject tmp = new JSONObject();
                    JSONArray arrayUsers = new JSONArray();
                    for (int i = 0; i < kickUsers.size(); i++){
                        arrayUsers.put(kickUsers.get(i).getUserId());
                    }
                    try {
                        tmp.put("user_ids", arrayUsers);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return tmp.toString();
                }

                @Override
                public int getMethod() {
                    return Request.Method.POST;
                }

                @Override
                public String getBaseController() {
                    return "v4/";
                }
            }.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    // On error the loading dialog is dismissed and a toast is shown. The flag is
                    // not set, so the screen stays open.
                    Toast.makeText(GroupOrderInviteActivity.this, "Can't kick user."    , Toast.LENGTH_SHORT).show();
                }
            }).execute(new com.android.volley.Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    // After success the kicked users are removed from the ordering state and from
                    // the baseline.
                    OrderingManager.getInstance().kickUsers(kickUsers);
                    tmpOrderingUser.removeAll(kickUsers);
                    // The same close-on-second-completion check as in addUsers, so the screen
                    // closes once both requests have finished.
                    if (isDoneResponse){
                        dismissLoadingDialog();
                        onBackPressed();
                    }
                    isDoneResponse = true;
                }
            });
        }else {
            // With no one to kick, this half is marked finished at once, so a successful add
            // response can close the screen by itself.
            isDoneResponse = true;

        }
    }
}
