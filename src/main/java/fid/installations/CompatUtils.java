/*
 * Static wrappers that each forward their arguments to one platform setter: a configuration's
 * color mode field, a menu item's icon tint list, and a job's storage-not-low requirement.
 */
package fid.installations;

import android.app.job.JobInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.MenuItem;

public final class CompatUtils {

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void setIconTintList(MenuItem menuItem, ColorStateList colorStateList) {
        menuItem.setIconTintList(colorStateList);
    }

    public static void setStorageNotLow(JobInfo.Builder builder, boolean z) {
        builder.setRequiresStorageNotLow(z);
    }
}
