package app.dao;

import androidx.room.SharedSQLiteStatement;

import de.rensavio.android.ddd.database.AppDatabase;

public final class ShoppingItemPositionShiftStatement
extends SharedSQLiteStatement {
    public ShoppingItemPositionShiftStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    // moves the items of a list whose position lies in the given range one place up
    @Override
    public final String createQuery() {
        // The parameters are the list id, then the lower and upper bounds, both inclusive. With
        // bounds 3 and 5, positions 3, 4 and 5 become 2, 3 and 4.
        return "UPDATE shopping_item\n        SET position = position - 1\n        WHERE shopping_list_id = ?\n        AND position BETWEEN ? AND ?";
    }
}
