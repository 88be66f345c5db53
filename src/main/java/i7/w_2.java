package i7;

public final class w_2 implements h7.h_2 {
    public final g7.o_2 a;

  public w_2(g7.o_2 channel) {
    this.a = channel;
  }

  @Override
  public final Object emit(Object value, K6.d_2 completion) {
      // Forwards the value to the channel's u. The cast requires a to be a g7.n_2.
      Object b = ((g7.n_2) a).u.a(completion, value);
      return b == L6.a_2.COROUTINE_SUSPENDED ? b : G6.l.a;
  }
}
