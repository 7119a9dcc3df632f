/*
 * Shows a bottom sheet where the user types a new shopping item's name, and optionally a quantity
 * and unit, above a fast-scroll list of suggestions from the view model. onCreate wires small
 * listener classes that each take this activity and call back into its public methods, such as
 * saveItem, setUpQuantityLayout and setNameCapitalized. The chosen unit lives in unitButton's tag,
 * and saveItem reads it from there. duplicateItem and duplicateEntered hold a pending duplicate
 * that the confirm dialog callbacks with request code 7800 resolve. That state, the unit and the
 * quantity layout's visibility are saved and restored across recreation.
 */
package de.rensavio.android.ddd.activity

import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.launch

import app.ui.ListSizeVisibilityAction
import app.ui.NewItemClickListener
import app.ui.NewItemSheetClickListener
import app.ui.EditorActionListener
import app.ui.FastScrollDragListener
import app.ui.RecyclerPaddingLayoutListener
import app.ui.SearchTextChangeHandler
import app.ui.LiveDataObserver
import app.ui.SubmitItemContinuation

import de.rensavio.android.ddd.databinding.ActivityNewItemBinding

import app.quantity.parsing.AppPreferences
import app.quantity.parsing.DictionarySelector
import app.viewmodel.ShoppingListsViewModel2
import app.viewmodel.update
import app.ui2.EditItemSheet
import app.ui2.UnitPickerSheet
import app.ui2.ConfirmDialogFragment
import app.listener.SpeechResultListener
import adapter.FastScrollSuggestionAdapter
import input.NoInputKeyListener
import util.InputUtils
import util.NumberFormats
import util.addTextListener
import util.formatQuantity
import util.hideKeyboard

import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.entity.ShoppingItem
import app.model.MeasureUnit

import java.text.ParsePosition
import java.util.Locale

import de.rensavio.android.ddd.activity.NewItemScrollListener as TouchListener
import de.rensavio.android.ddd.activity.NewItemBottomSheetCallback as BottomSheetStateCallback

/**
 * Implements the unit picker, confirm dialog and edit sheet listener interfaces, so those
 * fragments report their results back into this activity.
 */
class NewItemActivity : AppCompatActivity(), UnitPickerSheet.UnitListener,
    ConfirmDialogFragment.ConfirmDialogListener, EditItemSheet.EditItemListener {

    companion object {

        /**
         * Assigned as the name field's end icon mode when no app can handle speechIntent, which
         * removes the microphone icon.
         */
        const val NO_VALUE = 0
    }

    /**
     * Assigned in onCreate, so reading it any earlier throws.
     */
    lateinit var binding: ActivityNewItemBinding

    lateinit var bottomSheetBehavior: BottomSheetBehavior<CoordinatorLayout>
    /**
     * Existing item that the new input duplicates, if any; the dialog callbacks clear it, and it
     * is saved with duplicateEntered in onSaveInstanceState.
     */
    var duplicateItem: ShoppingItem? = null
    /**
     * When true, whichever callback resolves the duplicate resets it and moves focus back to the
     * name field.
     */
    var duplicateEntered = false

    /**
     * Registered while the activity is being constructed, because activity result launchers must
     * be registered before the activity is started.
     */
    @JvmField
    val speechLauncher = registerForActivityResult(
        StartActivityForResult(),
        SpeechResultListener(this),
    )

    private val shortAnimDuration by lazy {
        resources.getInteger(android.R.integer.config_shortAnimTime)
            .toLong()
    }

    /**
     * Falls back to 0 when the starting intent carries no list id.
     */
    val listId by lazy {
        intent.getLongExtra("de.rensavio.android.ddd.extra.ID", 0L)
    }

    /**
     * Defaults to true when the extra is missing, so quantity and unit input stay enabled.
     */
    private val quantityUnitsActivated: Boolean by lazy {
        intent.getBooleanExtra("de.rensavio.android.ddd.extra.QUANTITIES_UNITS_ACTIVATED", true)
    }

    val viewModel by viewModels<ShoppingListsViewModel2> { defaultViewModelProviderFactory }

    val quantityUnitParserFactory by lazy { DictionarySelector(App.locale) }

    val itemAdapter by lazy {
        FastScrollSuggestionAdapter(NewItemSuggestionClickHandler(this))
    }
    private val layoutManager by lazy { LinearLayoutManager(this) }
    private val touchListener by lazy { TouchListener(this) }
    private val bottomSheetCallback by lazy { BottomSheetStateCallback(this) }
    /**
     * The spoken prompt depends on the stored preference, not on the quantityUnitsActivated extra
     * read from the intent.
     */
    val speechIntent by lazy {
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        .apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
            )
            if (AppPreferences.isQuantityAndUnitActivated(this@NewItemActivity)) {
                putExtra(
                    RecognizerIntent.EXTRA_PROMPT,
                    getString(R.string.voice_with_units),
                )
            } else {
                putExtra(
                    RecognizerIntent.EXTRA_PROMPT,
                    getString(R.string.voice_without_units),
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is assigned inside also, before setContentView receives its root view.
        setContentView(ActivityNewItemBinding.inflate(layoutInflater).also { binding = it }.root)
        // skipCollapsed together with isHideable lets the expanded sheet go straight to hidden,
        // which onBackPressed relies on.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            isHideable = true
            skipCollapsed = true
            addBottomSheetCallback(bottomSheetCallback)
        }

        binding.run {
            // The same listener classes serve the toolbar, add button, microphone icon and unit
            // button, told apart by the integer passed to each.
            toolbar.setNavigationOnClickListener(NewItemSheetClickListener(this@NewItemActivity, 2))
            button.setOnClickListener(NewItemClickListener(this@NewItemActivity, 0))
            // The microphone icon stays active only if some installed activity can resolve
            // speechIntent.
            if (InputUtils.canResolveIntent(this@NewItemActivity, speechIntent)) {
                nameLayout.setEndIconActivated(true)
                nameLayout.setEndIconOnClickListener(NewItemSheetClickListener(this@NewItemActivity, 0))
            } else {
                nameLayout.endIconMode = NO_VALUE
            }
            nameEditText.hideKeyboard()
            nameEditText.addTextListener(SearchTextChangeHandler(this@NewItemActivity))
            nameEditText.setOnEditorActionListener(EditorActionListener(0, this@NewItemActivity))
            quantityEditText.keyListener = NoInputKeyListener()
            // This only shows the container; the quantity field and unit button are revealed later
            // by setUpQuantityLayout or onRestoreInstanceState.
            if (quantityUnitsActivated) {
                quantityUnitContainer.isVisible = true
                quantityUnitButton.setOnClickListener(NewItemClickListener(this@NewItemActivity, 1))
                unitButton.setOnClickListener(NewItemSheetClickListener(this@NewItemActivity, 1))
            } else {
                quantityUnitContainer.isVisible = false
            }
            with(recyclerView) {
                adapter = itemAdapter
                layoutManager = this@NewItemActivity.layoutManager
                addOnScrollListener(touchListener)
                fastScroller.setHandleStateListener(FastScrollDragListener(this))
                // The maximum width goes to a listener that runs on every global layout pass of
                // the list.
                val maxWidth = resources.getDimensionPixelSize(R.dimen.pleasant_width)
                viewTreeObserver.addOnGlobalLayoutListener(
                    RecyclerPaddingLayoutListener(
                        this@NewItemActivity,
                        maxWidth,
                    ),
                )
            }
        }

        viewModel.suggestions.observe(this, LiveDataObserver(2, ListSizeVisibilityAction(this)))
    }

    /**
     * If the quantity button was hidden when state was saved, the revealed layout is restored
     * without the fade animation.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.getBoolean("de.rensavio.android.ddd.extra.quantity_unit_clicked")) {
            binding.quantityUnitButton.isVisible = false
            binding.quantityLayout.isVisible = true
            binding.unitButton.isVisible = true
        }
        val unit = savedInstanceState.getParcelable<MeasureUnit>("de.rensavio.android.ddd.extra.unit")
        if (unit != null) {
            binding.unitButton.tag = unit
            binding.unitButton.setText(unit.labelResource())
        }

        // A missing key yields null or false, so the duplicate state is cleared when none was
        // saved.
        duplicateItem = savedInstanceState.getParcelable("de.rensavio.android.ddd.extra.DUPLICATE")
        duplicateEntered = savedInstanceState.getBoolean("de.rensavio.android.ddd.extra.DUPLICATE_ENTERED")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // isVisible = false sets GONE, so this flag is written only after the quantity layout has
        // been revealed.
        if (binding.quantityUnitButton.visibility == View.GONE) {
            outState.putBoolean("de.rensavio.android.ddd.extra.quantity_unit_clicked", true)
        }
        // A non-empty label is taken to mean the tag holds a MeasureUnit, because onUnitSelected
        // and onRestoreInstanceState set them together and clearInputFields clears both.
        if (binding.unitButton.text.isNotEmpty()) {
            outState.putParcelable("de.rensavio.android.ddd.extra.unit", binding.unitButton.tag as MeasureUnit)
        }

        // duplicateEntered is saved only while a duplicate is pending.
        duplicateItem?.let {
            outState.putParcelable("de.rensavio.android.ddd.extra.DUPLICATE", it)
            outState.putBoolean("de.rensavio.android.ddd.extra.DUPLICATE_ENTERED", duplicateEntered)
        }
    }

    /**
     * Back hides the bottom sheet instead of running the default back handling.
     */
    override fun onBackPressed() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Capitalizes the first character, puts the result in the name field and moves the caret to
     * the end. Characters whose titlecase differs from their uppercase use the titlecase:
     * lowercase ǆ becomes ǅ, not Ǆ. Other letters go through locale-aware uppercasing, so "apple"
     * becomes "Apple". Text that is empty or starts with a non-lowercase character is set
     * unchanged.
     */
    fun setNameCapitalized(text: String) {
        val locale = Locale.getDefault()
        var capitalizedText = text
        if (text.isNotEmpty()) {
            val firstCharAtZero = text[0]
            if (firstCharAtZero.isLowerCase()) {
                capitalizedText = with(StringBuilder()) {
                    val titleCase = firstCharAtZero.titlecaseChar()
                    if (titleCase != firstCharAtZero.uppercaseChar()) {
                        append(titleCase)
                    } else {
                        append(text.substring(0, 1).uppercase(locale))
                    }
                    append(text.substring(1))
                    toString()
                }
            }
        }
        binding.nameEditText.setText(capitalizedText)
        val currentText = binding.nameEditText.text
        if (currentText != null) {
            binding.nameEditText.setSelection(currentText.length)
        }
    }

    /**
     * beginDelayedTransition must run before the visibility changes, since it records the start
     * state and animates the difference on the next frame.
     */
    fun setUpQuantityLayout() {
        val obscureViews: Transition = Fade(Fade.OUT).addTarget(binding.quantityUnitButton)
        val revealViews: Transition =
            Fade(Fade.IN).addTarget(binding.quantityLayout).addTarget(binding.unitButton)
        val transition: Transition = TransitionSet()
            .addTransition(obscureViews)
            .addTransition(revealViews)

        TransitionManager.beginDelayedTransition(binding.bottomSheet, transition)
        binding.quantityUnitButton.isVisible = false
        binding.quantityLayout.isVisible = true
        binding.unitButton.isVisible = true
    }

    /**
     * Inserts through the view model and confirms with a snackbar.
     */
    fun addItem(item: ShoppingItem, enterNext: Boolean) {
        viewModel.insertItem(item, enterNext)
        showSnackbar(R.string.item_added, item)
    }

    override fun onSheetShown() {
        // Opens the unit picker under tag "m"; its choice comes back through onUnitSelected.
        UnitPickerSheet().show(supportFragmentManager, "m")
    }

    override fun onUnitSelected(unit: MeasureUnit) {
        // If an edit sheet is open under tag "e", the unit goes to it; otherwise it is stored in
        // the main unit button's tag and label.
        val editItemSheet = supportFragmentManager.findFragmentByTag("e") as EditItemSheet?
        if (editItemSheet != null) {
            editItemSheet.setUnit(unit)
        } else {
            binding.unitButton.tag = unit
            binding.unitButton.setText(unit.labelResource())
        }
    }

    /**
     * Saves the edited item's name, quantity and unit under its id, then clears a pending
     * duplicateEntered and refocuses the name field.
     */
    override fun onItemSubmitted(item: ShoppingItem) {
        viewModel.update(
            item.id,
            item.name,
            item.quantity,
            item.unit,
        )
        if (duplicateEntered) {
            duplicateEntered = false
            binding.nameEditText.requestFocus()
        }
        showSnackbar(R.string.item_edited, item)
    }

    /**
     * Positive choice: drop the typed input and the pending duplicate without adding anything.
     */
    override fun onPositiveClick(requestCode: Int) {
        if (requestCode == 7800) {
            clearInputFields()
            duplicateItem?.let {
                duplicateItem = null
                if (duplicateEntered) {
                    duplicateEntered = false
                    binding.nameEditText.requestFocus()
                }
            }
        }
    }

    /**
     * Neutral choice: open the existing duplicate in an edit sheet under tag "e". duplicateEntered
     * is left set, and onItemSubmitted clears it after the edit.
     */
    override fun onNeutralClick(requestCode: Int) {
        if (requestCode == 7800) {
            clearInputFields()
            duplicateItem?.let {
                EditItemSheet.newInstance(it, true).show(supportFragmentManager, "e")
                duplicateItem = null
            }
        }
    }

    /**
     * Negative choice: add a new item with the duplicate's name and unit. parseQuantity runs
     * before clearInputFields, because clearing empties the quantity field.
     */
    override fun onNegativeClick(requestCode: Int) {
        if (requestCode == 7800) {
            duplicateItem?.let {
                addItem(
                    ShoppingItem(
                        listId = listId,
                        name = it.name,
                        quantity = parseQuantity(),
                        unit = it.unit,
                    ),
                    duplicateEntered,
                )
                duplicateItem = null
                if (duplicateEntered) {
                    duplicateEntered = false
                    binding.nameEditText.requestFocus()
                }
            }
            clearInputFields()
        }
    }

    private fun showSnackbar(
        resourceId: Int,
        item: ShoppingItem,
    ) {
        // With quantities on, the text is the formatted quantity and unit followed by the name; it
        // is inserted into the string resource and then parsed as HTML.
        val text = if (quantityUnitsActivated) {
            "${item.formatQuantity(this, NumberFormats.quantityFormat)} ${item.name}"
        } else {
            item.name
        }
        val message = getString(resourceId, text)
        Snackbar.make(
            binding.bottomSheet,
            HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY),
            Snackbar.LENGTH_SHORT,
        ).show()
    }

    /**
     * Clearing the tag as well makes saveItem fall back to X_UNIT and keeps onSaveInstanceState
     * from saving a unit.
     */
    fun clearInputFields() {
        binding.run {
            nameEditText.setText(null)
            quantityEditText.setText(null)
            unitButton.text = null
            unitButton.tag = null
        }
    }

    /**
     * Parses from position 0, so trailing text is ignored. An empty or null field, or text that
     * does not parse, gives 1f: "3" gives 3f, "" and "abc" give 1f.
     */
    private fun parseQuantity() = binding.quantityEditText.text
        ?.takeIf(CharSequence::isNotEmpty)
        ?.let { s -> NumberFormats.quantityFormat.parse(s.toString(), ParsePosition(0))?.toFloat() }
        ?: 1f

    fun saveItem(
        text: String,
        createNewEntry: Boolean,
    ) {
        // With no unit chosen, the tag is null and the unit becomes X_UNIT.
        val item = ShoppingItem(
            listId = listId,
            name = text.toString(),
            quantity = parseQuantity(),
            unit = binding.unitButton.tag as MeasureUnit? ?: MeasureUnit.X_UNIT,
        )
        // The submission runs in SubmitItemContinuation on lifecycleScope, so it is cancelled if
        // the activity is destroyed first.
        lifecycleScope.launch(block = SubmitItemContinuation(this, item, createNewEntry, text))
    }
}
