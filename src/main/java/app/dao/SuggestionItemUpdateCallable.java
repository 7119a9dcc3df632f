/*
 * A Callable that updates one suggestion item through SuggestionItemDaoImpl's update adapter
 * inside a transaction and returns the number of rows updated, so 0 means no stored row matched. A
 * throw leaves the transaction unmarked, and endTransaction rolls it back.
 */
package app.dao;

import de.rensavio.android.ddd.entity.SuggestionItem;

import java.util.concurrent.Callable;

public final class SuggestionItemUpdateCallable implements Callable<Integer> {
    public final SuggestionItemDaoImpl dao;
    public final SuggestionItem item;

    public SuggestionItemUpdateCallable(SuggestionItemDaoImpl dao, SuggestionItem item) {
        this.dao = dao;
        this.item = item;
    }

    @Override
    public final Integer call() {
        dao.__db.beginTransaction();
        try {
            int result = dao.__updateAdapterOfSuggestionItem.handle(item);
            dao.__db.setTransactionSuccessful();
            return result;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
