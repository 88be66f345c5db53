package i7;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TransformLatestEmitFrame extends ContinuationImpl {
    /**
     * Integer.MIN_VALUE is OR-ed into label on every resume, so label is negative after any
     * resume.
     */
    public int label;
    public Object result;
    public final l collector;
    public l a;
    public Object value;

    public TransformLatestEmitFrame(l collector, Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Stores the outcome in result and sets the top bit of label, then re-enters collector.emit with this frame.
        label |= Integer.MIN_VALUE;
        // This frame is passed as the continuation, so a later suspension inside emit resumes here
        // again.
        return collector.emit(null, this);
    }
}
