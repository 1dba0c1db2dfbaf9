/*
 * Holds one chat message (chat id, sender id, date, time and text) together with a readable send
 * status, and can post itself to the server. send sets the status to sending, then POSTs the text
 * as JSON to the chat's messages endpoint under v4/ with X-Auth authentication. When the request
 * finishes, it sets the status to sent or failed and notifies the registered listener with this
 * item.
 */
package com.dorlevex.tesjorapp.model;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class ChatMessageItem {
    private int chatID;
    private int userId;
    private String date;
    private String time;
    private String chatMessage;
    /**
     * Localized status text set by send.
     */
    private String sendStatus;
    /**
     * Notified only when send succeeds or fails, not when sending starts.
     */
    private OnStatusChange onStatusChange;

    public void setOnStatusChange(OnStatusChange onStatusChange) {
        this.onStatusChange = onStatusChange;
    }

    public String getSendStatus() {
        // Returns an empty string before any send, so callers can display it without a null check.
        return sendStatus != null ? sendStatus : "";
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getChatID() {
        return chatID;
    }

    public void setChatID(int chatID) {
        this.chatID = chatID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Receives the item itself, so one listener can serve many messages.
     */
    public interface OnStatusChange {
        void onChanged(ChatMessageItem chatItem);
    }

    public void send(final Context context) {

        // Set synchronously before the request is built, and the listener is not told of this
        // change.
        setSendStatus(context.getString(R.string.sending));
        new TesjorJSONObjectRequest(context) {
            @Override
            public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                // Adds X-Auth credentials derived from the request's context.
                authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
            }

            @Override
            public String getBaseController() {
                return "v4/";
            }

            @Override
            public int getMethod() {
                return Request.Method.POST;
            }

            // Builds a body like {"message":"hi"}; a null message leaves the object empty, because
            // JSONObject.put with a null value removes the key.
            @Override
            public String onGetBodyRequest() {
                JSONObject data = new JSONObject();
                try {
                    data.put("message", getChatMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data.toString();
            }

            // The path is built from the chat id; for example, chat 42 posts to chats/42/messages
            // under the v4/ controller.
            @Override
            public String getFunctionName() {
                return "chats/" + getChatID() + "/messages";
            }
        }
                .setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure, the status becomes the send-failed string and the listener,
                        // if set, receives this item.
                        setSendStatus(context.getString(R.string.send_fail));
                        if (onStatusChange != null) {
                            onStatusChange.onChanged(ChatMessageItem.this);
                        }
                    }
                })
                .execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success, the status becomes the sent string and the listener, if set,
                        // receives this item; the response body is not read.
                        setSendStatus(context.getString(R.string.sent));
                        if (onStatusChange != null) {
                            onStatusChange.onChanged(ChatMessageItem.this);
                        }
                    }
                });
    }


}
