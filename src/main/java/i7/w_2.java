package i7;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.channels.ChannelCoroutine;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

public final class w_2 implements FlowCollector {
    public final SendChannel a;

  public w_2(SendChannel channel) {
    this.a = channel;
  }

  @Override
  public final Object emit(Object value, Continuation completion) {
      // Forwards the value to the channel's own channel. The cast requires a to be a ChannelCoroutine.
      Object b = ((ChannelCoroutine) a).send(value, completion);
      return b == CoroutineSingletons.COROUTINE_SUSPENDED ? b : Unit.INSTANCE;
  }
}
