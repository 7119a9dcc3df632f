package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

/**
 * With eventType 0, the owner is a ShoppingListAdapter. With any other value, the owner itself is
 * the Function1 to invoke.
 */
public final class AdapterClickListener implements View.OnClickListener {
  public final int eventType;
  public final Object owner;
  public final RecyclerView.ViewHolder viewHolder;
  
  public AdapterClickListener(Object paramObject1, RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    this.eventType = paramInt;
    this.owner = paramObject1;
    this.viewHolder = paramViewHolder;
  }
  
  public void onClick(View view) {
    switch (eventType)
    {
    case 0:
    {
      ShoppingListAdapter localObject1 = (ShoppingListAdapter) owner;
      RecyclerView.ViewHolder localObject2 = (ShoppingListAdapter.ShoppingListViewHolder) viewHolder;
      Integer position = localObject2.getBindingAdapterPosition();
      localObject1.getOnItemClick().invoke(position);
      return;
    }
    default:
    {
      Function1 localObject1 = (Function1) owner;
      RecyclerView.ViewHolder localObject2 = (SelectableSuggestionAdapter.SuggestionItemHolder) viewHolder;
      // The holder cast fails unless it is a SuggestionItemHolder, even though the callback takes
      // the position as it is.
      localObject1.invoke(localObject2.getBindingAdapterPosition());
      return;
    }
    }
  }
};
