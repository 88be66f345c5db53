package i7;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.channels.ChannelCoroutine;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

public final class SendingCollector implements FlowCollector {
    /**
     * Typed as SendChannel, but emit casts it, so any other kind of channel fails on the first
     * emit.
     */
    public final SendChannel channel;

  public SendingCollector(SendChannel channel) {
    this.channel = channel;
  }

  @Override
  public final Object emit(Object value, Continuation completion) {
      // Forwards the value to the channel's own channel. The cast requires channel to be a ChannelCoroutine.
      Object result = ((ChannelCoroutine) channel).send(value, completion);
      // A suspended send is passed on, so emit waits until the channel accepts the value;
      // otherwise emit reports Unit.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
  }
}
