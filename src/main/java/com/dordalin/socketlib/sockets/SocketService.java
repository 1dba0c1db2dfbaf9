/*
 * Runs a Socket.IO client inside an Android service and turns its traffic into broadcasts. Callers
 * either send command intents, which handleStart routes, or bind and call the public methods
 * directly. Every emit ends in emit(Intent), which either sends at once through doEmit, or queues
 * the intent through saveEmitIntent and tries to connect. The socket is built lazily by
 * initSocketIO from the subclass URL, using the options from onCreateOption and the lifecycle
 * listeners wired in onInitialEvent, which feed onConnectionChange. A connectivity receiver
 * registered in onCreate and released in onDestroy connects or disconnects as the network changes,
 * and each state change ends in sendBroadcastConnectionState.
 */
package com.dordalin.socketlib.sockets;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dordalin.socketlib.sockets.keys.IntentKeys;
import com.dordalin.socketlib.sockets.tools.SuperEmitFunction;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.transports.WebSocket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract service that keeps one Socket.IO connection, whose URL comes from getServerUrl(). Commands
 * arrive as intents through onStartCommand, and results leave as broadcasts that only holders of
 * ADMIN_PERMISSION receive. An emit made while the network or the socket is down is queued in
 * pendingEmits and sent again only when reEmit() is called.
 */
public abstract class SocketService extends Service {

    /**
     * These public names serve both as incoming command actions and as keys on outgoing
     * broadcasts. Receivers read EXTRA_CONNECTION_STATE as a boolean network flag and
     * EXTRA_SOCKET_CONNECTION_STATE as the int socket state.
     */
    public static final String ACTION_EMIT = "com.socket.action.ACTION_EMIT";
    public static final String ACTION_CANCEL_EMIT = "com.socket.action.ACTION_CANCEL_EMIT";
    public static final String ACTION_REFRESH_CONNECTION_STATE = "com.socket.action.ACTION_REFRESH_CONNECTION_STATE";
    public static final String EXTRA_DATA = "com.socket.extra.EXTRA_DATA";
    public static final String EXTRA_CONNECTION_STATE = "com.socket.extra.EXTRA_CONNECTION_STATE";
    public static final String EXTRA_SOCKET_CONNECTION_STATE = "com.socket.extra.EXTRA_SOCKET_CONNECTION_STATE";
    public static final String EXTRA_BROADCAST_RECEIVER_STATE = "com.socket.extra.EXTRA_BROADCAST_RECEIVER_STATE";

    /**
     * Service command
     */
    private static final String BASE_ACTION = "com.socket.action.";
    private static final String ACTION_SET_BADGE = BASE_ACTION + "ACTION_SET_BADGE";
    private static final String EXTRA_BADGE_NUMBER = "com.socket.extra.BADGE_NUMBER";
    private static final String EXTRA_BADGE_NAME = "com.socket.extra.BADGE_NAME";
    private final String TAG = SocketService.class.getSimpleName();
    /**
     * Service binder
     */
    private final IBinder binder = new ServiceBinder();
    /**
     * Service command
     */
    private final String ACTION_ON_EMITTER_LISTENER = BASE_ACTION + "ACTION_ON_EMITTER_LISTENER";
    private final String ACTION_OFF_EMITTER_LISTENER = BASE_ACTION + "ACTION_OFF_EMITTER_LISTENER";
    private final String ACTION_SERVICE_BROADCAST_RECEIVER_STATE = BASE_ACTION + "ACTION_SERVICE_BROADCAST_RECEIVER_STATE";
    /**
     * Service extra key of intent
     */
    private final String EXTRA_EMIT_DATA = "com.socket.extra.EMIT_DATA";
    /**
     * EXTRA_EMIT_KEY names the reply event a caller waits for. The same value is what
     * ACTION_OFF_EMITTER_LISTENER and ACTION_CANCEL_EMIT look up.
     */
    private final String EXTRA_EMIT_FUNCTION = "com.socket.extra.EMIT_FUNCTION";
    private final String EXTRA_EMIT_KEY = "com.socket.extra.EMIT_KEY";
    /**
     * Service ADMIN_PERMISSION
     */
    private final String ADMIN_PERMISSION = "com.socket.permission.ADMINISTRATOR";

    private final String TAG_EMIT_DATA = "TAG_EMIT_DATA";
    private final String TAG_ON_DATA = "TAG_ON_DATA";
    /**
     * Starts as true and changes only when an ACTION_SERVICE_BROADCAST_RECEIVER_STATE command
     * arrives. Nothing here reads it except the getter.
     */
    private boolean isTaskRemoved = true;
    private Socket socketNotify;
    // 0 = disconnected, 1 = connected, 2 = reconnecting
    private int connectionState = IntentKeys.NO_SOCKET_CONNECTION;
    /**
     * Holds the intents that could not be sent. There is at most one entry per emit function plus
     * Body.ID pair. Only reEmit and cancelEmit take entries out.
     */
    private List<Intent> pendingEmits = new ArrayList<>();
    private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
    /**
     * Starts true and is updated only by NetworkChangeReceiver.onReceive. emit asks
     * ConnectivityManager directly instead of reading this flag, so the two can disagree until the
     * next connectivity broadcast.
     */
    private boolean isHaveInternet = true;

    public SocketService() {
        Log.d(TAG, "new SocketService()");
    }

    public void onConnectionChange(int connectionState) {
        // Broadcasts only on a real transition. For example, two EVENT_CONNECT callbacks in a row
        // give one broadcast, while CONNECTED followed by CONNECTING gives two.
        boolean isChanged = (this.connectionState != connectionState);
        this.connectionState = connectionState;
        if (isChanged) {
            sendBroadcastConnectionState();
        }
    }

    public Service onGetService() {
        return this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate (" + getClass().getSimpleName() + ")");
        // Registration happens here and the matching unregistration happens in onDestroy, so the
        // receiver lives exactly as long as the service.
        networkReceiver.registerReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand\u200b\u200b\u200b\u200b\u200b\u200b " + startId);
        return handleStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service Destroyed");
        disconnect();
        // Unregister failures, such as the receiver never having been registered, are logged
        // inside unRegisterReceiver and do not stop super.onDestroy.
        networkReceiver.unRegisterReceiver(this);
        super.onDestroy();
    }

    public boolean isTaskRemoved() {
        return isTaskRemoved;
    }

    public void setTaskRemoved(boolean taskRemoved) {
        isTaskRemoved = taskRemoved;
        Log.d(TAG, "App state : " + isTaskRemoved());
    }

    public Socket getSocketNotify() {
        return socketNotify;
    }

    public void setSocketNotify(Socket socketNotify) {
        this.socketNotify = socketNotify;
    }

    private int handleStart(Intent intent, int startId) {
        // START_STICKY lets the system restart the service with a null intent. That case skips
        // every branch, and an unknown action also falls through without effect.
        if (intent != null) {
            final String action = intent.getAction();
            Log.i(TAG, "Action : " + intent.getAction());
            if (ACTION_EMIT.equals(action)) {
                emit(intent);
            } else if (ACTION_REFRESH_CONNECTION_STATE.equals(action)) {
                sendBroadcastConnectionState();
            } else if (ACTION_ON_EMITTER_LISTENER.equals(action)) {
                String KeyResult = intent.getStringExtra(EXTRA_EMIT_KEY);
                on(KeyResult);
            } else if (ACTION_OFF_EMITTER_LISTENER.equals(action)) {
                String KeyResult = intent.getStringExtra(EXTRA_EMIT_KEY);
                off(KeyResult);
            } else if (ACTION_SERVICE_BROADCAST_RECEIVER_STATE.equals(action)) {
                // The extra is inverted on the way in. true gives isTaskRemoved false, false gives
                // true, and a missing extra defaults to true, so isTaskRemoved becomes false.
                setTaskRemoved(!intent.getBooleanExtra(EXTRA_BROADCAST_RECEIVER_STATE, true));
            } else if (ACTION_CANCEL_EMIT.equals(action)) {
                String KeyResult = intent.getStringExtra(EXTRA_EMIT_KEY);
                cancelEmit(KeyResult);
            }
        }

        //return START_STICKY = Call onStartCommand() on restart service
        return START_STICKY;
    }

    //Send broadcast to admin
    @Override
    public void sendBroadcast(Intent intent) {
        if (intent != null) {
            // Every broadcast from this service goes through this override, including the calls
            // made inside this class, so each one carries ADMIN_PERMISSION. A null intent is
            // dropped.
            super.sendBroadcast(intent, ADMIN_PERMISSION);
        }
    }

    private void sendBroadcastConnectionState() {
        Intent intent = new Intent("com.socket.event.EVENT_ON_CONNECTION_CHANGE");
        // This is the last value the receiver recorded, not a fresh network check.
        intent.putExtra(EXTRA_CONNECTION_STATE, isHaveInternet); //Is network connection
        intent.putExtra(EXTRA_SOCKET_CONNECTION_STATE, connectionState);
        sendBroadcast(intent);
    }

    public void off(String KeyResult) {
        if (socketNotify != null) {
            if (KeyResult != null && !KeyResult.isEmpty()) {
                // Socket.off(event) removes every listener for that name. That includes the
                // once-listeners added by on(), so their results will no longer be broadcast.
                socketNotify.off(KeyResult);
                Log.d(TAG + "off", "Off event : " + KeyResult);
            }
        }
    }

    public void cancelEmit(String KeyResult) {
        // Works on a copy and rebuilds pendingEmits from it, so the loop never edits the live list
        // while walking it.
        List<Intent> pendingSnapshot = new ArrayList<>(pendingEmits);
        pendingEmits.clear();

        // off() runs before the queue is searched, so a reply already in flight for this key is
        // also ignored.
        off(KeyResult);
        for (int i = 0; i < pendingSnapshot.size(); i++) {
            Intent tmp = pendingSnapshot.get(i);
            String event = tmp.getStringExtra(EXTRA_EMIT_KEY);
            // Removes at most the first queued intent whose key matches. With two queued intents
            // keyed "k", cancelEmit("k") leaves one of them queued.
            if (KeyResult.equals(event)) {
                pendingSnapshot.remove(tmp);
                break;
            }
        }
        pendingEmits.addAll(pendingSnapshot);
        pendingSnapshot.clear();
    }

    public void on(String KeyResult) {
        if (socketNotify != null) {
            if (KeyResult != null && !KeyResult.isEmpty()) {
                // The key is kept on the listener so the callback can detach itself and tag its
                // broadcast without capturing KeyResult.
                OnEventListener listener = new OnEventListener(KeyResult) {
                    @Override
                    public void call(Object... value) {
                        try {
                            // Detaching first makes the result fire once. It also removes every
                            // other listener still registered under the same key.
                            off(getKeyEvent());
                            // Only the first argument is read. If it does not parse as a JSON
                            // object, EVENT_SERVER_PROBLEM is broadcast instead of a result.
                            JSONObject dataNotification = new JSONObject(value[0].toString());
                            Log.d(TAG, "on <<<: " + getKeyEvent() + " : " + dataNotification.toString());
                            onBroadcastEmitResult(getKeyEvent(), dataNotification);
                        } catch (JSONException e) {
                            sendBroadcastServerProblem();
                            e.printStackTrace();
                        }
                    }
                };
                // once() leaves the listener registered until the event fires or off() runs for
                // that key. If on() is called twice before the reply, the reply is broadcast
                // twice.
                socketNotify.once(KeyResult, listener);
            }
        }
    }

    private void sendBroadcastServerProblem() {
        Intent intent = new Intent("com.socket.event.EVENT_SERVER_PROBLEM");
        sendBroadcast(intent);
    }

    private void onBroadcastEmitResult(String KeyResult, JSONObject dataNotification) {
        Intent intent = new Intent("com.socket.event.EVENT_EMIT_RESULT");
        intent.putExtra(EXTRA_EMIT_KEY, KeyResult);
        intent.putExtra(EXTRA_DATA, dataNotification.toString());
        sendBroadcast(intent);
    }

    /**
     * Method to set badge count
     */
    public static void setBadge(Context context, String badgeName, int count) {
        // Builds an explicit intent carrying the badge count and name, and hands it to
        // startService.
        Intent socketService = new Intent(context, SocketService.class).setAction(ACTION_SET_BADGE);
        socketService.putExtra(EXTRA_BADGE_NUMBER, count);
        socketService.putExtra(EXTRA_BADGE_NAME, badgeName);
        context.startService(socketService);
    }

    /**
     * Called on every initSocketIO. The returned string goes straight to IO.socket, so a malformed
     * value makes initSocketIO return null.
     */
    public abstract String getServerUrl();

    public void disconnect() {
        if (socketNotify != null) {
            socketNotify.disconnect();
            // Clearing the field makes the next connect() build a new socket through initSocketIO
            // instead of reusing the closed one.
            socketNotify = null;
        }
    }

    public Socket initSocketIO() {
        Socket s = null;
        try {
            // The old socket is dropped before a new one is built. Any failure, such as a bad URL
            // from getServerUrl(), leaves socketNotify null and returns null.
            if (socketNotify != null) {
                socketNotify.disconnect();
            }
            socketNotify = null;
            String url = getServerUrl();

            // This only builds the socket. It does not connect; connect() does that after
            // onInitialEvent has attached the state listeners.
            socketNotify = IO.socket(url, onCreateOption());
            Log.d(getClass().getSimpleName(), "Connect to:>>> " + url);

            onInitialEvent(socketNotify);
            s = socketNotify;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public IO.Options onCreateOption() {
        IO.Options opts = new IO.Options();
        // With multiplex false, IO.socket creates a new manager each time instead of reusing a
        // cached one. Reconnection stays on, only the WebSocket transport is offered, and the
        // timeout is 5000 ms. Subclasses can override this method.
        opts.forceNew = false;
        opts.multiplex = false;
        opts.reconnection = true;
        opts.transports = new String[]{WebSocket.NAME};
        opts.timeout = 5000;
        return opts;
    }

    public Socket onInitialEvent(Socket socketNotify) {
        // Each off() before its on() keeps listeners from piling up if this runs again on the same
        // socket. Connect, error and disconnect events map to the IntentKeys states, and
        // reconnecting maps to CONNECTING.
        socketNotify
                .off(Socket.EVENT_CONNECT_ERROR)
                .on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("SocketStatus", "EVENT_CONNECT_ERROR : " + Arrays.toString(args));
                        onConnectionChange(IntentKeys.NO_SOCKET_CONNECTION);
                    }
                }).off(Socket.EVENT_ERROR)
                .on(Socket.EVENT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("SocketStatus", "EVENT_ERROR : " + Arrays.toString(args));
                        onConnectionChange(IntentKeys.NO_SOCKET_CONNECTION);
                    }
                }).off(Socket.EVENT_DISCONNECT)
                .on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("SocketStatus", "EVENT_DISCONNECT");
                        onConnectionChange(IntentKeys.NO_SOCKET_CONNECTION);
                    }
                })
                .off(Socket.EVENT_CONNECT)
                .on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("SocketStatus", "EVENT_CONNECT");
                        onConnectionChange(IntentKeys.CONNECTED);
                    }
                })
                .off(Socket.EVENT_RECONNECTING)
                .on(Socket.EVENT_RECONNECTING, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("SocketStatus", "EVENT_RECONNECTING");
                        onConnectionChange(IntentKeys.CONNECTING);
                    }
                })
                .off(Socket.EVENT_CONNECT_TIMEOUT)
                .on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("SocketStatus", "EVENT_CONNECT_TIMEOUT");
                    }
                });
        return socketNotify;
    }

    public void connect() {
        // Builds the socket only when none exists. If that build fails the field stays null and
        // nothing is connected.
        if (socketNotify == null) {
            initSocketIO();
        }
        if (socketNotify != null) {
            socketNotify.connect();
        } else {
            Log.w(TAG, "Socket could not be created, connect skipped");
        }
    }

    public void emit(Intent intent) {
        // There are three outcomes. With a network and a connected socket, the intent is sent now.
        // With a network but no socket connection, it is queued and a connect is started. With no
        // network, it is only queued. Both queue paths broadcast the current state.
        if (networkReceiver.isNetworkConnected()) {
            if (!isSocketConnected()) {
                saveEmitIntent(intent);
                sendBroadcastConnectionState();
                //Make connect again!
                connect();
            } else {
                doEmit(intent);
            }
        } else {
            saveEmitIntent(intent);
            sendBroadcastConnectionState();
        }

    }

    public void emit(SuperEmitFunction emitBundle) {
        // Repacks the bundle into an ACTION_EMIT intent so that all entry points share the
        // queueing logic.
        emit(emitBundle.getFunctionName(), emitBundle.getKeyResult(), emitBundle.getEmitData());
    }

    public void emit(String emitFunction, String keyResult, String JsonData) {
        Intent intent = new Intent();
        intent.setAction(ACTION_EMIT);
        intent.putExtra(EXTRA_EMIT_DATA, JsonData);
        intent.putExtra(EXTRA_EMIT_FUNCTION, emitFunction);
        intent.putExtra(EXTRA_EMIT_KEY, keyResult);
        emit(intent);
    }

    private void saveEmitIntent(Intent intent) {
        try {
            String emitFunctionNew = intent.getStringExtra(EXTRA_EMIT_FUNCTION);
            String JsonData = intent.getStringExtra(EXTRA_EMIT_DATA);
            JSONObject jsonObject = new JSONObject(JsonData);
            // Deduplication needs a JSON object with a "Body" object holding a string "ID". Data
            // without these throws JSONException, and the intent is logged and not queued.
            String idNew = jsonObject.getJSONObject("Body").getString("ID");

            boolean canAdd = true;
            List<Intent> pendingSnapshot = new ArrayList<>(pendingEmits);
            for (int i = 0; i < pendingSnapshot.size(); i++) {
                Intent tmp = pendingSnapshot.get(i);
                String emitFunction = tmp.getStringExtra(EXTRA_EMIT_FUNCTION);
                JsonData = tmp.getStringExtra(EXTRA_EMIT_DATA);
                String id = new JSONObject(JsonData).getJSONObject("Body").getString("ID");
                // An intent counts as a duplicate only when both the emit function and Body.ID
                // match. The same ID sent to a different function is queued separately.
                if (emitFunction.equals(emitFunctionNew) && id.equals(idNew)) {
                    canAdd = false;
                    break;
                }
            }
            if (canAdd) {
                pendingEmits.add(intent);
            }
            pendingSnapshot.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doEmit(Intent intent) {
        try {
            // A null socket or null intent makes this a no-op. Data that does not parse as a JSON
            // object is logged and nothing is sent.
            if (socketNotify != null && intent != null) {
                String KeyResult = intent.getStringExtra(EXTRA_EMIT_KEY);
                String JsonData = intent.getStringExtra(EXTRA_EMIT_DATA);
                JSONObject jsonObject = new JSONObject(JsonData);
                String emitFunction = intent.getStringExtra(EXTRA_EMIT_FUNCTION);

                Log.d(TAG_EMIT_DATA, " :>>> (" + socketNotify.connected() + ") " + emitFunction + " : " + JsonData);

                // The reply listener is registered before the emit so that a server event under
                // KeyResult cannot arrive before anyone listens.
                on(KeyResult);

                // Two broadcasts can come from one emit. The ack is tagged with emitFunction, and
                // the event reply from on() is tagged with KeyResult.
                socketNotify.emit(emitFunction, jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG_EMIT_DATA, " <<<: (" + socketNotify.connected() + ") " + emitFunction + " : " + JsonData);
                        try {
                            // As with event replies, only args[0] is parsed. A non-JSON ack
                            // becomes an EVENT_SERVER_PROBLEM broadcast.
                            JSONObject dataNotification = new JSONObject(args[0].toString());
                            onBroadcastEmitResult(emitFunction, dataNotification);
                        } catch (JSONException e) {
                            sendBroadcastServerProblem();
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reEmit() {
        ArrayList<Intent> pendingSnapshot = new ArrayList<>(pendingEmits);
        Log.d(TAG, ">>>> reEmit :" + pendingSnapshot.size());
        // The queue is cleared before replaying. Intents that still cannot be sent are re-queued
        // by emit without being judged duplicates of themselves.
        pendingEmits.clear();
        for (int i = 0; i < pendingSnapshot.size(); i++) {
            emit(pendingSnapshot.get(i));
        }
    }

    public boolean isSocketConnected() {
        // A socket that exists but has not finished its handshake counts as not connected, so emit
        // queues the intent.
        return (socketNotify != null && socketNotify.connected());
    }

    public boolean isHaveInternet() {
        return isHaveInternet;
    }

    public abstract class OnEventListener implements Emitter.Listener {

        private String keyEvent;

        /**
         * Holds the event name for the whole life of the listener. It is set once in the
         * constructor.
         */
        public OnEventListener(String keyEvent) {
            this.keyEvent = keyEvent;
        }

        public String getKeyEvent() {
            return keyEvent;
        }
    }

    public class ServiceBinder extends Binder {
        /**
         * The method is package-private, so only code in this package can get the service from the
         * binder.
         */
        Service getService() {
            return onGetService(); // Return the service so clients can call its public methods
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        /**
         * Checks the live state through ConnectivityManager. A network that is still connecting
         * also counts as connected here.
         */
        private boolean isNetworkConnected() {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
        }

        public void registerReceiver(Context context) {
            Log.i(getClass().getSimpleName(), "Call Register with " + context.getClass().getSimpleName());
            try {
                // Listens for CONNECTIVITY_ACTION. A failed registration is logged, and the
                // service keeps running without network callbacks.
                context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "Cannot register with " + context.getClass().getSimpleName() + " : " + e.getMessage());
            }
        }

        public void unRegisterReceiver(Context context) {
            Log.i(getClass().getSimpleName(), "Call Unregister with " + context.getClass().getSimpleName());
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "Cannot unregister with " + context.getClass().getSimpleName() + " : " + e.getMessage());
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkUtil.getConnectivityStatusString(context);
            int iStatus = NetworkUtil.getConnectivityStatus(context);
            // Any status other than TYPE_NOT_CONNECTED sets the flag and connects, which builds
            // the socket if needed. No network drops the socket, so the next connect rebuilds it.
            if (iStatus != NetworkUtil.TYPE_NOT_CONNECTED) {
                isHaveInternet = true;
                connect();
            } else {
                isHaveInternet = false;
                disconnect();
            }

            sendBroadcastConnectionState();
        }
    }
}
