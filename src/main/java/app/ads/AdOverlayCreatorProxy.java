/*
 * Client side of the overlay-creator interface: it sends a wrapped object across the binder and
 * returns the raw binder the remote side answers with.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;

import dynamic.ObjectWrapper;

public final class AdOverlayCreatorProxy extends BinderProxy implements AdOverlayCreator {
  public AdOverlayCreatorProxy(IBinder binder) {
    super(binder, "com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator", 0);
  }

  /**
   * Writes the wrapper as a strong binder and sends transaction 1. It reads one binder from the
   * reply, then recycles the reply, so the returned binder is the only thing the caller gets back.
   */
  @Override
  public final IBinder createAdOverlay(ObjectWrapper wrapper) {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeStrongBinder(parcel, wrapper);
    Parcel transactForResult = transactForResult(parcel, 1);
    IBinder readStrongBinder = transactForResult.readStrongBinder();
    transactForResult.recycle();
    return readStrongBinder;
  }
}
