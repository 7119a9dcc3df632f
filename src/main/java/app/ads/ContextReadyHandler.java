/*
 * Handles the context exchange entirely in its constructor. It asks the ContextCallback for its
 * wrapped Context, wraps that in an SdkContext and hands it back through setContext. If fetching
 * or unwrapping fails, it only logs, and setContext is skipped. The boolean from setContext is
 * ignored.
 */
package app.ads;

import android.content.Context;
import android.os.RemoteException;

import dynamic.ObjectWrapper;
import sdk.ContextReadyListener;
import sdk.SdkContext;

public final class ContextReadyHandler implements ContextReadyListener {
  public final ContextCallback source;

  public ContextReadyHandler(ContextCallback source) {
    this.source = source;
    Context context = null;
    try {
      context = (Context) ObjectWrapper.unwrap(source.getContextWrapper());
    } catch (NullPointerException | RemoteException e) {
      SdkLogger.d("", e);
    }
    if (context != null) {
      SdkContext sdkContext = new SdkContext(context);
      try {
        this.source.setContext(new ObjectWrapper<>(sdkContext));
      } catch (RemoteException e) {
        SdkLogger.d("", e);
      }
    }
  }
}
