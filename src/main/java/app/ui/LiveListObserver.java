/*
 * Pushes each updated list into one of three screens, chosen by kind: 0 for ItemsActivity, 1 for
 * ListsActivity and any other value for SuggestionItemsActivity. Each branch casts owner to its
 * screen type and the value to a List, so kind must match the owner passed in. In every branch, an
 * update that arrives while the screen's adapter is dragging is dropped, not queued. The next
 * change then delivers the fresh list.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.activity.ItemsActivity;
import de.rensavio.android.ddd.activity.ListsActivity;
import de.rensavio.android.ddd.activity.SuggestionItemsActivity;
import de.rensavio.android.ddd.entity.ShoppingList;

import java.util.Iterator;
import java.util.List;

import shopping.ShoppingListDetails;

/**
 * A custom {@link Observer} that handles different types of list data based on {@link #kind}.
 */
public final class LiveListObserver implements Observer {

    public final int kind;

    /**
     * The screen that receives the updates; its runtime type must match kind.
     */
    public final AppCompatActivity owner;

    public LiveListObserver(AppCompatActivity owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        AppCompatActivity owner = this.owner;
        switch (i) {
            case 0: {
                ItemsActivity itemsActivity = (ItemsActivity) owner;
                List list = (List) obj;
                // The items screen also skips updates during a swipe, so rows are not replaced
                // under an active drag or swipe. The options menu is invalidated after submitting
                // so it is rebuilt against the new list.
                if (!itemsActivity.getAdapter().isDragging() && !itemsActivity.getAdapter().isSwiping()) {
                    itemsActivity.submitList(itemsActivity, list);
                    itemsActivity.invalidateOptionsMenu();
                }
                return;
            }
            case 1: {
                ListsActivity listsActivity = (ListsActivity) owner;
                List list = (List) obj;
                if (!listsActivity.getAdapter().isDragging()) {
                    listsActivity.getAdapter().submitList(list);
                    listsActivity.updateEmptyView(list);
                    // When a pending list is held, its entry in the new data is found by id and
                    // its name is copied onto the held object, so a rename reaches it. If no entry
                    // matches, the old name stays.
                    ShoppingList currentList = listsActivity.getPendingList();
                    if (currentList != null) {
                        // Find the updated entry of the currently opened list
                        Iterator iterator = list.iterator();
                        Object match = null;
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            if (((ShoppingListDetails) next).getId() == currentList.id) {
                                match = next;
                                break;
                            }
                        }
                        ShoppingListDetails details = (ShoppingListDetails) match;
                        if (details != null) {
                            currentList.name = details.getName();
                        }
                    }
                }
                return;
            }
            default: {
                SuggestionItemsActivity suggestionItemsActivity = (SuggestionItemsActivity) owner;
                List list = (List) obj;
                if (!suggestionItemsActivity.getAdapter().isDragging()) {
                    suggestionItemsActivity.showItems(list);
                    // The fast scroll track is only shown for longer lists
                    if (list.size() > 25) {
                        View trackView = suggestionItemsActivity.findViewById(R.id.trackView);
                        if (trackView != null) {
                            trackView.setVisibility(View.VISIBLE);
                        }
                        View thumbView = suggestionItemsActivity.findViewById(R.id.thumbIV);
                        if (thumbView != null) {
                            thumbView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        View trackView = suggestionItemsActivity.findViewById(R.id.trackView);
                        if (trackView != null) {
                            trackView.setVisibility(View.GONE);
                        }
                        View thumbView = suggestionItemsActivity.findViewById(R.id.thumbIV);
                        if (thumbView != null) {
                            thumbView.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            }
        }
    }
}
