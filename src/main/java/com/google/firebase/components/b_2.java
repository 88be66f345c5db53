package com.google.firebase.components;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallations;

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
                return ComponentDiscovery.a((String) b);
            // Every kind other than 0 lands here, so the stored value must then be a FirebaseApp
            // or the cast throws ClassCastException.
            default:
                return FirebaseInstallations.e((FirebaseApp) b);
        }
    }
}
