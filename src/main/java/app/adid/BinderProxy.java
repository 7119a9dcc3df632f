/*
 * Base for binder proxies: keeps the remote binder, which asBinder returns, and the descriptor
 * that subclasses write as the interface token of each call.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;

public class BinderProxy implements IInterface {
   public final IBinder binder;
   public final String descriptor;

   public BinderProxy(IBinder binder, String descriptor, int kind) {
      // any kind other than 1 uses the advertising id service descriptor
      if (kind != 1) {
         // AdvertisingIdProxy passes kind 0, so the descriptor argument it gives takes this branch
         // and is replaced.
         this.binder = binder;
         this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
      } else {
         this.binder = binder;
         this.descriptor = descriptor;
      }

   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }
}
