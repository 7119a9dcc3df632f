/*
 * Remote calls for the advertising id and the limit-ad-tracking flag; each may throw
 * RemoteException.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
	String getAdvertisingId() throws RemoteException;

	boolean isLimitAdTrackingEnabled() throws RemoteException;
}
