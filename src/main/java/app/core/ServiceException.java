package app.core;

import de.talnolor.cloud.model.DimpStatefulResultData;

/**
 * The account service answered with an error status. The message is the server's error text, or
 * the status when the server sent none.
 */
public class ServiceException extends Exception {
    public ServiceException(int statusCode, DimpStatefulResultData.ServerException exception) {
        super(exception != null && exception.getErrorMessage() != null
                ? exception.getErrorMessage() : "Service error " + statusCode);
    }
}
