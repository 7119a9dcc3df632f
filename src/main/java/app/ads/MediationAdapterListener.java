/*
 * Keeps the a_2 it is built with as a MediationListenerBase, adding no behavior of its own.
 */
package app.ads;

import com.google.ads.mediation.a_2;

public final class MediationAdapterListener extends MediationListenerBase {
  public final a_2 adapter;

  public MediationAdapterListener(a_2 adapter) {
    this.adapter = adapter;
  }
}
