/*
 * Adds a UserDto to StatusHolder's state; getUserDto returns null while the field is unset.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;
import app.core.StatusHolder;

public class RegisterResultData extends StatusHolder {

    @JsonField
    private UserDto userDto;

    public UserDto getUserDto() {
        return userDto;
    }

}
