/*
 * Base for typed configuration flags, each with a type, a key and a default. Subclasses read their
 * value from JSON, a Bundle or SharedPreferences. The static helpers create flags only for their
 * side effect of registering into SdkComponents' shared lists.
 */
package app.ads;

import android.content.SharedPreferences;
import android.os.Bundle;

import client.SdkComponents;
import org.json.JSONObject;

public abstract class ConfigFlag {
  public final int type;
  public final String key;
  public final Object defaultValue;

  /**
   * Reads SdkComponents.instance, so a flag can only be created once that instance and its queues
   * exist; otherwise construction throws.
   */
  public ConfigFlag(int type, String key, Object defaultValue) {
    this.type = type;
    this.key = key;
    this.defaultValue = defaultValue;
    // every flag registers itself when created
    SdkComponents.instance.queues.queuedAds.add(this);
  }

  /**
   * The default comes before the key here, the reverse of createStringFlag. The new flag is
   * reachable only through the list it registered into.
   */
  public static void createIntFlag(int defaultValue, String str) {
    new IntFlag(str, defaultValue);
  }

  public static void createLongFlag(long defaultValue, String str) {
    new LongFlag(str, defaultValue);
  }

  public static BooleanFlag createBooleanFlag(int type, String str, Boolean defaultValue) {
    return new BooleanFlag(type, str, defaultValue);
  }

  public static StringFlag createStringFlag(String str, String defaultValue) {
    return new StringFlag(str, defaultValue);
  }

  /**
   * The experiment-id flag ends up in two lists: queuedAds through the constructor and
   * queuedEvents here. Its default is null.
   */
  public static void registerExperimentId() {
    StringFlag stringFlag = new StringFlag("gads:sdk_core_constants:experiment_id", null);
    SdkComponents.instance.queues.queuedEvents.add(stringFlag);
  }

  public abstract Object readFromJson(JSONObject json);

  public abstract Object readFromBundle(Bundle bundle);

  public abstract Object readFromPrefs(SharedPreferences prefs);
}
