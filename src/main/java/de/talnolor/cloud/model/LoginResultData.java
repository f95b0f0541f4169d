/*
 * Adds a UserDto to the fields inherited from AbstractLoginResultData.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class LoginResultData extends AbstractLoginResultData {

    @JsonField
    private UserDto userDto;

    public UserDto getUserDto() {
        return userDto;
    }
}
