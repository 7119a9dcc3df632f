/*
 * Runs a prepared Room query and turns only its first row into a ShoppingListDetails, or returns
 * null when there is no row. Columns are found by name, so any query that yields id, hash, name,
 * normalized_name, the three date columns, count and done works in any column order. The cursor is
 * always closed, and the query goes back to Room's pool when this object is finalized.
 */
package app.dao;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import de.rensavio.android.ddd.database.Converter;
import de.rensavio.android.ddd.database.DateConverter;

import android.database.Cursor;

import shopping.ShoppingListDetails;

import java.util.Date;
import java.util.concurrent.Callable;

public final class ShoppingListLookup implements Callable<ShoppingListDetails> {
    public final ShoppingListDaoImpl dao;
    public final RoomSQLiteQuery query;

    public ShoppingListLookup(ShoppingListDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final ShoppingListDetails call() {
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // getColumnIndexOrThrow resolves every name before any row is read, so a query missing
            // even one of these columns throws here, whether or not it has rows.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int hashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            // normalized_name feeds the fourth constructor argument, the same slot that the
            // positional list queries fill from column 3.
            int facetNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
            int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_created");
            int modifiedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            int deletedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_deleted");
            // count and done are not columns of the shopping_list insert, so the query must
            // produce them itself, for example as aliased aggregates.
            int numItemsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "count");
            int numDoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "done");

            // Stays null when the cursor is empty, which lets callers tell a missing list from a
            // present one.
            ShoppingListDetails result = null;
            // moveToFirst reads only the first row, so if the query matches several rows the rest
            // are ignored.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(idIndex);
                String hash = cursor.isNull(hashIndex) ? null : cursor.getString(hashIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String facetName = cursor.isNull(facetNameIndex) ? null : cursor.getString(facetNameIndex);
                Date createdAt;
                // A NULL date column becomes a null Long here, so DateConverter receives null
                // instead of 0.
                Long tmp = cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex);
                createdAt = DateConverter.fromTimestamp(tmp);
                Date modifiedAt;
                Long tmp_1 = cursor.isNull(modifiedAtIndex) ? null : cursor.getLong(modifiedAtIndex);
                modifiedAt = DateConverter.fromTimestamp(tmp_1);
                Date deletedAt;
                Long tmp_2 = cursor.isNull(deletedAtIndex) ? null : cursor.getLong(deletedAtIndex);
                deletedAt = DateConverter.fromTimestamp(tmp_2);
                // count and done are read with getInt, which narrows each value to a Java int.
                int numItems = cursor.getInt(numItemsIndex);
                int numDone = cursor.getInt(numDoneIndex);
                result = new ShoppingListDetails(id, hash, name, facetName, createdAt, modifiedAt, deletedAt, numItems, numDone);
            }
            return result;
        } finally {
            // Closed in finally, so an exception from a missing column or a bad read still frees
            // the cursor.
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        // The pooled query is released only on finalization, so it stays held for as long as this
        // callable is reachable.
        query.release();
    }
}
