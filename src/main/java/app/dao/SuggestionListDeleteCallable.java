/*
 * Runs one suggestion-list delete on SuggestionListDaoImpl's database as a Callable.
 */
package app.dao;

import androidx.room.RoomDatabase;

import kotlin.Unit;

import de.rensavio.android.ddd.entity.SuggestionList;

import java.util.concurrent.Callable;


/**
 * Deletes the given suggestion list through the deletion adapter and returns Unit.INSTANCE instead
 * of a
 * row count.
 */
public final class SuggestionListDeleteCallable implements Callable {
    public final SuggestionList suggestionList;
    public final SuggestionListDaoImpl dao;

    public SuggestionListDeleteCallable(SuggestionListDaoImpl suggestionListDaoImpl, SuggestionList suggestionList) {
        this.dao = suggestionListDaoImpl;
        this.suggestionList = suggestionList;
    }

    /**
     * Callable is used here as a raw type, so call() returns Object and the caller receives the
     * Unit untyped.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        RoomDatabase db;
        // The database is read once into a local, so begin, success and end act on the same
        // instance.
        db = this.dao.database;
        // beginTransaction sits outside the try, so if it throws, the finally does not run and
        // endTransaction is not called.
        db.beginTransaction();
        // setTransactionSuccessful() is reached only when the delete returns normally, while
        // endTransaction() runs in the finally
        // block whether or not it throws.
        try {
            this.dao.deletionAdapter.handle(this.suggestionList);
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            db.endTransaction();
        }
    }
}
