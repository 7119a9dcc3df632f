/*
 * Client side of a binder interface. Each method writes the descriptor as the interface token and
 * sends a synchronous transaction with its own code: 1 for the id and 2 for the flag. It then
 * rethrows any exception the remote side wrote into the reply and decodes the reply.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends BinderProxy implements AdvertisingIdService {
	public AdvertisingIdProxy(IBinder binder) {
		super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService", 0);
	}


	@Override
	public final String getAdvertisingId() throws RemoteException {
		Parcel parcelObtain = Parcel.obtain();
		parcelObtain.writeInterfaceToken(this.descriptor);
		Parcel parcelObtain2 = Parcel.obtain();
		try {
			IBinder iBinderAsBinder = this.binder;
			iBinderAsBinder.transact(1, parcelObtain, parcelObtain2, 0);
			// On a RuntimeException the reply is recycled before rethrowing; otherwise it stays
			// open for the read below, which recycles it.
			parcelObtain2.readException();
		} catch (RuntimeException e) {
			parcelObtain2.recycle();
			throw e;
		} finally {
			parcelObtain.recycle();
		}
		String string = parcelObtain2.readString();
		parcelObtain2.recycle();
		return string;
	}

	@Override
	public final boolean isLimitAdTrackingEnabled() throws RemoteException {
		Parcel parcelObtain = Parcel.obtain();
		parcelObtain.writeInterfaceToken(this.descriptor);
		parcelObtain.writeInt(1);
		Parcel parcelObtain2 = Parcel.obtain();
		try {
			IBinder iBinderAsBinder = this.binder;
			iBinderAsBinder.transact(2, parcelObtain, parcelObtain2, 0);
			parcelObtain2.readException();
		} catch (RuntimeException e) {
			parcelObtain2.recycle();
			throw e;
		} finally {
			parcelObtain.recycle();
		}
		// Any non-zero int reads as true, so both 1 and -1 mean enabled.
		boolean enabled = parcelObtain2.readInt() != 0;
		parcelObtain2.recycle();
		return enabled;
	}
}
