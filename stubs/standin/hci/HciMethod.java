package standin.hci;

import com.google.gson.JsonObject;

/**
 * One method of the HCI stand-in (the {@code meth} of a service request frame): it computes the
 * frame's {@code res} from the frame's {@code req} and the stand-in's data. A method is added by
 * writing a class that implements this and registering it in {@link HciStandIn#METHODS}.
 */
public interface HciMethod {
    JsonObject answer(JsonObject req, HciData data);

    /** A request this method refuses: the frame gets {@code err} = code and {@code errTxt}. */
    final class Failure extends RuntimeException {
        final String code;

        public Failure(String code, String text) {
            super(text);
            this.code = code;
        }
    }
}
