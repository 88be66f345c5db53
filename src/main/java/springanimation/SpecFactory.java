/*
 * A single-method factory that builds a VectorizedSpec for a given type converter.
 */
package springanimation;

import androidx.compose.animation.core.TwoWayConverter;

public interface SpecFactory {
    VectorizedSpec createSpec(TwoWayConverter typeConverter);
}
