package app.dao;

import androidx.room.RoomDatabase;

import de.rensavio.android.ddd.entity.ShoppingList;

import java.util.concurrent.Callable;


/**
 * Inserts the list through insertAndReturnId() and returns the id from insertAndReturnId() boxed
 * as a Long.
 */
public final class ShoppingListInsertIdCallable implements Callable {
    public final ShoppingList list;
    public final ShoppingListDaoImpl dao;

    public ShoppingListInsertIdCallable(ShoppingListDaoImpl shoppingListDaoImpl, ShoppingList shoppingList) {
        this.dao = shoppingListDaoImpl;
        this.list = shoppingList;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        RoomDatabase db;
        db = this.dao.database;
        db.beginTransaction();
        // setTransactionSuccessful() runs only after insertAndReturnId() returns, and
        // endTransaction() runs on every path.
        try {
            long id = this.dao.insertionAdapter.insertAndReturnId(this.list);
            db.setTransactionSuccessful();
            return Long.valueOf(id);
        } finally {
            db.endTransaction();
        }
    }
}
