/*
 * Passes a clicked holder's current adapter position to the onItemClick callback of one of three
 * adapters, chosen by eventType. 0 means ItemsAdapter with a SubheaderViewHolder, 1 means
 * FastScrollSuggestionAdapter, and any other value means UnitAdapter2. The owner and holder must
 * match the types of their case, or the casts throw ClassCastException on click.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewHolderClickListener implements View.OnClickListener {

    public final RecyclerView.Adapter owner;
    public final RecyclerView.ViewHolder viewHolder;
    public final int eventType;

    public ViewHolderClickListener(RecyclerView.Adapter owner, RecyclerView.ViewHolder viewHolder, int eventType) {
        this.eventType = eventType;
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        switch (eventType) {
            case 0: {
                ItemsAdapter adapter = (ItemsAdapter) owner;
                RecyclerView.ViewHolder holder = (ItemsAdapter.SubheaderViewHolder) this.viewHolder;
                // The holder's adapter position is read at click time and handed to the adapter's
                // onItemClick.
                Integer position = holder.getBindingAdapterPosition();
                adapter.getOnItemClick().invoke(position);
                break;
            }
            case 1: {
                FastScrollSuggestionAdapter adapter = (FastScrollSuggestionAdapter) owner;
                RecyclerView.ViewHolder holder = (FastScrollSuggestionAdapter.SuggestionHolder) this.viewHolder;
                Integer position = holder.getBindingAdapterPosition();
                adapter.getOnItemClick().invoke(position);
                break;
            }
            // Every eventType besides 0 and 1 lands here, so a new adapter needs its own case
            // above this one.
            default: {
                UnitAdapter2 adapter = (UnitAdapter2) owner;
                RecyclerView.ViewHolder holder = (UnitAdapter2.UnitHolder) this.viewHolder;
                Integer position = holder.getBindingAdapterPosition();
                adapter.getOnItemClick().invoke(position);
                break;
            }
        }
    }
}
