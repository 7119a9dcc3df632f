/*
 * Describes a request for several runtime permissions. createIntent packs the names into a request
 * intent, and getImmediateResult answers without a request when nothing needs asking. parseResult
 * maps each returned name to whether it was granted.
 */
package contract;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PermissionsContract extends ResultContract<String[], Map<String, Boolean>> {

    @Override
    public final Intent createIntent(Object obj) {
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", (String[]) obj);
    }

    @Override
    public final ResultContract.ImmediateResult getImmediateResult(ComponentActivity context, Object obj) {
        String[] strArr = (String[]) obj;
        // A null or empty request is answered at once with an empty map.
        if (strArr == null || strArr.length == 0) {
            return new ResultContract.ImmediateResult(Collections.emptyMap());
        }
        SimpleArrayMap simpleMap = new ArrayMap();
        boolean z = true;
        for (String str : strArr) {
            // checkSelfPermission returns 0 for PERMISSION_GRANTED. The map is built for every
            // name but returned only when all of them are granted. A single denied name makes the
            // method return null, leaving the answer to the intent path.
            boolean z2 = ContextCompat.checkSelfPermission(context, str) == 0;
            simpleMap.put(str, Boolean.valueOf(z2));
            if (!z2) {
                z = false;
            }
        }
        if (z) {
            return new ResultContract.ImmediateResult(simpleMap);
        }
        return null;
    }

    @Override
    public final Object parseResult(Intent intent, int i) {
        // -1 is RESULT_OK. Any other result code, a missing intent or missing extras yield an
        // empty map.
        if (i == -1) {
            if (intent == null) {
                return Collections.emptyMap();
            }
            String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (intArrayExtra == null || stringArrayExtra == null) {
                return Collections.emptyMap();
            }
            HashMap hashMap = new HashMap();
            int length = stringArrayExtra.length;
            // Names and grant codes are paired by index, so ["a","b"] with [0,-1] yields a=true,
            // b=false.
            for (int i2 = 0; i2 < length; i2++) {
                hashMap.put(stringArrayExtra[i2], Boolean.valueOf(intArrayExtra[i2] == 0));
            }
            return hashMap;
        }
        return Collections.emptyMap();
    }
}
