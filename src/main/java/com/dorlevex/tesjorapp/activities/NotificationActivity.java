/*
 * Shows the user's notifications as a paged list and opens whatever each one refers to when
 * tapped. A single GetNotificationListRequester holds the paging state: load fetches the first ten
 * from offset 0, and loadMore advances the offset by the limit as the list nears its end. Both
 * results arrive in this activity's onResponse or onErrorResponse. The isLoading flag keeps at
 * most one list request in flight, and isDone stops paging after a short page. Tapping an item
 * marks it read on the server and then dispatches on its type code to an activity, a dialog or a
 * confirmation alert.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.google.gson.reflect.TypeToken;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.notification.NotificationModel;
import com.dorlevex.tesjorapp.model.requesters.GetNotificationListRequester;
import com.dorlevex.tesjorapp.model.requesters.GetOrderingDetailRequest;
import com.dorlevex.tesjorapp.model.requesters.SetNotificationAsReadRequester;
import com.dorlevex.tesjorapp.recyclerviews.adapter.notification.NotificationAdapter;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.views.DialogAnnouncement.DialogAnnouncementGENERIC;
import com.dorlevex.tesjorapp.views.DialogAnnouncement.DialogAnnouncementRESTAURANT;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.GroupOrderInviteDialog;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.GroupOrderRequestDialog;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<JSONObject> {

    private NotificationAdapter mAdapter;
    /**
     * Shared by load and loadMore, its offset and limit are the paging cursor; the callbacks read
     * them back to tell a first page (offset 0) from a later one.
     */
    private GetNotificationListRequester request;
    private SwipeRefreshLayout swiperefreshlayout_notification;
    private TesjorErrorHandleView errorHandleView;
    /**
     * isLoading is set before each list request and cleared by either callback, so overlapping
     * calls are dropped; isDone is set when a page comes back shorter than the limit and is
     * cleared only by load.
     */
    private boolean isLoading, isDone;

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // This activity is both listeners of the list requester, so first pages, refreshes and
        // later pages all land in the same onResponse and onErrorResponse.
        request = new GetNotificationListRequester(this);
        request.setOnErrorListener(this);
        request.setOnResponseListener(this);

        errorHandleView = (TesjorErrorHandleView) findViewById(R.id.error_view);
        errorHandleView.setVisibility(View.GONE);

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.X);

        swiperefreshlayout_notification = (SwipeRefreshLayout) findViewById(R.id.notification_swiperefresh);
        swiperefreshlayout_notification.setColorSchemeResources(R.color.colorPrimary);

        RecyclerView recyclerview_notification = (RecyclerView) findViewById(R.id.notification_rcl);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview_notification.setLayoutManager(linearLayoutManager);
        mAdapter = new NotificationAdapter(this) {
            @Override
            public void onBindPosition(int position) {
                // Asks for the next page once one of the last four rows is bound: with 10 items,
                // positions 6 to 9 pass the test (6 > 5). loadMore ignores the repeated calls
                // while a page is loading or after the last one.
                if(position > getItemCount() - 5) {
                    loadMore();
                }
            }
        };
        recyclerview_notification.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final NotificationModel tmp = mAdapter.getItem(position);
                if(tmp != null) {
                    // Sent for every tapped item before the dispatch, whatever its type; it does
                    // nothing for items already read.
                    setNotificationAsRead(tmp);
                    final String notiCode = tmp.getNotificationTypeCd();
                    JSONObject data;
                    // The type code must not be null, since a switch on a String throws
                    // NullPointerException on null; codes not listed fall through with no action
                    // beyond the read marking.
                    switch (notiCode) {
                        case "NTU":
                        case "NTI":
                            RestaurantDetailActivity.launch(NotificationActivity.this, tmp.getBrandId(), tmp.getMerchantId(), tmp.getReferenceId(), null);
                            break;
                        case "NTE":
                        case "NTA":
                        case "NTR":
                        case "NTD":
                        case "NTS":
                        case "NTC":
                        case "NTM":
                        case "NTX":
                        case "NAC":
                        case "NCO":
                        case "NCB":
                        case "NSS":

                            OrderDetailActivity.launch(NotificationActivity.this, tmp.getReferenceId());
                            break;
                        case "NTP":
                        case "NTT":
                            startActivity(new Intent(NotificationActivity.this, TesjorCoinActivity.class));
                            break;
                        case "NSP":
                            CouponSpinActivity.launchForResult(NotificationActivity.this, tmp.getReferenceId());
                            break;
                        case "NGC":
                            startActivity(new Intent(NotificationActivity.this, CouponActivity.class));
                            break;
                        case "NAS":
                        case "NAB":
                            AuctionBidActivity.launch(NotificationActivity.this, tmp.getReferenceId());
                            break;
                        case "NAE":
                            // Go to Auction Winner
                            AuctionWinnerActivity.launch(NotificationActivity.this, tmp.getReferenceId());
                            break;
                        case "NIO":
                            GroupOrderInviteDialog dialogGroupOrderInv = new GroupOrderInviteDialog(NotificationActivity.this, tmp.getReferenceId());
                            break;
                        case "NAO":
                            // Asks for confirmation first; only the positive button starts the
                            // order lookup, whose result is opened as a restaurant page.
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(NotificationActivity.this);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // for 24 api and more
                                alertDialog.setMessage(Html.fromHtml(tmp.getMessage(), Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                // or for older api
                                alertDialog.setMessage(Html.fromHtml(tmp.getMessage()));
                            }
                            alertDialog.setPositiveButton("Go to order now", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Shown before the lookup and dismissed in both the error and
                                    // the success callback.
                                    showLoadingDialog();

                                    GetOrderingDetailRequest fn = new GetOrderingDetailRequest(NotificationActivity.this);
                                    fn.setOrderId(tmp.getReferenceId());
                                    fn.setOnErrorListener(new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            dismissLoadingDialog();

                                            // Connection and timeout errors get the fixed
                                            // no-internet text; any other error shows the message
                                            // TesjorSuperRequest extracts from it.
                                            if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                                                TesjorAlertDialog.with(NotificationActivity.this, getString(R.string.no_internet_msg)).setButtonOk().showDialog();
                                            } else {
                                                TesjorAlertDialog.with(NotificationActivity.this, TesjorSuperRequest.getErrorMessageFrom(error)).setButtonOk().showDialog();
                                            }
                                        }
                                    });
                                    fn.execute(new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            dismissLoadingDialog();
                                            // optInt gives 0 for a missing key, so a reply lacking
                                            // brand_id still launches the page, with brand id 0.
                                            RestaurantDetailActivity.launch(NotificationActivity.this, response.optInt("brand_id"), response.optInt("merchant_id"), response.optInt("id"), response.optString("transaction_type_cd"));
                                            Log.d("RESPONSE", response.toString());
                                        }
                                    });
                                }
                            });
                            alertDialog.show();
                            break;

                        case "NURO":
                            data = new JSONObject();
                            // A JSONException is only printed, so the dialog still gets whatever
                            // fields were put before it; the same holds for both announcement
                            // cases below.
                            try {
                                data.put("id", tmp.getReferenceId());
                                data.put("html", tmp.getMessage());
                                data.put("image", tmp.getNotificationPhoto());
                                data.put("user_id", tmp.getMsgUserId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GroupOrderRequestDialog dialogGroupOrderReq = new GroupOrderRequestDialog(NotificationActivity.this, data);
                            break;
                        case "NAF":
                        case "NAR":
                            // Carries the same five fields as the generic announcement below, plus
                            // merchant_id, brand_id and transaction_type_cd for the restaurant
                            // variant.
                            JSONObject dataRes = new JSONObject();
                            try {
                                NotificationModel.Announcement announcement = tmp.getAnnouncement();
                                dataRes.put("title", announcement.getTitle());
                                dataRes.put("description", announcement.getDescription());
                                dataRes.put("link_text", announcement.getLinkText());
                                dataRes.put("link_url", announcement.getLinkUrl());
                                dataRes.put("file_name", announcement.getFileName());
                                dataRes.put("merchant_id", announcement.getMerchantId());
                                dataRes.put("brand_id", announcement.getBrandId());
                                dataRes.put("transaction_type_cd", announcement.getTranTypeCd());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DialogAnnouncementRESTAURANT dialogAnnounRestaurant = new DialogAnnouncementRESTAURANT(NotificationActivity.this);
                            dialogAnnounRestaurant.setData(dataRes);
                            dialogAnnounRestaurant.buildDialog();
                            break;
                        case "NAG":
                            JSONObject datas = new JSONObject();
                            try {
                                NotificationModel.Announcement announcement = tmp.getAnnouncement();
                                datas.put("title", announcement.getTitle());
                                datas.put("description", announcement.getDescription());
                                datas.put("link_text", announcement.getLinkText());
                                datas.put("link_url", announcement.getLinkUrl());
                                datas.put("file_name", announcement.getFileName());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DialogAnnouncementGENERIC dialogAnnounGeneric = new DialogAnnouncementGENERIC(NotificationActivity.this);
                            dialogAnnounGeneric.setData(datas);
                            dialogAnnounGeneric.buildDialog();
                            break;
                    }
                }
            }
        });
        swiperefreshlayout_notification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from offset 0; if a page is already loading the call is
                // dropped, and the spinner stops when that request's callback runs.
                load();
            }
        });

        // Shows the adapter's loading state before the first page arrives; the callbacks turn it
        // off on error or on a short page.
        mAdapter.setLoading(true);
        load();

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        swiperefreshlayout_notification.setRefreshing(false);
        mAdapter.setLoading(false);
        isLoading = false;
        // A failed later page puts the offset back, so the next scroll asks for the same page.
        if(request.getOffset() > 0) {
            // From offset 20 this goes back to 10, and the next loadMore adds 10 again to retry
            // 20.
            request.setOffset(request.getOffset() - request.getLimit());
        }
        // With rows already on screen the error is dropped silently; with none, the error view
        // shows no-internet for connection and timeout errors and no-data for everything else.
        if(mAdapter.getItemCount() < 1) {
            if(error instanceof NoConnectionError || error instanceof TimeoutError) {
                errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
            } else {
                errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
            }
        } else {
            errorHandleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        errorHandleView.setVisibility(View.GONE);
        swiperefreshlayout_notification.setRefreshing(false);
        isLoading = false;
        try {
            // Offset 0 means a first load or a refresh, so the old rows are replaced rather than
            // appended to.
            if(request.getOffset() == 0) {
                mAdapter.clear();
            }
            JSONArray data = response.getJSONArray("data");
            Type listType = new TypeToken<List<NotificationModel>>(){}.getType();
            List<NotificationModel> mList = mGson.fromJson(data.toString(), listType);
            mAdapter.addAllItem(mList);
            // A page shorter than the limit is taken as the last: with limit 10, a reply of 7
            // items stops paging. When the last page is exactly full, one more request returns 0
            // items and ends it then.
            if(mList.size() < request.getLimit()) {
                mAdapter.setLoading(false);
                isDone = true;
            }
            mAdapter.notifyDataSetChanged();

            if(mAdapter.getItemCount() < 1) {
                errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
            } else {
                errorHandleView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // isLoading was already cleared above, so a malformed reply caught here is only
            // printed and does not block later loads.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloads from the first page on every resume, replacing the list when the reply arrives;
        // if the load started in onCreate is still in flight, the guard in load makes this call do
        // nothing.
        load();
    }

    /**
     * Resets paging to offset 0 with limit 10 and clears isDone so the list can page again; it
     * does nothing while any list request, first page or later, is pending.
     */
    private void load() {
        if(!isLoading) {
            isLoading = true;
            isDone = false;
            request.setLimit(10);
            request.setOffset(0);
            request.execute();
        }
    }

    /**
     * Moves the offset forward one page from where the last request left it: 0, then 10, then 20.
     * The limit is set to 10 before being added, so the step is always 10.
     */
    private void loadMore() {
        if(isLoading || isDone) {
            return;
        }
        isLoading = true;
        request.setLimit(10);
        request.setOffset(request.getOffset()+request.getLimit());
        request.execute();
    }

    /**
     * Only unread items cause a request. The local model is flagged read only when the server
     * answers with success, so a failed call leaves it unread and a later tap tries again.
     */
    private void setNotificationAsRead(final NotificationModel tmp) {
        if(!tmp.isRead()) {
            SetNotificationAsReadRequester request = new SetNotificationAsReadRequester(this);
            request.setNotificationUserId(tmp.getId());
            request.execute(new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    tmp.setRead(true);
                }
            });
        }
    }

}
