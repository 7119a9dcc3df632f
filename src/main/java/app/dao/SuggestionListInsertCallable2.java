package app.dao;

import de.rensavio.android.ddd.entity.SuggestionList;

import java.util.concurrent.Callable;

import app.listener.v;
import z9.k_2;

/**
 * Deletes the given suggestion list through the deletion adapter and returns k_2.a instead of a
 * row count.
 */
public final class SuggestionListInsertCallable2 implements Callable {
    public final SuggestionList suggestionList;
    public final SuggestionListDaoImpl dao;

    public SuggestionListInsertCallable2(SuggestionListDaoImpl suggestionListDaoImpl, SuggestionList suggestionList) {
        this.dao = suggestionListDaoImpl;
        this.suggestionList = suggestionList;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        v db;
        db = this.dao.__db;
        db.c();
        // o() is reached only when the delete returns normally, while k() runs in the finally
        // block whether or not it throws.
        try {
            this.dao.__deletionAdapterOfSuggestionList.e(this.suggestionList);
            db.o();
            return k_2.a;
        } finally {
            db.k();
        }
    }
}
