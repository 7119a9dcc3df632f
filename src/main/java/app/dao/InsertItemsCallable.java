/*
 * A Callable that inserts a whole list of shopping items through ShoppingItemDaoImpl's insert
 * adapter in one transaction, so either all items are stored or, when any insert throws, none is.
 * It returns Unit, and an empty list stores nothing.
 */
package app.dao;

import de.rensavio.android.ddd.entity.ShoppingItem;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class InsertItemsCallable implements Callable<Unit> {
    public final ShoppingItemDaoImpl dao;
    public final List<? extends ShoppingItem> items;

    public InsertItemsCallable(ShoppingItemDaoImpl dao, List<? extends ShoppingItem> items) {
        this.dao = dao;
        this.items = items;
    }

    @Override
    public final Unit call() {
        dao.database.beginTransaction();
        try {
            dao.insertAdapter.insert(items);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
