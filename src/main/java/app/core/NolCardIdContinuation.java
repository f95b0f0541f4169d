/*
 * Holds the suspended state of DimpNolRequest.nolCardID: label records where the call stopped and
 * result the value it resumed with.
 */
package app.core;

@DebugMetadata(c = "de.talnolor.ui.view.DimpNolRequest", f = "DimpNolRequest.kt", l = {209, 210}, m = "nolCardID")
public final class NolCardIdContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final DimpNolRequest owner;

    public NolCardIdContinuation(DimpNolRequest owner, Continuation2<? super NolCardIdContinuation> continuation2) {
        super((Continuation2) continuation2);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this object as resumed before nolCardID is re-entered with it.
        this.label |= Integer.MIN_VALUE;
        return DimpNolRequest.nolCardID(owner, null, this);
    }
}
