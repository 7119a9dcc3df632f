/*
 * Drives the new-item screen end to end under Robolectric, reaching it each time through the real
 * navigation in openNewItem, then checks the database rows the screen writes. Each test types or
 * speaks input and taps a view, then polls with waitFor. waitFor advances the main looper's clock
 * and sleeps, so background database and work-queue tasks can finish before items or
 * suggestionNames read the results with runBlocking. The lists field keeps the lists screen within
 * one test, so onboarding runs once and later lists open from the same screen. speak hands
 * recogniser candidates back as an activity result and returns the filled fields.
 */
package newitem

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.model.MeasureUnit
import app.quantity.parsing.AppPreferences
import app.ui2.TextInputSheet
import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ListsActivity
import de.rensavio.android.ddd.activity.NewItemActivity
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.ShoppingItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppRule
import testing.texts
import java.time.Duration

/**
 * The new-item screen, reached as a user reaches it: the launcher, onboarding without an
 * account, a new list made on the lists screen (which opens it), the items screen's add button.
 */
@RunWith(RobolectricTestRunner::class)
class NewItemTest {
    @get:Rule
    val app = AppRule()

    /**
     * Set by the first openNewItem of a test. JUnit builds a new instance for every test, so each
     * test goes through onboarding exactly once.
     */
    private lateinit var lists: ListsActivity

    /** Name, quantity and a unit from the picker, saved by the add button; then by the keyboard. */
    @Test
    fun addsTypedItemWithQuantityAndUnit() {
        val screen = openNewItem("Groceries")
        // No speech recogniser on this device: the mic icon is not offered.
        assertFalse(screen.binding.nameLayout.isEndIconVisible)
        screen.binding.nameEditText.setText("Apples")
        screen.binding.quantityUnitButton.performClick()
        screen.binding.quantityEditText.setText("2")
        screen.binding.unitButton.performClick()
        // Idling lets the picker's fragment transaction run, so findFragmentByTag finds it.
        app.idle()
        val picker = screen.supportFragmentManager.findFragmentByTag("m") as DialogFragment
        val units = picker.dialog!!.findViewById<RecyclerView>(R.id.recycler)
        // The dialog's list is measured and laid out by hand, so its rows exist as children that
        // rowWithText can search.
        layOut(units)
        rowWithText(units, "kg").performClick()
        assertEquals("kg", screen.binding.unitButton.text.toString())
        screen.binding.button.performClick()
        // The snackbar shows for 1.5 s of the moving clock while the item is stored: read it first.
        assertEquals("2 kg Apples added", snackbarText(screen))
        // singleOrNull gives null while no row is stored yet, so waitFor keeps polling until the
        // save lands.
        val apples = waitFor { items(screen).singleOrNull() }
        // The first item in a list gets position 1; the next item below gets 2.
        assertEquals(listOf("Apples", 2f, MeasureUnit.KILOGRAM, 1), apples.let { listOf(it.name, it.quantity, it.unit, it.position) })
        // After a save the name field is cleared, ready for the next item.
        assertEquals("", screen.binding.nameEditText.text.toString())
        // The name feeds the prime suggestion list, and the suggestion push is queued.
        waitFor { suggestionNames().takeIf { "Apples" in it } }
        // get() blocks on WorkManager's future; a non-empty list means the push was enqueued under
        // that unique name.
        assertTrue(WorkManager.getInstance(app.app).getWorkInfosForUniqueWork("de.rensavio.android.ddd.work.PUSH_SUGGESTIONS").get().isNotEmpty())

        // The surrounding spaces do not reach the stored row, which is looked up as "Pears".
        screen.binding.nameEditText.setText("  Pears ")
        // A quantity with no number in it counts as one.
        screen.binding.quantityEditText.setText(".")
        // The keyboard's Done action on the name field saves just as the button does.
        screen.binding.nameEditText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val pears = waitFor { items(screen).singleOrNull { it.name == "Pears" } }
        // kg was picked for the apples, yet Pears is stored with X_UNIT and quantity 1, at
        // position 2 after Apples.
        assertEquals(listOf(1f, MeasureUnit.X_UNIT, 2), listOf(pears.quantity, pears.unit, pears.position))
    }

    /** The duplicate check: each button of the dialog does what its label says. */
    @Test
    fun duplicateNameAsksAndEachAnswerDoesItsJob() {
        val screen = openNewItem("Groceries")
        // A first Milk row makes the next "Milk" a duplicate.
        add(screen, "Milk")
        waitFor { items(screen).singleOrNull() }

        // Adds Milk again, waits for the duplicate dialog, checks the label on button `which`,
        // taps it, and idles so the answer takes effect.
        fun answer(label: String, which: Int) {
            add(screen, "Milk")
            // The nullable casts make the lambda return null until both the fragment and its
            // dialog exist, so waitFor keeps polling.
            val dialog = waitFor { (screen.supportFragmentManager.findFragmentByTag("c") as DialogFragment?)?.dialog as AlertDialog? }
            assertEquals(label, dialog.getButton(which).text.toString())
            dialog.getButton(which).performClick()
            app.idle()
        }
        answer("Discard", DialogInterface.BUTTON_POSITIVE)
        // Discard stores nothing: still one row, and the typed name is cleared.
        assertEquals(1, items(screen).size)
        assertEquals("", screen.binding.nameEditText.text.toString())

        answer("Add", DialogInterface.BUTTON_NEGATIVE)
        // Add stores the duplicate anyway, giving two Milk rows.
        waitFor { items(screen).takeIf { it.size == 2 } }

        // Edit opens a sheet prefilled with the existing row's name, where the quantity is changed
        // instead of adding a row.
        answer("Edit", DialogInterface.BUTTON_NEUTRAL)
        val sheet = screen.supportFragmentManager.findFragmentByTag("e") as DialogFragment
        val sheetView = sheet.dialog!!.window!!.decorView
        assertEquals("Milk", sheetView.findViewById<TextView>(R.id.nameEditText).text.toString())
        sheetView.findViewById<TextView>(R.id.quantityEditText).text = "3"
        sheetView.findViewById<View>(R.id.button).performClick()
        assertEquals("3 x Milk changed", snackbarText(screen))
        // The count staying at 2 with one row at quantity 3 shows the edit changed a row rather
        // than adding one.
        waitFor { items(screen).takeIf { list -> list.size == 2 && list.any { it.quantity == 3f } } }
    }

    /** The suggestions filtered by the typed text; a tap adds one. */
    @Test
    fun addsItemFromSuggestion() {
        val groceries = openNewItem("Groceries")
        add(groceries, "Apples")
        add(groceries, "Pears")
        // Items added on one list feed the prime suggestion list; both names must be there before
        // another list uses them.
        waitFor { suggestionNames().takeIf { it.containsAll(listOf("Apples", "Pears")) } }

        // A second list from the same lists screen starts empty, so the single row found later
        // comes from the suggestion tap.
        val party = openNewItem("Party")
        // Lowercase "pea" still matches "Pears" and leaves out "Apples", as the adapter check
        // below requires.
        party.binding.nameEditText.setText("pea")
        val suggestions = party.binding.recyclerView
        waitFor { party.itemAdapter.data.takeIf { list -> list.map { it.name } == listOf("Pears") } }
        layOut(suggestions)
        rowWithText(suggestions, "Pears").performClick()
        val pears = waitFor { items(party).singleOrNull() }
        // An item added from a suggestion gets quantity 1 and X_UNIT.
        assertEquals(listOf("Pears", 1f, MeasureUnit.X_UNIT), listOf(pears.name, pears.quantity, pears.unit))
    }

    /** The mic starts the recogniser; its result is parsed into amount, unit and name, then added. */
    @Test
    fun addsSpokenItem() {
        // With a speech activity registered, the mic icon is offered and tapping it starts the
        // recogniser.
        val screen = openNewItem("Groceries", recogniser = true)
        // "2 kilo apples" gives quantity "2", unit KILOGRAM, and name "Apples" with a capital
        // first letter.
        assertEquals(listOf("2", MeasureUnit.KILOGRAM, "Apples"), speak(screen, "2 kilo apples"))
        // Speech only fills the fields; nothing is stored until the button is tapped.
        screen.binding.button.performClick()
        val apples = waitFor { items(screen).singleOrNull() }
        assertEquals(listOf("Apples", 2f, MeasureUnit.KILOGRAM), listOf(apples.name, apples.quantity, apples.unit))
    }

    /** The voice parser's rules: number words, fractions, "of", candidates, units, smart input off. */
    @Test
    fun parsesSpeechByTheEnglishRules() {
        val screen = openNewItem("Groceries", recogniser = true)
        // "two and a half" becomes 2.5, "kilograms" becomes KILOGRAM, and "of" is dropped from the
        // name.
        assertEquals(listOf("2.5", MeasureUnit.KILOGRAM, "Potatoes"), speak(screen, "two and a half kilograms of potatoes"))
        // A word that only holds a number word ("a") is no number; no amount, so the first candidate is the name.
        assertEquals(listOf("", null, "Bread"), speak(screen, "bread", "bred"))
        // The first candidate that yields an amount wins.
        assertEquals(listOf("2", MeasureUnit.X_UNIT, "Breads"), speak(screen, "bread", "2 breads"))
        // Only the leading unit word is taken out of the name.
        assertEquals(listOf("2", MeasureUnit.LITER, "Lollies"), speak(screen, "2 l lollies"))
        // A unit word with nothing after it is no unit.
        assertEquals(listOf("2", MeasureUnit.X_UNIT, "Kilo"), speak(screen, "2 kilo"))

        // commit() writes at once, so the next speak already sees smart input switched off.
        AppPreferences.getPreferences(screen).edit().putBoolean(screen.getString(R.string.pref_key_quantity_and_unit_activated), false).commit()
        // With smart input off, the first candidate goes into the name unchanged (lowercase kept),
        // with no quantity and no unit.
        assertEquals(listOf("", null, "2 kg apples"), speak(screen, "2 kg apples", "2 kg apple"))
    }

    /** The German dictionary on a German device: mixed fractions and "halbe". */
    @Test
    @Config(qualifiers = "de")
    fun parsesSpeechByTheGermanRules() {
        val screen = openNewItem("Einkauf", recogniser = true)
        // On a German device, "zweieinhalb" gives 2.5, written with a decimal comma.
        assertEquals(listOf("2,5", MeasureUnit.KILOGRAM, "Kartoffeln"), speak(screen, "zweieinhalb Kilo Kartoffeln"))
        // "eine" gives the amount 1; "halbe" is no fraction here and stays in the name,
        // capitalised.
        assertEquals(listOf("1", MeasureUnit.X_UNIT, "Halbe Melone"), speak(screen, "eine halbe Melone"))
    }

    /**
     * Reaches the new-item screen through onboarding, the lists screen, a new list and the items
     * screen's add button.
     */
    private fun openNewItem(listName: String, recogniser: Boolean = false): NewItemActivity {
        // Registers an activity for ACTION_RECOGNIZE_SPEECH with the default category, so the
        // package manager can resolve the speech intent. This happens before the screen is
        // launched.
        if (recogniser) {
            val component = ComponentName("org.example.speech", "org.example.speech.Recognizer")
            shadowOf(app.app.packageManager).addActivityIfNotPresent(component)
            shadowOf(app.app.packageManager).addIntentFilterForActivity(component,
                IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        // Onboarding is done only on the first call; later calls reuse the lists screen.
        if (!::lists.isInitialized) {
            val onboarding = app.start()
            onboarding.findViewById<View>(R.id.skipButton).performClick()
            app.idle()
            lists = app.launch(shadowOf(onboarding).nextStartedActivity) as ListsActivity
        }
        lists.findViewById<View>(R.id.fab).performClick()
        app.idle()
        // The lists screen's add button opens a text sheet; its name and button create the list.
        val sheet = (lists.supportFragmentManager.findFragmentByTag(TextInputSheet.TAG) as DialogFragment).dialog!!
        sheet.findViewById<TextView>(R.id.editText).text = listName
        sheet.findViewById<View>(R.id.button).performClick()
        // The items screen starts only after the list is created, so this polls until the start
        // appears.
        val items = app.launch(waitFor { shadowOf(lists).nextStartedActivity })
        items.findViewById<View>(R.id.fab).performClick()
        return app.launch(shadowOf(items).nextStartedActivity) as NewItemActivity
    }

    /**
     * Sets the name, taps save and idles once; it does not wait for the row, so callers use
     * waitFor.
     */
    private fun add(screen: NewItemActivity, name: String) {
        screen.binding.nameEditText.setText(name)
        screen.binding.button.performClick()
        app.idle()
    }

    /** Taps the mic, hands the recogniser's candidates back, and reads quantity, unit and name. */
    private fun speak(screen: NewItemActivity, vararg candidates: String): List<Any?> {
        // The name field's end icon is the mic button.
        screen.binding.nameLayout.findViewById<View>(R.id.text_input_end_icon).performClick()
        // The mic starts the recogniser for a result; the request is checked to be a speech
        // request.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.action)
        // Returns RESULT_OK with the candidates in the order given, which is the order the parser
        // tries them.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(*candidates)))
        app.idle()
        // The unit is read from the button's tag: a MeasureUnit, or null when none is set.
        return listOf(screen.binding.quantityEditText.text.toString(), screen.binding.unitButton.tag,
            screen.binding.nameEditText.text.toString())
    }

    /**
     * Blocks on the DAO call and returns every row of this screen's list.
     */
    private fun items(screen: NewItemActivity): List<ShoppingItem> =
        runBlocking { AppDatabase.getInstance().shoppingItemDao().getItemsByList(screen.listId) }

    private fun suggestionNames(): List<String> = runBlocking {
        // Reads the first prime suggestion list and returns the names of its items.
        val prime = AppDatabase.getInstance().suggestionListDao().findPrimeLists().first()
        AppDatabase.getInstance().suggestionItemDao().getAllByListId(prime.rowId).map { it.name }
    }

    private fun snackbarText(screen: NewItemActivity): String =
        waitFor { findSnackbarText(screen.binding.bottomSheet) }

    /**
     * Depth-first search that returns the text of the first SnackbarLayout it finds, or null if
     * there is none.
     */
    private fun findSnackbarText(view: View): String? = when {
        view is Snackbar.SnackbarLayout -> view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findSnackbarText(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Measures the view at exactly 1080 by 1920 and lays it out at the origin.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /**
     * Returns the first child row whose texts include the given string; first() throws if no row
     * matches.
     */
    private fun rowWithText(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { row -> texts(row).contains(text) }

    /** Runs the main looper (and moves the clock) until the value is there; background work runs meanwhile. */
    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
