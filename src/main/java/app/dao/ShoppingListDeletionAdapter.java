package app.dao;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.ShoppingList;

import app.listener.l_2;
import j1.e_2;

/**
 * Deletes a shopping list by its id alone, and every other field of the entity is ignored.
 */
public final class ShoppingListDeletionAdapter extends l_2 {
    public ShoppingListDeletionAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // g1.l_2
    public final String b() {
        return "DELETE FROM `shopping_list` WHERE `id` = ?";
    }

    @Override // g1.l_2
    public final void d(e_2 statement, Object entity) {
        // The id fills the single placeholder in b().
        statement.T(1, ((ShoppingList) entity).id);
    }
}
