/*
 * Jackson bean for one catalog entry, read and written through its getters and setters; the three
 * dates stay null when the JSON leaves them out.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.Date;

/**
 * A catalog entry as the server sends it; deleted is set once the server removed it.
 */
@JsonAutoDetect
public class CatalogItemDTO {

    /**
     * The id is a primitive int, so an absent id leaves 0, which cannot be told apart from a real
     * id of 0.
     */
    private int id;
    private String name;
    private Date created;
    private Date modified;
    private Date deleted;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public Date getDeleted() {
        return deleted;
    }

    public void setDeleted(Date deleted) {
        this.deleted = deleted;
    }
}
