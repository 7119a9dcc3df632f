/*
 * Updates one suggestion list through the DAO's update adapter inside a transaction and returns
 * the number of rows that changed, 0 when no row has that id.
 */
package app.dao;

import de.rensavio.android.ddd.entity.SuggestionList;

import java.util.concurrent.Callable;

public final class SuggestionListUpdateCallable implements Callable<Integer> {
    public final SuggestionListDaoImpl dao;
    public final SuggestionList suggestionList;

    public SuggestionListUpdateCallable(SuggestionListDaoImpl dao, SuggestionList suggestionList) {
        this.dao = dao;
        this.suggestionList = suggestionList;
    }

    @Override
    public final Integer call() {
        dao.database.beginTransaction();
        try {
            // handle reports the affected row count. If it throws, the transaction is never marked
            // successful and endTransaction rolls the change back.
            int result = dao.updateAdapter.handle(suggestionList) + 0;
            dao.database.setTransactionSuccessful();
            return result;
        } finally {
            dao.database.endTransaction();
        }
    }
}
