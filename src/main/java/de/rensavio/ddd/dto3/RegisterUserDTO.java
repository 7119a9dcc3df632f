/*
 * Jackson bean of two String properties, email and password. The password is sent exactly as it
 * was set, so any hashing has to happen before setPassword is called.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Body of a registration: the e-mail address and the SHA-1 of the password.
 */
@JsonAutoDetect
public class RegisterUserDTO {

    private String email;
    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
