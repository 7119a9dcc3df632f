/*
 * Binder interface for the lifecycle of a remote ad overlay, mirroring Activity callbacks.
 * AdOverlayProxy sends each call across the binder, and getOverlayInfo fills the caller's Bundle
 * in place.
 */
package app.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.dynamic.ObjectWrapper;

public interface AdOverlay extends IInterface {
  void onBackPressed();

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onStart();

  void onResume();

  void onCreate(Bundle bundle);

  void onPause();

  void onStop();

  void onCreateWindow(ObjectWrapper wrapper);

  void onRestart();

  void getOverlayInfo(Bundle bundle);

  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

  void onDestroy();

  void onFinish();

  void onDismiss();

  boolean isReady();
}
