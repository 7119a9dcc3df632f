/*
 * Shows the personal catalog screen in the theme stored in the default shared preferences, and
 * lets the user add their own catalog entry through a dialog. onCreate reads the saved "theme"
 * number before the activity is created and picks a style and the matching menu resource;
 * onCreateOptionsMenu later inflates that menu. The create menu action runs showCreateDialog,
 * which replaces any earlier dialog under the same tag with a new CreateDialogFragment. That
 * fragment inserts the trimmed title with is_own set to 1 through the content resolver at the
 * catalog content URI.
 */
package de.rensavio.android.ddd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.R;

public class CatalogSettingsActivity extends FinishReceiverActivity {
  private static final String TAG = CatalogSettingsActivity.class.getName();
  /**
   * Style resource chosen in onCreate. It is static, so every instance of this activity shares it.
   */
  private static int mThemeRes;
  private SharedPreferences mSettings;
  private int mTheme;
  /**
   * Menu resource chosen together with the theme. onCreateOptionsMenu relies on onCreate having
   * set it first.
   */
  private int mMenuRes;
  
  @Override
  public void onCreate(Bundle saveInstanceState) {
    mSettings = PreferenceManager.getDefaultSharedPreferences(this);
    mTheme = mSettings.getInt("theme", 0);

    // Theme 1 is dark and 2 is light with a dark action bar. 0, or any other stored value, falls
    // back to light. Themes 1 and 2 both use the dark menu resource.
    switch (mTheme) {
      case 1:
        mThemeRes = R.style.Theme_Dark;
        mMenuRes = R.menu.catalog_settings_dark;
        break;
      case 2:
        mThemeRes = R.style.Theme_Light_DarkActionBar;
        mMenuRes = R.menu.catalog_settings_dark;
        break;
      case 0:
      default:
        mThemeRes = R.style.Theme_Light;
        mMenuRes = R.menu.catalog_settings_light;
        break;
    }

    // setTheme must run before super.onCreate and setContentView so that the inflated views pick
    // up the chosen style.
    setTheme(mThemeRes);
    super.onCreate(saveInstanceState);
    setContentView(R.layout.catalog_settings);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.personal_catalog);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(mMenuRes, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    
    // Up navigation only finishes this activity. Unhandled items go to the superclass, and its
    // result is returned.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;  
      case R.id.menu_create_catalog_item:
        showCreateDialog();
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    
    return result;
  }
  
  public void showCreateDialog() {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    SherlockDialogFragment frag = CreateDialogFragment.newInstance();
    // A dialog already shown under the same tag is removed in the same transaction, so repeated
    // menu taps don't stack dialogs. Adding to the back stack lets Back pop the whole transaction.
    Fragment prevFrag = getSupportFragmentManager().findFragmentByTag("dialog_create_catalog_item");
    if (prevFrag != null) {
      ft.remove(prevFrag);
    }
    ft.addToBackStack(null);
    frag.show(ft, "dialog_create_catalog_item");
  }
  
  public static class CreateDialogFragment extends SherlockDialogFragment {
    public static CreateDialogFragment newInstance() {
      CreateDialogFragment frag = new CreateDialogFragment();
      return frag;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      View view = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog_edit, null);
      final EditText mTitleEditText = (EditText) view.findViewById(R.id.editText1);
      mTitleEditText.setHint(R.string.create_catalog_item_hint);
      final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
      .setTitle(R.string.dialog_create_catalog_item)
      .setView(view)
      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          // The title is trimmed before the insert, and the URI returned by insert is not used.
          String title = mTitleEditText.getText().toString().trim();
          ContentValues values = new ContentValues();
          values.put("name", title);
          values.put("is_own", 1);
          getSherlockActivity().getContentResolver().insert(DenkstDuDaran.Catalog.CONTENT_URI, values);
        }
      })
      .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
        }
       }).create();
      
      // The OK button stays disabled until a non-blank title is entered
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
      });
      
      // Opens the soft keyboard together with the dialog so the title can be typed at once.
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      mTitleEditText.addTextChangedListener(new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
          // Runs after every edit. For example, "   " trims to empty and disables OK, while " a "
          // enables it; together with the show listener this keeps a blank title from being
          // inserted.
          if (!mTitleEditText.getText().toString().trim().equalsIgnoreCase("")) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
          } else {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
          }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
      });
      
      return dialog;
    }
  }
  

}
