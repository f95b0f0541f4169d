/*
 * Keeps the state of a suspended TicketOverviewViewModel.updateTickets call: a saved view model, a
 * label and the latest result.
 */
package app.core;

@kb0(c = "de.talnolor.ticketing.web.ui.TicketOverviewViewModel", f = "TicketOverviewViewModel.kt", l = 82, m = "updateTickets")
public final class UpdateTicketsContinuation extends l60 {
    public TicketOverviewViewModel L$0;
    public int label;
    public Object result;
    public final TicketOverviewViewModel receiver;

    public UpdateTicketsContinuation(TicketOverviewViewModel ticketOverviewViewModel, k60<? super UpdateTicketsContinuation> continuation) {
        super((k60) continuation);
        this.receiver = ticketOverviewViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Stores the resumed value, sets the label's top bit and re-enters updateTickets with this
        // object.
        return TicketOverviewViewModel.updateTickets(this.receiver, this);
    }

}
