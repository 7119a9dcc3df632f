/*
 * Shows the suggestion items of one list, chosen by the id in the launching intent, and lets the
 * user edit them unless the intent marks the list as predefined. onCreate inflates the binding
 * first, because the lazy swipe helper, FAB behaviour and selection tracker all read it. Each view
 * model receives the list id in onCreate. Items reach showItems, which submits them to the adapter
 * and toggles the empty hint. The FAB opens a text sheet whose onResult inserts or updates an
 * item. The selection tracker is attached, saved and restored only for editable lists.
 */
package de.rensavio.android.ddd.activity

import adapter.SelectableSuggestionAdapter
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import behavior.FabBehavior
import com.google.android.material.snackbar.Snackbar
import app.ui.binding.ScreenBinding
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.entity.SuggestionItem
import decoration.SpacingItemDecoration
import app.ui2.TextInputSheet
import app.shopping.diff.SuggestionDiff
import app.quantity.parsing.AppPreferences
import selection.SuggestionItemsDetailsLookup
import selection.SuggestionItemsPredicate
import selection.SuggestionKeyProvider
import app.ui.LiveDataObserver
import app.ui.LiveListObserver
import app.ui.SuggestionLayoutListener
import app.ui.SuggestionListObserver
import util.InputUtils
import util.dpToPx
import app.viewmodel.SuggestionListViewModel
import app.viewmodel.SuggestionItemsViewModel
import app.viewmodel.ToggleSuggestionList
import app.viewmodel.insertSuggestionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SuggestionItemsActivity : AppCompatActivity(), TextInputSheet.Callback<SuggestionItem> {
    /**
     * Assigned in onCreate; every lazy that touches binding must be read only after that.
     */
    lateinit var binding: ScreenBinding
    var actionMode: ActionMode? = null
    var pendingItem: SuggestionItem? = null
    /**
     * Any shown snackbar is dismissed by a touch outside it and by onPause.
     */
    var snackbar: Snackbar? = null
    /**
     * The platform's short animation duration in milliseconds, widened to Long.
     */
    val shortAnimTime: Long by lazy {
        resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }
    /**
     * Defaults to 0 when the extra is missing; the same id drives both view models and every
     * inserted item.
     */
    private val suggestionListId: Long by lazy {
        intent.getLongExtra("de.rensavio.android.ddd.extra.ID", 0)
    }
    /**
     * A missing extra yields false, so the screen is editable by default.
     */
    private val predefined: Boolean by lazy {
        intent.getBooleanExtra("de.rensavio.android.ddd.extra.PREDEFINED", false)
    }
    private val suggestionListViewModel by viewModels<SuggestionListViewModel>()
    val suggestionViewModel by viewModels<SuggestionItemsViewModel>()
    val listObserver by lazy {
        LiveListObserver(this, 2)
    }

    // Predefined suggestions get no click handler
    val adapter: SelectableSuggestionAdapter by lazy {
        SelectableSuggestionAdapter(
            SuggestionDiff(),
            if (predefined) {
                null
            } else {
                SuggestionItemClickHandler(this)}
        )
    }

    private val itemDecoration: RecyclerView.ItemDecoration by lazy {
        SpacingItemDecoration(bottom = dpToPx(this, 1f))
    }

    /**
     * Being lazy, the helper is built only when the swipe-to-dismiss preference is on for an
     * editable list.
     */
    private val swipeHelper: ItemTouchHelper by lazy {
        binding.recyclerView.context.let { ItemTouchHelper(SuggestionItemsSwipeCallback(this, it)) }
    }

    private val fabBehavior: FabBehavior by lazy {
        FabBehavior(fab = binding.fab)
    }

    /**
     * Built lazily so it is only created for editable lists. Keys are Long ids from the key
     * provider. The "items-selection" id ties the saved selection to this tracker across
     * recreation.
     */
    val selectionTracker: SelectionTracker<Long> by lazy {
        SelectionTracker.Builder<Long>("items-selection",
            binding.recyclerView,
            SuggestionKeyProvider(adapter),
            SuggestionItemsDetailsLookup(
                binding.recyclerView
            ),
            StorageStrategy.createLongStorage())
            .also {
                builder ->
                builder.withSelectionPredicate(SuggestionItemsPredicate(adapter))
                // Only finger and stylus touches start selection gestures.
                builder.withGestureTooltypes(MotionEvent.TOOL_TYPE_FINGER, MotionEvent.TOOL_TYPE_STYLUS)
                // Returning true marks every drag start as handled.
                builder.withOnDragInitiatedListener { true }
            }.build().also {
                // Registered once, right after build, so every selection change reaches the
                // selection observer.
                it.addObserver(SuggestionItemsSelectionObserver(this))
            }
    }
    val actionModeCallback: ActionMode.Callback by lazy {
        SuggestionItemsActionModeCallback(this)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // A touch outside of a visible snackbar dismisses it
        snackbar?.takeIf { it.isShown}?.let {
            // Only ACTION_DOWN outside the snackbar's view counts, so moves and touches on the
            // snackbar itself keep it.
            snackbar -> if (event.actionMasked == MotionEvent.ACTION_DOWN && !InputUtils.isTouchInside(snackbar.view, event)) {
                snackbar.dismiss()
            }
        }
        // The event is still passed on, so the same touch also reaches whatever lies under it.
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.recyclerView.let {
            list ->
            list.adapter = adapter
            list.addItemDecoration(itemDecoration)
            // Swipe and FAB scroll behaviour are wired only for editable lists. Swipe is further
            // gated by a preference that defaults to off.
            if (!predefined) {
                if (AppPreferences.getPreferences(this).getBoolean(getString(R.string.pref_key_swipe_to_dismiss_activated), false)) {
                    swipeHelper.attachToRecyclerView(list)
                }
                list.addOnItemTouchListener(fabBehavior)
            }
            list.viewTreeObserver.addOnGlobalLayoutListener(
                SuggestionLayoutListener(
                    this,
                    list.resources.getDimensionPixelSize(R.dimen.pleasant_width)
                )
            )
        }
        adapter.let {
            adapter ->
            if (!predefined) {
                adapter.selection = selectionTracker
            }
        }
        binding.fab.setOnClickListener(this::onFabClick)
        suggestionListViewModel.suggestionList.observe(this, LiveDataObserver(3, SuggestionListObserver(this)))
        // Each view model gets the list id only after its observer is registered.
        suggestionListViewModel.selectedListId.value = suggestionListId
        suggestionViewModel.suggestions.observe(this, listObserver)
        suggestionViewModel.selectedListId.value = suggestionListId
        if (predefined) {
            binding.fab.visibility = View.GONE
            binding.recyclerView.let {
                with(it) {
                    // Bottom padding is set equal to top padding, while left and right stay
                    // unchanged.
                    setPadding(paddingLeft, paddingTop, paddingRight, paddingTop)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        snackbar?.takeIf {
            it.isShown
        }?.dismiss()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reading the lazy tracker here builds it if needed, so a selection survives recreation in
        // editable lists.
        if (!predefined) {
            selectionTracker.onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Mirrors onRestoreInstanceState, so a predefined list neither saves nor restores a
        // selection.
        if (!predefined) {
            selectionTracker.onSaveInstanceState(outState)
        }
    }

    private fun onFabClick(view: View) {
        // Passing null as the item makes onResult take the insert branch.
        TextInputSheet.newInstance<SuggestionItem>(null, null, R.string.text_suggestion, R.string.btn_add)
            .show(supportFragmentManager, "h")
    }

    // The list observer (LiveListObserver) and the swipe callback hand the visible items here.
    fun showItems(items: List<SuggestionItem>?) = updateItems(this, items)

    // Posted by the switch (SuggestionSwitchListener): flips the list's enabled flag.
    fun toggleList() {
        // Runs on the IO dispatcher in the view model's scope, so the work is not tied to this
        // activity instance.
        suggestionListViewModel.viewModelScope.launch(Dispatchers.IO) { ToggleSuggestionList(suggestionListViewModel, suggestionListId)() }
    }

    // Updates an existing item, or inserts a new one when no item is given
    override fun onResult(item: SuggestionItem?, name: String) {
        // An edited item is updated by id and the selection is cleared. A null item inserts a new
        // one under the current list id.
        item?.let {
            suggestionViewModel.updateSuggestionItem(it.id, name)
            selectionTracker.clearSelection()
        } ?: suggestionViewModel.insertSuggestionItem(SuggestionItem(listId = suggestionListId, name = name))
    }

    companion object {
        private const val DEFAULT_FLAGS = 0

        // Shows the empty hint for an empty list and hides it otherwise
        fun updateItems(activity: SuggestionItemsActivity, items: List<SuggestionItem>?) {
            activity.adapter.submitList(items)
            // Null and empty lists both count as empty.
            if (items.isNullOrEmpty()) {
                // The hint is shown only from GONE and hidden only from VISIBLE. A hint that is
                // already in the target state, or INVISIBLE, is left alone.
                if (activity.binding.emptyTextView.visibility == View.GONE) {
                    InputUtils.show(activity.binding.emptyTextView)
                }
            } else if (activity.binding.emptyTextView.visibility == View.VISIBLE) {
                InputUtils.hide(activity.binding.emptyTextView)
            }
        }
    }
}
