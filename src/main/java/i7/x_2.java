package i7;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * Resumes delegate a while reporting context k instead of a's own. getCallerFrame returns a only
 * when it is a CoroutineStackFrame, otherwise null.
 */
public final class x_2 implements Continuation, CoroutineStackFrame {
    public final Continuation a;
    public final CoroutineContext k;

    public x_2(Continuation delegate, CoroutineContext context) {
    this.a = delegate;
    this.k = context;
  }

  @Override
  public final CoroutineStackFrame getCallerFrame() {
    Continuation frame = this.a;
    if (!(frame instanceof CoroutineStackFrame)) {
      frame = null;
    }
    return (CoroutineStackFrame) frame;
  }

  @Override
  public final StackTraceElement getStackTraceElement() {
    return null;
  }

  @Override
  public final CoroutineContext getContext() {
    return this.k;
  }

  @Override
  public final void resumeWith(Object result) {
    a.resumeWith(result);
  }
}
