/*
 * Shows and edits the items of one shopping list, whose id comes in as an intent extra. onCreate
 * builds the view binding first, then wires the RecyclerView with its adapter, animator, spacing,
 * drag and swipe helpers and a selection tracker, and starts observing both view models. Menu
 * choices and the floating button open confirm dialogs and bottom sheets, whose results come back
 * through the implemented callback interfaces. Those callbacks update items through itemsViewModel
 * and then clear the selection. The stored sort order is read when the adapter is created and when
 * the menu is prepared, and applySortOrder updates it.
 */
package de.rensavio.android.ddd.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Job
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.entity.ShoppingItem
import app.ui.BaseActivity
import app.ui.CleanDoneItemsListener
import app.ui.ItemsActivityListener
import app.ui.ItemsClickListener
import app.ui.ListGoneObserver
import app.ui.ItemsLayoutListener
import app.ui.ItemsObserver
import app.ui.ItemsTitleObserver
import app.ui.LiveDataObserver
import app.ui.LiveListObserver
import app.ui.ResetDoneItemsListener
import app.ui.SearchQueryListener
import app.ui.binding.MainBinding
import app.ui2.ConfirmDialogFragment
import app.ui2.EditItemSheet
import app.ui2.MoveToSheet
import app.ui2.TextInputSheet
import app.ui2.UnitPickerSheet
import app.model.MeasureUnit
import app.model.OrderSort
import app.viewmodel.ShoppingItemsViewModel
import app.viewmodel.ShoppingListViewModel2
import app.quantity.parsing.AppPreferences
import adapter.ItemsAdapter
import selection.ItemsDetailsLookup
import selection.ItemsKeyProvider
import selection.ItemsSelectionPredicate
import shopping.ShoppingListDetails
import helper.notification.NotificationHelper
import helper.notification.cancelCoroutine
import de.rensavio.android.ddd.activity.ItemTouchDragStarter
import decoration.ItemSpacingDecoration
import util.InputUtils
import util.dpToPx
import util.hideKeyboard

/**
 * The five interfaces are how the confirm dialog and the edit, unit, text input and move sheets
 * shown from here report their results back to this activity.
 */
class ItemsActivity : BaseActivity(), ConfirmDialogFragment.ConfirmDialogListener,
    TextInputSheet.Callback<ShoppingItem>,
    EditItemSheet.EditItemListener,
    UnitPickerSheet.UnitListener,
    MoveToSheet.SelectionListener {

    /**
     * Assigned at the start of onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MainBinding
    var longPressJob: Job? = null
    /**
     * Milliseconds, used as the delay before scrolling back to the top after a sort change.
     */
    private val shortAnimTime by lazy { resources.getInteger(android.R.integer.config_shortAnimTime).toLong() }
    /**
     * Read once on first access; an intent without the extra yields DEFAULT_VALUE (0).
     */
    val listId by lazy { intent.getLongExtra(KEY_ID, DEFAULT_VALUE) }
    val currentListViewModel: ShoppingListViewModel2 by viewModels()
    val itemsViewModel: ShoppingItemsViewModel by viewModels()
    /**
     * Kept as a Lazy rather than a delegate, so callers go through .value; linearLayoutManager,
     * itemsGroupHeaderScrollListener and itemTouchHelper follow the same pattern.
     */
    val itemsObserver = lazy { LiveListObserver(this, 0) }
    /**
     * The quantity/unit flag is read only when the adapter is created. Drop-over starts enabled
     * only when the stored order is ORDER_POSITION; with ORDER_NAME_ASC stored it stays false
     * until applySortOrder chooses the individual order.
     */
    val adapter by lazy { ItemsAdapter(ItemClickListener(this), AppPreferences.isQuantityAndUnitActivated(this)).apply {
        canDropOver = AppPreferences.getItemsOrder(this@ItemsActivity) === OrderSort.ORDER_POSITION
    } }
    internal val actionModeCallback by lazy { ItemsActionModeCallback(this) }
    /**
     * The cast throws ClassCastException if the layout's RecyclerView uses another layout manager,
     * and it needs binding to be set.
     */
    val linearLayoutManager = lazy { binding.recyclerView.layoutManager as LinearLayoutManager }
    internal val itemsGroupHeaderScrollListener = lazy { ItemsScrollListener2(this, binding.recyclerView.context) }
    /**
     * With change animations off, an updated row is rebound in place instead of being cross-faded
     * between two view holders.
     */
    private val itemAnimator by lazy { DefaultItemAnimator().apply { supportsChangeAnimations = false } }
    /**
     * One dp of bottom spacing per item, converted to pixels for the current density.
     */
    private val itemDecoration by lazy { ItemSpacingDecoration(bottom = dpToPx(this, 1f)) }
    private val scrollListener by lazy { ItemsScrollListener(this) }
    private val itemDecorator by lazy { ItemDragStarter(ItemTouchDragStarter(this)) }
    val itemTouchHelper = lazy { ItemTouchHelper(ItemTouchCallback(this)) }
    private val swipeHelper by lazy { ItemTouchHelper(ItemsSwipeCallback(this, binding.recyclerView.context)) }
    /**
     * Built on first access, which is the adapter assignment in onCreate, after the RecyclerView
     * already holds the adapter. Keys are Long, and the "items-selection" id names the state that
     * onSaveInstanceState and onRestoreInstanceState store in the bundle.
     */
    val selectionTracker by lazy {
        SelectionTracker.Builder(
            "items-selection",
            binding.recyclerView,
            ItemsKeyProvider(adapter),
            ItemsDetailsLookup(binding.recyclerView),
            StorageStrategy.createLongStorage()
        ).apply {
            // The predicate, fed from the adapter, decides which rows may be selected.
            withSelectionPredicate(ItemsSelectionPredicate(adapter))
            // Only finger and stylus touches start gesture selection.
            withGestureTooltypes(MotionEvent.TOOL_TYPE_FINGER, MotionEvent.TOOL_TYPE_STYLUS)
            withOnDragInitiatedListener(ItemsActivityListener(this@ItemsActivity))
        }.build().apply {
            addObserver(SelectionChangeObserver(this@ItemsActivity))
        }
    }
    var actionMode: ActionMode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before anything touches the lazy properties that read it
        // (linearLayoutManager, itemsGroupHeaderScrollListener, swipeHelper, selectionTracker), so nothing below may move
        // above this line.
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener(ItemsClickListener(this, 0))
        // The toolbar menu is inflated by hand here, because the bottom app bar becomes the
        // support action bar below and gets its menu from onCreateOptionsMenu.
        menuInflater.inflate(R.menu.menu_items_toolbar, binding.toolbar.menu)
        val searchView = binding.toolbar.menu.findItem(R.id.menu_search)
            .actionView as SearchView
        searchView.setOnQueryTextListener(SearchQueryListener(searchView, this))
        // Closing the search clears the query, so the whole list shows again.
        searchView.setOnCloseListener {
            itemsViewModel.searchQuery.value = null
            // Returning false lets the SearchView run its default close handling after the query
            // is cleared.
            false
        }
        binding.toolbar.setOnMenuItemClickListener(ItemsActivityListener(this))
        setSupportActionBar(binding.bottomAppBar)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = itemAnimator
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.recyclerView.addOnItemTouchListener(itemDecorator)
        // The drag helper is always attached, while the swipe helper is attached only when the
        // preference is on; the preference defaults to false.
        itemTouchHelper.value.attachToRecyclerView(binding.recyclerView)
        if (AppPreferences.getPreferences(this)
                .getBoolean(getString(R.string.pref_key_swipe_to_dismiss_activated), false)
        ) {
            swipeHelper.attachToRecyclerView(binding.recyclerView)
        }
        // The pleasant_width dimension in pixels is handed to the layout listener as the maximum
        // width.
        val maxGridWidth = binding.recyclerView.resources.getDimensionPixelSize(R.dimen.pleasant_width)
        binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
            ItemsLayoutListener(this, maxGridWidth)
        )
        // This is the first read of selectionTracker, so the tracker is built here.
        adapter.selectionTracker = selectionTracker
        binding.fab.setOnClickListener(ItemsClickListener(this, 1))
        currentListViewModel.currentList.observe(
            this,
            ItemsObserver(ItemsTitleObserver(this), 0)
        )
        currentListViewModel.listGone.observe(this,
            LiveDataObserver(1, ListGoneObserver(this))
        )
        // Both view models receive the same listId before the filtered items start being observed.
        currentListViewModel.selectedListId.value = listId
        itemsViewModel.listId = listId
        itemsViewModel.filteredItems.observe(this, itemsObserver.value)
        // The keep-screen-on flag is only ever added here, from a preference that defaults to
        // false.
        if (AppPreferences.getPreferences(this)
                .getBoolean(getString(R.string.pref_key_screen_activated), false)
        ) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_items_bottom_bar, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            R.id.menu_clean_up -> {
                // The request code travels with the dialog and comes back in onPositiveClick,
                // which picks the action from it.
                ConfirmDialogFragment.newInstance(
                    R.string.dialog_title_clean_up,
                    R.string.dialog_msg_clean_up,
                    requestCode = REQUEST_DELETE_DONE
                ).show(supportFragmentManager, TAG_DIALOG)
                true
            }
            R.id.menu_rollback -> {
                ConfirmDialogFragment.newInstance(
                    R.string.dialog_reset_title,
                    message = HtmlCompat.fromHtml(
                        getString(R.string.dialog_msg_reset),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    ), requestCode = REQUEST_REVERT_DONE
                ).show(supportFragmentManager, TAG_DIALOG)
                true
            }
            // Each sort entry goes through applySortOrder, which returns true to mark the
            // selection as handled.
            R.id.sort_name_asc -> applySortOrder(item, OrderSort.ORDER_NAME_ASC)
            R.id.sort_name_desc -> applySortOrder(item, OrderSort.ORDER_NAME_DESC)
            R.id.sort_created -> applySortOrder(item, OrderSort.ORDER_CREATED)
            R.id.sort_modified -> applySortOrder(item, OrderSort.ORDER_MODIFIED)
            R.id.sort_individual -> applySortOrder(item, OrderSort.ORDER_POSITION)
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * Checks the chosen entry, updates drag permission, pushes the order to the view model and
     * stores it, so that a newly created adapter and onPrepareOptionsMenu both see the same order.
     */
    private fun applySortOrder(item: MenuItem, order: OrderSort): Boolean {
        item.isChecked = true
        // Drag handles are shown only in the individual (position) order, the same rule used when
        // the adapter is created.
        adapter.canDropOver = order === OrderSort.ORDER_POSITION
        itemsViewModel.sortOrder.value = order
        AppPreferences.setItemsOrder(this, order)
        // The scroll to the top is posted with the short animation delay rather than run at once.
        binding.recyclerView.postDelayed(
            {
                binding.recyclerView.scrollToPosition(0)
            },
            shortAnimTime
        )
        return true
    }

    /**
     * The checked sort entry always mirrors the stored preference, not the view model.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        when (AppPreferences.getItemsOrder(this)) {
            OrderSort.ORDER_NAME_ASC ->
                menu.findItem(R.id.sort_name_asc).isChecked = true
            OrderSort.ORDER_NAME_DESC ->
                menu.findItem(R.id.sort_name_desc).isChecked = true
            OrderSort.ORDER_CREATED ->
                menu.findItem(R.id.sort_created).isChecked = true
            OrderSort.ORDER_MODIFIED ->
                menu.findItem(R.id.sort_modified).isChecked = true
            OrderSort.ORDER_POSITION ->
                menu.findItem(R.id.sort_individual).isChecked = true
        }
        val menuSearch = binding.toolbar.menu.findItem(R.id.menu_search)
        val menuShare = binding.toolbar.menu.findItem(R.id.menu_share)
        // Search and share are visible only while the current list has a value. The elvis branch
        // calls also on the activity itself, which runs whenever the list is null.
        currentListViewModel.currentList.value?.also {
            menuSearch.isVisible = true
            menuShare.isVisible = true
        } ?: also {
            menuSearch.isVisible = false
            menuShare.isVisible = false
        }
        // While filteredItems has no value yet, the listeners from the previous call stay as they
        // are.
        itemsViewModel.filteredItems.value?.also { items ->
            val deleteItem = menu.findItem(R.id.menu_clean_up)
            val resetItem = menu.findItem(R.id.menu_rollback)
            // For example, two items that both have done=false give true, and a single done item
            // gives false.
            val noDoneItems = items.isEmpty() || items.none { it.done }
            // Without done items the entries get their own click handling
            if (noDoneItems) {
                deleteItem.setOnMenuItemClickListener(CleanDoneItemsListener(this))
                resetItem.setOnMenuItemClickListener(ResetDoneItemsListener(this))
            } else {
                deleteItem.setOnMenuItemClickListener(null)
                resetItem.setOnMenuItemClickListener(null)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The tracker restores its selection from the bundle under its "items-selection" id.
        selectionTracker.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectionTracker.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        val searchItem = binding.toolbar.menu.findItem(R.id.menu_search)
        // When the search view was expanded, the first back press only collapses it and the
        // activity stays open.
        if (searchItem.collapseActionView()) return
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // Each start of the activity cancels the notification tied to this listId.
        lifecycleScope.launchWhenStarted {
            NotificationHelper(this@ItemsActivity).cancelCoroutine(listId)
        }
    }

    /**
     * Only the two request codes set in onOptionsItemSelected cause an action; any other code is
     * ignored.
     */
    override fun onPositiveClick(requestCode: Int) {
        // Delete all done items
        if (requestCode == REQUEST_DELETE_DONE) {
            currentListViewModel.cleanUp()
        } // Reset all done items
        else if (requestCode == REQUEST_REVERT_DONE) {
            currentListViewModel.resetDoneStates()
        }
    }

    override fun onNegativeClick(requestCode: Int) {
        // NO OP
    }

    override fun onNeutralClick(requestCode: Int) {
        // NO OP
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the activity is paused.
        hideKeyboard()
    }


    /**
     * This works on the activity passed in, not on this. A null list counts as empty. The empty
     * text is toggled only while listGone is not true. The visibility checks skip show/hide
     * when the view is already in that state.
     */
    fun submitList(activity: ItemsActivity, list: List<ShoppingItem>?) {
        activity.adapter.submit(activity.lifecycleScope, list)
        // Any value other than true, including null, lets the empty text be toggled.
        if (activity.currentListViewModel
                .listGone
                .value != true
        ) {
            if (list.isNullOrEmpty()) {
                if (activity.binding.emptyTextView
                        .visibility == View.GONE
                ) InputUtils.show(activity.binding.emptyTextView)
            } else {
                if (activity.binding.emptyTextView
                        .visibility == View.VISIBLE
                ) InputUtils.hide(activity.binding.emptyTextView)
            }
        }
    }

    /** Empties the shown list, as when the list itself is gone. */
    fun resetItems() = submitList(this, null)

    /**
     * Opens the unit picker under tag T_UNIT; the chosen unit comes back through onUnitSelected.
     */
    override fun onSheetShown() {
        UnitPickerSheet().show(supportFragmentManager, T_UNIT)
    }

    /**
     * Id, name, quantity and unit are taken from the submitted item, and any selection is cleared
     * afterwards.
     */
    override fun onItemSubmitted(item: ShoppingItem) {
        itemsViewModel.updateItem(
            item.id,
            item.name,
            item.quantity,
            item.unit
        )
        selectionTracker.clearSelection()
    }

    /**
     * Looks up the edit sheet by T_EDIT; if none is shown, the safe cast yields null and the unit
     * is dropped.
     */
    override fun onUnitSelected(unit: MeasureUnit) {
        (supportFragmentManager.findFragmentByTag(T_EDIT)
                as EditItemSheet?)?.setUnit(unit)
    }

    override fun onResult(
        item: ShoppingItem?,
        name: String
    ) {
        // Only the name is replaced while quantity and unit are kept; a null item changes nothing
        // and leaves the selection in place.
        item?.also {
            itemsViewModel.updateItem(
                it.id,
                name,
                it.quantity,
                it.unit
            )
            selectionTracker.clearSelection()
        }
    }

    override fun onSelected(list: ShoppingListDetails) {
        // Every selected key, an item id stored as Long, is moved to the chosen list, then the
        // selection is emptied.
        itemsViewModel.moveItems(
            list.id,
            selectionTracker.selection.toList()
        )
        selectionTracker.clearSelection()
    }

    companion object IntentFactory {
        const val DEFAULT_VALUE = 0L
        const val KEY_ID = "de.rensavio.android.ddd.extra.ID"
        /**
         * The two request codes differ, so onPositiveClick can tell the clean-up and reset dialogs
         * apart.
         */
        const val REQUEST_DELETE_DONE = 7770
        const val REQUEST_REVERT_DONE = 7780
        /**
         * The tags name fragments in supportFragmentManager; T_EDIT must match the tag under which
         * the edit sheet is shown for onUnitSelected to find it.
         */
        const val TAG_DIALOG = "c"
        const val T_UNIT = "m"
        const val T_EDIT = "e"

        /**
         * The id is read back through KEY_ID in listId.
         */
        fun createIntent(context: Context, id: Long) =
            Intent(context, ItemsActivity::class.java).putExtra(KEY_ID, id)
    }
}
