package app.core;

/**
 * A ticket shop service of the app (registered with ExceptionMapper when one is configured).
 */
public interface TicketService {
    /** Shows the shop's settings. */
    void openSettings();

    /** Opens the shop. */
    void open();
}
