package app.dao;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.SuggestionList;
import app.listener.EntityWriteAdapter;
import app.sqlite.SqlStatement;

public final class SuggestionListDeletionAdapter extends EntityWriteAdapter {
    public SuggestionListDeletionAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `suggestion_list` WHERE `id` = ?";
    }

    /**
     * Deletes by rowId alone, bound to the single placeholder. A rowId with no matching row
     * deletes nothing.
     */
    @Override
    public final void bind(SqlStatement statement, Object object) {
        SuggestionList value = (SuggestionList) object;
        statement.bindLong(1, value.rowId);
    }
}
