/*
 * Registration result that adds public setters for the exception and statusCode fields it inherits
 * from DimpStatefulResultData.
 */
package de.talnolor.cloud.model;

public class DimpRegistrationResultData extends DimpStatefulResultData {

    public void setException(ServerException exception) {
        this.exception = exception;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
