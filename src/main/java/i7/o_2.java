package i7;

/**
 * Every context operation delegates to k. The exception a is only carried, never consulted by
 * these methods.
 */
public final class o_2 implements K6.i_2 {
  public final Throwable a;
  public final K6.i_2 k;

  public o_2(K6.i_2 context, Throwable exception) {
    this.a = exception;
    this.k = context;
  }

  @Override
  public final K6.i_2 f(K6.i_2 context) {
    return this.k.f(context);
  }

  @Override
  public final K6.g_2 i(K6.h_2 key) {
    return this.k.i(key);
  }

  @Override
  public final K6.i_2 m(K6.h_2 key) {
    return this.k.m(key);
  }

  @Override
  public final Object o(Object initial, T6.e_2 operation) {
    return k.o(initial, operation);
  }
}
