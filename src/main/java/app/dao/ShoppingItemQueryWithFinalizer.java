/*
 * Runs a shopping-item query and maps each row into a ShoppingItem, returning them as a list.
 * call() looks up the column indices by name, reads every row, and closes its cursor in a finally
 * block, but leaves the query acquired; finalize() releases it. Since call() never releases the
 * query, it can run more than once on the same statement, each time opening a fresh cursor.
 */
package app.dao;

import de.rensavio.android.ddd.database.DateConverter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import de.rensavio.android.ddd.database.Converter;

import android.database.Cursor;

import de.rensavio.android.ddd.entity.ShoppingItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import app.model.SyncAction;

public final class ShoppingItemQueryWithFinalizer implements Callable {
    public final RoomSQLiteQuery statement;
    public final ShoppingItemDaoImpl dao;

    public ShoppingItemQueryWithFinalizer(ShoppingItemDaoImpl shoppingItemDaoImpl, RoomSQLiteQuery statement) {
        this.dao = shoppingItemDaoImpl;
        this.statement = statement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Cursor cursor = DBUtil.query(this.dao.database, this.statement, false, null);
        try {
            // Each lookup throws when the result has no such column, so a mismatched query fails
            // before any row is mapped; indices are found once and reused per row.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int listIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shopping_list_id");
            int transferStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transfer_state");
            int hashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_created");
            int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            int deletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_deleted");
            int doneAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_done");
            int isDoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_done");
            int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
            int unitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unit");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int normalizedNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
            // Presized to the row count; no rows yields an empty list, not null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                long listId = cursor.getLong(listIdIndex);
                // Nullable columns are tested with isNull before reading, so a NULL hash stays
                // null and a NULL date_done reaches fromTimestamp as null instead of 0.
                String transferState = cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex);
                SyncAction syncAction = Converter.toSyncAction(transferState);
                String hash = cursor.isNull(hashIndex) ? null : cursor.getString(hashIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                Long createdValue = cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex));
                Date createdAt = DateConverter.fromTimestamp(createdValue);
                Long modifiedValue = cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex));
                Date modifiedAt = DateConverter.fromTimestamp(modifiedValue);
                Long deletedValue = cursor.isNull(deletedIndex) ? null : Long.valueOf(cursor.getLong(deletedIndex));
                Date deletedAt = DateConverter.fromTimestamp(deletedValue);
                Long doneValue = cursor.isNull(doneAtIndex) ? null : Long.valueOf(cursor.getLong(doneAtIndex));
                Date doneAt = DateConverter.fromTimestamp(doneValue);
                // Nonzero is_done means done, so 1 and 3 both give true. id, list id, is_done,
                // amount and position are read without a null check, so NULL there comes back as
                // 0.
                boolean done = cursor.getInt(isDoneIndex) != 0;
                float amount = cursor.getFloat(amountIndex);
                String unit = cursor.isNull(unitIndex) ? null : cursor.getString(unitIndex);
                // unit passes through toMeasureUnit even when null, and position is read as an int.
                ShoppingItem shoppingItem = new ShoppingItem(id, listId, syncAction, hash, name, createdAt, modifiedAt, deletedAt, doneAt, done, amount, Converter.toMeasureUnit(unit), cursor.getInt(positionIndex));
                // normalized_name is set after construction because the constructor has no
                // parameter for it.
                shoppingItem.setSearchName(cursor.isNull(normalizedNameIndex) ? null : cursor.getString(normalizedNameIndex));
                arrayList.add(shoppingItem);
            }
            return arrayList;
        } finally {
            // Only the cursor is closed here; the statement stays usable for a later call().
            cursor.close();
        }
    }

    // The query is released only when this callable is collected.
    @Override
    public final void finalize() {
        // release() returns the query to Room's shared pool, so no call() may follow once
        // finalize() has run.
        this.statement.release();
    }
}
