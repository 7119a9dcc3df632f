/*
 * Declares one integer status query. FidManager answers it with 1 or 3.
 */
package fid.installations;

public interface FidStatus {

    public abstract int getStatus();
}
