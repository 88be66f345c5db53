package i7;

public interface p_2 extends h7.g_2 {
  /**
   * Returns a h7.g_2 for the given context and two int settings.
   */
  h7.g_2 o(K6.i_2 context, int i, int i2);
}
