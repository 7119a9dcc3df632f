/*
 * Runs the list update adapter on one ShoppingList inside a database transaction and returns how
 * many rows it changed, boxed as an Integer.
 */
package app.dao;

import androidx.room.RoomDatabase;

import de.rensavio.android.ddd.entity.ShoppingList;

import java.util.concurrent.Callable;


public final class ShoppingListUpdateCountCallable implements Callable {
    public final ShoppingList list;
    public final ShoppingListDaoImpl dao;

    public ShoppingListUpdateCountCallable(ShoppingListDaoImpl shoppingListDaoImpl, ShoppingList shoppingList) {
        this.dao = shoppingListDaoImpl;
        this.list = shoppingList;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        RoomDatabase db;
        db = this.dao.database;
        db.beginTransaction();
        // setTransactionSuccessful() follows only a normal return from handle(), and
        // endTransaction() always runs.
        try {
            // handle() returns the number of rows updated, so a list whose id matches no row gives
            // 0 and a matching one gives 1.
            int count = this.dao.updateAdapter.handle(this.list);
            db.setTransactionSuccessful();
            return Integer.valueOf(count);
        } finally {
            db.endTransaction();
        }
    }
}
