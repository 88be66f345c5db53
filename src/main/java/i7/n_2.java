package i7;

public final class n_2 extends h_2 {
    public final M6.i_2 x;

    public n_2(T6.f_2 transform, h7.g_2 flow, K6.i_2 context, int i, int i2) {
        super(flow, context, i, i2);
        // The cast means only M6.i_2 transforms are accepted; anything else throws
        // ClassCastException. d runs m through e7.y_2.g.
        this.x = (M6.i_2) transform;
    }

    @Override
    public final f_2 b(K6.i_2 context, int i, int i2) {
        return new n_2((T6.f_2) this.x, this.u, context, i, i2);
    }

    @Override
    public final Object d(h7.h_2 collector, K6.d_2 completion) {
        Object g = e7.y_2.g(new m(this, collector, null), completion);
        return g == L6.a_2.COROUTINE_SUSPENDED ? g : G6.l.a;
    }
}
