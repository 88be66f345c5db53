package i7;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class q_2 implements Continuation {

  /**
   * Single shared instance with the empty context EmptyCoroutineContext. resumeWith discards the result.
   */
  public static final q_2 INSTANCE = new q_2();

  @Override
  public final CoroutineContext getContext() {
    return EmptyCoroutineContext.INSTANCE;
  }

  @Override
  public final void resumeWith(Object result) {
  }
}
