package app.cast2;

/**
 * Coroutine step that schedules a pairing retry on its renderer.
 */
public final class DiscoveryLambda extends M6.i_2 implements T6.e_2 {
    public final CastRenderer renderer;

    public DiscoveryLambda(CastRenderer castRenderer, K6.d_2 continuation) {
        super(2, continuation);
        this.renderer = castRenderer;
    }

    @Override
    public final K6.d_2 create(Object obj, K6.d_2 continuation) {
        return new DiscoveryLambda(this.renderer, continuation);
    }

    @Override // T6.e_2
    public final Object invoke(Object obj, Object obj2) {
        G6.l unit = G6.l.a;
        ((DiscoveryLambda) create(obj, (K6.d_2) obj2)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        J4.G_2.b(obj);
        CastRenderer castRenderer = this.renderer;
        // Retries the dispatch on the pairing port; the 3 is passed through to scheduleRetry.
        castRenderer.scheduleRetry(new DispatchRunnable(0, castRenderer), castRenderer.pairingPort, 3);
        return G6.l.a;
    }
}
