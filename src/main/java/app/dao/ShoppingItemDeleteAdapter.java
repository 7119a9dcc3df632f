/*
 * Deletes one shopping_item row per entity. createQuery gives a DELETE keyed on id, bind puts the
 * ShoppingItem's id into its only placeholder, and Room's deletion adapter, built on the given
 * database, runs the two together.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.ShoppingItem;

public final class ShoppingItemDeleteAdapter
extends EntityDeletionOrUpdateAdapter {
    public ShoppingItemDeleteAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object) {
        long id = ((ShoppingItem)object).id;
        statement.bindLong(1, id);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `shopping_item` WHERE `id` = ?";
    }
}
