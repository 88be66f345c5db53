/*
 * Pairs a Throwable with a coroutine context and behaves like that context in every lookup and
 * combination. Callers read exception from the field. plus and minusKey return contexts built from
 * originalContext alone, so neither the wrapper nor its exception carries over into what they
 * return.
 */
package i7;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Every context operation delegates to originalContext. The exception is only carried, never consulted by
 * these methods.
 */
public final class DownstreamExceptionContext implements CoroutineContext {
  public final Throwable exception;
  public final CoroutineContext originalContext;

  public DownstreamExceptionContext(CoroutineContext context, Throwable exception) {
    this.exception = exception;
    this.originalContext = context;
  }

  @Override
  public final CoroutineContext plus(CoroutineContext context) {
    return this.originalContext.plus(context);
  }

  @Override
  public final CoroutineContext.Element get(CoroutineContext.Key key) {
    return this.originalContext.get(key);
  }

  @Override
  public final CoroutineContext minusKey(CoroutineContext.Key key) {
    return this.originalContext.minusKey(key);
  }

  @Override
  public final Object fold(Object initial, Function2 operation) {
    return originalContext.fold(initial, operation);
  }
}
