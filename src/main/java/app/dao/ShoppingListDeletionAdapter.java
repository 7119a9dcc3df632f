/*
 * Deletes one shopping_list row chosen by the list's id, for use with the inherited handle()
 * calls.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.ShoppingList;


public final class ShoppingListDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    public ShoppingListDeletionAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // g1.l_2
    public final String createQuery() {
        // An id that matches no row deletes nothing and raises no error from this statement.
        return "DELETE FROM `shopping_list` WHERE `id` = ?";
    }

    @Override // g1.l_2
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // The id fills the single placeholder in createQuery().
        statement.bindLong(1, ((ShoppingList) entity).id);
    }
}
