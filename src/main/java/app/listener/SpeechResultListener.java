/*
 * Fills the new-item form from a speech recogniser result. All four form views are cleared first.
 * With quantity-and-unit input on, each candidate transcription is then cut apart in turn: a
 * leading number or number word becomes the amount, and a German "halbe" form is noted. A
 * partitive or mixed fraction from the language dictionary multiplies or adds to the number, a
 * leading unit word sets the unit, and what remains becomes the name. The first candidate that
 * yields an amount or a unit ends the loop and fills the quantity field, unit button and name;
 * when none does, the raw first candidate becomes the name. Every dictionary comes from the
 * activity's DictionarySelector.
 */
package app.listener;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.model.MeasureUnit;
import app.quantity.parsing.AppPreferences;
import app.quantity.parsing.DictionarySelector;
import de.rensavio.android.ddd.activity.NewItemActivity;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import util.NumberFormats;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * The new-item screen's speech recogniser result (DispatchListener's case 13): the spoken text is
 * parsed into amount, unit and name with the dictionaries of the app's language.
 */
public final class SpeechResultListener implements ActivityResultCallback<ActivityResult> {
   public final Object target;

   public SpeechResultListener(Object target) {
      this.target = target;
   }

   @Override
   public void onActivityResult(ActivityResult result) {
      // target is typed Object and cast on each result, so it must be a NewItemActivity.
      NewItemActivity activity = (NewItemActivity) target;
      ActivityResult activityResult = (ActivityResult) result;
      Intent data = activityResult.getData();
      // The amount, unit, unit tag and note are cleared first, so results from an earlier
      // recognition never survive. This holds even when no data or no results come back.
      activity.binding.quantityEditText.setText(null);
      activity.binding.unitButton.setText(null);
      activity.binding.unitButton.setTag(null);
      // The name field is emptied as well, so when the intent or its results are missing, all four
      // views stay empty.
      activity.binding.nameEditText.setText(null);
      if (data != null) {
         // RecognizerIntent.EXTRA_RESULTS holds the recogniser's candidate transcriptions as a
         // string list.
         ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
         if (results != null) {
            // With smart input off, only the first recognition candidate is used, and it
            // becomes the name unchanged.
            if (AppPreferences.INSTANCE.isQuantityAndUnitActivated(activity)) {
               // Try each recognition candidate until an amount or a unit can be extracted.
               Object unit = null;
               // name, amount and unit live outside the loop, so after it they hold what the last
               // tried candidate produced. Example with a units key "kg" and no matching fraction
               // key: "1,5 kg apples" gives amount 1.5 and words [kg, apples]. The unit match then
               // leaves "apples" as the name, and the loop stops.
               String name = null;
               Number amount = null;
               // Candidates are tried in order, and the loop stops at the first one that
               // yields an amount or a unit. If none does, the name falls back to the first
               // candidate.
               for (String spoken : results) {
                  // resultString is the text that becomes the name; it starts as the whole
                  // candidate and shrinks as the number, operation word and unit are cut off.
                  String resultString = spoken;
                  // Splitting on single spaces means two spaces in a row give an empty word
                  // between them.
                  ArrayList words = new ArrayList<>(new Regex(" ").split(spoken, 0));
                  DictionarySelector parser = activity.getQuantityUnitParserFactory();
                  // split always returns at least one element, and an empty candidate gives one
                  // empty string, so get(0) cannot fail here.
                  String firstWord = (String) words.get(0);
                  // Replacing the comma with a dot lets a decimal comma parse, so "1,5"
                  // gives 1.5.
                  String normalized = StringsKt.replace(firstWord, ",", ".", false);
                  Float parsed;
                  try {
                     // "2.5" parses directly, while "two" gives null and goes on to the
                     // number-word lookup.
                     if (StringsKt.toFloatOrNull(normalized) != null) {
                        parsed = Float.parseFloat(normalized);
                     } else {
                        parsed = null;
                     }
                  } catch (NumberFormatException e) {
                     parsed = null;
                  }
                  Float value;
                  if (parsed == null) {
                     // Fall back to number words such as "two".
                     value = null;
                     // The lookup compares firstWord, not the comma-replaced text, and takes the
                     // first equal key in the map's iteration order.
                     for (Map.Entry<String, Float> entry : parser.getDictionary().getNumberWords().entrySet()) {
                        // A number word matches only as the whole first word, so "bread" is
                        // not read as "a" and "zweieinhalb" is left to the additions below.
                        if (firstWord.equalsIgnoreCase(entry.getKey())) {
                           value = entry.getValue();
                           break;
                        }
                     }
                  } else {
                     // The absolute value is taken, so a spoken "-2" gives 2.
                     value = Math.abs(parsed.floatValue());
                  }
                  // A found number, from digits or a number word, is cut off the text and also set
                  // as amount straight away.
                  if (value != null) {
                     float floatValue = value.floatValue();
                     // The leading number is dropped, so the remaining words hold the unit
                     // and name.
                     words.remove(0);
                     // Example: "2 kg apples" leaves "kg apples", and a bare "3" leaves words
                     // empty and spoken as the empty string.
                     spoken = String.join(" ", words);
                     amount = floatValue;
                     resultString = spoken;
                  } else {
                     amount = null;
                     value = null;
                  }
                  // half is the first word left after the number, so for "2 halbe Brote" it is
                  // "halbe". It is kept only when the dictionary language is German, and the word
                  // itself stays in spoken.
                  String half = (String) CollectionsKt.firstOrNull(words);
                  if (half != null) {
                     DictionarySelector languageParser = activity.getQuantityUnitParserFactory();
                     if (Objects.equals(languageParser.locale.getLanguage(), Locale.GERMAN.getLanguage())) {
                        // Flags 66 are CASE_INSENSITIVE (2) plus UNICODE_CASE (64). This
                        // matches "halbe", "halben", "halber" and "halbes" as a whole word.
                        Pattern pattern = Pattern.compile("^halbe[nrs]?$", 66);
                        if (!pattern.matcher(half).matches()) {
                           half = null;
                        }
                     } else {
                        half = null;
                     }
                  } else {
                     half = null;
                  }
                  // Look for a multiplier ("*") first, then for an addition ("+").
                  DictionarySelector operationParser = activity.getQuantityUnitParserFactory();
                  // operation holds the dictionary value, the text with the key replaced by
                  // nothing and trimmed, and the operator "*" or "+".
                  Triple operation = null;
                  // Multipliers are checked before additions, and at most one operation is
                  // applied. For example, "2 dozen eggs" with a "dozen" entry of 12 gives
                  // value 24 and leaves "eggs".
                  for (Map.Entry<String, Float> entry : operationParser.getDictionary().getPartitiveFractions().entrySet()) {
                     // startsWith ignores case, and the first key in the map's iteration order
                     // that begins the text wins.
                     if (StringsKt.startsWith(spoken, entry.getKey(), true)) {
                        operation = new Triple<>(entry.getValue(),
                                StringsKt.trim(StringsKt.replace(spoken, entry.getKey(), "", true)).toString(),
                                "*");
                        break;
                     }
                  }
                  if (operation == null) {
                     // Mixed fractions are added to the number instead of multiplying it.
                     for (Map.Entry<String, Float> entry : operationParser.getDictionary().getMixedFractions().entrySet()) {
                        if (StringsKt.startsWith(spoken, entry.getKey(), true)) {
                           operation = new Triple<>(entry.getValue(),
                                   StringsKt.trim(StringsKt.replace(spoken, entry.getKey(), "", true)).toString(),
                                   "+");
                           break;
                        }
                     }
                  }
                  if (operation != null) {
                     Object operator = operation.getThird();
                     boolean multiply = Objects.equals(operator, "*");
                     Object operand = operation.getFirst();
                     if (multiply) {
                        if (value != null) {
                           float floatValue = value;
                           value = ((Number) operand).floatValue() * floatValue;
                        } else {
                           // With no leading number, the operand alone becomes the value.
                           value = (Float) operand;
                        }
                     } else if (Objects.equals(operator, "+")) {
                        // Example: a leading 2 and a mixed-fraction entry worth 0.5 give 2.5.
                        if (value != null) {
                           float floatValue = value;
                           value = ((Number) operand).floatValue() + floatValue;
                        } else {
                           value = (Float) operand;
                        }
                     }
                     DictionarySelector articleParser = activity.getQuantityUnitParserFactory();
                     // value now holds the combined number, but amount still holds the leading
                     // number; amount takes value only in the branches below that assign it.
                     spoken = (String) operation.getSecond();
                     if (Objects.equals(articleParser.locale.getLanguage(), Locale.ENGLISH.getLanguage())) {
                        // In English a leading "of a " or "of an " is removed after an
                        // operation, so "dozen of an egg" leaves "egg".
                        Pattern pattern = Pattern.compile("^of\\san?\\s", 66);
                        String stripped = pattern.matcher(spoken).replaceFirst("");
                        spoken = StringsKt.trim(stripped).toString();
                        resultString = spoken;
                     } else {
                        resultString = spoken;
                     }
                  }
                  // Text left after the number and any operation is matched against the unit
                  // words; empty text skips that step and only sets amount.
                  if (spoken.length() > 0) {
                     DictionarySelector unitParser = activity.getQuantityUnitParserFactory();
                     Pair unitMatch = null;
                     // Unit keys are tried in the map's iteration order, ignoring case, and the
                     // first one that starts the text wins.
                     for (Map.Entry<String, MeasureUnit> entry : unitParser.getDictionary().getUnits().entrySet()) {
                        // The unit key must be followed by a space, so an utterance that is
                        // only a unit word is not taken as a unit. Only the leading unit word
                        // is removed.
                        if (StringsKt.startsWith(spoken, entry.getKey() + " ", true)) {
                           unitMatch = new Pair<>(entry.getValue(),
                                   StringsKt.trim(spoken.substring(entry.getKey().length()))
                                           .toString());
                           break;
                        }
                     }
                     if (unitMatch == null) {
                        if (half != null) {
                           // In this branch amount is not assigned from value, so it keeps what
                           // was set from the leading number, or null.
                           resultString = half + " " + spoken;
                        } else {
                           amount = value;
                        }
                     } else {
                        Object rest = unitMatch.getSecond();
                        // A unit is kept only if some text remains after it to serve as the
                        // name.
                        if (((CharSequence) rest).length() > 0) {
                           unit = unitMatch.getFirst();
                           resultString = (String) rest;
                        } else {
                           // A unit word with nothing after it is dropped, and resultString keeps
                           // the text that contains that word, so the word becomes the name.
                           unit = null;
                        }
                        // amount takes value whether or not the unit was kept.
                        amount = value;
                     }
                  } else {
                     amount = value;
                  }
                  DictionarySelector nameParser = activity.getQuantityUnitParserFactory();
                  name = resultString;
                  if (Objects.equals(nameParser.locale.getLanguage(), Locale.ENGLISH.getLanguage())) {
                     // A leading "of " is stripped from the English name even when no
                     // operation matched.
                     Pattern pattern = Pattern.compile("^of\\s", 66);
                     String stripped = pattern.matcher(name).replaceFirst("");
                     name = StringsKt.trim(stripped).toString();
                  }
                  // A candidate that yields only a name does not stop the loop; the next one is
                  // tried.
                  if (amount != null || unit != null) {
                     break;
                  }
               }
               if (amount == null && unit == null) {
                  // The raw first candidate is used, so any cutting done while trying candidates,
                  // such as a stripped "of", is dropped.
                  name = (String) CollectionsKt.first(results);
               } else {
                  if (amount != null) {
                     float floatValue = amount.floatValue();
                     String formatted = NumberFormats.getQuantityFormat().format(Float.valueOf(floatValue));
                     activity.binding.quantityEditText.setText(formatted);
                     // An amount other than 1, or a unit other than the default, opens the
                     // details section.
                     if (floatValue != 1.0F) {
                        activity.setUpQuantityLayout();
                     }
                  }
                  MeasureUnit measureUnit = (MeasureUnit) unit;
                  // With no unit found, the button shows X_UNIT's label, so a spoken amount
                  // without a unit still sets the default unit.
                  int labelRes = measureUnit != null ? measureUnit.labelResource() : MeasureUnit.Companion.getX_UNIT().labelResource();
                  activity.binding.unitButton.setText(labelRes);
                  // The tag is always set, falling back to DEFAULT, and the comparison below
                  // relies on it being set.
                  activity.binding.unitButton.setTag(measureUnit == null ? MeasureUnit.Companion.getX_UNIT() : measureUnit);
                  // Example: "1 apple" sets amount 1 and the default unit, so setUpQuantityLayout
                  // is not called at all. "2 apples" calls it once, above, and with a kg unit key
                  // "2 kg apples" calls it twice.
                  if (!Objects.equals(activity.binding.unitButton.getTag(), MeasureUnit.Companion.getX_UNIT())) {
                     activity.setUpQuantityLayout();
                  }
               }
               if (name != null) {
                  // setNameCapitalized receives the name as cut, and that name can be empty, as a
                  // bare "3" shows.
                  activity.setNameCapitalized(name);
               }
               return;
            }
            activity.setNameCapitalized((String) results.get(0));
         }
      }
   }
}
