/*
 * Jackson bean with one String property, registrationId, which is null until setRegistrationId is
 * called and is serialised under that name.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Body of a device (un)registration for push messages.
 */
@JsonAutoDetect
public class RegisterUserDeviceDTO {

    private String registrationId;

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }
}
