/*
 * Shows one chat's messages as left or right bubbles and pages older messages in as the user
 * scrolls up. The constructor first requests the chat's participants into the photo and userName
 * maps, and only that response starts the first message load at offset 0. A scroll listener asks
 * for the next page, using the current item count as the offset, when position 1 becomes the first
 * visible row, no load is running and paging is not done. Fetched pages are put in front of the
 * list, while sendMessage adds the new message at the end and scrolls to it.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.model.ChatMessageItem;
import com.dorlevex.tesjorapp.model.requesters.GetMessageV4;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.chat.ChatMessageLeft;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.chat.ChatMessageRight;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONArrayRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatV4Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; RIGHT marks messages whose user id equals the current userId, LEFT all
     * others.
     */
    private final static int LEFT = 0;
    private final static int RIGHT = 1;

    /**
     * isLoading stops overlapping page requests; isDone stops paging after an empty page or a
     * failed request.
     */
    private boolean isLoading;
    private boolean isDone;

    /**
     * Changing this through setMCC redraws every row.
     */
    private boolean isMCC;

    private int chatId;

    private Context mContext;

    private List<ChatMessageItem> items = new ArrayList<>();

    private int userId;

    private GetMessageV4 gm;

    private RecyclerView recyclerView;

    /**
     * Both maps are keyed by user id, filled from the chat users response and returned by the
     * getters without copying.
     */
    private HashMap<Integer, String> photo = new HashMap<Integer, String>();

    private HashMap<Integer, String> userName = new HashMap<Integer, String>();

    public HashMap<Integer, String> getPhoto() {
        return photo;
    }

    public HashMap<Integer, String> getUserName() {
        return userName;
    }

    /**
     * Requests v4/chats/{chatId}/users with X_AUTH auth; on failure a dialog is shown and no
     * messages are ever loaded.
     */
    private void getChatUser() {
        new TesjorJSONArrayRequest(mContext) {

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
                return "chats/" + chatId + "/users";
            }

        }.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection and timeout failures get their own message; any other error gets the
                // generic one.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    TesjorAlertDialog.with(mContext, "No internet connection.")
                            .setButtonOk().showDialog();
                } else {
                    TesjorAlertDialog.with(mContext, "Error can't get chat user.")
                            .setButtonOk().showDialog();
                }
            }
        }).execute(new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // A repeated user_id overwrites the earlier photo and name.
                for (int i = 0; i < response.length(); i++) {
                    photo.put(response.optJSONObject(i).optInt("user_id"),
                            response.optJSONObject(i).optString("file_name"));
                    userName.put(response.optJSONObject(i).optInt("user_id"),
                            response.optJSONObject(i).optString("full_name"));
                }

                // Message loading starts only here, after the user maps are filled.
                getChatMessage(0);
            }
        });
    }

    public void setMCC(boolean MCC) {
        isMCC = MCC;
        notifyDataSetChanged();
    }

    public boolean isMCC() {
        return isMCC;
    }

    public List<ChatMessageItem> getItems() {
        return items;
    }

    public ChatMessageItem getItemAtPosition(int position) {
        return getItems().get(position);
    }

    public ChatV4Adapter(Context context, int chatId, RecyclerView recyclerView, int userId) {
        this(context, chatId, recyclerView, userId, null);
    }

    /**
     * A non-null item is shown at once as a seed row before any page arrives.
     */
    public ChatV4Adapter(Context context, int chatId, RecyclerView recyclerView, int userId,
                         ChatMessageItem item) {
        if (item != null) {
            this.items.add(item);
        }
        this.userId = userId;
        this.chatId = chatId;
        mContext = context;
        // The request is asynchronous, so recyclerView below is assigned before the response
        // reaches getChatMessage, which scrolls it.
        getChatUser();

        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast needs the RecyclerView to use a LinearLayoutManager.
                int firstVisibleItem = ((LinearLayoutManager)
                        recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // The offset is the number of rows already loaded, e.g. 20 rows loaded gives
                // offset 20 for the next older page.
                if (!isLoading && firstVisibleItem == 1 && !isDone) {
                    getChatMessage(getItemCount());
                }
            }
        });
    }

    /**
     * Older messages go in front, and all positions shift, so the whole list is refreshed rather
     * than an insert being notified.
     */
    public void addItemLoadMore(List<ChatMessageItem> chatItemModels) {
        items.addAll(0, chatItemModels);
        notifyDataSetChanged();
    }

    public void addItem(ChatMessageItem model) {
        items.add(model);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessageItem item = getItems().get(position);
        return item.getUserId() == userId ? RIGHT : LEFT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {

            case RIGHT:
                holder = new ChatMessageRight(parent.getContext(), this);
                break;

            case LEFT:
            default:
                // Any unknown view type falls back to the left bubble.
                holder = new ChatMessageLeft(parent.getContext(), this);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatMessageRight) {
            ((ChatMessageRight) holder).bind(getItems().get(position));
        } else {
            ((ChatMessageLeft) holder).bind(getItems().get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Loads one page at the given offset; isLoading stays true until either callback clears it.
     */
    private void getChatMessage(final int offset) {
        isLoading = true;
        gm = new GetMessageV4(mContext);
        gm.setOffset(offset);
        gm.setChatId(chatId);
        gm.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page marks paging done, so scrolling does not retry.
                isLoading = false;
                isDone = true;
            }
        });
        gm.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                isLoading = false;

                JSONArray chatMessage = response.optJSONArray("data");
                ArrayList<ChatMessageItem> items = new ArrayList<>();
                for (int i = 0; i < chatMessage.length(); i++) {
                    ChatMessageItem item = new ChatMessageItem();
                    item.setUserId(chatMessage.optJSONObject(i).optInt("user_id"));
                    item.setChatID(chatId);
                    item.setChatMessage(chatMessage.optJSONObject(i).optString("message"));
                    // The formatter's result carries date and time separated by '#'; the time is
                    // read from index 1.
                    String[] itemDateTime = DateFormatter.getChatFormattedDate(
                            chatMessage.optJSONObject(i).optString("created_date")).split("#");
                    item.setDate(itemDateTime[0]);
                    item.setTime(itemDateTime[1]);

                    items.add(item);
                }

                // An empty page ends paging.
                isDone = items.size() == 0;

                addItemLoadMore(items);

                // For the first page, done is reset even if the page was empty, and the view jumps
                // to the last (newest) row.
                if (offset == 0) {
                    isDone = false;
                    recyclerView.scrollToPosition(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Builds a message from the current user, stamped with the current UTC time in the same ISO
     * form the server dates use, so the same formatter splits it.
     */
    public void sendMessage(String message) {
        ChatMessageItem item = new ChatMessageItem();
        item.setUserId(userId);
        item.setChatID(chatId);
        item.setChatMessage(message);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateCre = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateCre.setTimeZone(TimeZone.getTimeZone("UTC"));
        String createDate = dateCre.format(calendar.getTime());

        String[] itemDateTime = DateFormatter.getChatFormattedDate(createDate).split("#");
        item.setDate(itemDateTime[0]);
        item.setTime(itemDateTime[1]);

        // The item is handed to send and then appended locally; the list scrolls to the new last
        // row.
        item.send(mContext);
        addItem(item);

        recyclerView.scrollToPosition(getItemCount() - 1);
    }
}
