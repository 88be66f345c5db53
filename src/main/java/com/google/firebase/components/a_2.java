package com.google.firebase.components;

/**
 * Stands for one of Component's five factory lambdas (of, intoSet), each of which returns the
 * stored argument. The type is fixed at construction and never changes afterwards.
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
                return b;
            case 1:
                return b;
            case 2:
                return b;
            case 3:
                return b;
            // Any type outside 0 to 3, negative values included, reaches this branch.
            default:
                return b;
        }
    }
}
