/*
 * Defers one of three actions until run is called: setting a provider into an OptionalProvider,
 * adding a provider to a LazySet, or handing an event to the handler stored as a map entry's key.
 * kind picks the action and decides how first and second are cast, so a mismatch shows up as a
 * ClassCastException only when run executes.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class DeliveryRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeliveryRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // The index picks which task runs with the two stored values.
        switch (kind) {
            case 0:
                ((OptionalProvider) first).set((Provider) second);
                return;
            case 1:
                ((LazySet) first).add((Provider) second);
                return;
            // Any kind other than 0 or 1 ends up here, with first a Map.Entry whose key is the
            // handler and second the event.
            default:
                ((EventHandler) ((Map.Entry) first).getKey()).handle((Event) second);
        }
    }
}
