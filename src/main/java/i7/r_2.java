package i7;

public final class r_2 implements h7.h_2 {
  /**
   * Single shared collector whose emit ignores the value and returns G6.l.a without suspending.
   */
  public static final r_2 a = new r_2();

  @Override
  public final Object emit(Object value, K6.d_2 completion) {
      return G6.l.a;
  }
}
