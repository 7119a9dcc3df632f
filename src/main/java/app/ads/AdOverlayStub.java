/*
 * Abstract base for local AdOverlay implementations built on BinderStub.
 */
package app.ads;

public abstract class AdOverlayStub extends BinderStub implements AdOverlay {
  public static final int RESERVED = 0;

  protected AdOverlayStub() {
    super(null);
  }
}
