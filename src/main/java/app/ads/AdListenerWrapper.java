/*
 * Forwards ad lifecycle events from the listener stub to an optional AdListener, each time
 * wrapping the same AdReference in a new ObjectWrapper. Five events reach the listener (loaded,
 * failed to load, opened, clicked, dismissed). The others, including onAdClosed, are accepted and
 * dropped, and a null listener silences every event.
 */
package app.ads;

import client.AdResponse;
import dynamic.ObjectWrapper;
import mediation.AdReference;

public final class AdListenerWrapper extends ListenerStub {
  public final AdReference ad;
  public final AdListener listener;

  public AdListenerWrapper(AdReference ad, AdListener listener) {
    this.ad = ad;
    this.listener = listener;
  }

  @Override
  public final void onAdLoaded() {
    if (listener != null) {
      listener.onAdLoaded(new ObjectWrapper<>(ad));
    }
  }

  /**
   * The error code is forwarded as received, after the wrapped ad.
   */
  @Override
  public final void onAdFailedToLoad(int code) {
    if (listener != null) {
      listener.onAdFailedToLoad(new ObjectWrapper<>(ad), code);
    }
  }

  @Override
  public final void onAdOpened() {
    if (listener != null) {
      listener.onAdOpened(new ObjectWrapper<>(ad));
    }
  }

  @Override
  public final void onAdClosed() {}

  @Override
  public final void onAdClicked() {
    if (listener != null) {
      listener.onAdClicked(new ObjectWrapper<>(ad));
    }
  }

  @Override
  public final void onAdDismissed() {
    if (listener != null) {
      listener.onAdDismissed(new ObjectWrapper<>(ad));
    }
  }

  @Override
  public final void onContextReady(ContextCallback callback, String id) {}

  @Override
  public final void onAppEvent(String name, String info) {}

  @Override
  public final void onRewarded(AdResponse response) {}

  @Override
  public final void onPermissionResult(String info, int flag) {}
}
