/*
 * Jackson bean for one synchronised item: its hash, name, timestamps, amount and unit. State is
 * carried by dates rather than flags: a set done date marks the item done and a set deleted date
 * marks it removed. The Units enum fixes the unit keys that may appear in the JSON.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.Date;

/**
 * An item as it is synchronised; done and deleted stay null while the item is open.
 */
@JsonAutoDetect
public class ShoppingListItemDTO {

    /**
     * Unit keys as the server names them; DTOMapper maps each one to its stored code.
     */
    public enum Units {
        /**
         * With Jackson's default settings these are read and written by constant name, so renaming
         * or removing a constant breaks the match with the server's keys, and an unknown key fails
         * deserialisation.
         */
        X, G, KG, PCK, STK, ML, L, FL, K, CM, M, D, PF, BEUTEL, GLAS, BCH, BD, OZ, FLOZ, GAL, SCHALE, NETZ,
        TUBE, TAFEL, TOPF, CT
    }

    private String hash;
    private String name;
    private Date created;
    private Date modified;
    private Date done;
    private Date deleted;
    /**
     * A primitive float, so an absent amount reads as 0.
     */
    private float amount;
    private Units unit;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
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

    public Date getDone() {
        return done;
    }

    public void setDone(Date done) {
        this.done = done;
    }

    public Date getDeleted() {
        return deleted;
    }

    public void setDeleted(Date deleted) {
        this.deleted = deleted;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public Units getUnit() {
        return unit;
    }

    public void setUnit(Units unit) {
        this.unit = unit;
    }
}
