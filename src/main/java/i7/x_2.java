package i7;

/**
 * Resumes delegate a while reporting context k instead of a's own. getCallerFrame returns a only
 * when it is an M6.d_2, otherwise null.
 */
public final class x_2 implements K6.d_2, M6.d_2 {
    public final K6.d_2 a;
    public final K6.i_2 k;

    public x_2(K6.d_2 delegate, K6.i_2 context) {
    this.a = delegate;
    this.k = context;
  }

  @Override
  public final M6.d_2 getCallerFrame() {
    K6.d_2 frame = this.a;
    if (!(frame instanceof M6.d_2)) {
      frame = null;
    }
    return (M6.d_2) frame;
  }

  @Override
  public final K6.i_2 getContext() {
    return this.k;
  }

  @Override
  public final void resumeWith(Object result) {
    a.resumeWith(result);
  }
}
