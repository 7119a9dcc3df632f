/*
 * Jackson bean filled from a response. statusCode is kept as the raw int the server sends, and
 * title, message and email stay null whenever the server leaves them out.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Status part of every sync response: the server's status code with the title, message and
 * e-mail address that the status dialogs show.
 */
@JsonAutoDetect
public class DefaultResponseDTO {

    /**
     * This is a primitive, so it stays 0 when the response carries no statusCode field.
     */
    private int statusCode;
    private String title;
    private String message;
    private String email;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
