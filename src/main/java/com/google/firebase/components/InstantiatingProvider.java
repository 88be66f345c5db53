/*
 * A Provider whose get builds a new value on every call, with nothing cached. For kind 0 it runs
 * component discovery on the stored value and returns the first discovered provider's result. For
 * any other kind it builds an IidStore for the stored FirebaseApp.
 */
package com.google.firebase.components;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.local.IidStore;

import java.util.Collections;

public final class InstantiatingProvider implements Provider {
    public final int kind;
    public final Object value;

    public InstantiatingProvider(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        // The index picks which provider handles the stored value.
        switch (kind) {
            case 0:
                // The name lambda wraps each value in a one-element list. get(0) throws
                // IndexOutOfBoundsException if discovery returns an empty list.
                return new ComponentDiscovery<>(value, name -> Collections.singletonList((String) name)).discoverLazy().get(0).get();
            default:
                return new IidStore((FirebaseApp) value);
        }
    }
}
