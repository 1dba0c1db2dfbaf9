package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.RecyclerOnItemClick;
import com.dorlevex.tesjorapp.model.ChatListModelV4;
import com.dorlevex.tesjorapp.model.requesters.GetChatListV4;
import com.dorlevex.tesjorapp.recyclerviews.adapter.chat.ChatV4ActivityAdapter;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged list of chats. Swipe-to-refresh and restarts reload from offset 0. Reaching the last row
 * requests the next page at an offset equal to the current item count.
 */
public class ChatV4Activity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChatV4ActivityAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TesjorErrorHandleView errorView;
    /**
     * isLoading blocks overlapping page requests. isDone stops paging after an empty page or any
     * error, and a successful offset-0 load resets it.
     */
    private boolean isLoading, isDone;
    private SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData(0);
        }
    };

    private RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int currentItemCount = layoutManager.getItemCount();
            int lastVisibleItemNow = layoutManager.findLastVisibleItemPosition();
            // Fires when the last row becomes visible. For example, with 20 rows and last visible
            // index 19, it calls getData(20).
            if (!isLoading && lastVisibleItemNow == currentItemCount - 1 && !isDone) {
                getData(adapter.getItemCount());
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        startActivityAnimation();
        layoutManager = new LinearLayoutManager(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_chat);
        errorView = (TesjorErrorHandleView) findViewById(R.id.error_view);
        rv.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        rv.addOnScrollListener(onScroll);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(onRefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        adapter = new ChatV4ActivityAdapter(this);
        adapter.setOnItemClick(new RecyclerOnItemClick() {
            @Override
            public void onItemClick(int position, Object obj) {
                // The click position indexes straight into the adapter's list.
                ChatListModelV4 chatListModel = adapter.getChatLists().get(position);
                ChatDetailV4Activity.launch(ChatV4Activity.this,chatListModel.getId());
            }
        });
        rv.setAdapter(adapter);
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.X);
        getData(0);
    }

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from offset 0 on return, so unread counts and last messages reflect what was
        // read in the detail screen.
        getData(0);
    }

    @Override
    public void onReceiveMessage(JSONObject obj) {
        String notificationType = obj.optString("notification_type_cd");
        if ("NMS".equals(notificationType)) {
            String message = "";
            JSONObject chat = obj.optJSONObject("chat_message");

            if(chat != null){
                message = chat.optString("message");
            }

            // setUnreadChat returns false when the chat is not in the loaded list. Then the list
            // is reloaded and the base class handles the message. Otherwise the row is updated in
            // place and the device vibrates for 5 ms.
            boolean isDontExist = !adapter.setUnreadChat(obj.optInt("chat_id"), obj.optInt("total_unseen_message"), message);
            if (isDontExist) {
                getData(0);
                super.onReceiveMessage(obj);
            }else{
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(5);
            }
        } else {
            super.onReceiveMessage(obj);
        }
    }

    @Override
    public void onReceiveEvent(String event, JSONObject obj) {
        String notificationType = obj.optString("notification_type_cd");
        if ("NMS".equals(notificationType)) {
            // This payload carries the preview text in "notification_message", not in a nested
            // "chat_message" object.
            String message = obj.optString("notification_message");
            boolean isDontExist = !adapter.setUnreadChat(obj.optInt("chat_id"), obj.optInt("total_unseen_message"), message);
            if (isDontExist) {
                getData(0);
                super.onReceiveMessage(obj);
            }else{
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(5);
            }
        } else {
            super.onReceiveMessage(obj);
        }
    }

    /**
     * Offset 0 replaces the list; any other offset appends a page.
     */
    private void getData(final int offset) {
        isLoading = true;
        GetChatListV4 getChatListV4 = new GetChatListV4(this);
        getChatListV4.setOffset(offset);
        getChatListV4.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                isDone = true;
                // The error view shows only when nothing is listed. On a failed later page, the
                // existing rows stay.
                if (adapter.getItemCount() == 0) {
                    if ((volleyError instanceof NoConnectionError) || (volleyError instanceof TimeoutError)) {
                        errorView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                        errorView.setOnRetryClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry restarts from the first page.
                                getData(0);
                            }
                        });
                    } else {
                        errorView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                    }
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
        getChatListV4.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                try {
                    // Clearing happens on response, not on request, so the old rows stay visible
                    // until fresh data arrives.
                    if (offset == 0) {
                        isDone = false;
                        adapter.clear();
                    }
                    JSONArray arr = jsonObject.getJSONArray("data");
                    List<ChatListModelV4> chatLists = new ArrayList<ChatListModelV4>();
                    for (int i = 0; i < arr.length(); i++) {
                        ChatListModelV4 tmp = new ChatListModelV4();
                        JSONObject obj = arr.optJSONObject(i);
                        tmp.setId(obj.optInt("id"));
                        tmp.setChatName(obj.optString("chat_name"));
                        tmp.setChatTypeCd(obj.optString("chat_type_cd"));
                        tmp.setTimeAgo(obj.optString("time_ago"));
                        // A missing "message" becomes "" instead of a null preview.
                        tmp.setMessage(obj.optString("message", ""));
                        tmp.setUnseen(obj.optInt("unseen"));
                        tmp.setTransactionTypeCd(obj.optString("transaction_type_cd"));
                        tmp.setUid(obj.optString("uid"));
                        tmp.setUrlProfile(obj.optJSONArray("photo_url"));
                        chatLists.add(tmp);
                    }
                    adapter.addItem(chatLists);

                    // An empty result after a refresh shows the NO_DATA view instead of a blank
                    // list.
                    if (adapter.getChatLists().size() != 0) {
                        errorView.setVisibility(View.GONE);
                    } else {
                        errorView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                        errorView.setVisibility(View.VISIBLE);
                    }
                    // A page with no rows ends paging until the next offset-0 load.
                    if (chatLists.isEmpty()) isDone = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    alertDialog("Transaction null.");
                }
            }
        });
    }
}
