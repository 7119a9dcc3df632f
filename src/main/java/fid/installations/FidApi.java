/*
 * Declares one asynchronous delete operation that returns a Play services Task.
 */
package fid.installations;

import com.google.android.gms.tasks.Task;

public interface FidApi {

    Task delete();
}
