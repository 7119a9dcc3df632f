package app.dao;

import app.listener.EntityStatementAdapter;
import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.SuggestionItem;
import sqlite.BindableStatement;

/**
 * Deletes one suggestion_item row matched by the item's id.
 */
public final class SuggestionItemDeleteAdapter
extends EntityStatementAdapter {
    public SuggestionItemDeleteAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final void bind(BindableStatement statement, Object object) {
        long id = ((SuggestionItem)object).id;
        statement.bindLong(1, id);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `suggestion_item` WHERE `id` = ?";
    }
}
