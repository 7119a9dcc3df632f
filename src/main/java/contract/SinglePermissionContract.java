/*
 * Single-permission form of the request contract. The one name goes out wrapped in a one-element
 * array, and the answer is a Boolean.
 */
package contract;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;

public final class SinglePermissionContract extends ResultContract<String, Boolean> {

    @Override
    public final Intent createIntent(Object obj) {
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[]{(String) obj});
    }

    @Override
    public final ResultContract.ImmediateResult getImmediateResult(ComponentActivity context, Object obj) {
        String str = (String) obj;
        // A null name is answered at once with false.
        if (str == null) {
            return new ResultContract.ImmediateResult(Boolean.FALSE);
        }
        // An already granted permission gives true without a request. Otherwise the method returns
        // null, so the intent path is used.
        if (ContextCompat.checkSelfPermission(context, str) == 0) {
            return new ResultContract.ImmediateResult(Boolean.TRUE);
        }
        return null;
    }

    @Override
    public final Object parseResult(Intent intent, int i) {
        Boolean bool = Boolean.FALSE;
        // Any result code other than -1 (RESULT_OK), or a missing intent, counts as denied.
        if (intent == null || i != -1) {
            return bool;
        }
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (intArrayExtra == null || intArrayExtra.length == 0) {
            return bool;
        }
        // Only the first grant code is read: 0 means granted, and a missing or empty array counts
        // as denied.
        return Boolean.valueOf(intArrayExtra[0] == 0);
    }
}
