/*
 * Gives Room's update adapter an UPDATE that rewrites all fifteen stored columns of a suggestion
 * list, matched by its id. bind fills sixteen placeholders: the fifteen SET values in insert
 * order, then the WHERE key. Fields are converted the same way the insertion adapter converts
 * them.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import de.rensavio.android.ddd.database.Converter;
import de.rensavio.android.ddd.database.DateConverter;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.SuggestionList;

public final class SuggestionListUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public SuggestionListUpdateAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // There are sixteen placeholders: id appears in both SET and WHERE. OR ABORT stops the
        // statement if the new values break a constraint.
        return "UPDATE OR ABORT `suggestion_list` SET `id` = ?,`local_state` = ?,`transfer_state` = ?,`uuid` = ?,`client_ref` = ?,`name` = ?,`language` = ?,`predefined` = ?,`enabled` = ?,`created_at` = ?,`modified_at` = ?,`deleted` = ?,`prime` = ?,`last_synced_at` = ?,`normalized_name` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object) {
        SuggestionList value = (SuggestionList) object;
        // rowId is written back into the id column, so the key itself never changes as long as
        // parameter 16 carries the same value.
        statement.bindLong(1, value.rowId);
        // The enum's constant name is stored, matching the insertion adapter, so a row written by
        // either adapter reads back the same way.
        String _tmp = value.localState.name();
        if (_tmp == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, _tmp);
        }
        // A null string from Converter is bound as NULL rather than passed to bindString.
        String _tmp_1 = Converter.fromSyncAction(value.transferState);
        if (_tmp_1 == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, _tmp_1);
        }
        if (value.uuid == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.uuid);
        }
        if (value.clientRef == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.clientRef);
        }
        if (value.name == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, value.name);
        }
        if (value.language == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, value.language);
        }
        // Booleans become integers: for example, predefined = true binds 1 into parameter 8, and
        // deleted = false binds 0 into parameter 12.
        int _tmp_2 = value.predefined ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        int _tmp_3 = value.enabled ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        // The three dates are bound as Long timestamps, or as NULL when DateConverter returns
        // null.
        Long _tmp_4 = DateConverter.toTimestamp(value.createdAt);
        if (_tmp_4 == null) {
            statement.bindNull(10);
        } else {
            statement.bindLong(10, _tmp_4);
        }
        Long _tmp_5 = DateConverter.toTimestamp(value.modifiedAt);
        if (_tmp_5 == null) {
            statement.bindNull(11);
        } else {
            statement.bindLong(11, _tmp_5);
        }
        int _tmp_6 = value.deleted ? 1 : 0;
        statement.bindLong(12, _tmp_6);
        int _tmp_7 = value.prime ? 1 : 0;
        statement.bindLong(13, _tmp_7);
        Long _tmp_8 = DateConverter.toTimestamp(value.lastSyncedAt);
        if (_tmp_8 == null) {
            statement.bindNull(14);
        } else {
            statement.bindLong(14, _tmp_8);
        }
        // The search name fills normalized_name, so a list read with a search name set keeps it
        // through an update.
        if (value.getSearchName() == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, value.getSearchName());
        }
        // The WHERE key is rowId again. For a list with rowId 7, parameters 1 and 16 are both 7,
        // so only row 7 changes, and a missing row changes nothing.
        statement.bindLong(16, value.rowId);
    }
}
