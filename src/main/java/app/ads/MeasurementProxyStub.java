/*
 * Decodes incoming calls on the app-measurement proxy interface and turns each code into work on
 * the service reached through ((MeasurementProxy) this).holder.service, so a concrete subclass
 * must also be a MeasurementProxy or the cast fails. Codes that only pass data wrap their
 * arguments in a task handed to service.b and reply at once. Codes that need an answer either call
 * the service directly or pass it a task together with a fresh j0_2 and read the answer back from
 * that object. Each handled code writes writeNoException before any payload. Arguments are read in
 * exactly the order the caller wrote them.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.a1_2;
import com.google.android.gms.internal.measurement.b1_2;
import com.google.android.gms.internal.measurement.c1_2;
import com.google.android.gms.internal.measurement.e1;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.j0_2;
import com.google.android.gms.internal.measurement.k1_2;
import com.google.android.gms.internal.measurement.l1_2;
import com.google.android.gms.internal.measurement.t1_2;
import com.google.android.gms.internal.measurement.y0_2;

import dynamic.IObjectWrapper;
import dynamic.ObjectWrapper;

import java.util.List;
import java.util.Map;

public abstract class MeasurementProxyStub extends BinderStub {
  public MeasurementProxyStub() {
    super("com.google.android.gms.ads.measurement.IAppMeasurementProxy");
  }

  // dispatches incoming binder calls to the measurement service
  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply) {
    switch (code) {
      // Builds the same i1_2 task as code 2 but never reads its j0_2, so the caller gets an empty
      // reply and never sees a result.
      case 1: {
        Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
        ParcelHelper.enforceEnd(data);
        t1_2 service = ((MeasurementProxy) this).holder.service;
        j0_2 result = new j0_2();
        service.b(new i1_2(service, bundle, result));
        reply.writeNoException();
        return true;
      }
      // Same task as code 1, but the j0_2 is read back through x and the returned Bundle is
      // written after the no-exception marker.
      case 2: {
        Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
        ParcelHelper.enforceEnd(data);
        t1_2 service = ((MeasurementProxy) this).holder.service;
        j0_2 result = new j0_2();
        service.b(new i1_2(service, bundle, result));
        Bundle resultBundle = result.x(5000L);
        reply.writeNoException();
        ParcelHelper.writeBundle(reply, resultBundle);
        return true;
      }
      case 3: {
        String first = data.readString();
        String second = data.readString();
        Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
        ParcelHelper.enforceEnd(data);
        t1_2 service = ((MeasurementProxy) this).holder.service;
        service.b(new k1_2(service, first, second, bundle));
        reply.writeNoException();
        return true;
      }
      // A missing binder gives a null value rather than an error, so the l1_2 task may receive
      // null. Otherwise the wrapped object is unwrapped unchanged.
      case 4: {
        String first = data.readString();
        String second = data.readString();
        IObjectWrapper asInterface = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
        ParcelHelper.enforceEnd(data);
        Object value = asInterface != null ? ObjectWrapper.unwrap(asInterface) : null;
        t1_2 service = ((MeasurementProxy) this).holder.service;
        service.b(new l1_2(service, first, second, value));
        reply.writeNoException();
        return true;
      }
      // The flag travels as an int, and any nonzero value means true. The map comes from a direct
      // service call, not a posted task.
      case 5: {
        String first = data.readString();
        String second = data.readString();
        ClassLoader classLoader = ParcelHelper.classLoader;
        boolean flag = data.readInt() != 0;
        ParcelHelper.enforceEnd(data);
        Map map = ((MeasurementProxy) this).holder.service.g(first, second, flag);
        reply.writeNoException();
        reply.writeMap(map);
        return true;
      }
      case 6: {
        String name = data.readString();
        ParcelHelper.enforceEnd(data);
        int count = ((MeasurementProxy) this).holder.service.c(name);
        reply.writeNoException();
        reply.writeInt(count);
        return true;
      }
      // Shares the e1 type with codes 11 and 16. Here it is built from a Bundle and 2, and nothing
      // is returned to the caller.
      case 7: {
        Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
        ParcelHelper.enforceEnd(data);
        t1_2 service = ((MeasurementProxy) this).holder.service;
        service.b(new e1(service, bundle, 2));
        reply.writeNoException();
        return true;
      }
      case 8: {
        String first = data.readString();
        String second = data.readString();
        Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
        ParcelHelper.enforceEnd(data);
        t1_2 service = ((MeasurementProxy) this).holder.service;
        service.b(new y0_2(service, first, second, bundle));
        reply.writeNoException();
        return true;
      }
      // Returns the list from a direct service call on the binder thread, with no task posted.
      case 9: {
        String first = data.readString();
        String second = data.readString();
        ParcelHelper.enforceEnd(data);
        List list = ((MeasurementProxy) this).holder.service.f(first, second);
        reply.writeNoException();
        reply.writeList(list);
        return true;
      }
      // Takes no arguments, so there is nothing to check with enforceEnd. The string reply comes
      // from D on the j0_2 after the f1_2 task, built with 0, is handed over; code 17 builds the
      // same type with 1.
      case 10: {
        t1_2 service = ((MeasurementProxy) this).holder.service;
        j0_2 result = new j0_2();
        service.b(new f1_2(service, result, 0));
        String value = result.D(50L);
        reply.writeNoException();
        reply.writeString(value);
        return true;
      }
      case 11: {
        t1_2 service = ((MeasurementProxy) this).holder.service;
        j0_2 result = new j0_2();
        service.b(new e1(service, result, 0));
        String value = result.D(500L);
        reply.writeNoException();
        reply.writeString(value);
        return true;
      }
      // Answers directly from d(), with no task posted.
      case 12: {
        long value = ((MeasurementProxy) this).holder.service.d();
        reply.writeNoException();
        reply.writeLong(value);
        return true;
      }
      case 13: {
        String name = data.readString();
        ParcelHelper.enforceEnd(data);
        t1_2 service = ((MeasurementProxy) this).holder.service;
        service.b(new b1_2(service, name, 1));
        reply.writeNoException();
        return true;
      }
      // Uses the c1_2 type that code 19 builds from a Bundle and 0; here it gets a name and 1.
      case 14: {
        String name = data.readString();
        ParcelHelper.enforceEnd(data);
        t1_2 service = ((MeasurementProxy) this).holder.service;
        service.b(new c1_2(service, name, 1));
        reply.writeNoException();
        return true;
      }
      // The binder comes before the two strings here, the reverse of code 4. A null binder leaves
      // activity null, and an object that is not an Activity fails the cast.
      case 15: {
        IObjectWrapper asInterface = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
        String first = data.readString();
        String second = data.readString();
        ParcelHelper.enforceEnd(data);
        Activity activity = null;
        if (asInterface != null) {
          activity = (Activity) ObjectWrapper.unwrap(asInterface);
        }
        t1_2 service = ((MeasurementProxy) this).holder.service;
        service.b(new a1_2(service, activity, first, second));
        reply.writeNoException();
        return true;
      }
      case 16: {
        t1_2 service = ((MeasurementProxy) this).holder.service;
        j0_2 result = new j0_2();
        service.b(new e1(service, result, 1));
        String value = result.D(500L);
        reply.writeNoException();
        reply.writeString(value);
        return true;
      }
      case 17: {
        t1_2 service = ((MeasurementProxy) this).holder.service;
        j0_2 result = new j0_2();
        service.b(new f1_2(service, result, 1));
        String value = result.D(500L);
        reply.writeNoException();
        reply.writeString(value);
        return true;
      }
      // Returns the service's field h as it stands at the moment of the call.
      case 18: {
        String value = ((MeasurementProxy) this).holder.service.h;
        reply.writeNoException();
        reply.writeString(value);
        return true;
      }
      case 19: {
        Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
        ParcelHelper.enforceEnd(data);
        t1_2 service = ((MeasurementProxy) this).holder.service;
        service.b(new c1_2(service, bundle, 0));
        reply.writeNoException();
        return true;
      }
      // Unknown codes return false without touching reply, reporting the call as unhandled.
      default:
        return false;
    }
  }
}
