package i7;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class NoOpContinuation implements Continuation {

  /**
   * Single shared instance with the empty context EmptyCoroutineContext. resumeWith discards the result.
   */
  public static final NoOpContinuation INSTANCE = new NoOpContinuation();

  @Override
  public final CoroutineContext getContext() {
    // The empty context holds no Job, so nothing in it can cancel this continuation.
    return EmptyCoroutineContext.INSTANCE;
  }

  /**
   * Success and failure are both discarded, so an exception passed here is lost silently.
   */
  @Override
  public final void resumeWith(Object result) {
  }
}
