/*
 * Shows suggestion lists in a RecyclerView with an up button. onCreate inflates the binding, then
 * attaches the adapter, a 1 dp bottom spacing decoration and a layout listener given the
 * pleasant-width dimension. It then observes the view model's lists through
 * SuggestionListsObserver.
 */
package de.rensavio.android.ddd.activity

import adapter.SuggestionListAdapter
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.ui.SuggestionListsObserver
import app.ui.SuggestionPaddingLayoutListener
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.ActivitySuggestionListsBinding
import decoration.SpacingItemDecoration
import util.dpToPx
import viewmodel.SuggestionListsViewModel

class SuggestionListsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var binding: ActivitySuggestionListsBinding

    private val viewModel: SuggestionListsViewModel by viewModels()
    /**
     * Kept as a Lazy rather than a delegate, so callers read the adapter through value. The first
     * read, in onCreate, creates it.
     */
    val adapter = lazy { SuggestionListAdapter(ListClickHandler(this)) }
    private val itemDecoration by lazy {
        SpacingItemDecoration(bottom = dpToPx(this, 1f))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySuggestionListsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.recyclerView.adapter = adapter.value
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
            SuggestionPaddingLayoutListener(
                this,
                binding.recyclerView.resources.getDimensionPixelSize(R.dimen.pleasant_width),
            )
        )

        // The observation is tied to this activity's lifecycle, so updates stop once the activity
        // is destroyed.
        viewModel.lists.observe(this, Observer(SuggestionListsObserver(this)))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up button behaves like the back button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {

        const val NO_REQUEST_CODE = 0
    }
}
