/*
 * Tests shopping-list sync against the test server. The first test signs in, makes a list and an
 * item through the screens, and syncs; otherDevice then wipes the local state and a second sign-in
 * receives them. The second test plays the other device directly through Api.syncLists to check
 * how done, deleted and added items and a deleted list are merged. The third test checks that a
 * refused sync leaves lists pending until one is accepted. The screens only queue the SYNC work,
 * so every step waits for that work by name.
 */
package work

import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.model.SyncAction
import app.ui2.TextInputSheet
import de.rensavio.android.ddd.model.User
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ListsActivity
import de.rensavio.android.ddd.database.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import java.util.Date
import okhttp3.Credentials
import app.api.Api
import de.rensavio.android.ddd.entity.ShoppingItem
import de.rensavio.android.ddd.entity.ShoppingList
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRule

@RunWith(RobolectricTestRunner::class)
class ListSyncTest {
    @get:Rule
    val app = AppRule()

    private val lists get() = AppDatabase.getInstance().shoppingListDao()
    private val items get() = AppDatabase.getInstance().shoppingItemDao()

    /** Makes a list with the + button and its sheet; returns the list's screen that opens. */
    private fun newList(screen: FragmentActivity, name: String): android.app.Activity {
        // The + button opens a TextInputSheet, and idle lets its dialog show.
        screen.findViewById<android.view.View>(R.id.fab).performClick()
        app.idle()
        // single() requires exactly one sheet on screen.
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<TextInputSheet<*>>().single()
        sheet.dialog!!.findViewById<EditText>(R.id.editText).setText(name)
        // Confirming creates the list and opens the list's screen, which opened then picks up.
        sheet.dialog!!.findViewById<Button>(R.id.button).performClick()
        app.idle()
        return app.opened(screen)
    }

    @Test
    fun listsAndItemsMadeOnOneDeviceReachTheSecond() {
        val screen = app.signIn(newAccount("anna@example.com")) as FragmentActivity
        // The first sync after sign-in must end before the list is made, so the later wait sees
        // the sync that sends the list.
        app.awaitWork(SYNC)
        // a list made with the + button, then an item typed into it
        val itemsScreen = newList(screen, "Party")
        // The items screen's + button opens the screen for a new item.
        itemsScreen.findViewById<android.view.View>(R.id.fab).performClick()
        val newItem = app.opened(itemsScreen)
        newItem.findViewById<EditText>(R.id.nameEditText).setText("Milk")
        newItem.findViewById<Button>(R.id.button).performClick()
        app.idle()
        // This waits for the sync that sends Party and Milk to the server.
        app.awaitWork(SYNC)

        // The three screens still open are closed before this installation becomes the second
        // device.
        app.otherDevice("second-device", screen, itemsScreen, newItem)
        // login gets a second session of the same account.
        val second = app.signIn(login("anna@example.com"))
        // The second device's first sync pulls down Party with Milk.
        app.awaitWork(SYNC)

        // Exactly one list is expected in the COMPLETE state once the sync has run.
        val list = runBlocking { lists.findByTransferState(SyncAction.COMPLETE) }.single()
        assertEquals("Party", list.name)
        assertEquals(listOf("Milk"), runBlocking { items.getItemsByList(list.id) }.map { it.name })
        assertTrue(second is ListsActivity)
        app.waitFor("Party on the second device's lists") { "Party" in texts(second) }
        // the spinner the first sync showed has stopped
        assertFalse(second.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
    }

    @Test
    fun aChangeFromTheServerIsMerged() {
        newAccount("ben@example.com")
        val other = Credentials.basic("other-device", login("ben@example.com").accessToken!!)
        // Sends lists as another device and returns the lists in the server's answer; for example,
        // sending an empty list returns what the account holds.
        fun otherDeviceSends(lists: List<ShoppingList>) =
            runBlocking { Api.api.syncLists(other, 0, System.currentTimeMillis(), lists) }.body()!!.lists
        // These lists are put on the server before this device signs in, so its first sync
        // downloads them.
        otherDeviceSends(listOf(
            ShoppingList(name = "Party").apply { items = listOf(ShoppingItem(name = "Milk"), ShoppingItem(name = "Bread")) },
            ShoppingList(name = "Old").apply { items = listOf(ShoppingItem(name = "Soap")) }))
        val screen = app.signIn(login("ben@example.com")) as ListsActivity
        app.awaitWork(SYNC)

        // the other device: Milk done, Bread removed, Eggs added, the list Old deleted
        val later = Date(System.currentTimeMillis() + 1000)
        // Sorting by name in descending order puts Party before Old, and the destructuring relies
        // on that order.
        val (party, old) = otherDeviceSends(emptyList()).sortedByDescending { it.name }
        party.modifiedAt = later
        party.items.single { it.name == "Milk" }.apply { doneAt = later; modifiedAt = later }
        party.items.single { it.name == "Bread" }.apply { deletedAt = later; modifiedAt = later }
        // Eggs is a new item, sent without an id.
        party.items += ShoppingItem(name = "Eggs")
        old.deletedAt = later
        otherDeviceSends(listOf(party, old))
        // onRefresh is the screen's pull-to-refresh handler, and it queues a new sync.
        screen.onRefresh()
        app.awaitWork(SYNC)

        val list = runBlocking { lists.findByTransferState(SyncAction.COMPLETE) }.single()
        assertEquals("Party", list.name)
        val merged = runBlocking { items.getItemsByList(list.id) }.associate { it.name to it.done }
        // Bread is deleted and the list Old is gone, which leaves Milk marked done and Eggs new.
        assertEquals(mapOf("Milk" to true, "Eggs" to false), merged)
    }

    /** A sync the server refuses (its mail to the account bounces) puts the lists back as pending; the next accepted sync sends them. */
    @Test
    fun aRefusedSyncKeepsTheListsForTheNext() {
        newAccount("hal@mail.invalid")
        val session = login("hal@mail.invalid")
        val screen = app.signIn(session) as ListsActivity
        app.awaitWork(SYNC)
        // The sync that sends the new list must run and fail.
        app.awaitWorkAfter(SYNC) { newList(screen, "Tools") }
        // last() is the newest run under the unique name.
        assertEquals(WorkInfo.State.FAILED, WorkManager.getInstance(app.app).getWorkInfosForUniqueWork(SYNC).get().last().state)
        // Tools is back in the PENDING state rather than lost.
        assertEquals(listOf("Tools"), runBlocking { lists.findByTransferState(SyncAction.PENDING) }.map { it.name })

        // the account's address mended, as the change-email screen sends it
        runBlocking { Api.api.changeEmail(Credentials.basic("hal@mail.invalid", session.accessToken!!), User(email = "hal@example.com")) }
        // The refresh queues a sync, which this time is accepted and sends the pending list.
        app.awaitWorkAfter(SYNC) { screen.onRefresh() }
        // The check is made from the server's side: a session under the new address sees Tools.
        val other = Credentials.basic("other-device", login("hal@example.com").accessToken!!)
        assertEquals(listOf("Tools"), runBlocking { Api.api.syncLists(other, 0, System.currentTimeMillis(), emptyList()) }.body()!!.lists.map { it.name })
    }
}
