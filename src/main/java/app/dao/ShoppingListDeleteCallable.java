package app.dao;

import androidx.room.RoomDatabase;

import kotlin.Unit;

import de.rensavio.android.ddd.entity.ShoppingList;

import java.util.concurrent.Callable;


/**
 * Deletes the list by id through the deletion adapter and returns Unit.INSTANCE, so no row count
 * reaches
 * the caller.
 */
public final class ShoppingListDeleteCallable implements Callable {
    public final ShoppingList list;
    public final ShoppingListDaoImpl dao;

    public ShoppingListDeleteCallable(ShoppingListDaoImpl shoppingListDaoImpl, ShoppingList shoppingList) {
        this.dao = shoppingListDaoImpl;
        this.list = shoppingList;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        RoomDatabase db;
        db = this.dao.database;
        db.beginTransaction();
        // setTransactionSuccessful() runs only when the delete returns normally, and
        // endTransaction() runs on every path.
        try {
            this.dao.deleteAdapter.handle(this.list);
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            db.endTransaction();
        }
    }
}
