package i7;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class r_2 implements FlowCollector {
  /**
   * Single shared collector whose emit ignores the value and returns Unit without suspending.
   */
  public static final r_2 INSTANCE = new r_2();

  @Override
  public final Object emit(Object value, Continuation completion) {
      return Unit.INSTANCE;
  }
}
