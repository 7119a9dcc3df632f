/*
 * Jackson bean with one email property, sent as the body that asks for the reset mail.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Body of a password reset request.
 */
@JsonAutoDetect
public class ForgotPasswordDTO {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
