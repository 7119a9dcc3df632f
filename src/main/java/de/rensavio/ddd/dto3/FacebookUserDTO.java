/*
 * Jackson bean holding the Facebook account's e-mail, id and name. The id is kept as a String, and
 * each field is null until it is set.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Body of a sign-in with a Facebook account.
 */
@JsonAutoDetect
public class FacebookUserDTO {

    private String email;
    private String id;
    private String name;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
