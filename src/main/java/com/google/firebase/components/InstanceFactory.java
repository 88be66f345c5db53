package com.google.firebase.components;

/**
 * Stands for one of Component's five factory lambdas (of, intoSet), each of which returns the
 * stored argument. The type is fixed at construction and never changes afterwards.
 */
public final class InstanceFactory implements ComponentFactory {
    public final int type;
    public final Object argument;

    /**
     * The type is not checked, and every value yields the same result. It only records which
     * factory this object stands for.
     */
    public InstanceFactory(int type, Object argument) {
        this.type = type;
        this.argument = argument;
    }

    /**
     * The container is never read. Each call hands back the same stored object.
     */
    @Override
    public final Object create(ComponentContainer componentContainer) {
        // The index picks which Component factory handles the argument.
        switch (type) {
            case 0:
                return argument;
            case 1:
                return argument;
            case 2:
                return argument;
            case 3:
                return argument;
            // Any type outside 0 to 3, negative values included, reaches this branch.
            default:
                return argument;
        }
    }
}
