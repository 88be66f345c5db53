package com.google.firebase.components;

/**
 * Calls one of five static Component methods with the stored argument. The type is fixed at
 * construction and never changes afterwards.
 */
public final class a_2 implements ComponentFactory {
    public final int a;
    public final Object b;

    public a_2(int type, Object argument) {
        this.a = type;
        this.b = argument;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // The index picks which Component factory handles the argument.
        switch (a) {
            case 0:
                return Component.c(b, componentContainer);
            case 1:
                return Component.e(b, componentContainer);
            case 2:
                return Component.d(b, componentContainer);
            case 3:
                return Component.b(b, componentContainer);
            // Any type outside 0 to 3, negative values included, reaches this branch.
            default:
                return Component.a(b, componentContainer);
        }
    }
}
