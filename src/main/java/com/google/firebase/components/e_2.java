package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class e_2 implements Runnable {
    public final int a;
    public final Object s;
    public final Object k;

    /**
     * Kind is the last argument. Kinds 0 and 1 cast both values to providers; any other kind
     * expects a map entry and an event.
     */
    public e_2(Object first, Object second, int kind) {
        this.a = kind;
        this.s = first;
        this.k = second;
    }

    @Override
    public final void run() {
        // The index picks which task runs with the two stored values.
        switch (a) {
            case 0:
                ((OptionalProvider) s).set((Provider) k);
                return;
            case 1:
                ((LazySet) s).add((Provider) k);
                return;
            default:
                ((EventHandler) ((Map.Entry) s).getKey()).handle((Event) k);
        }
    }
}
