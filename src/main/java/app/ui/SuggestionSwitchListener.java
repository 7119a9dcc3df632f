package app.ui;

import android.widget.CompoundButton;

import com.google.android.material.switchmaterial.SwitchMaterial;

import de.rensavio.android.ddd.activity.SuggestionItemsActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * The checked state is ignored. Every change, on or off, posts the same toggle of the list.
 */
public final class SuggestionSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SuggestionItemsActivity activity;
    public final SwitchMaterial switchView;

    public SuggestionSwitchListener(SwitchMaterial switchMaterial, SuggestionItemsActivity suggestionItemsActivity) {
        this.switchView = switchMaterial;
        this.activity = suggestionItemsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SwitchMaterial this_with = this.switchView;
        Intrinsics.checkNotNullParameter(this_with, "$this_with");
        SuggestionItemsActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The delay comes from shortAnimTime at each change. Posting on the switch view runs
        // the runnable through that view's queue.
        this_with.postDelayed(this$0::toggleList, this$0.getShortAnimTime());
    }
}
