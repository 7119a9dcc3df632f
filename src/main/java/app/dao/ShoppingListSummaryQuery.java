package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.listener.d0_2;
import i1.c_2;

/**
 * Column 0 is read as the name and column 1 as the count, so the query must select them in that
 * order.
 */
public final class ShoppingListSummaryQuery implements Callable {
    public final d0_2 statement;
    public final ShoppingItemDaoImpl dao;

    public ShoppingListSummaryQuery(ShoppingItemDaoImpl shoppingItemDaoImpl, d0_2 statement) {
        this.dao = shoppingItemDaoImpl;
        this.statement = statement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Cursor cursor = c_2.b(this.dao.__db, this.statement, false);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // A NULL name stays null in the NameCount.
                String name = cursor.isNull(0) ? null : cursor.getString(0);
                int count = cursor.getInt(1);
                arrayList.add(new NameCount(name, count));
            }
            return arrayList;
        } finally {
            // The cursor is closed before g(), and both run even if reading a row throws.
            cursor.close();
            this.statement.g();
        }
    }
}
