/*
 * Holds the suspended state of writeFully on a SequentialByteChannel. Its fields keep the saved
 * locals, the result and the resume label, and resuming re-enters writeFullyImpl with this object.
 */
package app.core;

@CoroutineDebugInfo(
        c = "io.ktor.utils.io.ByteChannelSequentialBase",
        f = "ByteChannelSequential.kt",
        l = 204,
        m = "writeFully$suspendImpl")
public final class WriteFullyContinuation extends ContinuationImpl2 {
    public SequentialByteChannel L$0;
    public byte[] L$1;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final SequentialByteChannel owner;

    public WriteFullyContinuation(SequentialByteChannel channel, Continuation2<? super WriteFullyContinuation> completion) {
        super((Continuation2) completion);
        this.owner = channel;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit of label marks this object as being resumed when writeFullyImpl
        // receives it.
        this.label |= Integer.MIN_VALUE;
        return SequentialByteChannel.writeFullyImpl(this.owner, (byte[]) null, 0, this);
    }
}
