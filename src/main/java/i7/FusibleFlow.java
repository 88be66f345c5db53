package i7;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;

/**
 * Here the overflow setting is a plain int, not a BufferOverflow value.
 */
public interface FusibleFlow extends Flow {
  /**
   * Returns a Flow for the given context and two int settings.
   */
  Flow fuse(CoroutineContext context, int capacity, int onBufferOverflow);
}
