/*
 * Gives Room's delete adapter its SQL and binding: a suggestion list is deleted by its id column,
 * which is filled from the entity's rowId.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.SuggestionList;

public final class SuggestionListDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    public SuggestionListDeletionAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `suggestion_list` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object) {
        SuggestionList value = (SuggestionList) object;
        // rowId is the only value bound, so two entities with the same rowId delete the same row.
        statement.bindLong(1, value.rowId);
    }
}
