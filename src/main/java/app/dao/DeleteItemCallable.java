/*
 * A Callable that deletes one shopping item through ShoppingItemDaoImpl's delete adapter inside a
 * transaction and returns Unit. If the delete throws, the transaction is never marked successful,
 * so endTransaction in the finally rolls it back.
 */
package app.dao;

import de.rensavio.android.ddd.entity.ShoppingItem;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteItemCallable implements Callable<Unit> {
    public final ShoppingItemDaoImpl dao;
    public final ShoppingItem item;

    public DeleteItemCallable(ShoppingItemDaoImpl dao, ShoppingItem item) {
        this.dao = dao;
        this.item = item;
    }

    @Override
    public final Unit call() {
        dao.database.beginTransaction();
        try {
            dao.deleteAdapter.handle(item);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
