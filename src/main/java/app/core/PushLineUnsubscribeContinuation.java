/*
 * Keeps the state of a suspended PushLine.performUnsubscribeRequest call: a saved PushLine, list
 * and iterator, a label and the latest result.
 */
package app.core;

import java.util.Iterator;
import java.util.List;

@kb0(c = "de.talnolor.notification.net.PushLine", f = "PushLine.kt", l = 95, m = "performUnsubscribeRequest")
public final class PushLineUnsubscribeContinuation extends l60 {
    public PushLine L$0;
    public List L$1;
    public Iterator L$2;
    public int label;
    public Object result;
    public final PushLine receiver;

    public PushLineUnsubscribeContinuation(PushLine pushLine, k60<? super PushLineUnsubscribeContinuation> continuation) {
        super((k60) continuation);
        this.receiver = pushLine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters performUnsubscribeRequest with this object and null as the second argument,
        // returning its result unchanged.
        return PushLine.performUnsubscribeRequest(this.receiver, null, this);
    }

}
