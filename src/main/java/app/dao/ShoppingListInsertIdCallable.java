package app.dao;

import de.rensavio.android.ddd.entity.ShoppingList;

import java.util.concurrent.Callable;

import app.listener.v;

/**
 * Inserts the list through h() and returns the id from h() boxed as a Long.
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
        v db;
        db = this.dao.__db;
        db.c();
        // o() runs only after h() returns, and k() runs on every path.
        try {
            long id = this.dao.__insertionAdapterOfShoppingList.h(this.list);
            db.o();
            return Long.valueOf(id);
        } finally {
            db.k();
        }
    }
}
