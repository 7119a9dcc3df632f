/*
 * Binder interface that hands out a wrapped context and accepts a wrapped replacement back, in
 * that order as used by ContextReadyHandler.
 */
package app.ads;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface ContextCallback extends IInterface {
  boolean setContext(IObjectWrapper ctx) throws RemoteException;

  IObjectWrapper getContextWrapper() throws RemoteException;

  String getApplicationId();
}
