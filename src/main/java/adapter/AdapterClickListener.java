/*
 * Sends a click to a callback with the clicked holder's current adapter position. eventType
 * decides the casts: 0 treats owner as a ShoppingListAdapter and calls its onItemClick, and any
 * other value treats owner itself as the one-argument callback.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

public final class AdapterClickListener implements View.OnClickListener {
  public final int eventType;
  public final Object owner;
  public final RecyclerView.ViewHolder viewHolder;
  
  public AdapterClickListener(Object owner, RecyclerView.ViewHolder viewHolder, int eventType)
  {
    this.eventType = eventType;
    this.owner = owner;
    this.viewHolder = viewHolder;
  }
  
  public void onClick(View view) {
    switch (eventType)
    {
    case 0:
    {
      ShoppingListAdapter adapter = (ShoppingListAdapter) owner;
      RecyclerView.ViewHolder holder = (ShoppingListAdapter.ShoppingListViewHolder) viewHolder;
      // The position is read at click time, so it follows moves and removals made after binding.
      Integer position = holder.getBindingAdapterPosition();
      adapter.getOnItemClick().invoke(position);
      return;
    }
    default:
    {
      Function1 callback = (Function1) owner;
      RecyclerView.ViewHolder holder = (SelectableSuggestionAdapter.SuggestionItemHolder) viewHolder;
      // The holder cast fails unless it is a SuggestionItemHolder, even though the callback takes
      // the position as it is.
      callback.invoke(holder.getBindingAdapterPosition());
      return;
    }
    }
  }
};
