/*
 * A reusable Room statement whose three placeholders bind the list id and the low and high
 * position bounds.
 */
package app.dao;

import androidx.room.SharedSQLiteStatement;

import de.rensavio.android.ddd.database.AppDatabase;

public final class UpdateItemPositionStatement extends SharedSQLiteStatement {
    public UpdateItemPositionStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    // moves the items of a list whose position lies in the given range one place down
    @Override
    public final String createQuery() {
        // BETWEEN is inclusive: bounds 2 and 4 turn positions 2, 3 and 4 into 3, 4 and 5.
        return "UPDATE shopping_item\n        SET position = position + 1\n        WHERE shopping_list_id = ?\n        AND position BETWEEN ? AND ?";
    }
}
