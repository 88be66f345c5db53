/*
 * A contract for an animation sampled by play time in nanoseconds, giving values and velocity
 * vectors. isFinishedAt counts a time equal to getDurationNanos as already finished.
 */
package springanimation;

import androidx.compose.animation.core.AnimationVector;
import androidx.compose.animation.core.TwoWayConverter;

public interface Animation {
    boolean isFinished();

    Object getValueAt(long playTimeNanos);

    long getDurationNanos();

    TwoWayConverter getTypeConverter();

    Object getInitialValue();

    AnimationVector getVelocityAt(long playTimeNanos);

    default boolean isFinishedAt(long playTimeNanos) {
        return playTimeNanos >= getDurationNanos();
    }
}
