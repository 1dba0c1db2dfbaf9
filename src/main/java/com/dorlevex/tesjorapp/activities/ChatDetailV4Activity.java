/*
 * Shows one chat conversation, identified by the int "chat_id" intent extra, and hands the message
 * list and sending to the adapter. onCreate wires the views and then calls getDetail, whose
 * response sets the title and, for chats of type "MCC", an order header. Live "CHAT" events for
 * this chat are appended to the adapter and scrolled into view, and they set a flag. On back, that
 * flag triggers a POST to the chat's read endpoint before the activity finishes, and it finishes
 * whether the request succeeds or fails.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.ChatMessageItem;
import com.dorlevex.tesjorapp.model.requesters.GetChatDetail;
import com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant.ChatV4Adapter;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class ChatDetailV4Activity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rvChat;
    private ChatV4Adapter adapter;
    private FrameLayout chatMenu;
    private ImageView btnSend, btnEditChatName;
    private EditText edChat;
    private String chatName;
    /**
     * Filled from the "uid" field of the detail response and shown as the order number for MCC
     * chats.
     */
    private String uId = "";
    /**
     * Set only when a live message for this chat arrives, and read by onBackPressed to decide
     * whether the read call is needed.
     */
    private boolean needToCallReadMessage = false;

    /**
     * getChatId reads this extra back from the intent on every call, so it returns 0 if the
     * activity was started without it.
     */
    public static void launch(Context context, int chatID) {
        Intent intent = new Intent(context, ChatDetailV4Activity.class);
        intent.putExtra("chat_id", chatID);
        context.startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        hideSoftKeyboard();
        // The chat menu is hidden again each time the screen resumes, not only on first creation.
        chatMenu.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        findViewById(R.id.icon_menu).setVisibility(View.GONE);
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);
        rvChat = (RecyclerView) findViewById(R.id.rv_chat);
        rvChat.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the chat id, the RecyclerView and the current user id, and
        // sendMessage later delegates the actual sending to it.
        adapter = new ChatV4Adapter(this, getChatId(), rvChat, getTesjorUserId());
        rvChat.setAdapter(adapter);

        chatMenu = (FrameLayout) findViewById(R.id.chat_menu);
        btnSend = (ImageView) findViewById(R.id.img_send);
        btnEditChatName = (ImageView) findViewById(R.id.btn_edit);

        edChat = (EditText) findViewById(R.id.ed_chat);
        btnEditChatName.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        edChat.setOnClickListener(this);
        edChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that trims to empty, such as "   ", shows the grey icon; anything else
                // shows the active send icon.
                btnSend.setImageResource(editable.toString().trim().equals("") ? R.drawable.send_grey : R.drawable.send);
            }
        });
        edChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // The Send action is reported as handled even when the text is blank, but a blank
                // message is never sent.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    if (!edChat.getText().toString().trim().equals("")) {
                        sendMessage();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        getDetail();
    }

    @Override
    public void onReceiveEvent(String event, JSONObject obj) {
        // Events for another chat id, or of other types, fall through to the base class handler.
        if (event.equalsIgnoreCase("CHAT") && obj.optInt("chat_id") == getChatId()) {
            needToCallReadMessage = true;
            ChatMessageItem item = new ChatMessageItem();
            item.setUserId(obj.optInt("user_id"));
            item.setChatID(getChatId());
            item.setChatMessage(obj.optString("message"));
            String formatTime = obj.optString("time");
            // The formatter's result is split on '#', with the date expected at index 0 and the
            // time at index 1.
            String[] chatTime = DateFormatter.getChatFormattedDate(formatTime).split("#");
            item.setDate(chatTime[0]);
            item.setTime(chatTime[1]);
            adapter.addItem(item);
            // Scrolls to the last index, which is the item just added.
            rvChat.scrollToPosition(adapter.getItemCount() - 1);
        } else if (event.equalsIgnoreCase("CHAT_NAME_UPDATE") && obj.optInt("chat_id") == getChatId()) {
            // For a rename event, the new name is carried in the "message" field.
            setChatName(obj.optString("message"));
        } else {
            super.onReceiveEvent(event, obj);
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on send with blank text does nothing, and a tap on the input field has no branch
        // here.
        if (btnSend == view && !edChat.getText().toString().trim().equals("")) {
            sendMessage();
        } else if (btnEditChatName == view) {
            Utils.editChatName(ChatDetailV4Activity.this,
                    getChatName(),
                    getChatId(),
                    new Utils.OnChatNameChange() {
                        @Override
                        public void onChanged(String newChatName) {
                            setChatName(newChatName);
                        }
                    });
        }
    }

    private void sendMessage() {
        // Only the trimmed text is sent. Clearing the field afterwards also runs the text watcher,
        // which turns the send icon grey again.
        adapter.sendMessage(edChat.getText().toString().trim());
        edChat.setText("");
    }

    public int getChatId() {
        return getIntent().getIntExtra("chat_id", 0);
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    /**
     * Left empty, so this screen does no status bar work of its own.
     */
    @Override
    public void statusBarTransparent() {

    }

    @Override
    public void onBackPressed() {
        if (needToCallReadMessage) {
            // Builds a one-off X_AUTH POST under the "v4/" controller. For chat 42 the function
            // name is "chats/42/read".
            new TesjorJSONObjectRequest(this) {

                @Override
                public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                    authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(ChatDetailV4Activity.this));
                }

                @Override
                public String getBaseController() {
                    return "v4/";
                }

                @Override
                public int getMethod() {
                    return Request.Method.POST;
                }

                @Override
                public String getFunctionName() {
                    return "chats/" + ChatDetailV4Activity.this.getChatId() + "/read";
                }
            }.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error path also finishes the screen, so a failed read call never keeps
                    // the user here.
                    goBack();
                }
            }).execute(new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    goBack();
                }
            });
        } else {
            goBack();
        }
    }

    /**
     * Finishes first, then applies the reverse slide animation to match the one in
     * startActivityAnimation.
     */
    private void goBack() {
        finish();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    public void getDetail() {
        GetChatDetail getChatDetail = new GetChatDetail(this);
        getChatDetail.setChatId(getChatId());
        getChatDetail.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only a toast is shown, so the title and order header stay unset.
                Toast.makeText(ChatDetailV4Activity.this, "Can't access chat detail.", Toast.LENGTH_SHORT).show();
            }
        });
        getChatDetail.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                setChatDetail(jsonObject);
            }
        });
    }

    public void setChatDetail(JSONObject obj) {
        setChatName(obj.optString("chat_name"));
        this.uId = obj.optString("uid");
        // The type code is compared case-insensitively. MCC chats hide the rename button, show a
        // header such as "Order # 1234" with transaction icons, and switch the adapter into MCC
        // mode. All other types hide the order layout instead.
        if (obj.optString("chat_type_cd").equalsIgnoreCase("MCC")) {
            btnEditChatName.setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.tv_id)).setText(String.format(Locale.ENGLISH,"Order # %s",this.uId));
            ((ImageView) findViewById(R.id.icon_transaction_status)).setImageResource(TransactionHelper.getTranStatusIconByCd(obj.optString("transaction_status_cd")));
            ((ImageView) findViewById(R.id.img_status)).setImageResource(TransactionHelper.with(this).getTransactionDrawableByCode(obj.optString("transaction_type_cd")));
            adapter.setMCC(true);
        } else {
            findViewById(R.id.layout_order_id).setVisibility(View.GONE);
            btnEditChatName.setVisibility(View.VISIBLE);
        }
    }


    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        // Stores the name and also writes it to the toolbar, so the detail response, the rename
        // dialog and live rename events all update both through this one path.
        this.chatName = chatName;
        ((TextView) findViewById(R.id.toolbar_title)).setText(this.chatName);
    }

}
