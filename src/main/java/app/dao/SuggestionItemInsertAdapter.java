/*
 * Inserts a SuggestionItem as a new suggestion_item row. createQuery gives an INSERT naming eleven
 * columns, and bind fills the eleven placeholders from the item in that order. Null strings and
 * dates are written as SQL NULL, and dates are stored as timestamps from DateConverter.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import de.rensavio.android.ddd.database.Converter;
import de.rensavio.android.ddd.database.DateConverter;

import app.model.CrudOperation;
import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.SuggestionItem;

public final class SuggestionItemInsertAdapter
extends EntityInsertionAdapter {
    public SuggestionItemInsertAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object) {
        // Placeholder numbers follow the column list in createQuery, so changing one means
        // changing the other.
        SuggestionItem item = (SuggestionItem)object;
        statement.bindLong(1, item.id);
        statement.bindLong(2, item.listId);
        CrudOperation localState = item.localState;
        // The local state is stored as the text its name() returns. name() is called directly on
        // item.localState, so the field must be set before insertion.
        String localStateName = localState.name();
        if (localStateName == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, localStateName);
        }
        String transferState = Converter.fromSyncAction(item.transferState);
        if (transferState == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, transferState);
        }
        String uuid = item.uuid;
        if (uuid == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, uuid);
        }
        String clientRef = item.clientRef;
        if (clientRef == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, clientRef);
        }
        String name = item.name;
        if (name == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, name);
        }
        // Dates are null-checked before binding, so a missing date becomes NULL and never reaches
        // the unboxing in bindLong.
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
        // deleted is stored as an integer flag, 1 for true and 0 for false.
        statement.bindLong(10, (long) (item.deleted ? 1 : 0));
        String normalizedName = item.getNormalizedName();
        if (normalizedName == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, normalizedName);
        }
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite choose the key, while any
        // other id is inserted as given. OR ABORT stops the statement on a constraint conflict,
        // such as an id already in use.
        return "INSERT OR ABORT INTO `suggestion_item` (`id`,`suggestion_list_id`,`local_state`,`transfer_state`,`uuid`,`client_ref`,`name`,`created_at`,`modified_at`,`deleted`,`normalized_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }
}
