/*
 * Client-side proxy that turns each AdOverlay call into a binder transaction on the IAdOverlay
 * descriptor. The transaction numbers (1 to 15) must match the remote dispatcher, and they do not
 * follow the interface's declaration order. Calls that expect nothing back use transact. isReady
 * and getOverlayInfo use transactForResult, read the reply, then recycle it.
 */
package app.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class AdOverlayProxy extends BinderProxy implements AdOverlay {
  public AdOverlayProxy(IBinder binder) {
    super(binder, "com.google.android.gms.ads.internal.overlay.client.IAdOverlay", 0);
  }

  @Override
  public final void onBackPressed() {
    transact(obtainParcel(), 8);
  }

  /**
   * Arguments are written as two ints and then the Intent. The remote side must read them in that
   * same order.
   */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    Parcel parcel = obtainParcel();
    parcel.writeInt(requestCode);
    parcel.writeInt(resultCode);
    ParcelHelper.writeParcelable(parcel, data);
    transact(parcel, 12);
  }

  @Override
  public final void onCreate(Bundle bundle) {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeParcelable(parcel, bundle);
    transact(parcel, 1);
  }

  @Override
  public final void onStart() {
    transact(obtainParcel(), 3);
  }

  @Override
  public final void onResume() {
    transact(obtainParcel(), 7);
  }

  @Override
  public final void onPause() {
    transact(obtainParcel(), 2);
  }

  @Override
  public final void onStop() {
    transact(obtainParcel(), 4);
  }

  @Override
  public final void onDestroy() {
    transact(obtainParcel(), 14);
  }

  /**
   * The permission names and grant results go as separate arrays. The receiver pairs them by
   * index.
   */
  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Parcel parcel = obtainParcel();
    parcel.writeInt(requestCode);
    parcel.writeStringArray(permissions);
    parcel.writeIntArray(grantResults);
    transact(parcel, 15);
  }

  @Override
  public final void onCreateWindow(ObjectWrapper wrapper) {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeStrongBinder(parcel, wrapper);
    transact(parcel, 13);
  }

  @Override
  public final void onDismiss() {
    transact(obtainParcel(), 5);
  }

  /**
   * The reply carries an int, and any nonzero value is taken as true.
   */
  @Override
  public final boolean isReady() {
    Parcel parcel = transactForResult(obtainParcel(), 11);
    ClassLoader classLoader = ParcelHelper.classLoader;
    int value = parcel.readInt();
    parcel.recycle();
    return value != 0;
  }

  @Override
  public final void onFinish() {
    transact(obtainParcel(), 9);
  }

  @Override
  public final void onRestart() {
    transact(obtainParcel(), 10);
  }

  /**
   * The bundle is sent and, when the reply's leading int is nonzero, the same Bundle object is
   * overwritten from the reply. The caller therefore gets its answer in the argument it passed,
   * and must pass a non-null Bundle whenever the remote side answers with data.
   */
  @Override
  public final void getOverlayInfo(Bundle bundle) {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeParcelable(parcel, bundle);
    Parcel parcel2 = transactForResult(parcel, 6);
    if (parcel2.readInt() != 0) {
      bundle.readFromParcel(parcel2);
    }
    parcel2.recycle();
  }
}
