/*
 * Jackson bean with a single email property, serialised as the body of the change request.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Body of a change of the account's e-mail address.
 */
@JsonAutoDetect
public class ChangeEmailDTO {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
