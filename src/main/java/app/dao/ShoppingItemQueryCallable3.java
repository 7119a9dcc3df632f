/*
 * Reads the rows of a prepared Room query into a list of ShoppingItem objects. call resolves the
 * fourteen column positions once, then for each row reads plain values directly and passes text
 * and timestamp columns through Converter and DateConverter. It passes everything except the
 * normalized name to the ShoppingItem constructor and sets the normalized name afterwards through
 * setSearchName. Room's query object stays with the callable until finalize releases it, so call
 * can run again on the same instance.
 */
package app.dao;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import de.rensavio.android.ddd.database.Converter;
import de.rensavio.android.ddd.database.DateConverter;

import android.database.Cursor;

import app.model.MeasureUnit;
import app.model.SyncAction;
import de.rensavio.android.ddd.entity.ShoppingItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

public final class ShoppingItemQueryCallable3
implements Callable {
    public final ShoppingItemDaoImpl database;
    public final RoomSQLiteQuery statement;

    public ShoppingItemQueryCallable3(ShoppingItemDaoImpl shoppingItemDaoImpl, RoomSQLiteQuery queryStatement) {
        this.database = shoppingItemDaoImpl;
        this.statement = queryStatement;
    }

    @Override
    public final Object call() {
        // Passing false avoids an in-memory copy of the cursor, and null supplies no cancellation
        // signal.
        Cursor cursor = DBUtil.query(this.database.database, this.statement, false, null);
        try {
            // Column positions are fixed before the loop. A result missing any of these names
            // makes getColumnIndexOrThrow throw, so call fails before any item is built.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int listIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shopping_list_id");
            int transferStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transfer_state");
            int hashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_created");
            int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            int deletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_deleted");
            int doneDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_done");
            int doneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_done");
            int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
            int unitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unit");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int normalizedNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
            // Initial capacity equals the number of rows. When there are none, the loop body never
            // runs and the list comes back empty.
            ArrayList<ShoppingItem> arrayList = new ArrayList<ShoppingItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                long listId = cursor.getLong(listIdIndex);
                SyncAction syncAction = Converter.toSyncAction(cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex));
                String hash = cursor.isNull(hashIndex) ? null : cursor.getString(hashIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                // NULL dates are caught by isNull and handed to Converter as null rather than
                // read as a long.
                Date createdAt = DateConverter.fromTimestamp(cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex)));
                Date modifiedAt = DateConverter.fromTimestamp(cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex)));
                Date deletedAt = DateConverter.fromTimestamp(cursor.isNull(deletedIndex) ? null : Long.valueOf(cursor.getLong(deletedIndex)));
                Date doneAt = DateConverter.fromTimestamp(cursor.isNull(doneDateIndex) ? null : Long.valueOf(cursor.getLong(doneDateIndex)));
                // A nonzero is_done, whether 1 or any other value, becomes true; 0 becomes false.
                boolean done = cursor.getInt(doneIndex) != 0;
                float quantity = cursor.getFloat(amountIndex);
                MeasureUnit unit = Converter.toMeasureUnit(cursor.isNull(unitIndex) ? null : cursor.getString(unitIndex));
                int position = cursor.getInt(positionIndex);
                ShoppingItem item = new ShoppingItem(id, listId, syncAction, hash, name, createdAt, modifiedAt, deletedAt, doneAt, done, quantity, unit, position);
                // The constructor has no slot for normalized_name, so the value is set on the item
                // afterwards and stays null for a NULL column.
                item.setSearchName(cursor.isNull(normalizedNameIndex) ? null : cursor.getString(normalizedNameIndex));
                arrayList.add(item);
            }
            return arrayList;
        }
        finally {
            // finally guarantees the cursor is closed on both the normal return and any exception.
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        // Hands the query back to Room's pool, after which it must not be used. Keeping this out
        // of call lets the same query run on every call until collection.
        this.statement.release();
    }
}
