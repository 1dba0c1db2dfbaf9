/*
 * Base class for a request sent through a SocketActivity. Subclasses supply the function name, the
 * emit data and the result key, while this class holds a short random request id, a timeout
 * countdown thread and a listener. emit starts the countdown and then passes the object to
 * SocketActivity. setResult stops the countdown and hands the result to the listener. If the
 * countdown reaches getTimeout first, the listener's onError receives a RequestTimeOutException on
 * the main thread. cancelRequest stops the countdown, asks SocketActivity to cancel and clears the
 * id.
 */
package com.dordalin.socketlib.sockets.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dordalin.socketlib.sockets.OnEventListener;
import com.dordalin.socketlib.sockets.SocketActivity;

import java.util.UUID;

public abstract class SuperEmitFunction {

    private String requestId;
    private String result;
    private OnEventListener mListener = null;
    private Context context;
    /**
     * Limit in milliseconds, checked once per 1000 ms tick, so other values round up to the next
     * whole second. For example, 2500 fires after the third tick: 1000 and 2000 are below 2500,
     * 3000 is not.
     */
    private long timeout = 10000;
    private boolean isStop = false;


    //timeout request
    private Thread thread = newTimeoutThread();

    /**
     * Each tick sleeps one second, adds 1000 to counter, and calls run() again while counter is
     * below getTimeout() and isStop is false. With the default 10000 that is ten ticks, then
     * onTimeout runs unless isStop is set. If isStop is set earlier, the next tick resets counter
     * and the thread ends. An interrupt during sleep also ends it through the catch.
     */
    private Thread newTimeoutThread() {
        return new Thread(new Runnable() {
        long counter = 0;

        @Override
        public void run() {

            try {

                Thread.sleep(1000);
                counter += (1000);

                if (counter < getTimeout()) {

                    if (!isStop) {
                        run();
                    } else {
                        counter = 0;
                    }

                } else {
                    counter = 0;
                    if (!isStop) {
                        onTimeout();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });
    }

    public SuperEmitFunction(Context context) {
        this.context = context;
        setRequestId(getNewRandomId());
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    abstract public String getFunctionName();

    private String getNewFunctionId() {
        setRequestId(getNewRandomId());
        return getRequestId();
    }

    public String getNewRandomId() {
        // The id is the first hyphen-separated group of a random UUID string, which is eight hex
        // characters.
        return UUID.randomUUID().toString().split("-")[0];
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public OnEventListener getOnEventListener() {
        return mListener;
    }

    public SuperEmitFunction setOnEventListener(OnEventListener OnEventListener) {
        mListener = OnEventListener;
        return this;
    }


    public void emit() {
        executeByEmit();
    }

    /**
     * The context must be a SocketActivity, otherwise an IllegalStateException names the function
     * and the context class. The countdown starts before emit, so the timeout also covers the emit
     * call.
     */
    public void executeByEmit() {
        if (getContext() instanceof SocketActivity) {
            startCountDown();
            ((SocketActivity) getContext()).emit(this);
        } else
            throw new IllegalStateException("Function " + getFunctionName() + " emit with not socketActivity ("
                    + context.getClass().getSimpleName()
                    + ")");
    }

    /**
     * Guarded by a non-null id and ending with setRequestId(null), so a repeated call does
     * nothing. For a context that is not a SocketActivity, the countdown is still stopped.
     */
    public void cancelRequest() {
        if (getRequestId() != null) {
            stopCountDown();
            if (getContext() instanceof SocketActivity) {
                ((SocketActivity) getContext()).cancel(this);
            }
            setRequestId(null);
        }
    }

    /**
     * A Thread can be started only once, so a thread that has already started is interrupted and
     * replaced. isStop is cleared after start(); the thread first reads it only after its
     * one-second sleep.
     */
    public void startCountDown() {
        if (thread.getState() != Thread.State.NEW) {
            thread.interrupt();
            thread = newTimeoutThread();
        }
        thread.start();
        isStop = false;
    }

    public void stopCountDown() {
        isStop = true;
    }

    abstract public String getEmitData();

    abstract public String getKeyResult();

    /**
     * Posted to the main looper so onError runs on the main thread; with no listener, the timeout
     * is dropped.
     */
    private void onTimeout() {
        if (getOnEventListener() != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getOnEventListener().onError(new RequestTimeOutException("Request timeout with function " + getFunctionName()));
                }
            });
        }
    }


    /**
     * Stops the countdown so a later tick cannot fire onTimeout, then calls onResult on the
     * caller's thread, without posting to the main looper.
     */
    public void setResult(String result) {
        this.result = result;
        stopCountDown();
        OnEventListener listener = getOnEventListener();
        if (listener != null) {
            listener.onResult(getResult());
        }
    }

    public String getResult() {
        return result;
    }
}
