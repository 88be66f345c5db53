/*
 * Immutable wrapper around one coroutine Job, set in the constructor.
 */
package springanimation;

import kotlinx.coroutines.Job;

public final class AnimationHolder {
    public final Job source;

    public AnimationHolder(Job source) {
        this.source = source;
    }
}
