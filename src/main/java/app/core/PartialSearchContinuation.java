/*
 * Keeps the state of a suspended partialSearch call on HciConnectionDataSource: two saved values,
 * a label and the latest result.
 */
package app.core;

@kb0(c = "de.talnolor.data.request.connection.HciConnectionDataSource", f = "HciConnectionDataSource.kt", l = 147, m = "partialSearch-hUnOzRk")
public final class PartialSearchContinuation extends l60 {
    public HciConnectionDataSource L$0;
    public ConnectionRequest L$1;
    public int label;
    public Object result;
    public final HciConnectionDataSource this$0;

    public PartialSearchContinuation(HciConnectionDataSource dataSource, k60<? super PartialSearchContinuation> continuation) {
        super((k60) continuation);
        this.this$0 = dataSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters partialSearch with this object; COROUTINE_SUSPENDED is returned as is and any
        // other value is wrapped in ko3.
        Object m = this.this$0.partialSearch(0, 0, null, null, this, false);
        return m == p70.COROUTINE_SUSPENDED ? m : new ko3<>(m);
    }

}
