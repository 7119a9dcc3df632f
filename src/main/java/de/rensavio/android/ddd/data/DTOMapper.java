/*
 * Translates shopping lists, shopping list items and catalog items between DTOs and SQLite rows.
 * Each convert...DTO method builds ContentValues keyed by column name for an insert or update.
 * Each method taking a Cursor reads the current row back into a new DTO. Dates are stored as epoch
 * milliseconds, with 0 standing for an absent done or deleted date, and item units are stored as
 * integer codes. The item writer and reader must agree on those encodings, since nothing else ties
 * the two together.
 */
package de.rensavio.android.ddd.data;

import android.content.ContentValues;
import android.database.Cursor;

import de.rensavio.ddd.dto3.CatalogItemDTO;
import de.rensavio.ddd.dto3.ShoppingListDTO;
import de.rensavio.ddd.dto3.ShoppingListItemDTO;

import java.util.Date;

public class DTOMapper {
    /**
     * Writes only hash, name and the created and modified times, so an update through these values
     * leaves any deleted or sorted columns untouched. Created and modified must be non-null
     * because getTime is called on both.
     */
    public static ContentValues convertShoppingListDTO(ShoppingListDTO dto) {
        ContentValues values = new ContentValues();
        values.put("hash", dto.getHash());
        values.put("name", dto.getName());
        values.put("date_created", dto.getCreated().getTime());
        values.put("date_modified", dto.getModified().getTime());

        return values;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position it first, for
     * example with moveToNext. Each column is looked up by name every time it is read.
     */
    public static ShoppingListDTO convertShoppingList(Cursor cursor) {
        ShoppingListDTO dto = new ShoppingListDTO();
        dto.setHash(cursor.getString(cursor.getColumnIndex("hash")));
        dto.setName(cursor.getString(cursor.getColumnIndex("name")));
        dto.setCreated(new Date(cursor.getLong(cursor.getColumnIndex("date_created"))));
        dto.setModified(new Date(cursor.getLong(cursor.getColumnIndex("date_modified"))));
        // A stored value of 0 or less means not deleted, so setDeleted is not called and no 1970
        // epoch date appears.
        if(cursor.getLong(cursor.getColumnIndex("date_deleted")) > 0) {
            dto.setDeleted(new Date(cursor.getLong(cursor.getColumnIndex("date_deleted"))));
        }
        // Unlike the deleted date, the sorted date is set unconditionally, so a stored 0 yields a
        // Date at epoch 0 rather than no date.
        dto.setSorted(new Date(cursor.getLong(cursor.getColumnIndex("date_sorted"))));

        return dto;
    }

    /**
     * Builds the values for an item row; created, modified and unit must be non-null since each is
     * dereferenced.
     */
    public static ContentValues convertShoppingListItemDTO(ShoppingListItemDTO dto) {
        ContentValues values = new ContentValues();
        values.put("hash", dto.getHash());
        values.put("name", dto.getName());
        values.put("date_created", dto.getCreated().getTime());
        values.put("date_modified", dto.getModified().getTime());
        // A missing done date is written as 0, which convertShoppingListItem reads back as not
        // done because it only sets the date for values above 0.
        if(dto.getDone() != null) {
            values.put("date_done", dto.getDone().getTime());
        } else {
            values.put("date_done", 0);
        }
        values.put("amount", dto.getAmount());
        // Each unit gets a fixed integer code that must equal its case in convertShoppingListItem,
        // since changing or reusing a number would make stored rows read back as another unit. A
        // unit matched by no branch keeps 0, the code for X.
        int unit = 0;
        if(dto.getUnit().equals(ShoppingListItemDTO.Units.X)) {
            unit = 0;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.G)) {
            unit = 1;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.KG)) {
            unit = 2;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.PCK)) {
            unit = 3;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.STK)) {
            unit = 4;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.ML)) {
            unit = 5;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.FL)) {
            // FL is checked before L but still gets 7, and L gets 6, matching cases 6 and 7 of the
            // reader. Only the number matters, not the order of the branches.
            unit = 7;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.L)) {
            unit = 6;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.K)) {
            unit = 8;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.CM)) {
            unit = 9;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.M)) {
            unit = 10;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.D)) {
            unit = 11;
        } else if(dto.getUnit().equals(ShoppingListItemDTO.Units.PF)) {
            unit = 12;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.BEUTEL)) {
            unit = 13;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.GLAS)) {
            unit = 14;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.BCH)) {
            unit = 15;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.BD)) {
            unit = 16;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.OZ)) {
            unit = 17;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.FLOZ)) {
            unit = 18;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.GAL)) {
            unit = 19;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.SCHALE)) {
            unit = 20;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.NETZ)) {
            unit = 21;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.TUBE)) {
            unit = 22;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.TAFEL)) {
            unit = 23;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.TOPF)) {
            unit = 24;
        } else if (dto.getUnit().equals(ShoppingListItemDTO.Units.CT)) {
            unit = 25;
        }
        // Round trip example: an item with unit L is stored as 6, and reading it back hits case 6
        // and restores L.
        values.put("unit", unit);

        return values;
    }

    /**
     * Reads the cursor's current row into a new item; done and deleted dates are set only when the
     * stored value is above 0.
     */
    public static ShoppingListItemDTO convertShoppingListItem(Cursor cursor) {
        ShoppingListItemDTO dto = new ShoppingListItemDTO();
        dto.setHash(cursor.getString(cursor.getColumnIndex("hash")));
        dto.setName(cursor.getString(cursor.getColumnIndex("name")));
        dto.setCreated(new Date(cursor.getLong(cursor.getColumnIndex("date_created"))));
        dto.setModified(new Date(cursor.getLong(cursor.getColumnIndex("date_modified"))));
        if(cursor.getLong(cursor.getColumnIndex("date_done")) > 0) {
            dto.setDone(new Date(cursor.getLong(cursor.getColumnIndex("date_done"))));
        }
        if(cursor.getLong(cursor.getColumnIndex("date_deleted")) > 0) {
            dto.setDeleted(new Date(cursor.getLong(cursor.getColumnIndex("date_deleted"))));
        }
        dto.setAmount(cursor.getFloat(cursor.getColumnIndex("amount")));
        // X is the fallback, so any code outside 0 to 25, for example 26, hits the default branch
        // and leaves the unit as X.
        ShoppingListItemDTO.Units unit = ShoppingListItemDTO.Units.X;
        switch(cursor.getInt(cursor.getColumnIndex("unit"))) {
            case 0 :
                unit = ShoppingListItemDTO.Units.X;
                break;
            case 1 :
                unit = ShoppingListItemDTO.Units.G;
                break;
            case 2 :
                unit = ShoppingListItemDTO.Units.KG;
                break;
            case 3 :
                unit = ShoppingListItemDTO.Units.PCK;
                break;
            case 4 :
                unit = ShoppingListItemDTO.Units.STK;
                break;
            case 5 :
                unit = ShoppingListItemDTO.Units.ML;
                break;
            case 6 :
                unit = ShoppingListItemDTO.Units.L;
                break;
            case 7 :
                unit = ShoppingListItemDTO.Units.FL;
                break;
            case 8 :
                unit = ShoppingListItemDTO.Units.K;
                break;
            case 9 :
                unit = ShoppingListItemDTO.Units.CM;
                break;
            case 10 :
                unit = ShoppingListItemDTO.Units.M;
                break;
            case 11 :
                unit = ShoppingListItemDTO.Units.D;
                break;
            case 12 :
                unit = ShoppingListItemDTO.Units.PF;
                break;
            case 13 :
                unit = ShoppingListItemDTO.Units.BEUTEL;
                break;
            case 14 :
                unit = ShoppingListItemDTO.Units.GLAS;
                break;
            case 15 :
                unit = ShoppingListItemDTO.Units.BCH;
                break;
            case 16 :
                unit = ShoppingListItemDTO.Units.BD;
                break;
            case 17 :
                unit = ShoppingListItemDTO.Units.OZ;
                break;
            case 18 :
                unit = ShoppingListItemDTO.Units.FLOZ;
                break;
            case 19 :
                unit = ShoppingListItemDTO.Units.GAL;
                break;
            case 20 :
                unit = ShoppingListItemDTO.Units.SCHALE;
                break;
            case 21 :
                unit = ShoppingListItemDTO.Units.NETZ;
                break;
            case 22 :
                unit = ShoppingListItemDTO.Units.TUBE;
                break;
            case 23 :
                unit = ShoppingListItemDTO.Units.TAFEL;
                break;
            case 24 :
                unit = ShoppingListItemDTO.Units.TOPF;
                break;
            case 25 :
                unit = ShoppingListItemDTO.Units.CT;
                break;
            default:
                break;
        }
        dto.setUnit(unit);

        return dto;
    }

    /**
     * Builds the values for a catalog row, writing the DTO id into db_id; no deleted date is
     * written.
     */
    public static ContentValues convertCatalogItemDTO(CatalogItemDTO dto) {
        ContentValues values = new ContentValues();
        values.put("db_id", dto.getId());
        values.put("name", dto.getName());
        values.put("date_created", dto.getCreated().getTime());
        values.put("date_modified", dto.getModified().getTime());
        // is_own is written as 0 whatever the DTO holds, so every row written through this method
        // carries 0 in that column.
        values.put("is_own", 0);

        return values;
    }
}
