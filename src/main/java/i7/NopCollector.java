package i7;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class NopCollector implements FlowCollector {
  /**
   * Single shared collector whose emit ignores the value and returns Unit without suspending.
   */
  public static final NopCollector INSTANCE = new NopCollector();

  @Override
  public final Object emit(Object value, Continuation completion) {
      // Returns straight away, so emit never suspends and the value is dropped.
      return Unit.INSTANCE;
  }
}
