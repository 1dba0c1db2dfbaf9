package com.dordalin.socketlib.sockets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dordalin.socketlib.sockets.tools.SuperEmitFunction;

import java.util.ArrayList;
import java.util.List;

import static com.dordalin.socketlib.sockets.keys.IntentKeys.*;

/**
 * Activity side of the socket service. While resumed it receives the service's broadcasts (the
 * actions of onSetIntentFilter) in onReceiveBroadcast and tells the service its receiver is
 * active; emits go to the service as intents and their results come back to the waiting
 * SuperEmitFunction.
 */
public abstract class SocketActivity extends AppCompatActivity {

    private final List<SuperEmitFunction> waitingFunctions = new ArrayList<>();
    private boolean isReceiverRegistered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroadcast(context, intent);
        }
    };

    /**
     * The intent that names the app's SocketService subclass.
     */
    public abstract Intent getServiceIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isReceiverRegistered) {
            registerReceiver(receiver, onSetIntentFilter(new IntentFilter()));
            isReceiverRegistered = true;
        }
        sendReceiverState(true);
        startService(getServiceIntent().setAction(ACTION_REFRESH_CONNECTION_STATE));
    }

    @Override
    protected void onPause() {
        if (isReceiverRegistered) {
            unregisterReceiver(receiver);
            isReceiverRegistered = false;
        }
        sendReceiverState(false);
        super.onPause();
    }

    private void sendReceiverState(boolean isActive) {
        startService(getServiceIntent().setAction(ACTION_SERVICE_BROADCAST_RECEIVER_STATE)
                .putExtra(EXTRA_BROADCAST_RECEIVER_STATE, isActive));
    }

    /**
     * Subclasses add their event actions and return the result of this call.
     */
    public IntentFilter onSetIntentFilter(IntentFilter intentFilter) {
        intentFilter.addAction(EVENT_ON_CONNECTION_CHANGE);
        intentFilter.addAction(EVENT_EMIT_RESULT);
        return intentFilter;
    }

    public void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (EVENT_ON_CONNECTION_CHANGE.equals(action)) {
            onConnectionChange(intent.getBooleanExtra(EXTRA_CONNECTION_STATE, false),
                    intent.getIntExtra(EXTRA_SOCKET_CONNECTION_STATE, NO_SOCKET_CONNECTION));
        } else if (EVENT_EMIT_RESULT.equals(action)) {
            onEmitResult(intent.getStringExtra(EXTRA_EMIT_KEY_RESULT), intent.getStringExtra(EXTRA_DATA));
        }
    }

    /**
     * The reply comes either as the emit's ack (keyed by function name) or as its result event
     * (keyed by getKeyResult); the first one ends the wait.
     */
    private void onEmitResult(String key, String data) {
        for (SuperEmitFunction function : new ArrayList<>(waitingFunctions)) {
            if (key != null && (key.equals(function.getKeyResult()) || key.equals(function.getFunctionName()))) {
                waitingFunctions.remove(function);
                function.setResult(data);
                break;
            }
        }
    }

    /**
     * isConnected: the device has a network; socketStatus: 0 none, 1 connected, 2 connecting.
     */
    public void onConnectionChange(boolean isConnected, int socketStatus) {
    }

    public void emit(SuperEmitFunction function) {
        waitingFunctions.add(function);
        startService(getServiceIntent().setAction(ACTION_EMIT)
                .putExtra(EXTRA_EMIT_FUNCTION, function.getFunctionName())
                .putExtra(EXTRA_EMIT_KEY_RESULT, function.getKeyResult())
                .putExtra(EXTRA_EMIT_DATA, function.getEmitData()));
    }

    public void cancel(SuperEmitFunction function) {
        waitingFunctions.remove(function);
        startService(getServiceIntent().setAction(ACTION_CANCEL_EMIT)
                .putExtra(EXTRA_EMIT_KEY_RESULT, function.getKeyResult()));
    }
}
