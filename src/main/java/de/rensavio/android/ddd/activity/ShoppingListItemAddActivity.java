/*
 * Shows the form for adding one shopping list item, styled by the "theme" preference, and can fill
 * that form from speech. The voice menu item starts a speech recognizer. onActivityResult takes
 * the first recognized phrase and splits it on spaces. When units are enabled and the phrase has
 * at least two words, it reads a leading amount (digits or a word from NUMERIC_WORD_MAPPING) and a
 * following unit word from UNIT_MAPPING. The words that are left become the item name. onCreate
 * must run first, because it sets mPreferences and mMenuRes, which the menu and result handling
 * read.
 */
package de.rensavio.android.ddd.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ShoppingListItemAddActivity extends SherlockFragmentActivity {

    private static final String TAG = ShoppingListItemAddActivity.class.getName();
    public static final String[] PROJECTION = {"_id", "name"};
    private SharedPreferences mPreferences;
    private int mTheme;
    private static int mThemeRes;
    private int mMenuRes;
    /**
     * Request code shared by startActivityForResult in onOptionsItemSelected and the check in
     * onActivityResult, so only recognizer results are parsed.
     */
    private static int VOICE_RECOGNITION_REQUEST_CODE = 12345;

    /**
     * Leaves without a transition animation; overridePendingTransition(0, 0) must come right after
     * finish() to suppress it.
     */
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mTheme = mPreferences.getInt("theme", 0);
        // Value 1 gives the dark theme and 2 gives light with a dark action bar; both use the dark
        // menu. 0 and any unknown stored value fall back to the light theme and light menu.
        switch (mTheme) {
            case 1:
                mThemeRes = R.style.Theme_Dark;
                mMenuRes = R.menu.shopping_list_item_add_dark;
                break;
            case 2:
                mThemeRes = R.style.Theme_Light_DarkActionBar;
                mMenuRes = R.menu.shopping_list_item_add_dark;
                break;
            case 0:
            default:
                mThemeRes = R.style.Theme_Light;
                mMenuRes = R.menu.shopping_list_item_add_light;
                break;
        }
        // The theme is set before super.onCreate and setContentView so the views inflated
        // afterwards use it.
        setTheme(mThemeRes);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_list_item_add);
        getSupportActionBar().setTitle(R.string.menu_create_item);
        // The subtitle shows the "name" extra; if the extra is absent, getStringExtra yields null
        // and the subtitle gets null.
        if (getIntent() != null) {
            getSupportActionBar().setSubtitle(getIntent().getStringExtra("name"));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        // Uses the light or dark menu resource picked in onCreate, so onCreate must have run.
        inflater.inflate(mMenuRes, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.menu_voice_input:
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // The prompt wording follows "use_units" (default true), the same preference that
                // later decides whether amount and unit are parsed.
                if (mPreferences.getBoolean("use_units", true)) {
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.voice_with_units));
                } else {
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.voice_without_units));
                }
                try {
                    startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
                } catch (Exception e) {
                    // no speech recognizer available
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * NUMERIC_WORD_MAPPING maps German number words to amounts and is matched by substring against
     * the first spoken word. UNIT_MAPPING maps a spoken unit word to a unit code for
     * Utils.getLocalizedUnitValue and is matched by exact equality against the second word;
     * several words share a code, e.g. "kilo" and "kilogramm" both give 2.
     */
    private static final Map<String, Float> NUMERIC_WORD_MAPPING = new HashMap<String, Float>();
    private static final Map<String, Integer> UNIT_MAPPING = new HashMap<String, Integer>();

    static {
        // deutsch
        NUMERIC_WORD_MAPPING.put("ein", 1f);
        NUMERIC_WORD_MAPPING.put("zwei", 2f);
        NUMERIC_WORD_MAPPING.put("drei", 3f);
        NUMERIC_WORD_MAPPING.put("vier", 4f);
        NUMERIC_WORD_MAPPING.put("fünf", 5f);
        NUMERIC_WORD_MAPPING.put("sechs", 6f);
        NUMERIC_WORD_MAPPING.put("sieben", 7f);
        NUMERIC_WORD_MAPPING.put("acht", 8f);
        NUMERIC_WORD_MAPPING.put("neun", 9f);
        NUMERIC_WORD_MAPPING.put("zehn", 10f);
        NUMERIC_WORD_MAPPING.put("anderthalb", 1.5f);
        NUMERIC_WORD_MAPPING.put("eineinhalb", 1.5f);
        NUMERIC_WORD_MAPPING.put("zweieinhalb", 2.5f);
        NUMERIC_WORD_MAPPING.put("dreieinhalb", 3.5f);
        NUMERIC_WORD_MAPPING.put("viereinhalb", 4.5f);
        NUMERIC_WORD_MAPPING.put("fünfeinhalb", 5.5f);
        NUMERIC_WORD_MAPPING.put("sechseinhalb", 6.5f);
        NUMERIC_WORD_MAPPING.put("siebeneinhalb", 7.5f);
        NUMERIC_WORD_MAPPING.put("achteinhalb", 8.5f);
        NUMERIC_WORD_MAPPING.put("neuneinhalb", 9.5f);
        NUMERIC_WORD_MAPPING.put("halb", 0.5f);
        NUMERIC_WORD_MAPPING.put("hundert", 100f);
        NUMERIC_WORD_MAPPING.put("tausend", 1000f);

        UNIT_MAPPING.put("mal", 0);
        UNIT_MAPPING.put("kilogramm", 2);
        UNIT_MAPPING.put("gramm", 1);
        UNIT_MAPPING.put("kilo", 2);
        UNIT_MAPPING.put("milliliter", 5);
        UNIT_MAPPING.put("liter", 6);
        UNIT_MAPPING.put("zentimeter", 9);
        UNIT_MAPPING.put("cm", 9);
        UNIT_MAPPING.put("meter", 10);
        UNIT_MAPPING.put("packungen", 3);
        UNIT_MAPPING.put("packung", 3);
        UNIT_MAPPING.put("paket", 3);
        UNIT_MAPPING.put("päckchen", 3);
        UNIT_MAPPING.put("stückchen", 4);
        UNIT_MAPPING.put("stücke", 4);
        UNIT_MAPPING.put("stück", 4);
        UNIT_MAPPING.put("flaschen", 7);
        UNIT_MAPPING.put("flasche", 7);
        UNIT_MAPPING.put("kisten", 8);
        UNIT_MAPPING.put("kiste", 8);
        UNIT_MAPPING.put("kasten", 8);
        UNIT_MAPPING.put("kästen", 8);
        UNIT_MAPPING.put("kaesten", 8);
        UNIT_MAPPING.put("dosen", 11);
        UNIT_MAPPING.put("dose", 11);
        UNIT_MAPPING.put("pfund", 12);
        UNIT_MAPPING.put("beutel", 13);
        UNIT_MAPPING.put("glas", 14);
        UNIT_MAPPING.put("gläser", 14);
        UNIT_MAPPING.put("glaeser", 14);
        UNIT_MAPPING.put("becher", 15);
        UNIT_MAPPING.put("bund", 16);
        UNIT_MAPPING.put("schalen", 20);
        UNIT_MAPPING.put("schale", 20);
        UNIT_MAPPING.put("netze", 21);
        UNIT_MAPPING.put("netz", 21);
        UNIT_MAPPING.put("tuben", 22);
        UNIT_MAPPING.put("tube", 22);
        UNIT_MAPPING.put("tafeln", 23);
        UNIT_MAPPING.put("tafel", 23);
        UNIT_MAPPING.put("töpfe", 24);
        UNIT_MAPPING.put("topf", 24);

        // english
        UNIT_MAPPING.put("times", 0);
        UNIT_MAPPING.put("time", 0);
        UNIT_MAPPING.put("*", 0);
        UNIT_MAPPING.put("gallons", 19);
        UNIT_MAPPING.put("gallon", 19);
        UNIT_MAPPING.put("pounds", 12);
        UNIT_MAPPING.put("pound", 12);
        UNIT_MAPPING.put("packages", 4);
        UNIT_MAPPING.put("package", 4);
        UNIT_MAPPING.put("pack", 4);
        UNIT_MAPPING.put("pieces", 4);
        UNIT_MAPPING.put("piece", 4);
        UNIT_MAPPING.put("peace", 4);
        UNIT_MAPPING.put("bags", 13);
        UNIT_MAPPING.put("bag", 13);
        UNIT_MAPPING.put("milliliter", 5);
        UNIT_MAPPING.put("millilitre", 5);
        UNIT_MAPPING.put("liter", 6);
        UNIT_MAPPING.put("litre", 6);
        UNIT_MAPPING.put("bottles", 7);
        UNIT_MAPPING.put("bottle", 7);
        UNIT_MAPPING.put("boxes", 8);
        UNIT_MAPPING.put("box", 8);
        UNIT_MAPPING.put("bunches", 16);
        UNIT_MAPPING.put("bunches", 16);
        UNIT_MAPPING.put("cans", 11);
        UNIT_MAPPING.put("can", 11);
        UNIT_MAPPING.put("cups", 15);
        UNIT_MAPPING.put("cup", 15);
        UNIT_MAPPING.put("centimeter", 9);
        UNIT_MAPPING.put("centimetre", 9);
        UNIT_MAPPING.put("meter", 10);
        UNIT_MAPPING.put("metre", 10);
        UNIT_MAPPING.put("glass", 14);
        UNIT_MAPPING.put("ounce", 17);
        UNIT_MAPPING.put("count", 25);
    }

    /**
     * Turns the recognizer result into amount, unit, popup label and item name, consuming words
     * from the front of the phrase and counting them in textPos.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first candidate is used; lower-casing with the default locale lets it match
            // the lower-case map keys.
            String[] split = thingsYouSaid.get(0).toLowerCase(Locale.getDefault()).split(" ");

            int textPos = 0;
            EditText text = (EditText) findViewById(R.id.shopping_list_item_add_text);
            TextView popupButton = (TextView) findViewById(R.id.popup_button);
            EditText amountEditText = (EditText) findViewById(R.id.shopping_list_item_add_amount);
            Spinner unitSpinner = (Spinner) findViewById(R.id.shopping_list_item_add_unit);
            // All four fields are reset first so values from an earlier dictation cannot mix with
            // the new one.
            text.setText("");
            popupButton.setText(R.string.popup_button);
            amountEditText.setText(R.string.shopping_list_item_add_amount_hint);
            unitSpinner.setSelection(0);
            // With a single word, or with units disabled, textPos stays 0 and the whole phrase
            // becomes the name.
            if (mPreferences.getBoolean("use_units", true) && split.length > 1) {
                boolean foundNumber = false;
                String[] keys = getResources().getStringArray(R.array.unit_keys);
                try {
                    // The comma becomes a dot only for the parse check; the field gets the word as
                    // spoken, e.g. "1,5".
                    String amount = split[0].replace(",", ".");
                    Double.parseDouble(amount);
                    amountEditText.setText(split[0]);
                    textPos++;
                    foundNumber = true;
                } catch (NumberFormatException nfe) {
                    Set<String> numbers = NUMERIC_WORD_MAPPING.keySet();
                    String best = null;
                    for (String number : numbers) {
                        // Example: for "dreieinhalb" the keys "ein", "halb", "drei" and
                        // "dreieinhalb" all match, and the longest gives 3.5.
                        if (split[0].contains(number) && (best == null || number.length() > best.length())) {
                            best = number;
                        }
                    }
                    // Matching is by substring, so a token such as "zweimal" still yields an
                    // amount. The longest matching key wins.
                    if (best != null) {
                        float f = NUMERIC_WORD_MAPPING.get(best);
                        int i = (int) f;
                        // Whole values are shown without decimals and fractions with a comma:
                        // "zwei" gives 2.0 and the text "2"; "anderthalb" gives 1.5 and the text
                        // "1,5".
                        amountEditText.setText(i == f ? String.valueOf(i) : String.valueOf(f).replace(".", ","));
                        textPos++;
                        foundNumber = true;
                    }
                }
                // A unit is looked for only after an amount was found, so a phrase such as "liter
                // milch" becomes a name.
                if (foundNumber) {
                    Set<String> unitKeys = UNIT_MAPPING.keySet();
                    for (String key : unitKeys) {
                        // The second word must equal a key exactly; a plural missing from the map
                        // is not recognized and stays in the name.
                        if (split[1].equals(key)) {
                            int pos = 0;
                            // The spinner position is the index in unit_keys whose entry equals
                            // the localized unit value, ignoring case. If none matches, the
                            // spinner stays at 0 and the unit word is not consumed.
                            for (String k : keys) {
                                if (k.equalsIgnoreCase(Utils.getLocalizedUnitValue(UNIT_MAPPING.get(key)))) {
                                    unitSpinner.setSelection(pos);
                                    textPos++;
                                    break;
                                }
                                pos++;
                            }
                            // skip a "gramm" word directly following the unit
                            if (split.length >= 3 && split[2].equalsIgnoreCase("gramm")) {
                                textPos++;
                            }
                            break;
                        }
                    }
                    // The label is built from the amount field, or its hint when the field is
                    // empty, parsed as a float after commas become dots, plus the key of the
                    // selected spinner unit.
                    popupButton.setText(Utils.convertAmountAndUnit2String(this,
                            Float.parseFloat(((amountEditText.getText().toString().trim().length() == 0 ?
                                    amountEditText.getHint().toString() : amountEditText.getText().toString().trim()).trim().replace(",", "."))),
                            Utils.getLocalizedUnitKey(unitSpinner.getSelectedItem().toString())));
                }
            }
            // Words from textPos onward become the name, each capitalized and joined by spaces.
            // Example: "2 liter milch" with a matching liter entry yields amount "2", the liter
            // unit and name "Milch".
            if (textPos < split.length) {
                StringBuilder sb = new StringBuilder();
                sb.append(split[textPos].substring(0, 1).toUpperCase(Locale.getDefault())
                        + split[textPos].substring(1).toLowerCase(Locale.getDefault()));
                for (int i = textPos + 1; i < split.length; i++) {
                    sb.append(" " + split[i].substring(0, 1).toUpperCase(Locale.getDefault())
                            + split[i].substring(1).toLowerCase(Locale.getDefault()));
                }
                text.setText(sb.toString());
            }
        }
    }
}
