package app.dao;

import de.rensavio.android.ddd.entity.ShoppingItem;

import java.util.concurrent.Callable;

import app.listener.v;
import z9.k_2;

/**
 * Runs the update adapter on the item and returns k_2.a, so the count of updated rows is dropped.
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
        v db;
        db = this.dao.__db;
        db.c();
        // o() follows only a normal return from e(), while k() runs on every path.
        try {
            this.dao.__updateAdapterOfShoppingItem.e(this.item);
            db.o();
            return k_2.a;
        } finally {
            db.k();
        }
    }
}
