/*
 * A Callable that writes one suggestion item as an upsert. It first updates by key and inserts
 * only when the update reached no row. Both steps run in one transaction, so they commit or roll
 * back together.
 */
package app.dao;

import de.rensavio.android.ddd.entity.SuggestionItem;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SuggestionItemUpsertCallable implements Callable<Unit> {
    public final SuggestionItemDaoImpl dao;
    public final SuggestionItem item;

    public SuggestionItemUpsertCallable(SuggestionItemDaoImpl dao, SuggestionItem item) {
        this.dao = dao;
        this.item = item;
    }

    @Override
    public final Unit call() {
        dao.__db.beginTransaction();
        try {
            // A row that the update does not find is inserted.
            if (dao.__updateAdapterOfSuggestionItem.handle(item) == 0) {
                // Example: an item whose key is not stored updates 0 rows and lands here; a stored
                // one updates 1 and skips the insert.
                dao.__insertAdapterOfSuggestionItem.insert(item);
            }
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
