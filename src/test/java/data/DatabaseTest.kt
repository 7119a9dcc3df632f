/*
 * Checks the data layer through the app's own database instance. It covers the create callback's
 * prime suggestion list, reads and writes on shopping lists, items, suggestion lists and
 * notifications, position shifting, and the upgrade of a first-version file. Every test runs in
 * runBlocking on the test thread, and the DAOs are reached through db, a getter that calls
 * getInstance on every access.
 */
package data

import android.database.sqlite.SQLiteDatabase
import app.model.MeasureUnit
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.Notification
import de.rensavio.android.ddd.entity.ShoppingItem
import de.rensavio.android.ddd.entity.ShoppingList
import de.rensavio.android.ddd.entity.SuggestionItem
import de.rensavio.android.ddd.entity.SuggestionList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The data layer's own rules, through AppDatabase.getInstance() as the app opens it (each test a fresh install). */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val db get() = AppDatabase.getInstance()

    @Test
    fun freshDatabaseGetsThePrimeSuggestionList() = runBlocking {
        // The create callback fills the new file on its own coroutine.
        val prime = withTimeout(10_000) {
            // Polls every 20 ms until the callback's coroutine has stored the list, and gives up
            // after 10 seconds.
            var list = db.suggestionListDao().findUnsyncedPrimeList()
            while (list == null) { delay(20); list = db.suggestionListDao().findUnsyncedPrimeList() }
            list
        }
        // Exactly one prime list exists: the one just found.
        assertEquals(listOf(prime.rowId), db.suggestionListDao().findPrimeLists().map { it.rowId })
        // Without Room's identity record, opening the file again checks the created schema against AppDatabase_Impl's.
        db.openHelper.writableDatabase.execSQL("DROP TABLE room_master_table")
        db.close()
        // The same row comes back after reopening, so the created schema passed the check and the
        // data survived.
        assertEquals(prime.rowId, db.suggestionListDao().findUnsyncedPrimeList()!!.rowId)
    }

    @Test
    fun shoppingListsAndItems() = runBlocking {
        val lists = db.shoppingListDao()
        val items = db.shoppingItemDao()
        val list = ShoppingList(name = "Market")
        list.id = lists.insertList(list)
        // Bread gets no quantity or unit, so their defaults apply.
        items.insertItem(ShoppingItem(listId = list.id, name = "Milk", quantity = 2f, unit = MeasureUnit("L"), position = 1))
        items.insertItem(ShoppingItem(listId = list.id, name = "Bread", position = 2))
        val milk = items.getItemsByList(list.id).single { it.name == "Milk" }
        // Quantity and unit survive the round trip, and the unit comes back with its symbol L.
        assertEquals(listOf(2f, "L"), listOf(milk.quantity, milk.unit.symbol))

        list.name = "Weekly market"
        // updateList returns the number of rows changed, which is 1 for the stored list.
        assertEquals(1, lists.updateList(list))
        assertEquals("Weekly market", lists.findById(list.id)!!.name)
        milk.done = true
        milk.doneAt = Date()
        items.updateItem(milk)
        assertEquals(listOf(milk.id), items.getDoneItems(list.id).map { it.id })
        // The per-list summary, found by hash, counts both items and the one that is done: 2 and
        // 1.
        val details = lists.findByHash(list.hash)!!
        assertEquals(listOf(2, 1), listOf(details.count, details.done))

        items.deleteItem(milk)
        assertEquals(listOf("Bread"), items.getItemsByList(list.id).map { it.name })
        lists.deleteList(list)
        assertNull(lists.findAnyById(list.id))
        // Deleting a list removes its items (foreign key).
        assertEquals(emptyList<ShoppingItem>(), items.getItemsByList(list.id))
    }

    @Test
    fun positionsShiftWithinTheirListOnly() = runBlocking {
        val items = db.shoppingItemDao()
        val listId = db.shoppingListDao().insertList(ShoppingList(name = "A"))
        val otherId = db.shoppingListDao().insertList(ShoppingList(name = "B"))
        listOf("a", "b", "c", "d", "e").forEachIndexed { i, name -> items.insertItem(ShoppingItem(listId = listId, name = name, position = i + 1)) }
        items.insertItem(ShoppingItem(listId = otherId, name = "x", position = 3))
        // order() renders each item as its name plus its position, in list order, so the starting
        // state reads a1b2c3d4e5.
        suspend fun order() = withContext(Dispatchers.IO) { items.getItemsByListPosition(listId) }.joinToString("") { it.name + it.position }

        // Moving b from 2 to 4, as the items screen does: 3..4 one place up, then b to 4.
        items.shiftPositionsUp(listId, 3, 4)
        // shiftPositionsUp lowers positions 3 and 4 by one, moving c to 2 and d to 3, which leaves
        // 4 free for b. Item x in list B keeps position 3.
        items.updateItem(items.getItemsByList(listId).single { it.name == "b" }.copy(position = 4))
        assertEquals("a1c2d3b4e5", order())
        // And back from 4 to 2: 2..3 one place down, then b to 2.
        items.shiftPositionsDown(listId, 2, 3)
        // shiftPositionsDown raises positions 2 and 3 by one, moving c to 3 and d to 4, which
        // leaves 2 free for b again.
        items.updateItem(items.getItemsByList(listId).single { it.name == "b" }.copy(position = 2))
        assertEquals("a1b2c3d4e5", order())
        // Items from position 3 onward, in position order.
        assertEquals(listOf("c", "d", "e"), items.getItemsFromPosition(listId, 3).map { it.name })
        // Neither shift touched the other list's item at position 3.
        assertEquals(3, items.getItemsByList(otherId).single().position)
    }

    @Test
    fun suggestionListsAndItems() = runBlocking {
        val lists = db.suggestionListDao()
        val items = db.suggestionItemDao()
        val list = SuggestionList(uuid = "list-1", name = "Bakery", language = "en")
        list.rowId = lists.insertSuggestionList(list)
        list.enabled = false
        // The disabled flag is stored, as findByUuid reads it back.
        assertEquals(1, lists.updateSuggestionList(list))
        assertEquals(false, lists.findByUuid("list-1")!!.enabled)

        val roll = SuggestionItem(listId = list.rowId, name = "Roll")
        roll.id = items.insert(roll)
        roll.name = "Bread roll"
        assertEquals(1, items.update(roll))
        assertEquals("Bread roll", items.getById(roll.id)!!.name)
        // Upsert updates a stored item and inserts a new one.
        items.upsert(roll.copy(uuid = "item-1"))
        items.upsert(SuggestionItem(listId = list.rowId, name = "Pretzel"))
        // The copy kept roll's id, so upsert changed that row in place and gave it the uuid.
        // Pretzel, with no id, became a new row.
        assertEquals(roll.id, items.getByUuid("item-1")!!.id)
        assertEquals(listOf("Bread roll", "Pretzel"), items.getAllByListId(list.rowId).map { it.name }.sorted())

        // deleteItems returns the number of rows removed.
        assertEquals(1, items.deleteItems(listOf(roll)))
        assertNull(items.getById(roll.id))
        lists.deleteSuggestionList(list)
        assertNull(lists.findById(list.rowId))
        // Deleting the list also removes its remaining item, Pretzel.
        assertEquals(emptyList<SuggestionItem>(), items.getAllByListId(list.rowId))
    }

    @Test
    fun notifications() = runBlocking {
        val dao = db.notificationDao()
        val note = Notification(notificationId = 7, hash = "list-hash", name = "Market", numNewItems = 1, newItems = listOf("Milk"), deviceNickname = null)
        note.id = dao.insert(note)
        note.numNewItems = 2
        note.newItems = listOf("Milk", "Bread")
        dao.update(note)
        // The stored notification equals the changed object, so the update wrote both numNewItems
        // and the list of new items.
        assertEquals(listOf(note), dao.getAll())
        assertEquals(1, dao.delete(note))
        assertEquals(emptyList<Notification>(), dao.getAll())
    }

    /** A file of the first stored version, built from what the migrations read and alter, upgraded by the app. */
    @Test
    fun migratesFromTheFirstVersion() = runBlocking {
        // Writes the old file at the path the app opens, before db is first used, so that opening
        // the database runs the migrations.
        val file = App.instance.getDatabasePath("denkst-du-daran.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            listOf(
                "CREATE TABLE shopping_list (_id INTEGER PRIMARY KEY, hash TEXT, name TEXT, date_created INTEGER, date_modified INTEGER, date_deleted INTEGER)",
                "CREATE TABLE shopping_list_item (_id INTEGER PRIMARY KEY, hash TEXT, name TEXT, date_created INTEGER, date_modified INTEGER, date_deleted INTEGER, date_done INTEGER, shopping_list_id INTEGER)",
                "CREATE TABLE catalog (_id INTEGER PRIMARY KEY, name TEXT, is_own INTEGER)",
                "INSERT INTO shopping_list VALUES (4, 'l4', 'Market', 100, 200, 0)",
                "INSERT INTO shopping_list_item VALUES (1, 'i1', 'Milk', 100, 200, 0, 300, 4)",
                "INSERT INTO shopping_list_item VALUES (2, 'i2', 'Bread', 100, 200, 0, 0, 4)",
                "INSERT INTO catalog VALUES (1, 'Pesto', 1)",
                "INSERT INTO catalog VALUES (2, 'Apple', 0)",
            ).forEach(old::execSQL)
            // Version 1 marks the file as the first stored version, so every migration from there
            // onward runs.
            old.version = 1
        }

        val list = db.shoppingListDao().findById(4)!!
        // date_deleted 0 becomes a null deletedAt, and the name gains its lowercase search key.
        assertEquals(listOf("Market", "market", null), listOf(list.name, list.normalizedName, list.deletedAt))
        // Milk, with date_done 300, came first in stored order and got position 1. Bread, with
        // date_done 0, got position 2. The query puts the undone Bread first.
        val items = withContext(Dispatchers.IO) { db.shoppingItemDao().getItemsByListPosition(4) }
        // Done items come last; positions were renumbered from 1 in the stored order.
        assertEquals(listOf("Bread2false", "Milk1true"), items.map { it.name + it.position + it.done })
        // The summary counts both migrated items and the one that is done.
        assertEquals(listOf(2, 1), db.shoppingListDao().findByHash("l4")!!.let { listOf(it.count, it.done) })
        val prime = db.suggestionListDao().findUnsyncedPrimeList()!!
        // Only the catalog row with is_own 1, Pesto, moved into the prime suggestion list. Apple,
        // with is_own 0, did not.
        assertEquals(listOf("Pesto"), db.suggestionItemDao().getAllByListId(prime.rowId).map { it.name })
    }
}
