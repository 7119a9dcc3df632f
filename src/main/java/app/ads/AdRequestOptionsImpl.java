/*
 * Immutable request options handed to mediation code through AdRequestOptions. Most values are
 * stored as given. The constructor splits the raw keyword list into plain extra keywords and
 * boolean custom targets. Some getters are deprecated but still return the stored fields.
 */
package app.ads;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import mediation.AdRequestOptions;

public final class AdRequestOptionsImpl implements AdRequestOptions {
  public final Date birthday;
  public final int gender;
  public final Set keywords;
  public final boolean designedForFamilies;
  public final int mediationFlags;
  public final ConsentState consent;
  public final ArrayList extraKeywords;
  public final HashMap customTargets;
  public final boolean manualImpressions;

  /**
   * A null list leaves both extraKeywords and customTargets empty. For example, ["sports",
   * "custom:kids:true"] yields extraKeywords ["sports"] and customTargets {kids=TRUE}.
   */
  public AdRequestOptionsImpl(Date date, int gender, HashSet hashSet, boolean designedForFamilies, int mediationFlags, ConsentState consentState, ArrayList arrayList, boolean manualImpressions) {
    this.birthday = date;
    this.gender = gender;
    this.keywords = hashSet;
    this.designedForFamilies = designedForFamilies;
    this.mediationFlags = mediationFlags;
    this.consent = consentState;
    this.manualImpressions = manualImpressions;
    this.extraKeywords = new ArrayList();
    this.customTargets = new HashMap();
    if (arrayList != null) {
      Iterator iterator = arrayList.iterator();
      while (iterator.hasNext()) {
        String str = (String) iterator.next();
        // entries of the form "custom:<key>:<true|false>" become custom targets
        if (str.startsWith("custom:")) {
          // The limit of 3 keeps later colons in the value: "custom:a:b:true" splits into
          // ["custom","a","b:true"] and is dropped, because "b:true" is neither true nor false.
          String[] split = str.split(":", 3);
          // "custom:kids" has only two parts, so it is ignored and does not become a keyword
          // either.
          if (split.length == 3) {
            if ("true".equals(split[2])) {
              // A repeated key overwrites the earlier entry, so the last occurrence wins.
              this.customTargets.put(split[1], Boolean.TRUE);
            } else if ("false".equals(split[2])) {
              this.customTargets.put(split[1], Boolean.FALSE);
            }
          }
        } else {
          this.extraKeywords.add(str);
        }
      }
    }
  }

  @Override
  @Deprecated
  public final boolean isManualImpressions() {
    return this.manualImpressions;
  }

  @Override
  @Deprecated
  public final Date getBirthday() {
    return this.birthday;
  }

  @Override
  public final boolean isDesignedForFamilies() {
    return this.designedForFamilies;
  }

  /**
   * Returns the set passed to the constructor itself, not a copy, so later changes to that set
   * show through here.
   */
  @Override
  public final Set<String> getKeywords() {
    return this.keywords;
  }

  @Override
  public final int getMediationFlags() {
    return this.mediationFlags;
  }

  @Override
  @Deprecated
  public final int getGender() {
    return this.gender;
  }
}
