/*
 * Client proxy for the measurement manager. It sends transaction 2 carrying a wrapped object
 * followed by a MeasurementProxy binder, in that order, and reads no reply.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;

import dynamic.ObjectWrapper;

public final class MeasurementManagerProxy extends BinderProxy implements MeasurementManager {
  public MeasurementManagerProxy(IBinder binder) {
    super(binder, "com.google.android.gms.ads.measurement.IMeasurementManager", 0);
  }

  @Override
  public final void setMeasurementProxy(ObjectWrapper wrapper, MeasurementProxy proxy) {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeStrongBinder(parcel, wrapper);
    ParcelHelper.writeStrongBinder(parcel, proxy);
    transact(parcel, 2);
  }
}
