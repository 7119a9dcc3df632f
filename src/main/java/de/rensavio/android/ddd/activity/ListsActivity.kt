/*
 * Displays the user's shopping lists in a RecyclerView and handles sorting, selection,
 * pull-to-refresh and creating or renaming lists. Data flows from viewModel.shoppingLists through
 * listObserver into the adapter and the empty-message logic, while sort choices flow back into
 * viewModel.sortOrder and AppPreferences. Several lazy fields read binding, so they must not be
 * touched before onCreate assigns it. A refresh enqueues background work; the spinner stops when a
 * sticky RefreshedEvent arrives or the activity pauses. onResult sets pendingList for a new list,
 * and ListsLayoutManager scrolls to that list once it appears after a layout.
 */
package de.rensavio.android.ddd.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import adapter.ShoppingListAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import de.rensavio.android.ddd.databinding.ActivityListsBinding
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.entity.ShoppingList
import de.rensavio.android.ddd.work.FetchSuggestionListsWork
import de.rensavio.android.ddd.work.PushSuggestionsWork
import de.rensavio.android.ddd.work.SyncShoppingWork
import decoration.SpacingItemDecoration
import app.ui2.TextInputSheet
import app.shopping.diff.ProgressDiff
import events.RefreshedEvent
import listener.FabScrollListener
import shopping.ShoppingListDetails
import helper.notification.NotificationHelper
import helper.notification.cancelAllCoroutine
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.quantity.parsing.AppPreferences
import selection.ListDetailsLookup
import selection.ListKeyProvider
import selection.ListSelectionPredicate
import app.model.OrderSort
import app.ui.BaseActivity
import app.ui.ListsPaddingLayoutListener
import util.dpToPx
import util.enqueueUniqueWork
import util.hideView
import util.showView
import util.themeColor
import app.viewmodel.ShoppingListsViewModel

/**
 * Shows the lists the user has, has the ability to change the sort order and create lists.
 */
class ListsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    TextInputSheet.Callback<ShoppingListDetails> {

    companion object {
        /**
         * Scroll target after a sort: the first row.
         */
        const val INITIAL_INDEX = 0
    }

    /**
     * Set by onResult when a list is inserted; ListsLayoutManager looks up its id after each
     * layout and smooth-scrolls to it once the adapter holds it.
     */
    var pendingList: ShoppingList? = null
    /**
     * Platform short animation time in milliseconds, used to delay the scroll to the top after a
     * sort.
     */
    private val shortAnimationDuration by lazy {
        resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }
    /**
     * The permission result is ignored, so nothing here changes whether or not the user grants it.
     */
    private val notificationPermissionLauncher by lazy {
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            /* ignored */
        }
    }
    val viewModel: ShoppingListsViewModel by viewModels()
    /**
     * Each emission replaces the adapter contents through submitList and then re-evaluates the
     * empty message.
     */
    internal val listObserver by lazy {
        Observer<List<ShoppingListDetails>> { lists ->
            adapter.submitList(lists)
            updateEmptyView(lists)
        }
    }
    val adapter by lazy { ShoppingListAdapter(ProgressDiff(), ListsItemClickHandler(this)) }
    /**
     * The constructor reads binding.recyclerView, so this must be first touched after binding is
     * assigned, which happens in onCreate.
     */
    private val layoutManager by lazy { ListsLayoutManager(this) }
    /**
     * ListsLayoutManager uses this animator's addDuration as the delay before scrolling to a new
     * list.
     */
    val itemAnimator by lazy {
        ItemAnimatorFactory()
    }
    private val itemDecoration by lazy {
        // The same 8dp offset, converted to pixels, is passed for all three spacing arguments.
        val offset = dpToPx(this, 8f)
        SpacingItemDecoration(offset, offset, offset)
    }
    /**
     * Assigned in onCreate; every lazy field that reads binding fails if it is accessed earlier.
     */
    lateinit var binding: ActivityListsBinding
    private val fabScrollListener by lazy {
        FabScrollListener(binding.fab)
    }
    var actionMode: ActionMode? = null
    internal val actionModeCallback by lazy { ListsActionModeCallback(this) }
    /**
     * Selection keys are Long ids kept in long storage, so onSaveInstanceState and
     * onRestoreInstanceState can carry them over. Finger and stylus gestures can select, and the
     * drag listener returns true to consume drags. Built on first access in onCreate, after the
     * adapter is set on the RecyclerView.
     */
    val selectionTracker: SelectionTracker<Long> by lazy {
        SelectionTracker.Builder(
            "lists-selection",
            binding.recyclerView,
            ListKeyProvider(adapter),
            ListDetailsLookup(binding.recyclerView),
            StorageStrategy.createLongStorage())
            .withSelectionPredicate(ListSelectionPredicate(adapter))
            .withGestureTooltypes(MotionEvent.TOOL_TYPE_FINGER, MotionEvent.TOOL_TYPE_STYLUS)
            .withOnDragInitiatedListener { true }
            .build()
            .apply { addObserver(ListsSelectionObserver(this@ListsActivity)) }
    }

    /**
     * Shows the [TextView] empty message area when there are no items. Otherwise, hides it.
     *
     * @param data List of items that were shown.
     */
    fun updateEmptyView(data: List<ShoppingListDetails>?) {
        // A null list counts as empty. The message is shown only if the list is empty and either
        // the app is offline or no refresh is running. An empty list during an online refresh
        // falls through both branches and leaves visibility as it was. The visibility checks skip
        // showView and hideView when the view is already in the target state.
        when {
            data.isNullOrEmpty() &&
                (AppPreferences.isOffline(this) || !binding.swipeRefreshLayout.isRefreshing) ->
                if (binding.emptyTextView.visibility == View.GONE) {
                    showView(binding.emptyTextView)
                }

            !data.isNullOrEmpty() ->
                if (binding.emptyTextView.visibility == View.VISIBLE) hideView(binding.emptyTextView)
        }
    }

    /** Triggers a sort on the displayed lists. */
    fun applySort(item: MenuItem, order: OrderSort) {
        // Checks the menu item, publishes the order to the view model, persists it, and then
        // scrolls to the top after shortAnimationDuration.
        item.isChecked = true
        viewModel.sortOrder.value = order
        AppPreferences.setListsOrder(this, order)
        binding.recyclerView.apply {
            postDelayed({ binding.recyclerView.scrollToPosition(INITIAL_INDEX) }, shortAnimationDuration)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityListsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        binding.swipeRefreshLayout.apply {
            setProgressBackgroundColorSchemeColor(themeColor(this@ListsActivity,
                R.attr.colorSurface))
            setColorSchemeColors(
                themeColor(this@ListsActivity, R.attr.colorPrimary),
                themeColor(this@ListsActivity, R.attr.colorSecondary))
            setOnRefreshListener(this@ListsActivity)
            // Pull-to-refresh works only online. If the lastSync preference is absent, it reads as
            // 0L, so the spinner starts as if a first sync were under way.
            when {
                AppPreferences.isOnline(this@ListsActivity) -> {
                    isEnabled = true
                    isRefreshing =
                        AppPreferences.getPreferences(this@ListsActivity).getLong("lastSync", 0L) == 0L
                }

                else -> isEnabled = false
            }
        }

        binding.recyclerView.apply {
            adapter = this@ListsActivity.adapter
            layoutManager = this@ListsActivity.layoutManager
            itemAnimator = this@ListsActivity.itemAnimator
            addItemDecoration(itemDecoration)
            addOnScrollListener(fabScrollListener)
            viewTreeObserver.addOnGlobalLayoutListener(ListsPaddingLayoutListener(this@ListsActivity,
                resources.getDimensionPixelSize(R.dimen.pleasant_width)))
            // Assigning selection here is the first access to selectionTracker, which needs the
            // adapter already set on the RecyclerView.
            this@ListsActivity.adapter.selection = selectionTracker
        }

        binding.fab.setOnClickListener {
            // No list is passed; onResult treats a null result as a request to create a new list.
            val bottomSheet = TextInputSheet.newInstance<ShoppingListDetails>(
                null, null, R.string.hint_list_name_insert, R.string.list_new)
            bottomSheet.show(supportFragmentManager, TextInputSheet.TAG)
        }

        viewModel.shoppingLists.observe(this, listObserver)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_lists, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Sort items and settings are consumed, returning true, while any other id goes to super.
        when (item.itemId) {
            R.id.sort_name_asc -> applySort(item, OrderSort.ORDER_NAME_ASC)
            R.id.sort_name_desc -> applySort(item, OrderSort.ORDER_NAME_DESC)
            R.id.sort_created -> applySort(item, OrderSort.ORDER_CREATED)
            R.id.sort_modified -> applySort(item, OrderSort.ORDER_MODIFIED)
            R.id.sort_individual -> applySort(item, OrderSort.ORDER_POSITION)
            R.id.menu_settings -> {
                val intent = Intent(this, de.rensavio.android.ddd.activity.SettingsActivity::class.java)
                startActivity(intent)
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Stops the spinner so it does not resume spinning when the activity returns.
        binding.swipeRefreshLayout.isRefreshing = false
        dismissSnackbar()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Any order other than the five listed maps to the created-date item.
        val menuId =
            when (AppPreferences.getListsOrder(this)) {
                OrderSort.ORDER_NAME_DESC -> R.id.sort_name_desc
                OrderSort.ORDER_NAME_ASC -> R.id.sort_name_asc
                OrderSort.ORDER_CREATED -> R.id.sort_created
                OrderSort.ORDER_MODIFIED -> R.id.sort_modified
                OrderSort.ORDER_POSITION -> R.id.sort_individual
                else -> R.id.sort_created
            }

        // The safe call tolerates a menu that lacks the item.
        menu.findItem(menuId)?.isChecked = true
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Because the event is sticky, it is delivered even if it was posted before subscription.
     * Removing it afterwards stops it from being redelivered on the next registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onRefreshedEvent(event: RefreshedEvent): Boolean {
        binding.swipeRefreshLayout.isRefreshing = false
        updateEmptyView(viewModel.shoppingLists.value)
        return EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        selectionTracker.onRestoreInstanceState(savedInstanceState)
        // Overrides the online-based value set in onCreate, defaulting to enabled when the key is
        // missing.
        binding.swipeRefreshLayout.isEnabled =
            savedInstanceState.getBoolean("de.rensavio.android.ddd.extra.SWIPE_REFRESH_ENABLED", true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectionTracker.onSaveInstanceState(outState)
        outState.putBoolean("de.rensavio.android.ddd.extra.SWIPE_REFRESH_ENABLED",
            binding.swipeRefreshLayout.isEnabled)
    }

    /**
     * Schedules a delayed shopping sync and two uniquely named fetch and push jobs that need a
     * connected network. The spinner stays on until onRefreshedEvent or onPause clears it.
     */
    override fun onRefresh() {
        SyncShoppingWork.enqueueDelayed(this)
        enqueueUniqueWork(
            OneTimeWorkRequestBuilder<FetchSuggestionListsWork>().setConstraints(
                Constraints.Builder().setRequiredNetworkType(
                    NetworkType.CONNECTED).build()).build(),
            this,
            "de.rensavio.android.ddd.work.FETCH_SUGGESTION_LISTS")
        enqueueUniqueWork(
            OneTimeWorkRequestBuilder<PushSuggestionsWork>().setConstraints(
                Constraints.Builder().setRequiredNetworkType(
                    NetworkType.CONNECTED).build()).build(),
            this,
            "de.rensavio.android.ddd.work.PUSH_SUGGESTIONS")
    }

    /**
     * A non-null result means an existing list is being renamed by id, which also clears the
     * selection. Otherwise a new ShoppingList is inserted and kept in pendingList so the layout
     * manager can scroll to it.
     */
    override fun onResult(result: ShoppingListDetails?, name: String) {
        if (result != null) {
            viewModel.renameList(result.id, name)
            selectionTracker.clearSelection()
        } else {
            val list = ShoppingList(name = name)
            viewModel.insertList(list)
            pendingList = list
        }
    }

    override fun onStart() {
        super.onStart()
        // This applies only online, on API 33 or higher, and while notification permission is not
        // granted. If a rationale should be shown, no request is made.
        if (AppPreferences.isOnline(this) &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Request notification permission
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        // Cancels all notifications from a coroutine each time the activity starts.
        lifecycleScope.launchWhenStarted {
            NotificationHelper(this@ListsActivity).cancelAllCoroutine()
        }
    }
}
