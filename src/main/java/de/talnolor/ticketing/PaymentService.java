package de.talnolor.ticketing;

import android.content.Context;

/**
 * A way to pay in the ticket shop; the app finds its services by the class names in the string
 * resources haf_class_name_payment_service_* and creates each once at start.
 */
public interface PaymentService {
    void onCreate(Context context);
}
