/*
 * Writes a ShoppingItem back over its existing shopping_item row. createQuery gives an UPDATE with
 * fourteen SET placeholders and one WHERE placeholder, and bind fills all fifteen from the item in
 * the same order. It writes each null reference field as SQL NULL and turns dates into timestamps
 * through DateConverter.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import de.rensavio.android.ddd.database.Converter;
import de.rensavio.android.ddd.database.DateConverter;

import app.model.MeasureUnit;
import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.ShoppingItem;

public final class ShoppingItemUpdateAdapter
extends EntityDeletionOrUpdateAdapter {
    public ShoppingItemUpdateAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object) {
        // Placeholder numbers follow the column order in createQuery, so reordering columns there
        // means renumbering every bind here.
        ShoppingItem item = (ShoppingItem)object;
        statement.bindLong(1, item.id);
        statement.bindLong(2, item.listId);
        // Converter turns the sync action into text, and when it yields null the column is written
        // as NULL.
        String transferState = Converter.fromSyncAction(item.transferState);
        if (transferState == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, transferState);
        }
        String hash = item.hash;
        if (hash == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, hash);
        }
        String name = item.name;
        if (name == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, name);
        }
        // Each date becomes a Long timestamp. The null check binds NULL instead of letting
        // bindLong unbox a null Long.
        Long createdAt = DateConverter.toTimestamp(item.createdAt);
        if (createdAt == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, createdAt);
        }
        Long modifiedAt = DateConverter.toTimestamp(item.modifiedAt);
        if (modifiedAt == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, modifiedAt);
        }
        Long deletedAt = DateConverter.toTimestamp(item.deletedAt);
        if (deletedAt == null) {
            statement.bindNull(8);
        } else {
            statement.bindLong(8, deletedAt);
        }
        Long doneAt = DateConverter.toTimestamp(item.doneAt);
        if (doneAt == null) {
            statement.bindNull(9);
        } else {
            statement.bindLong(9, doneAt);
        }
        // is_done is stored as 1 for true and 0 for false.
        statement.bindLong(10, (long) (item.done ? 1 : 0));
        // The float quantity is widened to double for bindDouble; for example, 1.5f binds as 1.5.
        statement.bindDouble(11, item.quantity);
        MeasureUnit unit = item.unit;
        // The unit column holds the text of the unit's symbol rather than the MeasureUnit object;
        // a null symbol is written as NULL.
        String symbol = unit.getSymbol();
        if (symbol == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, symbol);
        }
        statement.bindLong(13, item.position);
        String searchName = item.getSearchName();
        if (searchName == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, searchName);
        }
        // the id is bound a second time for the WHERE clause
        statement.bindLong(15, item.id);
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and undo its changes.
        // Placeholders 1 and 15 both receive item.id, so setting id never moves the row to a
        // different key.
        return "UPDATE OR ABORT `shopping_item` SET `id` = ?,`shopping_list_id` = ?,`transfer_state` = ?,`hash` = ?,`name` = ?,`date_created` = ?,`date_modified` = ?,`date_deleted` = ?,`date_done` = ?,`is_done` = ?,`amount` = ?,`unit` = ?,`position` = ?,`normalized_name` = ? WHERE `id` = ?";
    }
}
