package app.dao;

import de.rensavio.android.ddd.entity.ShoppingList;

import java.util.concurrent.Callable;

import app.listener.v;

/**
 * Updates the list and returns the number of rows affected, boxed as an Integer, so 0 means no row
 * had that id.
 */
public final class ShoppingListUpdateCountCallable implements Callable {
    public final ShoppingList list;
    public final ShoppingListDaoImpl dao;

    public ShoppingListUpdateCountCallable(ShoppingListDaoImpl shoppingListDaoImpl, ShoppingList shoppingList) {
        this.dao = shoppingListDaoImpl;
        this.list = shoppingList;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        v db;
        db = this.dao.__db;
        db.c();
        // o() follows only a normal return from e(), and k() always runs.
        try {
            int count = this.dao.__updateAdapterOfShoppingList.e(this.list);
            db.o();
            return Integer.valueOf(count);
        } finally {
            db.k();
        }
    }
}
