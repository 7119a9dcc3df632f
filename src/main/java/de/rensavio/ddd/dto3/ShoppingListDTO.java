/*
 * Jackson bean for a synchronised list: the list's own fields, its items as ShoppingListItemDTO
 * beans, and positions. positions maps an item's hash to that item's place in the hand-made order.
 * Items belong to the list only by being nested in it, and positions refers to items only by hash,
 * so a position applies only to the item whose hash equals its key.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A list as it is synchronised, with its items and, once sorted by hand, the item positions
 * by item hash.
 */
@JsonAutoDetect
public class ShoppingListDTO {

    private String hash;
    private String name;
    private Date created;
    private Date modified;
    private Date deleted;
    private Date sorted;
    private List<ShoppingListItemDTO> items;
    /**
     * The values are boxed Integers, so a key can map to null as well as to a position; an item
     * whose hash is absent from the map has no position.
     */
    private Map<String, Integer> positions;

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

    public Date getDeleted() {
        return deleted;
    }

    public void setDeleted(Date deleted) {
        this.deleted = deleted;
    }

    public Date getSorted() {
        return sorted;
    }

    public void setSorted(Date sorted) {
        this.sorted = sorted;
    }

    public List<ShoppingListItemDTO> getItems() {
        return items;
    }

    public void setItems(List<ShoppingListItemDTO> items) {
        this.items = items;
    }

    public Map<String, Integer> getPositions() {
        return positions;
    }

    public void setPositions(Map<String, Integer> positions) {
        this.positions = positions;
    }
}
