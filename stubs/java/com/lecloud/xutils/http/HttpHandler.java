// Stand-in for xUtils 2's HttpHandler: the state of one request and its cancel switch.
// Callbacks run on the main Looper and are dropped once cancelled; the running task then reports onCancelled.
package com.lecloud.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lecloud.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final RequestCallBack<T> callback;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;

    HttpHandler(RequestCallBack<T> callback) {
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        state = State.CANCELLED;
    }

    /** Enters the new state and posts the callback, unless cancelled. */
    void publish(State newState, Runnable event) {
        if (cancelled) {
            return;
        }
        state = newState;
        mainHandler.post(() -> {
            if (!cancelled) {
                event.run();
            }
        });
    }

    void publishCancelled() {
        mainHandler.post(callback::onCancelled);
    }
}
