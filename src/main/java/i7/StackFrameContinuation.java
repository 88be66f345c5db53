/*
 * Wraps a continuation so that it reports a substitute context while the coroutine debug stack
 * still walks through to the delegate's own frame. Only getContext differs from the delegate.
 */
package i7;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * Resumes delegate while reporting context instead of delegate's own. getCallerFrame returns delegate only
 * when it is a CoroutineStackFrame, otherwise null.
 */
public final class StackFrameContinuation implements Continuation, CoroutineStackFrame {
    public final Continuation delegate;
    public final CoroutineContext context;

    public StackFrameContinuation(Continuation delegate, CoroutineContext context) {
    this.delegate = delegate;
    this.context = context;
  }

  @Override
  public final CoroutineStackFrame getCallerFrame() {
    Continuation frame = this.delegate;
    if (!(frame instanceof CoroutineStackFrame)) {
      frame = null;
    }
    return (CoroutineStackFrame) frame;
  }

  @Override
  public final StackTraceElement getStackTraceElement() {
    // No trace element of its own, so this wrapper adds no entry to reconstructed coroutine stack
    // traces.
    return null;
  }

  @Override
  public final CoroutineContext getContext() {
    return this.context;
  }

  @Override
  public final void resumeWith(Object result) {
    // The result is passed on unchanged; the delegate resumes the way it would without the
    // wrapper.
    delegate.resumeWith(result);
  }
}
