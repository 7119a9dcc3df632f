/*
 * Builds the insert statement for the shopping_item table and binds one ShoppingItem's fields to
 * it, so the inherited insert methods can write the row. createQuery() supplies the SQL text, and
 * bind() fills each placeholder from the entity, turning the sync action and the four dates into
 * stored forms through the converters and binding SQL NULL wherever a text or converted value is
 * null.
 */
package app.dao;

import de.rensavio.android.ddd.database.DateConverter;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import de.rensavio.android.ddd.database.Converter;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.ShoppingItem;


/**
 * Inserts one shopping item. Its 14 placeholders are bound in the column order of createQuery().
 */
public final class ShoppingItemInsertionAdapter extends EntityInsertionAdapter {
    public ShoppingItemInsertionAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // g1.l_2
    public final String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL while any other id, say 42, is written as given;
        // OR ABORT makes a constraint conflict fail this statement with an error instead of
        // replacing a row.
        return "INSERT OR ABORT INTO `shopping_item` (`id`,`shopping_list_id`,`transfer_state`,`hash`,`name`,`date_created`,`date_modified`,`date_deleted`,`date_done`,`is_done`,`amount`,`unit`,`position`,`normalized_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override // g1.l_2
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // entity must be a ShoppingItem, or this cast throws ClassCastException.
        ShoppingItem shoppingItem = (ShoppingItem) entity;
        statement.bindLong(1, shoppingItem.id);
        statement.bindLong(2, shoppingItem.listId);
        String transferState = Converter.fromSyncAction(shoppingItem.transferState);
        if (transferState == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, transferState);
        }
        String hash = shoppingItem.hash;
        if (hash == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, hash);
        }
        String name = shoppingItem.name;
        if (name == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, name);
        }
        Long createdAt = DateConverter.toTimestamp(shoppingItem.createdAt);
        if (createdAt == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, createdAt.longValue());
        }
        Long modifiedAt = DateConverter.toTimestamp(shoppingItem.modifiedAt);
        if (modifiedAt == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, modifiedAt.longValue());
        }
        Long deletedAt = DateConverter.toTimestamp(shoppingItem.deletedAt);
        if (deletedAt == null) {
            statement.bindNull(8);
        } else {
            statement.bindLong(8, deletedAt.longValue());
        }
        Long doneAt = DateConverter.toTimestamp(shoppingItem.doneAt);
        if (doneAt == null) {
            statement.bindNull(9);
        } else {
            statement.bindLong(9, doneAt.longValue());
        }
        // done is stored as 1 or 0, and quantity is written as a double into the amount column.
        statement.bindLong(10, shoppingItem.done ? 1L : 0L);
        statement.bindDouble(11, shoppingItem.quantity);
        // unit must not be null, since getSymbol() is called on it directly; only a null symbol is
        // bound as NULL.
        String unit = shoppingItem.unit.getSymbol();
        if (unit == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, unit);
        }
        statement.bindLong(13, shoppingItem.position);
        String searchName = shoppingItem.getSearchName();
        if (searchName == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, searchName);
        }
    }
}
