/*
 * Base Activity for screens that follow the socket connection. It subscribes to the socket
 * service's broadcast actions, parses each payload as JSON and hands it to onReceiveMessage or
 * onReceiveEvent, which subclasses override. Announcement broadcasts build a dialog here, and
 * order approvals and timed-out cancellations are also logged through TesjorFirebaseUtil.
 * connectSocket and disConnectSocket drive TesjorSocketService, and a lost connection shows a
 * translated toast.
 */
package com.dorlevex.tesjorapp.utils.socket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TesjorFirebaseUtil;
import com.dorlevex.tesjorapp.views.DialogAnnouncement.DialogAnnouncement;
import com.dordalin.socketlib.sockets.SocketActivity;

import org.json.JSONObject;

public class TesjorSocketActivity extends SocketActivity {
    /**
     * Holds the one announcement dialog this screen tracks; a new announcement dismisses it before
     * replacing it.
     */
    private Dialog dialogAnnouncement;

    public Dialog getDialogAnnouncement() {
        return dialogAnnouncement;
    }

    public void setDialogAnnouncement(Dialog dialogAnnouncement) {
        this.dialogAnnouncement = dialogAnnouncement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Intent getServiceIntent() {
        return new Intent(this, TesjorSocketService.class);
    }

    @Override
    public IntentFilter onSetIntentFilter(IntentFilter intentFilter) {
        // Each action added here is delivered to onReceiveBroadcast; any action without a case
        // there goes to the default branch with its event name.
        intentFilter.addAction("com.socket.event.EVENT_MESSAGE");
        intentFilter.addAction("REDEEM_ITEM");
        intentFilter.addAction("BOOKING");
        intentFilter.addAction("PAYMENTCOMPLETE");
        intentFilter.addAction("APPROVE");
        intentFilter.addAction("REDEEM");
        intentFilter.addAction("REJECT");
        intentFilter.addAction("AUTOCANCEL");
        intentFilter.addAction("CANCEL");
        intentFilter.addAction("COUPON");
        intentFilter.addAction("ANNOUNCEMENT_CLIENT_ANDROID");
        intentFilter.addAction("CHAT");
        intentFilter.addAction("CHAT_NAME_UPDATE");
        intentFilter.addAction("INVITE_ORDER");
        intentFilter.addAction("JOIN_ORDER");
        intentFilter.addAction("REJECT_ORDER");
        intentFilter.addAction("ACCEPT_ORDER");
        intentFilter.addAction("DENY_ORDER");
        intentFilter.addAction("REQUEST_ORDER");
        intentFilter.addAction("KICK_ORDER");
        intentFilter.addAction("KICK_ORDER_SELF");
        intentFilter.addAction("AUCTION_BID_PUBLIC");
        intentFilter.addAction("AUCTION_BID_AUTH");
        intentFilter.addAction("AUCTION_START");
        intentFilter.addAction("AUCTION_END");
        intentFilter.addAction("AUCTION_BID_SELF");
        intentFilter.addAction("MODIFY_ORDER");
        intentFilter.addAction("GROUP_PAY");
        intentFilter.addAction("LEAVE_ORDER");
        intentFilter.addAction("SEND_SUGGEST");
        intentFilter.addAction("ACCEPT_SUGGEST");
        return super.onSetIntentFilter(intentFilter);
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        // The base class handles the broadcast first. Everything after sits in one try, so a
        // missing or malformed payload in a named case throws before its handler runs and only
        // prints a stack trace.
        super.onReceiveBroadcast(context, intent);
        try {
            String event = intent.getAction();
            // A broadcast with no action gives a null event here, which throws and is caught
            // below.
            switch (event) {
                case "com.socket.event.EVENT_MESSAGE":
                    onReceiveMessage(new JSONObject(intent.getStringExtra("com.socket.extra.EXTRA_DATA")));
                    break;
                case "ANNOUNCEMENT_CLIENT_ANDROID":
                    // The previous dialog is dismissed before a new one is built, so the field
                    // tracks only the newest.
                    if (dialogAnnouncement != null) {
                        dialogAnnouncement.dismiss();
                    }
                    dialogAnnouncement = DialogAnnouncement.create(this, new JSONObject(intent.getStringExtra("com.socket.extra.EXTRA_DATA"))).buildDialog();
                    break;
                case "GROUP_PAY":
                    JSONObject jsonObject = (new JSONObject(intent.getStringExtra("com.socket.extra.EXTRA_DATA")));
                    onReceiveEvent(event, jsonObject);
                    break;
                case "AUTOCANCEL":
                    JSONObject jsonObjectAutoCancel = (new JSONObject(intent.getStringExtra("com.socket.extra.EXTRA_DATA")));
                    // Logged before the subclass sees the event, so the log happens even if the
                    // handler throws.
                    logTimeoutFirebase(jsonObjectAutoCancel);
                    onReceiveEvent(event, jsonObjectAutoCancel);
                    break;
                case "APPROVE":
                    JSONObject jsonObjectEventApprove = (new JSONObject(intent.getStringExtra("com.socket.extra.EXTRA_DATA")));
                    logApproveFirebase(jsonObjectEventApprove);
                    onReceiveEvent(event, jsonObjectEventApprove);
                    break;
                default:
                    // Unlike the named cases, a missing or unparsable payload here still reaches
                    // onReceiveEvent, as an empty JSONObject.
                    JSONObject jsonObjectData = new JSONObject();
                    try {
                        jsonObjectData = new JSONObject(intent.getStringExtra("com.socket.extra.EXTRA_DATA"));
                    } catch (Exception e) {

                    }
                    onReceiveEvent(event, jsonObjectData);
            }
            // The payload is parsed again just for the log; this runs after dispatch, so a failure
            // here no longer affects the handlers.
            if (intent.hasExtra("com.socket.extra.EXTRA_DATA"))
                Log.d("Receive_Event : ", event + " (" + getClass().getSimpleName() + ") :>>> " + new JSONObject(intent.getStringExtra("com.socket.extra.EXTRA_DATA")).toString(1));
            else
                Log.d("Receive_Event : ", event + " (" + getClass().getSimpleName() + ") :>>> data empty!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads message and order_id with optString, so absent keys are passed as empty strings.
     */
    private void logApproveFirebase(JSONObject jsonObject) {
        if(jsonObject != null) {
            TesjorFirebaseUtil.logAdminApprovalEvent(this, jsonObject.optString("message"), jsonObject.optString("order_id"));
        }
    }

    private void logTimeoutFirebase(JSONObject jsonObject) {
        if(jsonObject != null){
            // Only payloads flagged canceled are logged, with the fixed reason time_out; the
            // others still reach onReceiveEvent.
            if(jsonObject.optBoolean("canceled")){
                TesjorFirebaseUtil.logOrderCancelEvent(this, "time_out", jsonObject.optString("message"), jsonObject.optString("order_id"));
            }
        }
    }

    /**
     * No-op hook that subclasses override to act on any non-message event, given the event name
     * and parsed payload.
     */
    public void onReceiveEvent(String event, JSONObject jsonObject) {

    }

    /**
     * No-op hook for the generic message action.
     */
    public void onReceiveMessage(JSONObject jsonObject) {

    }

    /**
     * The token is handed to the service to open the connection; call disConnectSocket to close
     * it.
     */
    public void connectSocket(String token) {
        TesjorSocketService.openConnect(this, token);
    }

    public void disConnectSocket() {
        TesjorSocketService.closeConnect(this);
    }

    @Override
    public void onConnectionChange(boolean isConnected, int socketStatus) {
        super.onConnectionChange(isConnected, socketStatus);
        // Only disconnects show a toast, and the base class is told of every change first.
        if (!isConnected) {
            Toast.makeText(this, LanguageHelper.translateWords(this, "No internet connection"), Toast.LENGTH_LONG).show();
        }
    }
}
