package com.calnedor.hang.printer.observable;

import java.util.Observable;

/**
 * Tells the open screens the connection state; each notification carries the state text.
 */
public class ConnStateObservable extends Observable {
    private static final ConnStateObservable INSTANCE = new ConnStateObservable();

    private ConnStateObservable() {
    }

    public static ConnStateObservable getInstance() {
        return INSTANCE;
    }

    public void notifyConnState(CharSequence stateText) {
        setChanged();
        notifyObservers(stateText);
    }
}
