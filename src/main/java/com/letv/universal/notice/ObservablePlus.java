package com.letv.universal.notice;

import android.os.Bundle;

import java.util.Observable;

/**
 * Observable whose observers always receive a Bundle carrying an int "state".
 */
public class ObservablePlus extends Observable {

    public void notifyObserverPlus(Bundle bundle) {
        // setChanged must come first, or notifyObservers skips every observer. Observers run
        // synchronously on this thread.
        setChanged();
        notifyObservers(bundle);
    }

    public void notifyObserverState(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        notifyObserverPlus(bundle);
    }
}
