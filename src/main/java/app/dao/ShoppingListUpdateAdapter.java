/*
 * Builds an update statement for the shopping_list table and binds one ShoppingList to it, so the
 * inherited handle() calls can rewrite the row whose id matches. bind() converts the sync action
 * and the four dates through the converters and binds NULL wherever a text or converted value is
 * null.
 */
package app.dao;

import de.rensavio.android.ddd.database.DateConverter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import de.rensavio.android.ddd.database.Converter;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.ShoppingList;


/**
 * Writes every column of one shopping list row, chosen by id. The placeholder numbers in bind()
 * must
 * follow the column order in createQuery().
 */
public final class ShoppingListUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public ShoppingListUpdateAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // g1.l_2
    public final String createQuery() {
        // The id appears twice, as the first SET value and in the WHERE clause, and both are bound
        // from the same field; a list with id 7 rewrites the row with id 7 and keeps id 7, while
        // an id matching no row updates nothing.
        return "UPDATE OR ABORT `shopping_list` SET `id` = ?,`transfer_state` = ?,`hash` = ?,`name` = ?,`date_created` = ?,`date_modified` = ?,`date_deleted` = ?,`date_sorted` = ?,`sync_sort` = ?,`normalized_name` = ? WHERE `id` = ?";
    }

    @Override // g1.l_2
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // entity must be a ShoppingList, or this cast throws ClassCastException.
        ShoppingList shoppingList = (ShoppingList) entity;
        statement.bindLong(1, shoppingList.id);
        String transferState = Converter.fromSyncAction(shoppingList.transferState);
        if (transferState == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, transferState);
        }
        String hash = shoppingList.hash;
        if (hash == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, hash);
        }
        String name = shoppingList.name;
        if (name == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, name);
        }
        Long createdAt = DateConverter.toTimestamp(shoppingList.createdAt);
        if (createdAt == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, createdAt.longValue());
        }
        Long modifiedAt = DateConverter.toTimestamp(shoppingList.modifiedAt);
        if (modifiedAt == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, modifiedAt.longValue());
        }
        Long deletedAt = DateConverter.toTimestamp(shoppingList.deletedAt);
        if (deletedAt == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, deletedAt.longValue());
        }
        Long sortedAt = DateConverter.toTimestamp(shoppingList.sortedAt);
        if (sortedAt == null) {
            statement.bindNull(8);
        } else {
            statement.bindLong(8, sortedAt.longValue());
        }
        // syncSort is stored as 1 for true and 0 for false.
        statement.bindLong(9, shoppingList.syncSort ? 1L : 0L);
        String normalizedName = shoppingList.getNormalizedName();
        if (normalizedName == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, normalizedName);
        }
        // Placeholder 11 picks the row to update and takes the same id as placeholder 1.
        statement.bindLong(11, shoppingList.id);
    }
}
