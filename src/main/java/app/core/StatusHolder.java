/*
 * Holds a status code that starts at 0, exposed read-only through getStatus.
 */
package app.core;

public class StatusHolder {
    @JsonField
    private Integer status = 0;

    public Integer getStatus() {
        return status;
    }
}
