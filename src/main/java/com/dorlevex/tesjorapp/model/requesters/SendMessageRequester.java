/*
 * Describes a chat message sent over a socket: the fixed event name "message", the result key
 * "message_result", and a JSON payload built from the setters. The type passed to the constructor
 * decides the payload's shape. Only "text" messages carry the message text; every other type sends
 * a menu id instead. The caller sets the fields before the emit data is read.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dordalin.socketlib.sockets.tools.SuperEmitFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageRequester extends SuperEmitFunction {

    private static final String FUNCTION_NAME = "message";
    private static final String KEY_RESULT = "message_result";

    private String message;
    private int chatUserId;
    private int transactionItemId;
    private String productTypeCd;
    private int itemRemainQty;
    private int menuId;
    private int chatId;
    private boolean isItemNotAvailable;
    /**
     * mType is set at construction and has no setter, so one instance always builds the same kind
     * of payload.
     */
    private String mType;

    /**
     * The photo list starts empty rather than null, so getMessage_photo returns a usable list
     * unless setMessage_photo replaces it.
     */
    private List<MessagePhoto> message_photo = new ArrayList<>();

    /**
     * type must not be null, because getEmitData calls equals on it.
     */
    public SendMessageRequester(Context context, String type) {
        super(context);

        mType = type;
    }

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String getEmitData() {
        // For type "text" and message "hi", the payload holds message "hi" and no menu_id. For any
        // other type, menu_id is sent instead, and it is 0 if setMenuId was never called.
        JSONObject data = new JSONObject();
        // chat_user_id, chat_id and product_type_cd are written for every type. A null product
        // type code is left out, because org.json drops null values.
        try {
            data.put("chat_user_id", getChatUserId());
            data.put("chat_id", getChatId());
            data.put("product_type_cd", getProductTypeCd());
            // action is always the literal "chat", whatever the type.
            data.put("action", "chat");

            // Text messages carry the message body, others reference a menu
            if(mType.equals("text"))
                data.put("message", getMessage());
            else
                data.put("menu_id", getMenuId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }


    @Override
    public String getKeyResult() {
        return KEY_RESULT;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(int chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTransactionItemId() {
        return transactionItemId;
    }

    public void setTransactionItemId(int transactionItemId) {
        this.transactionItemId = transactionItemId;
    }

    public String getProductTypeCd() {
        return productTypeCd;
    }

    public void setProductTypeCd(String productTypeCd) {
        this.productTypeCd = productTypeCd;
    }

    public int getItemRemainQty() {
        return itemRemainQty;
    }

    public void setItemRemainQty(int itemRemainQty) {
        this.itemRemainQty = itemRemainQty;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public boolean isItemNotAvailable() {
        return isItemNotAvailable;
    }

    public void setItemNotAvailable(boolean itemNotAvailable) {
        isItemNotAvailable = itemNotAvailable;
    }

    public List<MessagePhoto> getMessage_photo() {
        return message_photo;
    }

    public void setMessage_photo(List<MessagePhoto> message_photo) {
        this.message_photo = message_photo;
    }

    /**
     * MessagePhoto is a non-static inner class, so creating one needs an enclosing
     * SendMessageRequester, as in requester.new MessagePhoto().
     */
    public class MessagePhoto {
        private int id;
        private String fileName;
        private String title;
        private String description;
        private String photoTypeCd;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPhotoTypeCd() {
            return photoTypeCd;
        }

        public void setPhotoTypeCd(String photoTypeCd) {
            this.photoTypeCd = photoTypeCd;
        }
    }
}
