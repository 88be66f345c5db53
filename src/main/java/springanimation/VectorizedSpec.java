/*
 * A contract for a spec that computes values and velocities as AnimationVectors at a play time in
 * nanoseconds, from an initial value, a target and an initial velocity. The default end velocity
 * samples the velocity at the full duration, so it relies on getDurationNanos and
 * getVelocityFromNanos agreeing. reset does nothing unless overridden.
 */
package springanimation;

import androidx.compose.animation.core.AnimationVector;

public interface VectorizedSpec {
    default void reset() {
    }

    long getDurationNanos(AnimationVector initValue, AnimationVector targetValue, AnimationVector initVelocity);

    AnimationVector getValueFromNanos(long playTime, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity);

    default AnimationVector getEndVelocity(AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        return getVelocityFromNanos(getDurationNanos(initialValue, targetValue, initialVelocity), initialValue, targetValue, initialVelocity);
    }

    AnimationVector getVelocityFromNanos(long playTime, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity);
}
