package app.ui;

import android.widget.CompoundButton;

import com.google.android.material.switchmaterial.SwitchMaterial;

import de.rensavio.android.ddd.activity.SuggestionItemsActivity;

import kotlin.jvm.internal.Intrinsics;

import listener.IndexedRunnable;

/**
 * The checked state is ignored. Every change, on or off, posts the same IndexedRunnable(7,
 * activity).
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
        int i = SuggestionItemsActivity.DEFAULT_FLAGS;
        SwitchMaterial this_with = this.switchView;
        Intrinsics.f(this_with, "$this_with");
        SuggestionItemsActivity this$0 = this.activity;
        Intrinsics.f(this$0, "this$0");
        // The delay comes from shortAnimTimeLazy at each change. Posting on the switch view runs
        // the runnable through that view's queue.
        this_with.postDelayed(new IndexedRunnable(7, this$0), ((Number) this$0.shortAnimTimeLazy.getValue()).longValue());
    }
}
