package i7;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.internal.AbstractSharedFlow;

/**
 * Pairs a boolean check on an owner with freeLocked, which returns Continuation values for that owner.
 */
public abstract class AbstractSharedFlowSlot {
  /**
   * Subclasses decide both results; this base class keeps no state of its own.
   */
  public abstract boolean allocateLocked(AbstractSharedFlow owner);

  public abstract Continuation[] freeLocked(AbstractSharedFlow owner);
}
