/*
 * Inserts one suggestion list through the DAO's insertion adapter inside a transaction and returns
 * the id of the new row.
 */
package app.dao;

import de.rensavio.android.ddd.entity.SuggestionList;

import java.util.concurrent.Callable;

public final class SuggestionListInsertCallable implements Callable<Long> {
    public final SuggestionListDaoImpl dao;
    public final SuggestionList suggestionList;

    public SuggestionListInsertCallable(SuggestionListDaoImpl dao, SuggestionList suggestionList) {
        this.dao = dao;
        this.suggestionList = suggestionList;
    }

    @Override
    public final Long call() {
        dao.database.beginTransaction();
        try {
            // If the insert throws, the success mark is skipped and endTransaction rolls back.
            // Otherwise the returned row id is handed back to the caller.
            long result = dao.insertionAdapter.insertAndReturnId(suggestionList);
            dao.database.setTransactionSuccessful();
            return result;
        } finally {
            dao.database.endTransaction();
        }
    }
}
