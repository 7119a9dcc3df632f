/*
 * Robolectric tests that suggestion lists and items sync both ways between the app and the server
 * the Api client calls. Each test makes an account, acts on the server through a second session as
 * another device would, signs the app in, and compares the app's database with what the server
 * returns. otherDevice builds that session, serverItems reads a list back through it, and
 * openPrimeList, add and localItems drive and read the app's items screen. Each check first waits,
 * through AppRule, for the FETCH or PUSH work or for the download work named after the list's
 * uuid.
 */
package work

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.api.Api
import app.model.SyncAction
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ListsActivity
import de.rensavio.android.ddd.activity.SuggestionItemsActivity
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.SuggestionItem
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRule
import util.InputUtils
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SuggestionSyncTest {
    @get:Rule
    val app = AppRule()

    /**
     * These are getters, not stored values, so each use calls AppDatabase.getInstance() again and
     * nothing is looked up before the rule has run.
     */
    private val lists get() = AppDatabase.getInstance().suggestionListDao()
    private val items get() = AppDatabase.getInstance().suggestionItemDao()

    /** The other device's session of [email] and the uuid of the account's prime suggestion list. */
    private fun otherDevice(email: String): Pair<String, String> {
        // The access token from a fresh login becomes Basic credentials for the email, and the !!
        // fails the test if login gave no token.
        val other = Credentials.basic(email, login(email).accessToken!!)
        // Only the "prime" entry of the response meta is kept, and the cast throws, failing the
        // test, when that entry is absent or not a String.
        val prime = runBlocking { Api.api.getSuggestions(other, InputUtils.formatDate(Date()), null) }.body()!!.meta!!["prime"] as String
        return other to prime
    }

    /**
     * These are the names as the server holds them now, with items flagged deleted left out.
     */
    private fun serverItems(other: String, list: String) =
        runBlocking { Api.api.getSuggestionItems(other, InputUtils.formatDate(Date()), null, list) }.body()!!.data!!
            .filter { !it.deleted }.map { it.name }

    @Test
    fun suggestionListsAndItemsAreFetched() {
        newAccount("cara@example.com")
        val (other, prime) = otherDevice("cara@example.com")
        // Coffee is made before sign-in, so it can reach the app only through the app's first
        // fetch.
        runBlocking { Api.api.createSuggestionItem(other, prime, SuggestionItem(name = "Coffee")) }

        app.signIn(login("cara@example.com"))
        // This waits for the fetch and for the prime list's download, whose work name ends in the
        // list's uuid.
        app.awaitWork(FETCH, "de.rensavio.android.ddd.work.DOWNLOAD_SUGGESTION_ITEMS_$prime")

        // the server's prime list took the place of the one the app made on install
        val list = runBlocking { lists.findPrimeLists() }.single()
        assertEquals(prime, list.uuid)
        assertNull(runBlocking { lists.findUnsyncedPrimeList() })
        assertEquals(listOf("Coffee"), runBlocking { items.getAllByListId(list.rowId) }.map { it.name })
    }

    /** A later change on the server reaches the next fetch (pull to refresh), as the lists and items answer modified since the stored dates. */
    @Test
    fun serverChangesReachTheNextFetch() {
        newAccount("fay@example.com")
        val (other, prime) = otherDevice("fay@example.com")
        val coffee = runBlocking { Api.api.createSuggestionItem(other, prime, SuggestionItem(name = "Coffee")) }.body()!!
        val screen = app.signIn(login("fay@example.com")) as ListsActivity
        app.awaitWork(FETCH, "de.rensavio.android.ddd.work.DOWNLOAD_SUGGESTION_ITEMS_$prime")
        assertEquals(listOf("Coffee"), localItems(prime).map { it.name })

        runBlocking {
            Api.api.deleteSuggestionItem(other, prime, coffee.uuid!!)
            Api.api.createSuggestionItem(other, prime, SuggestionItem(name = "Milk"))
        }
        // onRefresh is the pull-to-refresh handler, and both the fetch it queues and the list's
        // download must finish before the check.
        app.awaitWorkAfter(FETCH) { screen.onRefresh() }
        app.awaitWork("de.rensavio.android.ddd.work.DOWNLOAD_SUGGESTION_ITEMS_$prime")
        assertEquals(listOf("Milk"), localItems(prime).map { it.name })
    }

    /** Signs [email] in on this device, with the prime list fetched, and opens its suggestion items. */
    private fun openPrimeList(email: String, prime: String): SuggestionItemsActivity {
        app.signIn(login(email))
        app.awaitWork(FETCH, "de.rensavio.android.ddd.work.DOWNLOAD_SUGGESTION_ITEMS_$prime")
        // The prime list is found by its uuid, and the items screen is opened on its local row id.
        return app.launch(Intent(app.app, SuggestionItemsActivity::class.java)
            .putExtra("de.rensavio.android.ddd.extra.ID", runBlocking { lists.findByUuid(prime) }!!.rowId)) as SuggestionItemsActivity
    }

    /** Types [name] into the + button's sheet and waits for the push it queues. */
    private fun add(screen: SuggestionItemsActivity, name: String) {
        screen.findViewById<android.view.View>(R.id.fab).performClick()
        // app.idle() comes between the click and the lookup so that the sheet the click opens is
        // attached.
        app.idle()
        val sheet = (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        sheet.dialog!!.findViewById<EditText>(R.id.editText).setText(name)
        app.awaitWorkAfter(PUSH) { sheet.dialog!!.findViewById<Button>(R.id.button).performClick() }
    }

    private fun localItems(prime: String) = runBlocking { items.getAllByListId(lists.findByUuid(prime)!!.rowId) }

    @Test
    fun aNewARenamedAndADeletedSuggestionArePushed() {
        newAccount("dan@example.com")
        val (other, prime) = otherDevice("dan@example.com")
        val screen = openPrimeList("dan@example.com", prime)

        add(screen, "Tea")
        assertEquals(listOf("Tea"), serverItems(other, prime))

        // onResult with the item and a new name renames the item, and the push it queues is
        // awaited before the server is read.
        app.awaitWorkAfter(PUSH) { screen.onResult(localItems(prime).single(), "Green tea") }
        assertEquals(listOf("Green tea"), serverItems(other, prime))

        // deleted as the swipe's snackbar deletes it once it is gone
        app.awaitWorkAfter(PUSH) { screen.suggestionViewModel.delete(localItems(prime).single().id) }
        assertEquals(emptyList<String>(), serverItems(other, prime))
        assertEquals(emptyList<SuggestionItem>(), localItems(prime))
    }

    /** 409: the server already holds the name, and its item is taken over; 404: a renamed item gone from the server is dropped. */
    @Test
    fun pushConflictsAndGoneItemsAreResolved() {
        newAccount("ella@example.com")
        val (other, prime) = otherDevice("ella@example.com")
        val screen = openPrimeList("ella@example.com", prime)
        // Tea is made on the server after the app's fetch, so adding Tea on the device collides
        // with it.
        val remote = runBlocking { Api.api.createSuggestionItem(other, prime, SuggestionItem(name = "Tea")) }.body()!!

        add(screen, "Tea")
        val taken = localItems(prime).single()
        // On the 409 the local Tea took the server item's uuid, and nothing is left to push.
        assertEquals(remote.uuid, taken.uuid)
        assertEquals(SyncAction.IDLE, taken.transferState)
        assertEquals(listOf("Tea"), serverItems(other, prime))

        // Tea is deleted behind the app's back, so the rename's push meets a 404.
        runBlocking { Api.api.deleteSuggestionItem(other, prime, remote.uuid!!) }
        app.awaitWorkAfter(PUSH) { screen.onResult(taken, "Green tea") }
        // The push work still ends SUCCEEDED on the 404, and the gone item is dropped locally.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app.app).getWorkInfosForUniqueWork(PUSH).get().last().state)
        assertEquals(emptyList<SuggestionItem>(), localItems(prime))
        assertEquals(emptyList<String>(), serverItems(other, prime))
    }
}
