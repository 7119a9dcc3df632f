package work

import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.model.SyncAction
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ListsActivity
import de.rensavio.android.ddd.database.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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

    @Test
    fun listsAndItemsMadeOnOneDeviceReachTheSecond() {
        val screen = app.signIn(newAccount("anna@example.com")) as FragmentActivity
        app.awaitWork(SYNC)
        // a list made with the + button, then an item typed into it
        screen.findViewById<android.view.View>(R.id.fab).performClick()
        app.idle()
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        sheet.dialog!!.findViewById<EditText>(R.id.editText).setText("Party")
        sheet.dialog!!.findViewById<Button>(R.id.button).performClick()
        app.idle()
        val itemsScreen = app.opened(screen)
        itemsScreen.findViewById<android.view.View>(R.id.fab).performClick()
        val newItem = app.opened(itemsScreen)
        newItem.findViewById<EditText>(R.id.nameEditText).setText("Milk")
        newItem.findViewById<Button>(R.id.button).performClick()
        app.idle()
        app.awaitWork(SYNC)

        app.otherDevice("second-device", screen, itemsScreen, newItem)
        val second = app.signIn(login("anna@example.com"))
        app.awaitWork(SYNC)

        val list = runBlocking { lists.findByTransferState(SyncAction.COMPLETE) }.single()
        assertEquals("Party", list.name)
        assertEquals(listOf("Milk"), runBlocking { items.getItemsByList(list.id) }.map { it.name })
        assertTrue(second is ListsActivity)
        app.idle()
        assertTrue(texts(second).toString(), "Party" in texts(second))
    }
}
