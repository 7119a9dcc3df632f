/*
 * Holds two raw lists. ConfigFlag appends flags to lists of these names through SdkComponents.
 */
package app.ads;

import java.util.ArrayList;

public final class AdQueue {
  public final ArrayList queuedAds = new ArrayList();
  public final ArrayList queuedEvents = new ArrayList();

  public AdQueue() {
    new ArrayList();
  }
}
