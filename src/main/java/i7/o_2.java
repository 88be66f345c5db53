package i7;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Every context operation delegates to k. The exception a is only carried, never consulted by
 * these methods.
 */
public final class o_2 implements CoroutineContext {
  public final Throwable a;
  public final CoroutineContext k;

  public o_2(CoroutineContext context, Throwable exception) {
    this.a = exception;
    this.k = context;
  }

  @Override
  public final CoroutineContext plus(CoroutineContext context) {
    return this.k.plus(context);
  }

  @Override
  public final CoroutineContext.Element get(CoroutineContext.Key key) {
    return this.k.get(key);
  }

  @Override
  public final CoroutineContext minusKey(CoroutineContext.Key key) {
    return this.k.minusKey(key);
  }

  @Override
  public final Object fold(Object initial, Function2 operation) {
    return k.fold(initial, operation);
  }
}
