/*
 * Jackson bean with one property, accessToken, read from the server's answer; it stays null when
 * the answer has no such field.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Answer to a login, registration or social sign-in: the access token for later requests.
 */
@JsonAutoDetect
public class UserResponseDTO {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
