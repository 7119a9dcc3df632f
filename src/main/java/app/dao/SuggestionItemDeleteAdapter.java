/*
 * Deletes one suggestion_item row per entity. createQuery gives a DELETE keyed on id, bind places
 * the SuggestionItem's id in its only placeholder, and Room's deletion adapter for the given
 * database runs them together.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.SuggestionItem;

public final class SuggestionItemDeleteAdapter
extends EntityDeletionOrUpdateAdapter {
    public SuggestionItemDeleteAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object) {
        long id = ((SuggestionItem)object).id;
        statement.bindLong(1, id);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `suggestion_item` WHERE `id` = ?";
    }
}
