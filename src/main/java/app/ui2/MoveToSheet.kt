/*
 * Bottom sheet that lists the shopping lists, minus those whose ids are passed in as excluded, so
 * the user can pick one as a target. The lists come from a view model scoped to this fragment's
 * own store. The first emission fills the adapter, and the observer is then removed. A tap goes
 * through ItemClickHandler to the host activity, which must implement SelectionListener, and
 * closes the sheet.
 */
package app.ui2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import adapter.BottomSheetAdapter
import app.viewmodel.ShoppingListsViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.MoveToBinding
import shopping.ShoppingListDetails

class MoveToSheet : BottomSheetDialogFragment() {
    private var binding: MoveToBinding? = null
    /**
     * The two provider classes make the store lookup return this fragment's own ViewModelStore, so
     * the view model lives only as long as the sheet.
     */
    private val viewModel: ShoppingListsViewModel by createViewModelLazy(
        ShoppingListsViewModel::class, ViewModelStoreProvider(FragmentProvider(this)))
    private val sheet by lazy { requireDialog() as BottomSheetDialog }
    lateinit var listener: SelectionListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = MoveToBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that no views stay referenced after the view is destroyed. The binding is
        // valid only between onCreateView and onDestroyView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sheet.behavior.skipCollapsed = true
        binding!!.title.setText(R.string.menu_move_to)
        // A missing argument bundle or id array leaves every list in. For example, excluded ids
        // [3] over lists with ids 1, 3 and 5 keeps 1 and 5.
        viewModel.shoppingLists.observe(viewLifecycleOwner) { list: List<ShoppingListDetails> ->
            val items = list.filter { item ->
                val ids = arguments
                    ?.getLongArray(KEY_EXCLUDED_IDS)
                    ?.toList() ?: emptyList()
                !ids.contains(item.id)
            }
            binding!!.recycler.adapter = BottomSheetAdapter(items, ItemClickHandler(this, items))
            // the list is only needed once
            viewModel.shoppingLists.removeObservers(viewLifecycleOwner)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is SelectionListener) {
            throw RuntimeException(context.toString() + " must implement " +
                SelectionListener::class.java.simpleName)
        }
        listener = context
    }

    interface SelectionListener {
        fun onSelected(shoppingList: ShoppingListDetails)
    }

    internal class ViewModelStoreProvider(private val fragment: () -> Fragment) :
        () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return (fragment() as ViewModelStoreOwner).viewModelStore
        }
    }

    internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment {
            return fragment
        }
    }

    companion object {
        private const val KEY_EXCLUDED_IDS = "de.rensavio.android.ddd.extra.EXCLUDED_IDS"
    }
}
