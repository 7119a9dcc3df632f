/*
 * Finishes PurchaseActivity when the dialog it listens to is dismissed, however the dismissal
 * happens.
 */
package app.ui;

import android.content.DialogInterface;

import de.rensavio.android.ddd.activity.PurchaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseDismissListener implements DialogInterface.OnDismissListener {
    public final PurchaseActivity activity;

    public PurchaseDismissListener(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PurchaseActivity this$0 = this.activity;
        // If the activity reference is null, this check throws before finish is reached.
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }
}
