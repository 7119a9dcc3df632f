/*
 * Jackson bean for a Google sign-in, holding the account name, the account id as a String and the
 * display name. Serialisation goes by the getter names, so renaming a property changes its JSON
 * key.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Body of a sign-in with a Google account.
 */
@JsonAutoDetect
public class GoogleUserDTO {

    private String accountName;
    private String id;
    private String displayName;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
