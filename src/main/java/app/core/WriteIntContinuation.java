/*
 * Holds the state of a suspended writeIntImpl call on a SequentialByteChannel. When resumed,
 * invokeSuspend stores the incoming result and sets the sign bit of labelState with
 * Integer.MIN_VALUE. It then calls writeIntImpl again with the channel, the value 0 and this
 * continuation.
 */
package app.core;

@CoroutineDebugInfo(c = "io.ktor.utils.io.ByteChannelSequentialBase", f = "ByteChannelSequential.kt", l = {162}, m = "writeInt$suspendImpl")
public final class WriteIntContinuation extends BaseContinuation {
    public SequentialByteChannel savedChannel;
    public Object result;
    public int labelState;
    public final SequentialByteChannel channel;

    public WriteIntContinuation(SequentialByteChannel sc, CoroutineContinuation<? super WriteIntContinuation> continuation) {
        super((CoroutineContinuation) continuation);
        this.channel = sc;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelState |= Integer.MIN_VALUE;
        return SequentialByteChannel.writeIntImpl(channel, 0, this);
    }
}
