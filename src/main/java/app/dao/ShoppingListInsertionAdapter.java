/*
 * Tells Room how to insert a ShoppingList row. The SQL names ten columns, and bind turns each
 * entity field into a SQLite value at the matching position. Enums go through Converter, dates
 * through DateConverter, booleans become 1 or 0, and null fields become SQL NULL.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import de.rensavio.android.ddd.database.Converter;
import de.rensavio.android.ddd.database.DateConverter;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.ShoppingList;

public final class ShoppingListInsertionAdapter extends EntityInsertionAdapter {
    public ShoppingListInsertionAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an entity that has not been stored yet
        // does not claim id 0 and gets the key the database gives the row. OR ABORT stops the
        // statement on a constraint conflict.
        return "INSERT OR ABORT INTO `shopping_list` (`id`,`transfer_state`,`hash`,`name`,`date_created`,`date_modified`,`date_deleted`,`date_sorted`,`sync_sort`,`normalized_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object) {
        ShoppingList value = (ShoppingList) object;
        // Any id is bound here; a nonzero one is inserted as given, and a duplicate then aborts
        // under the OR ABORT rule.
        statement.bindLong(1, value.id);
        // transferState is stored as the string Converter produces; a null result becomes NULL in
        // the column.
        String _tmp = Converter.fromSyncAction(value.transferState);
        if (_tmp == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, _tmp);
        }
        if (value.hash == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.hash);
        }
        if (value.name == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.name);
        }
        // Each date is stored as a Long timestamp from DateConverter, and a null Long binds NULL
        // rather than 0.
        Long _tmp_1 = DateConverter.toTimestamp(value.createdAt);
        if (_tmp_1 == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, _tmp_1);
        }
        Long _tmp_2 = DateConverter.toTimestamp(value.modifiedAt);
        if (_tmp_2 == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, _tmp_2);
        }
        Long _tmp_3 = DateConverter.toTimestamp(value.deletedAt);
        if (_tmp_3 == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, _tmp_3);
        }
        Long _tmp_4 = DateConverter.toTimestamp(value.sortedAt);
        if (_tmp_4 == null) {
            statement.bindNull(8);
        } else {
            statement.bindLong(8, _tmp_4);
        }
        // SQLite has no boolean type, so syncSort is stored as an integer: true is 1 and false is
        // 0.
        int _tmp_5 = value.syncSort ? 1 : 0;
        statement.bindLong(9, _tmp_5);
        // getNormalizedName is called once for the check and once more for the bind, and both
        // calls must give the same value for the null branch to hold.
        if (value.getNormalizedName() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, value.getNormalizedName());
        }
    }
}
