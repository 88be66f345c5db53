package i7;

public final class i_2 extends h_2 {
    /**
     * b rebuilds around the same flow u with a new context and ints. d forwards collection to u
     * and turns any non-suspending result into G6.l.a.
     */
    public i_2(h7.g_2 flow, K6.i_2 context, int i, int i2) {
        super(flow, context, i, i2);
    }

    @Override
    public final f_2 b(K6.i_2 context, int i, int i2) {
        return new i_2(this.u, context, i, i2);
    }

    @Override
    public final h7.g_2 c() {
        return this.u;
    }

    @Override
    public final Object d(h7.h_2 collector, K6.d_2 completion) {
        Object collect = this.u.collect(collector, completion);
        return collect == L6.a_2.COROUTINE_SUSPENDED ? collect : G6.l.a;
    }
}
