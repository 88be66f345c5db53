package i7;

public final class q_2 implements K6.d_2 {

  /**
   * Single shared instance with the empty context K6.j_2.a. resumeWith discards the result.
   */
  public static final q_2 a = new q_2();

  @Override
  public final K6.i_2 getContext() {
    return K6.j_2.a;
  }

  @Override
  public final void resumeWith(Object result) {
  }
}
