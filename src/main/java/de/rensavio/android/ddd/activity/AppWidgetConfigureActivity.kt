/*
 * Lets the user set up one home-screen widget by choosing a shopping list, an item sort order and
 * whether quantities and units are shown, then saves those choices under the widget id. The
 * activity result starts as canceled and is left to the completion callback of the widget update
 * job. Shopping lists arrive through LiveData whose query depends on the stored lists order. The
 * two nested adapters fill the dropdowns, and each dropdown's tag holds the current selection,
 * which the button handler reads back.
 */
package de.rensavio.android.ddd.activity

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import app.ui.binding.SettingsBinding
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.database.AppDatabase
import shopping.ShoppingListDetails
import util.inflate
import app.ui.ShoppingListItemClickListener
import app.ui.SortOrderItemClickListener
import app.ui.AppWidgetConfigureCallback
import app.ui.UpdateWidgetJob
import app.model.OrderSort
import app.quantity.parsing.AppPreferences
import kotlinx.coroutines.launch

class AppWidgetConfigureActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, so reading it before then throws.
     */
    lateinit var binding: SettingsBinding
    private val listDao = AppDatabase.getInstance().shoppingListDao()
    /**
     * Lazy, so the preference is read with this activity as context on first use in onCreate; e.g.
     * ordinal 2 gives name order, and any ordinal above 3 falls back to newest-created first.
     */
    private val listsLiveData by lazy {
        // The ordinal of the stored lists order selects the query
        when (AppPreferences.getListsOrder(this).ordinal) {
            0 -> listDao.observeDetailsByCreatedDesc()
            1 -> listDao.observeDetailsByModifiedDesc()
            2 -> listDao.observeDetailsByName()
            3 -> listDao.observeDetailsByNameDesc()
            else -> listDao.observeDetailsByCreatedDesc()
        }
    }
    /**
     * Falls back to INVALID_APPWIDGET_ID when the launching intent carries no widget id.
     */
    val widgetId by lazy {
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Set before anything else, so leaving the screen by back or home reports cancellation for
        // this widget id.
        setResult(RESULT_CANCELED, Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        })

        setSupportActionBar(binding.toolbar)

        binding.sortOrderExposedDropdownMenu.setAdapter(SortOrderAdapter(this, OrderSort.values().toList()))
        binding.sortOrderExposedDropdownMenu.onItemClickListener = SortOrderItemClickListener(this)

        // Seeds the tag with the stored item order, because the button handler casts the tag to
        // OrderSort without a null check.
        AppPreferences.getItemsOrder(this).also {
            binding.sortOrderExposedDropdownMenu.tag = it
            binding.sortOrderExposedDropdownMenu.setText(it.labelRes)
        }

        binding.switchMaterial.isChecked = AppPreferences.isQuantityAndUnitActivated(this)

        binding.button.setOnClickListener {
            // Does nothing until a list has been put in the tag.
            val details = binding.listExposedDropdownMenu.tag as? ShoppingListDetails ?: return@setOnClickListener
            AppPreferences.setWidgetHash(widgetId, this, details.hash)
            AppPreferences.setWidgetSortOrder(this, widgetId, binding.sortOrderExposedDropdownMenu.tag as OrderSort)
            AppPreferences.setWidgetUseUnits(this, widgetId, binding.switchMaterial.isChecked)
            // The widget is drawn with the stored choice, then the result turns to RESULT_OK.
            lifecycleScope.launch(block = UpdateWidgetJob(this)).invokeOnCompletion(AppWidgetConfigureCallback(this))
        }

        // Runs again on every change to the lists, replacing the adapter and resetting the
        // selection to the first list.
        listsLiveData.observe(this) { lists ->
            binding.listExposedDropdownMenu.setAdapter(ShoppingListAdapter(this, lists))
            binding.listExposedDropdownMenu.onItemClickListener = ShoppingListItemClickListener(this)

            // Pre-select the first list
            if (lists.isNotEmpty()) {
                lists[0].also {
                    binding.listExposedDropdownMenu.tag = it
                    binding.listExposedDropdownMenu.setText(it.name)
                }
            }

            // With no lists, both controls are disabled and the snackbar stays until dismissed, so
            // no widget can be configured.
            if (lists.isNotEmpty()) {
                binding.listExposedDropdownMenu.isEnabled = true
                binding.button.isEnabled = true
            } else {
                binding.listExposedDropdownMenu.isEnabled = false
                binding.button.isEnabled = false
                Snackbar.make(binding.coordinatorLayout, R.string.widget_error_no_lists, Snackbar.LENGTH_INDEFINITE).show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The inner return exits the function directly with true.
        return if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else
            super.onOptionsItemSelected(item)
    }

    /**
     * Keeps its own reference to the list, and the count, item and view lookups all read that
     * list.
     */
    class ShoppingListAdapter(
        activity: AppWidgetConfigureActivity,
        val lists: List<ShoppingListDetails>,
    ) :
        ArrayAdapter<ShoppingListDetails>(
            activity,
            R.layout.dropdown_menu_popup_shopping_list,
            lists
        ) {
        @LayoutRes
        val layoutRes = R.layout.dropdown_menu_popup_shopping_list

        override fun getCount() = lists.size

        override fun getItem(position: Int) = lists[position]

        @SuppressLint("SetTextI18n")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = lists[position]
            // Reuses the recycled row when one is given; a missing text view is simply skipped.
            val view = convertView ?: parent.inflate(layoutRes)
            view.findViewById<TextView>(R.id.nameTextView)?.text = item.name
            // Shows done over total, e.g. 3 done of 5 gives "3/5".
            view.findViewById<TextView>(R.id.metaTextView)?.text = "${item.done}/${item.count}"
            return view
        }
    }

    class SortOrderAdapter(
        context: Context,
        val sortOrders: List<OrderSort>
    ) :
        ArrayAdapter<OrderSort>(context, R.layout.dropdown_menu_popup_item, sortOrders) {
        @LayoutRes
        val layoutRes = R.layout.dropdown_menu_popup_item
        override fun getCount(): Int = sortOrders.size
        override fun getItem(position: Int): OrderSort = sortOrders[position]
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Each row shows the string resource of that sort order's label.
            val view = convertView ?: parent.inflate(layoutRes)
            view.findViewById<TextView>(R.id.textView)?.setText(sortOrders[position].labelRes)
            return view
        }
    }
}
