/*
 * Response that adds shopping lists to the fields of DefaultResponseDTO; the constructor starts it
 * with an empty list rather than null.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect
public class SyncListDTO extends DefaultResponseDTO {

    private List<ShoppingListDTO> lists;

    public SyncListDTO() {
        this.lists = new ArrayList<>();
    }

    public List<ShoppingListDTO> getLists() {
        return lists;
    }

    public void setLists(List<ShoppingListDTO> lists) {
        this.lists = lists;
    }
}
