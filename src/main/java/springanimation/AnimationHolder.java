package springanimation;

import e7.W_2;

public final class AnimationHolder {
    public final W_2 source;

    /**
     * The source is stored as given; null is not rejected.
     */
    public AnimationHolder(W_2 source) {
        this.source = source;
    }
}
