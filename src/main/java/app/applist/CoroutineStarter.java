package app.applist;

public abstract class CoroutineStarter {
    public static void startCoroutine(T6.e_2 block, e7.a_2 receiver, e7.a_2 completion) {
        try {
            j7.a_2.g(J4.y3_2.b(J4.y3_2.a(receiver, completion, block)), G6.l.a);
        } catch (Throwable th) {
            completion.resumeWith(J4.G_2.a(th));
            throw th;
        }
    }
}
