package app.dao;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;
import de.rensavio.android.ddd.database.Converter;
import de.rensavio.android.ddd.database.DateConverter;

import android.database.Cursor;

import shopping.ShoppingListDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps every row of the query to ShoppingListDetails, and returns an empty list when no row
 * matches.
 */
public final class ShoppingListSnapshotQuery implements Callable<List<? extends ShoppingListDetails>> {
    public final ShoppingListDaoImpl dao;
    public final RoomSQLiteQuery query;

    public ShoppingListSnapshotQuery(ShoppingListDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final List<? extends ShoppingListDetails> call() {
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            List<ShoppingListDetails> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id;
                // Columns are read by position. The SELECT must return id, hash, name, search
                // name, the three dates, the item count and the done count, in that order.
                id = cursor.getLong(0);
                String hash;
                hash = cursor.isNull(1) ? null : cursor.getString(1);
                String name;
                name = cursor.isNull(2) ? null : cursor.getString(2);
                String searchName;
                searchName = cursor.isNull(3) ? null : cursor.getString(3);
                Date createdAt;
                // The value is boxed so that a NULL date becomes null instead of a number.
                Long tmp = cursor.isNull(4) ? null : cursor.getLong(4);
                createdAt = DateConverter.fromTimestamp(tmp);
                Date modifiedAt;
                Long tmp_1 = cursor.isNull(5) ? null : cursor.getLong(5);
                modifiedAt = DateConverter.fromTimestamp(tmp_1);
                Date deletedAt;
                Long tmp_2 = cursor.isNull(6) ? null : cursor.getLong(6);
                deletedAt = DateConverter.fromTimestamp(tmp_2);
                int numItems;
                numItems = cursor.getInt(7);
                int numDone;
                numDone = cursor.getInt(8);
                ShoppingListDetails item_1 = new ShoppingListDetails(id, hash, name, searchName, createdAt, modifiedAt, deletedAt, numItems, numDone);
                result.add(item_1);
            }
            return result;
        } finally {
            // Closed in finally, so the cursor is released even when mapping fails.
            cursor.close();
        }
    }

    /**
     * The query is released only when this object is finalized.
     */
    @Override
    public final void finalize() {
        query.release();
    }
}
