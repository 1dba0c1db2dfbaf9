/*
 * Runs an Android service that keeps Socket.IO connections to the app's server open and turns each
 * incoming server event into a broadcast, plus a notification for some payloads. Besides the base
 * service's own socket, set up through onInitialEvent, it opens an "auth" and a "chat" namespace
 * socket whose query carries the device id, the client id and, when one is stored, a hash kept in
 * shared preferences. Callers use openConnect and closeConnect, which store or clear that hash and
 * then rebuild every socket. Connection errors and broadcasts of a non-connected state feed
 * autoReconnect, which waits one second on a Timer and rebuilds again; isConnecting and
 * isDestroyed gate those attempts.
 */
package com.dorlevex.tesjorapp.utils.socket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorlevex.tesjorapp.configuration.ClientApp;
import com.dorlevex.tesjorapp.model.Devices;
import com.dorlevex.tesjorapp.services.webservicemanager.API;
import com.dorlevex.tesjorapp.utils.notification.NotificationFactory;
import com.dordalin.socketlib.sockets.SocketService;
import com.dordalin.socketlib.sockets.keys.IntentKeys;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TesjorSocketService extends SocketService {
    /**
     * Each constant is both a Socket.IO event name that is listened for and, for most of them, the
     * broadcast action the event is forwarded under; AUCTION_BID, AUTO_CANCEL and PAYMENT_COMPLETE
     * are forwarded under other actions.
     */
    public static final String ACCEPT_ORDER = "ACCEPT_ORDER";
    public static final String INVITE_ORDER = "INVITE_ORDER";
    public static final String KICK_ORDER = "KICK_ORDER";
    public static final String KICK_ORDER_SELF = "KICK_ORDER_SELF";
    public static final String JOIN_ORDER = "JOIN_ORDER";
    public static final String LEAVE_ORDER = "LEAVE_ORDER";
    public static final String REQUEST_ORDER = "REQUEST_ORDER";
    public static final String REJECT_ORDER = "REJECT_ORDER";
    public static final String DENY_ORDER = "DENY_ORDER";
    public static final String AUCTION_BID = "AUCTION_BID";
    public static final String AUCTION_START = "AUCTION_START";
    public static final String AUCTION_END = "AUCTION_END";
    public static final String AUCTION_BID_SELF = "AUCTION_BID_SELF";
    public static final String COUPON = "COUPON";
    public static final String AUTO_CANCEL = "AUTO_CANCEL";
    public static final String REDEEM = "REDEEM";
    public static final String REJECT = "REJECT";
    public static final String APPROVE = "APPROVE";
    public static final String CANCEL = "CANCEL";
    public static final String BOOKING = "BOOKING";
    public static final String PAYMENT_COMPLETE = "PAYMENT_COMPLETE";
    public static final String MODIFY_ORDER = "MODIFY_ORDER";


    /**
     * The value differs from the constant's name, so the server event and the broadcast action are
     * both "GROUP_PAY".
     */
    public static final String MAKE_GROUP_PAY = "GROUP_PAY";
    public static final String SEND_SUGGEST = "SEND_SUGGEST";
    public static final String ACCEPT_SUGGEST = "ACCEPT_SUGGEST";

    public static final String CHAT = "CHAT";
    public static final String CHAT_NAME_UPDATE = "CHAT_NAME_UPDATE";
    /**
     * Created in onCreate and used by onReceiveMessage whenever a payload's type code asks for a
     * notification.
     */
    private NotificationFactory notificationFactory;

    /**
     * Replaced by a new object on every initAuthSocket call; stays null if building the URI fails.
     */
    private Socket socketAuth;
    private Socket socketChat;
    /**
     * Set on the timer thread just before a rebuild and cleared by connect, connect-error and
     * error events; while it is true, autoReconnect schedules nothing.
     */
    private boolean isConnecting = false;
    /**
     * Holds at most one pending reconnect, because autoReconnect cancels the previous Timer before
     * it creates a new one.
     */
    private Timer timer;
    /**
     * Set in onDestroy: the disconnect broadcasts of a service that is gone start no reconnect.
     */
    private volatile boolean isDestroyed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before initAuthSocket, because the sockets connect inside it and any event
        // that arrives goes through onReceiveMessage, which uses this factory.
        notificationFactory = new NotificationFactory(this);

        // init auth-socket
        initAuthSocket();

        // Starts the base service's connection after the two namespace sockets have been started.
        connect();
    }

    /**
     * Builds, wires and connects both namespace sockets using the options current at this moment,
     * so a hash saved later only applies at the next rebuild. Each socket has its own try block,
     * so a bad URI for one still lets the other be built.
     */
    private void initAuthSocket() {

        // AUTH
        try {
            // Cleared first so that, if IO.socket throws, the field is null and the null checks in
            // reconnectAuthSocket and onDestroy skip it.
            socketAuth = null;
            // getServerUrl() is joined directly to the namespace name, so the base URL must end with "/"
            // for this to give a path like ".../auth".
            socketAuth = IO.socket(getServerUrl() + "auth", onAuthOption());
            initialEvent(socketAuth);

            // Calling off before on drops any listener already on that event of this socket, so an
            // event is forwarded once. A bid on this socket is broadcast as "AUCTION_BID_AUTH",
            // while the same event on the base socket goes out as "AUCTION_BID_PUBLIC", letting
            // receivers tell the two apart.
            socketAuth.off(AUCTION_BID).on(AUCTION_BID, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Intent message = new Intent("AUCTION_BID_AUTH");
                    // The first event argument is turned into text and stored under the extra key
                    // that onReceiveMessage reads back to parse it as JSON.
                    message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                    onReceiveMessage(message);
                }
            }).off(AUCTION_START).on(AUCTION_START, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Intent message = new Intent("AUCTION_START");
                    message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                    onReceiveMessage(message);
                }
            }).off("REDEEM_ITEM").on("REDEEM_ITEM", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Intent message = new Intent("REDEEM_ITEM");
                    message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                    onReceiveMessage(message);
                }
            }).off(AUCTION_BID_SELF).on(AUCTION_BID_SELF, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Intent message = new Intent("AUCTION_BID_SELF");
                    message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                    onReceiveMessage(message);
                }
            }).off(MODIFY_ORDER).on(MODIFY_ORDER, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Intent message = new Intent(MODIFY_ORDER);
                    message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                    onReceiveMessage(message);
                }
            }).off(MAKE_GROUP_PAY).on(MAKE_GROUP_PAY, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Intent message = new Intent(MAKE_GROUP_PAY);
                    message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                    onReceiveMessage(message);
                }
            }).off(LEAVE_ORDER).on(LEAVE_ORDER, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Intent message = new Intent(LEAVE_ORDER);
                    message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                    onReceiveMessage(message);
                }
            }).off(ACCEPT_SUGGEST).on(ACCEPT_SUGGEST, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Intent message = new Intent(ACCEPT_SUGGEST);
                    message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                    onReceiveMessage(message);
                }
            });

            // Connects only after every listener is registered, so early connect or error events
            // are not missed.
            socketAuth.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Chat
        try {
            socketChat = null;
            // Gets the same options and the same shared listeners from initialEvent as the auth
            // socket, so order and payment events are also forwarded when they arrive here; only
            // CHAT and CHAT_NAME_UPDATE are chat-specific.
            socketChat = IO.socket(getServerUrl() + "chat", onAuthOption());
            initialEvent(socketChat);

            socketChat.off(CHAT).on(CHAT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Intent message = new Intent("CHAT");
                    message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                    onReceiveMessage(message);
                }
            }).off(CHAT_NAME_UPDATE).on(CHAT_NAME_UPDATE, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Intent message = new Intent("CHAT_NAME_UPDATE");
                    message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                    onReceiveMessage(message);
                }
            });

            socketChat.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Disconnects the current namespace sockets and builds new ones, so the stored hash is read
     * afresh; the old socket objects are dropped rather than reused.
     */
    private void reconnectAuthSocket() {
        if (socketAuth != null)
            socketAuth.disconnect();
        if (socketChat != null)
            socketChat.disconnect();

        initAuthSocket();
    }

    private void autoReconnect() {
        // A reconnect is only scheduled when the device is online, the service is not destroyed,
        // none is already running, and a hash is stored. Without a hash the namespace sockets are
        // not retried.
        if (isHaveInternet() && !isConnecting && !isDestroyed && !getHash().isEmpty()) {
            // Timer.cancel discards a scheduled task but does not stop one that is already
            // running.
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
            timer = new Timer();
            // Runs once, 1000 ms after scheduling, on the Timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isDestroyed) return;
                    // Set before the rebuild so that error events raised while it runs do not
                    // schedule further attempts until a connect or error event clears the flag.
                    isConnecting = true;
                    reconnectAuthSocket();
                    // Disconnects and restarts the base socket, and reConnect builds the namespace
                    // sockets once more.
                    reConnect();
                    // onDestroy may have run while this task was rebuilding, after it had closed
                    // the older sockets, so the ones just opened are closed here.
                    if (isDestroyed) {
                        if (socketAuth != null) socketAuth.disconnect();
                        if (socketChat != null) socketChat.disconnect();
                        disconnect();
                    }
                }
            }, 1 * 1000);
        }
    }

    /**
     * Registers the connection-state listeners and the order, payment and coupon events on a
     * namespace socket and returns the same socket, so calls can be chained.
     */
    public io.socket.client.Socket initialEvent(io.socket.client.Socket socketNotify) {
        socketNotify.off(Socket.EVENT_CONNECT_ERROR).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                onConnectionChange(IntentKeys.NO_SOCKET_CONNECTION);
                // Cleared before autoReconnect, because a flag still set from the timer run would
                // make autoReconnect do nothing.
                isConnecting = false;
                autoReconnect();
            }
        }).off(Socket.EVENT_ERROR).on(Socket.EVENT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                onConnectionChange(IntentKeys.NO_SOCKET_CONNECTION);
                isConnecting = false;
                autoReconnect();
            }
        }).off(Socket.EVENT_DISCONNECT).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                // A disconnect only reports the new state; it does not call autoReconnect itself.
                onConnectionChange(IntentKeys.NO_SOCKET_CONNECTION);
            }
        }).off(Socket.EVENT_CONNECT).on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                onConnectionChange(IntentKeys.CONNECTED);
                isConnecting = false;
            }
        }).off(Socket.EVENT_RECONNECTING).on(Socket.EVENT_RECONNECTING, new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                onConnectionChange(IntentKeys.CONNECTING);
            }
        }).off("connect_timeout").on("connect_timeout", new Emitter.Listener() {
            // Registered with an empty body, so a connect timeout has no effect here.
            @Override
            public void call(Object... objects) {
            }
        }).off("WELCOME_MESSAGE").on("WELCOME_MESSAGE", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Only logged; nothing is broadcast for this event.
                Log.d("SocketAuth_Event", "WELCOME_MESSAGE" + args[0].toString());
            }
        }).off(PAYMENT_COMPLETE).on(PAYMENT_COMPLETE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The payload is parsed and an "event_name" field is added; for {"id":5} the
                // broadcast carries id and event_name together. If parsing fails, dataJ stays the
                // empty object created above, so "{}" is broadcast.
                Intent message = new Intent("PAYMENTCOMPLETE");
                JSONObject dataJ = new JSONObject();
                try {
                    dataJ = new JSONObject(args[0].toString());
                    dataJ.put("event_name", "PMC");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                message.putExtra("com.socket.extra.EXTRA_DATA", dataJ.toString());
                onReceiveMessage(message);
            }
        }).off(BOOKING).on(BOOKING, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(BOOKING);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(REDEEM).on(REDEEM, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(REDEEM);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(REJECT).on(REJECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(REJECT);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(APPROVE).on(APPROVE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(APPROVE);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(AUTO_CANCEL).on(AUTO_CANCEL, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Forwarded under "AUTOCANCEL", without the underscore the event name has.
                Intent message = new Intent("AUTOCANCEL");
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(CANCEL).on(CANCEL, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(CANCEL);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(COUPON).on(COUPON, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(COUPON);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(INVITE_ORDER).on(INVITE_ORDER, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(INVITE_ORDER);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(JOIN_ORDER).on(JOIN_ORDER, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(JOIN_ORDER);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(REJECT_ORDER).on(REJECT_ORDER, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(REJECT_ORDER);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(ACCEPT_ORDER).on(ACCEPT_ORDER, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(ACCEPT_ORDER);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off("DENY_ORDER").on("DENY_ORDER", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent("DENY_ORDER");
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(REQUEST_ORDER).on(REQUEST_ORDER, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(REQUEST_ORDER);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(KICK_ORDER).on(KICK_ORDER, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(KICK_ORDER);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(KICK_ORDER_SELF).on(KICK_ORDER_SELF, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(KICK_ORDER_SELF);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(SEND_SUGGEST).on(SEND_SUGGEST, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent(SEND_SUGGEST);
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        });
        return socketNotify;
    }

    @Override
    public void onDestroy() {
        // The base service closes only its own socket: the namespace sockets and a pending
        // reconnect go too. A reconnect already running on the timer's thread closes the sockets
        // it opens itself.
        isDestroyed = true;
        if (timer != null) timer.cancel();
        if (socketAuth != null) socketAuth.disconnect();
        if (socketChat != null) socketChat.disconnect();
        super.onDestroy();
    }

    /**
     * Restarts all three connections in order: the base socket is closed, the namespace sockets
     * are rebuilt with the stored hash, and the base socket is reopened via the superclass
     * connect. Called from onStartCommand and from the reconnect timer.
     */
    public void reConnect() {
        disconnect();
        reconnectAuthSocket();
        super.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips action handling but still reaches the superclass below.
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                // The hash is saved before reConnect so the rebuilt sockets put it in their query.
                case "com.socket.action.ACTION_CONNECT":
                    String hash = intent.getStringExtra("HASH");
                    saveHash(hash);
                    reConnect();
                    break;
                case "com.socket.action.ACTION_DISCONNECT":
                    // Clears the stored hash, then reconnects without one; the sockets are
                    // reopened, not closed.
                    saveHash(null);
                    reConnect();
                    break;
                default:
                    break;
            }
        }
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY tells the system not to recreate the service after killing it unless
        // new start intents are pending; the superclass's return value is not used.
        return START_NOT_STICKY;
    }

    @Override
    public String getServerUrl() {
        return API.getBaseUrl(this);
    }


    /**
     * Starts from fresh options each call, so the hash is appended once. With a stored hash H,
     * "device_id=D&client_id=C" becomes "device_id=D&client_id=C&hash=H"; an empty stored hash
     * adds nothing.
     */
    public IO.Options onAuthOption() {
        IO.Options option = onCreateOption();

        if (!getHash().isEmpty()) {
            option.query += "&hash=" + getHash();
        }

        return option;
    }

    @Override
    public IO.Options onCreateOption() {
        IO.Options option = super.onCreateOption();
        // Allows only the WebSocket transport, so there is no HTTP long-polling fallback.
        option.transports = new String[]{"websocket"};
        // Replaces any query the superclass set; onAuthOption relies on this starting the string
        // so it can append "&hash=".
        option.query = "device_id=" + Devices.getDeviceID(this) + "&client_id=" + ClientApp.getClientAppId(this);
        return option;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Every event broadcast passes through here. A connection-change broadcast for a state
        // other than connected, made while online, also triggers a delayed reconnect attempt,
        // subject to autoReconnect's checks.
        super.sendBroadcast(intent);
        if (intent != null) {
            String action = intent.getAction();
            // A missing state extra defaults to NO_SOCKET_CONNECTION, so it counts as not
            // connected.
            if (IntentKeys.EVENT_ON_CONNECTION_CHANGE.equals(action) && isHaveInternet()
                    && intent.getIntExtra(EXTRA_SOCKET_CONNECTION_STATE, IntentKeys.NO_SOCKET_CONNECTION) != IntentKeys.CONNECTED) {
                autoReconnect();
            }
        }
    }

    @Override
    public io.socket.client.Socket onInitialEvent(Socket socketNotify) {
        // Adds these listeners to the base socket, then lets the superclass register its own. A
        // "message" event is forwarded under the action "com.socket.event.EVENT_MESSAGE".
        socketNotify.off("message").on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent("com.socket.event.EVENT_MESSAGE");
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off("ANNOUNCEMENT_CLIENT_ANDROID").on("ANNOUNCEMENT_CLIENT_ANDROID", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent("ANNOUNCEMENT_CLIENT_ANDROID");
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(AUCTION_BID).on(AUCTION_BID, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Same event name as on the auth socket, but broadcast as "AUCTION_BID_PUBLIC".
                Intent message = new Intent("AUCTION_BID_PUBLIC");
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        }).off(AUCTION_END).on(AUCTION_END, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Intent message = new Intent("AUCTION_END");
                message.putExtra("com.socket.extra.EXTRA_DATA", args[0].toString());
                onReceiveMessage(message);
            }
        });
        return super.onInitialEvent(socketNotify);
    }

    /**
     * Broadcasts every message first, so receivers get it even when the payload is not JSON and
     * parsing throws. Only payloads whose "notification_type_cd" is "NPL" or "NPC" also show a
     * notification; a missing code becomes "" and shows nothing.
     */
    public void onReceiveMessage(Intent message) {
        sendBroadcast(message);
        try {
            String data = message.getStringExtra("com.socket.extra.EXTRA_DATA");
            JSONObject dataJ = new JSONObject(data);
            String notification = dataJ.optString("notification_type_cd", "");
            switch (notification) {
                case "NPL":
                case "NPC":
                    notificationFactory.displayNotification(dataJ);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open connection of socket
     */
    public static void openConnect(Context mContext, String hash) {
        Intent intent = new Intent(mContext, TesjorSocketService.class);
        intent.setAction("com.socket.action.ACTION_CONNECT");
        // Read back under the same "HASH" key in onStartCommand; startService creates the service
        // first if it is not running.
        intent.putExtra("HASH", hash);
        mContext.startService(intent);
    }

    /**
     * close connection of socket
     */
    public static void closeConnect(Context mContext) {
        Intent intent = new Intent(mContext, TesjorSocketService.class);
        intent.setAction("com.socket.action.ACTION_DISCONNECT");
        // Carries no hash, so onStartCommand clears the stored one.
        mContext.startService(intent);
    }


    /**
     * Returns "" when nothing is stored, which callers test with isEmpty.
     */
    private String getHash() {
        SharedPreferences preferences = getSharedPreferences("TesjorSocketService", MODE_PRIVATE);
        return preferences.getString("HASH", "");
    }

    private void saveHash(String hash) {
        SharedPreferences preferences = getSharedPreferences("TesjorSocketService", MODE_PRIVATE);

        // A null or empty hash clears the whole preference file, which in this code holds only
        // "HASH". apply writes to disk later, but getHash sees the change at once, so the
        // reConnect right after saveHash uses the new value.
        if (hash == null || hash.isEmpty()) {
            preferences.edit().clear().apply();
        } else {
            preferences.edit().putString("HASH", hash).apply();
        }
    }

    /**
     * Only delegates; the listeners in initialEvent pass it the IntentKeys states CONNECTED,
     * CONNECTING or NO_SOCKET_CONNECTION.
     */
    @Override
    public void onConnectionChange(int connectionState) {
        super.onConnectionChange(connectionState);
    }
}
