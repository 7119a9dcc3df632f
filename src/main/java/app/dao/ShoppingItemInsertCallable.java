package app.dao;

import androidx.room.RoomDatabase;

import kotlin.Unit;

import de.rensavio.android.ddd.entity.ShoppingItem;

import java.util.concurrent.Callable;


/**
 * Runs the insertion adapter on the item and returns Unit.INSTANCE.
 */
public final class ShoppingItemInsertCallable implements Callable {
    public final ShoppingItem item;
    public final ShoppingItemDaoImpl dao;

    public ShoppingItemInsertCallable(ShoppingItemDaoImpl shoppingItemDaoImpl, ShoppingItem shoppingItem) {
        this.dao = shoppingItemDaoImpl;
        this.item = shoppingItem;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        RoomDatabase db;
        db = this.dao.database;
        db.beginTransaction();
        // setTransactionSuccessful follows only a normal return from the insert, while
        // endTransaction
        // runs on every path.
        try {
            this.dao.insertAdapter.insert(this.item);
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            db.endTransaction();
        }
    }
}
