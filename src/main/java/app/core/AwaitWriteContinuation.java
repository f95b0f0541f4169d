/*
 * Keeps the suspended state of ByteChannelSequentialBase.awaitAtLeastNBytesAvailableForWrite. On
 * resume, invokeSuspend saves the value in result, sets label's sign bit and calls that method
 * again with this continuation and a count of 0.
 */
package app.core;

@DebugMetadata(c = "io.ktor.utils.io.ByteChannelSequentialBase", f = "ByteChannelSequential.kt", l = {81}, m = "awaitAtLeastNBytesAvailableForWrite$ktor_io")
public final class AwaitWriteContinuation extends ContinuationImpl {
    public final ByteChannelSequentialBase channel;
    public int label;
    public Object result;

    public AwaitWriteContinuation(ByteChannelSequentialBase channelVar, Continuation2<? super AwaitWriteContinuation> continuation) {
        super(continuation);
        this.channel = channelVar;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.channel.awaitAtLeastNBytesAvailableForWrite(0, this);
    }
}
