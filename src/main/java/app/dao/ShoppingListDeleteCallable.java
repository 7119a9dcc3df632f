package app.dao;

import de.rensavio.android.ddd.entity.ShoppingList;

import java.util.concurrent.Callable;

import app.listener.v;
import z9.k_2;

/**
 * Deletes the list by id through the deletion adapter and returns k_2.a, so no row count reaches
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
        v db;
        db = this.dao.__db;
        db.c();
        // o() runs only when the delete returns normally, and k() runs on every path.
        try {
            this.dao.__deletionAdapterOfShoppingList.e(this.list);
            db.o();
            return k_2.a;
        } finally {
            db.k();
        }
    }
}
