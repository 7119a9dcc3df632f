/*
 * Client proxy for the app-open callback interface. It sends the loaded AdResponse as a parcelable
 * in transaction 4 and reads no reply.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;

import client.AdResponse;

public final class AppOpenCallbackProxy extends BinderProxy implements AppOpenCallback {
    public AppOpenCallbackProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.mediation.client.rtb.IAppOpenCallback", 0);
    }

    @Override
    public final void onAppOpenAdLoaded(AdResponse response) {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeParcelable(parcel, response);
        transact(parcel, 4);
    }
}
