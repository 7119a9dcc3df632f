/*
 * Runs a query whose first result column is a name and second a count, and returns one NameCount
 * per row in cursor order, closing the cursor and releasing the query afterwards.
 */
package app.dao;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;


public final class ShoppingListSummaryQuery implements Callable {
    public final RoomSQLiteQuery statement;
    public final ShoppingItemDaoImpl dao;

    public ShoppingListSummaryQuery(ShoppingItemDaoImpl shoppingItemDaoImpl, RoomSQLiteQuery statement) {
        this.dao = shoppingItemDaoImpl;
        this.statement = statement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Cursor cursor = DBUtil.query(this.dao.database, this.statement, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Columns are read by position, so the query must select the name first and the
                // count second; a NULL name stays null, while a NULL count reads as 0.
                String name = cursor.isNull(0) ? null : cursor.getString(0);
                int count = cursor.getInt(1);
                arrayList.add(new NameCount(name, count));
            }
            return arrayList;
        } finally {
            // The cursor is closed before release(), and both run even if reading a row throws.
            cursor.close();
            this.statement.release();
        }
    }
}
