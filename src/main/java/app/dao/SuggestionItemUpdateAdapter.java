package app.dao;

import app.listener.EntityStatementAdapter;
import app.model.CrudOperation;
import runtime.DateConverter;
import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.SuggestionItem;
import sqlite.BindableStatement;

/**
 * Binds a SuggestionItem to an update of every column, matched by its id.
 */
public final class SuggestionItemUpdateAdapter
extends EntityStatementAdapter {
    public SuggestionItemUpdateAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final void bind(BindableStatement statement, Object object) {
        SuggestionItem item = (SuggestionItem)object;
        statement.bindLong(1, item.id);
        statement.bindLong(2, item.listId);
        CrudOperation localState = item.localState;
        String localStateName = localState.name();
        if (localStateName == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(localStateName, 3);
        }
        String transferState = androidx.lifecycle.k0_2.K(item.transferState);
        if (transferState == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(transferState, 4);
        }
        String uuid = item.uuid;
        if (uuid == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(uuid, 5);
        }
        String clientRef = item.clientRef;
        if (clientRef == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(clientRef, 6);
        }
        String name = item.name;
        if (name == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(name, 7);
        }
        Long createdAt = DateConverter.toTimestamp(item.createdAt);
        if (createdAt == null) {
            statement.bindNull(8);
        } else {
            statement.bindLong(8, createdAt);
        }
        Long modifiedAt = DateConverter.toTimestamp(item.modifiedAt);
        if (modifiedAt == null) {
            statement.bindNull(9);
        } else {
            statement.bindLong(9, modifiedAt);
        }
        // Written as 1 or 0. The query callable reads any non-zero value as deleted.
        statement.bindLong(10, (long) (item.deleted ? 1 : 0));
        String normalizedName = item.normalizedName;
        if (normalizedName == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(normalizedName, 11);
        }
        // the id is bound a second time for the WHERE clause
        statement.bindLong(12, item.id);
    }

    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `suggestion_item` SET `id` = ?,`suggestion_list_id` = ?,`local_state` = ?,`transfer_state` = ?,`uuid` = ?,`client_ref` = ?,`name` = ?,`created_at` = ?,`modified_at` = ?,`deleted` = ?,`normalized_name` = ? WHERE `id` = ?";
    }
}
