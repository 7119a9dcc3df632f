/*
 * Handles clicks for three list adapters and for an item-editing sheet, with eventType deciding
 * how owner and target are cast. In the sheet case it hides the keyboard and reads name, quantity
 * and unit from the sheet's binding. It then hands a copy of the ShoppingItem carrying those
 * values to the sheet's listener and dismisses the sheet.
 */
package adapter;

import android.app.Dialog;
import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MeasureUnit;
import app.ui.binding.DialogBinding;
import app.ui2.EditItemSheet;

import kotlin.text.StringsKt;

import util.InputUtils;
import util.NumberFormats;

import de.rensavio.android.ddd.entity.ShoppingItem;

public final class ShoppingDialogClickListener
  implements View.OnClickListener
{
  public final int eventType;
  public final Object owner;
  /**
   * Holds the clicked ViewHolder for cases 0 to 2, and the ShoppingItem being edited for the
   * default case.
   */
  public final Object target;
  
  public ShoppingDialogClickListener(int eventType, Object owner, Object target)
  {
    this.eventType = eventType;
    this.owner = owner;
    this.target = target;
  }
  
  public void onClick(View view)
  {
    switch (this.eventType)
    {
    // Cases 0 to 2 pass the holder's adapter position to that adapter's onItemClick.
    case 0:
    {
      ItemsAdapter localItemsAdapter = (ItemsAdapter)this.owner;
      RecyclerView.ViewHolder localHolder = (ItemsAdapter.ItemViewHolder)this.target;
      Integer num = localHolder.getBindingAdapterPosition();
      localItemsAdapter.getOnItemClick().invoke(num);
      return;
    }
    case 1:
    {
      BottomSheetAdapter localBottomSheetAdapter = (BottomSheetAdapter)this.owner;
      RecyclerView.ViewHolder localHolder = (BottomSheetAdapter.BottomSheetItemHolder)this.target;
      Integer num = localHolder.getBindingAdapterPosition();
      localBottomSheetAdapter.getOnItemClick().invoke(num);
      return;
    }
    case 2:
    {
      SuggestionListAdapter localSuggestionListAdapter = (SuggestionListAdapter)this.owner;
      RecyclerView.ViewHolder localHolder = (SuggestionListAdapter.SuggestionListHolder)this.target;
      Integer num = localHolder.getBindingAdapterPosition();
      localSuggestionListAdapter.getOnItemClick().invoke(num);
      return;
    }
    default:
    {
      EditItemSheet sheet = (EditItemSheet)this.owner;
      ShoppingItem item = (ShoppingItem)this.target;
      Dialog dialog = sheet.requireDialog();
      // The keyboard is hidden through the focused view, and this step is skipped when nothing in
      // the dialog has focus.
      View currentFocus = dialog.getCurrentFocus();
      if (currentFocus != null) {
        InputUtils.hideKeyboard(currentFocus);
      }
      EditItemSheet.EditItemListener listener = sheet.getListener();
      DialogBinding nameBinding = sheet.binding;
      Editable nameText = nameBinding.nameEditText.getText();
      // Surrounding whitespace is trimmed, so "  Milk " becomes "Milk"; String.valueOf turns a
      // null Editable into the text "null".
      String name = String.valueOf(nameText != null ? StringsKt.trim(nameText) : null);
      DialogBinding quantityBinding = sheet.binding;
      CharSequence quantityText = quantityBinding.quantityEditText.getText();
      // An empty or unparsable quantity falls back to 1
      float quantity = 1.0F;
      if (quantityText != null && quantityText.length() > 0)
      {
        Number number;
        try
        {
          // Separators and grouping depend on the format that NumberFormats returns, not on a
          // fixed pattern.
          number = NumberFormats.getQuantityFormat().parse(quantityText.toString());
        }
        catch (Exception e)
        {
          // Text with no leading number keeps the fallback quantity of 1.
          number = null;
        }
        if (number != null) {
          quantity = number.floatValue();
        }
      }
      DialogBinding unitBinding = sheet.binding;
      // The unit comes from the button's tag, not its text, and an untagged button yields X_UNIT.
      MeasureUnit unit = (MeasureUnit)unitBinding.unitButton.getTag();
      // Only name, quantity and unit change; id, list, timestamps, done state and position are
      // copied from the original item.
      listener.onItemSubmitted(item.copy(item.id, item.listId, item.transferState, item.hash, name, item.createdAt,
          item.modifiedAt, item.deletedAt, item.doneAt, item.done, quantity,
          unit == null ? MeasureUnit.Companion.getX_UNIT() : unit, item.position));
      // Dismissing comes last, after the listener has received the edited copy.
      sheet.dismiss();
      return;
    }
    }
  }
}
