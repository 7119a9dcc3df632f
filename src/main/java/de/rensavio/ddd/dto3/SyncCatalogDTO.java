/*
 * Response that adds a list of catalog items to the fields of DefaultResponseDTO, exposed to
 * Jackson through bean accessors.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect
public class SyncCatalogDTO extends DefaultResponseDTO {
    private List<CatalogItemDTO> items;

    public List<CatalogItemDTO> getItems() {
        return items;
    }

    public void setItems(List<CatalogItemDTO> items) {
        this.items = items;
    }
}
