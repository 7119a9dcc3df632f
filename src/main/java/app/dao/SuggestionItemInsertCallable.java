/*
 * Inserts one SuggestionItem through the DAO's insertion adapter inside a transaction on its
 * database, and returns the new row id as a boxed Long.
 */
package app.dao;

import androidx.room.RoomDatabase;

import de.rensavio.android.ddd.entity.SuggestionItem;

import java.util.concurrent.Callable;

public final class SuggestionItemInsertCallable
implements Callable {
    public final SuggestionItemDaoImpl database;
    public final SuggestionItem item;

    public SuggestionItemInsertCallable(SuggestionItemDaoImpl suggestionItemDaoImpl, SuggestionItem suggestionItem) {
        this.database = suggestionItemDaoImpl;
        this.item = suggestionItem;
    }

    @Override
    public final Object call() {
        SuggestionItemDaoImpl dao = this.database;
        RoomDatabase connection = dao.__db;
        connection.beginTransaction();
        try {
            long id = dao.__insertAdapterOfSuggestionItem.insertAndReturnId(this.item);
            // The transaction is marked successful only after the insert returns, so
            // endTransaction commits. If the insert throws, endTransaction in finally rolls it
            // back.
            connection.setTransactionSuccessful();
            return id;
        }
        finally {
            connection.endTransaction();
        }
    }
}
