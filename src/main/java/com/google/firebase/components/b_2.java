package com.google.firebase.components;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.local.IidStore;

import java.util.Collections;

public final class b_2 implements Provider {
    public final int a;
    public final Object b;

    public b_2(int kind, Object value) {
        this.a = kind;
        this.b = value;
    }

    @Override
    public final Object get() {
        // The index picks which provider handles the stored value.
        switch (a) {
            case 0:
                return new ComponentDiscovery<>(b, name -> Collections.singletonList((String) name)).discoverLazy().get(0).get();
            // Every kind other than 0 lands here, so the stored value must then be a FirebaseApp
            // or the cast throws ClassCastException.
            default:
                return new IidStore((FirebaseApp) b);
        }
    }
}
