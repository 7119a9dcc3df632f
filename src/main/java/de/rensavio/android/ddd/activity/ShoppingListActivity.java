/*
 * Shows the user's shopping lists through a ShoppingListFragment and takes its theme, menu and
 * list sort order from the default shared preferences. A chosen sort order is saved back to
 * preferences and passed to the fragment, which restarts its loader with it. The create dialog
 * inserts a new list row through the content resolver and, unless the app is offline, starts
 * SyncService. A broadcast receiver, registered in onCreate and unregistered in onDestroy, shows a
 * non-cancelable info dialog when a list is deleted. A static flag on that dialog lets onResume
 * show it again if an earlier attempt to show it threw.
 */
package de.rensavio.android.ddd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.fragment.ShoppingListFragment;
import de.rensavio.android.ddd.service.SyncService;

public class ShoppingListActivity extends SyncActivity {

	private static final String TAG = ShoppingListActivity.class.getName();
	/**
	 * Resolved style resource. It is static, so the value is shared by every instance of this
	 * activity.
	 */
	private static int mThemeRes;
	/**
	 * Static and package-visible so the static CreateDialogFragment can read the offline flag. It
	 * is only assigned in onCreate, so the dialog depends on this activity having been created
	 * first.
	 */
	static SharedPreferences mSettings;
	private String mSortOrder;
	/**
	 * Menu resource picked in onCreate from the theme and the offline flag, then inflated in
	 * onCreateOptionsMenu.
	 */
	private int mMenuRes;
	private int mTheme;
	private ShoppingListFragment mFragment;
	
	/**
	 * Lives from onCreate to onDestroy, so a delete broadcast can reach the activity even while it
	 * is paused or stopped.
	 */
	private BroadcastReceiver mDeleteBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("de.rensavio.android.ddd.DenkstDuDaran.delete.list")) {
				showDeleteInfoDialog();
			}
		}
	};
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        // Theme 1 selects the dark style and 2 selects the light style with a dark action bar. Any
        // other value falls to the light style. Both 1 and 2 use the dark menu icons, and each
        // branch swaps in the offline menu variant when "isOffline" is set.
        mTheme = mSettings.getInt("theme", 0);
        switch (mTheme) {
		case 1:
			mThemeRes = R.style.Theme_Dark;
			mMenuRes = (mSettings.getBoolean("isOffline", false)) ? R.menu.shopping_list_offline_dark : R.menu.shopping_list_dark;
			break;
		case 2:
			mThemeRes = R.style.Theme_Light_DarkActionBar;
			mMenuRes = (mSettings.getBoolean("isOffline", false)) ? R.menu.shopping_list_offline_dark : R.menu.shopping_list_dark;
			break;

		default:
			mThemeRes = R.style.Theme_Light;
			mMenuRes = (mSettings.getBoolean("isOffline", false)) ? R.menu.shopping_list_offline_light : R.menu.shopping_list_light;
			break;
		}
		// setTheme must come before super.onCreate and setContentView, or the inflated views keep
		// the default theme.
		setTheme(mThemeRes);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mFragment = (ShoppingListFragment) getSupportFragmentManager().findFragmentById(R.id.shopping_list_fragment);
    
        // Falls back to 1 if the package lookup fails, so the stored version check below still has
        // a number to compare.
        int versionCode = 1; 
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
        
        // The version code is written only when it is missing or lower than the installed one, so
        // the stored value never goes down.
        if (!mSettings.contains("version_code") || 
        		mSettings.getInt("version_code", 1) < versionCode) {
        	
        	SharedPreferences.Editor editor = mSettings.edit();
        	editor.putInt("version_code", versionCode);
        	editor.commit();
        }
        
        // The default order is most recently modified first, then by name. The name expression
        // lower-cases the name and replaces both the upper- and lower-case forms of three accented
        // letters with plain a, o or u, so those names sort next to their unaccented spellings.
        mSortOrder = mSettings.getString("shoppingListSortOrder",
        		"date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("de.rensavio.android.ddd.DenkstDuDaran.delete.list");
        
        registerReceiver(mDeleteBroadcastReceiver, intentFilter);
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// The flag is false only after showDeleteInfoDialog caught an IllegalStateException, so a
    	// dialog that could not be shown earlier is shown again here.
    	if (!DeleteInfoDialogFragment.isCloseFrag()) {
    		showDeleteInfoDialog();
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	unregisterReceiver(mDeleteBroadcastReceiver);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(mMenuRes, menu);
        
        // The modified-date item is checked first as a fallback in case no branch below matches
        // the stored string.
        MenuItem sortItem = menu.findItem(R.id.menu_sort_date_modified_desc);
        sortItem.setChecked(true);
        
        // The order of these tests matters because every stored sort string contains "name", and
        // all but the name-descending one also contain "ASC". For example, the progress-descending
        // string would match the name-ascending test, so the progress tests must come first. The
        // name-descending string has no "ASC" and reaches only the last branch.
        if (mSortOrder.contains("date_modified")) {
        	
        	menu.findItem(R.id.menu_sort_date_modified_desc).setChecked(true);
        } else if (mSortOrder.contains("date_created DESC")) {
        	
        	menu.findItem(R.id.menu_sort_date_created_desc).setChecked(true);
        } else if (mSortOrder.contains("10000/item_count*done_progress ASC")) {
        	
        	menu.findItem(R.id.menu_sort_progress_asc).setChecked(true);
        } else if (mSortOrder.contains("10000/item_count*done_progress DESC")) {
        	
        	menu.findItem(R.id.menu_sort_progress_desc).setChecked(true);
        } else if (mSortOrder.contains("name") && mSortOrder.contains("ASC")) {
        	
        	menu.findItem(R.id.menu_sort_name_asc).setChecked(true);
        } else if (mSortOrder.contains("name") && mSortOrder.contains("DESC")) {
        	
        	menu.findItem(R.id.menu_sort_name_desc).setChecked(true);
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An editor is opened for every item, but only the sort cases write to it.
        SharedPreferences.Editor editor = mSettings.edit();

        switch (item.getItemId()) {
        case R.id.menu_create_list:
            showCreateDialog();
            return true;
        case R.id.menu_refresh:
        	refresh();
        	return true;
        case R.id.menu_settings:
        	// The activity's class name goes into the "class" extra of the settings intent before
        	// that intent is started.
        	mSettingsIntent.putExtra("class", ShoppingListActivity.class.getName());
        	startActivity(mSettingsIntent);
        	return true;
        case R.id.menu_sort_name_asc:
        	// Each sort case follows the same steps: store the ORDER BY string, commit it so the
        	// next onCreate reads it, check the menu item, and restart the fragment's loader with
        	// the new order.
        	mSortOrder = "replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
        	
        	editor.putString("shoppingListSortOrder", mSortOrder);
        	editor.commit();
        	
        	item.setChecked(true);
        	mFragment.restartLoaderWithSort(mSortOrder);
        	return true;
        case R.id.menu_sort_name_desc:
        	mSortOrder = "replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') DESC";
        	
        	editor.putString("shoppingListSortOrder", mSortOrder);
        	editor.commit();
        	
        	item.setChecked(true);
        	mFragment.restartLoaderWithSort(mSortOrder);
        	return true;
        case R.id.menu_sort_date_created_desc:
        	// Newest created list first, with equal dates ordered by the accent-folded name.
        	mSortOrder = "date_created DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
        	
        	editor.putString("shoppingListSortOrder", mSortOrder);
        	editor.commit();
        	
        	item.setChecked(true);
        	mFragment.restartLoaderWithSort(mSortOrder);
        	return true;
        case R.id.menu_sort_date_modified_desc:
        	mSortOrder = "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
        	
        	editor.putString("shoppingListSortOrder", mSortOrder);
        	editor.commit();
        	
        	item.setChecked(true);
        	mFragment.restartLoaderWithSort(mSortOrder);
        	return true;
        case R.id.menu_sort_progress_asc:
        	// Progress is computed as (10000/item_count)*done_progress, reading left to right.
        	// With item_count 4 and done_progress 1 this gives 2500*1 = 2500. Ties are broken by
        	// item_count and then by name.
        	mSortOrder = "10000/item_count*done_progress ASC, item_count ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
        	
        	editor.putString("shoppingListSortOrder", mSortOrder);
        	editor.commit();
        	
        	item.setChecked(true);
        	mFragment.restartLoaderWithSort(mSortOrder);
        	return true;
        case R.id.menu_sort_progress_desc:
        	mSortOrder = "10000/item_count*done_progress DESC, item_count DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
        	
        	editor.putString("shoppingListSortOrder", mSortOrder);
        	editor.commit();
        	
        	item.setChecked(true);
        	mFragment.restartLoaderWithSort(mSortOrder);
        	return true;
        case R.id.menu_add_acount:
        	startActivity(new Intent(this, OnboardingActivity.class));
        	return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Any earlier create dialog is removed in the same transaction, so only one stays under the
     * tag. show() then adds the new fragment and commits the transaction, with a back-stack entry.
     */
    public void showCreateDialog() {
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	CreateDialogFragment frag = CreateDialogFragment.newInstance();
    	Fragment prevFrag = getSupportFragmentManager().findFragmentByTag("dialog_create_list");
    	
        if (prevFrag != null) {
        	
            ft.remove(prevFrag);
        }
        
        ft.addToBackStack(null);
        frag.show(ft, "dialog_create_list");
    }
    
    /**
     * The class is static so the fragment manager can re-create it without an outer instance. It
     * reaches the activity only through getSherlockActivity().
     */
    public static class CreateDialogFragment extends SherlockDialogFragment {
		
    	public static CreateDialogFragment newInstance() {
			
			return new CreateDialogFragment();
		}
    	
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		
    		LayoutInflater factory = LayoutInflater.from(getSherlockActivity());
            View view = factory.inflate(R.layout.dialog_edit, null);
            final EditText mTitleEditText = (EditText) view.findViewById(R.id.editText1);
            final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
            		.setTitle(R.string.dialog_create_list_title).setView(view)
            		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

	                	@Override
	                	public void onClick(DialogInterface dialog, int whichButton) {
	                		
	                		// The OK button is enabled only for text that is non-blank after
	                		// trimming, so the inserted name is never blank.
	                		String title = mTitleEditText.getText().toString().trim();
	                		ContentValues values = new ContentValues();
	                		values.put("name", title);
                            getSherlockActivity().getContentResolver().insert(DenkstDuDaran.ShoppingList.CONTENT_URI, values);
                            
                            // When the app is offline, the new list is only stored locally and no
                            // sync is started.
                            if (!mSettings.getBoolean("isOffline", false)) {
                            	
                            	getSherlockActivity().startService(new Intent(getSherlockActivity(), SyncService.class));
                            }
	                	}
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

	            	@Override
	            	public void onClick(DialogInterface dialog, int id) {
	                     
	            		dialog.cancel();
	            	}
            	})
            	.create();
            
            // The button objects exist only once the dialog is shown, so OK is disabled here
            // rather than at build time. The text field starts empty, so OK starts disabled.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
            	@Override
            	public void onShow(DialogInterface dialog) {
            		
            		AlertDialog d = (AlertDialog) dialog;
            		Button positiveButton = (Button) d.getButton(AlertDialog.BUTTON_POSITIVE);
            		positiveButton.setEnabled(false);
            	}
            });
            
            // Opens the soft keyboard together with the dialog so the user can type the name at
            // once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            
            mTitleEditText.addTextChangedListener(new TextWatcher() {

            	@Override
            	public void onTextChanged(CharSequence s, int start, int before, int count) {
            		
            	}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
					// Runs after every edit and enables OK only while the trimmed text has at
					// least one character. For example, typing "  " leaves OK disabled, while " a"
					// enables it.
					if (!mTitleEditText.getText().toString().trim().equalsIgnoreCase("")) {
						
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                 	} else {
                 		
                 		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                 	}
				}
			});
            
    		return dialog;
    	}
    }
    
    /**
     * A dialog already under the tag is dismissed with state loss allowed, so it can be replaced
     * even after the state has been saved. The new dialog is non-cancelable, so only its OK button
     * closes it.
     */
    public void showDeleteInfoDialog() {
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	DeleteInfoDialogFragment frag = DeleteInfoDialogFragment.newInstance();
    	DeleteInfoDialogFragment prevFrag = (DeleteInfoDialogFragment) getSupportFragmentManager().
    			findFragmentByTag("dialog_delete_info");
    	
        if (prevFrag != null) {
        	
            prevFrag.dismissAllowingStateLoss();
        }
        
        ft.addToBackStack(null);
        frag.setCancelable(false);
        
        try {
        	// show() commits a transaction and can throw IllegalStateException once the activity
        	// has saved its state. When that happens the flag is cleared so onResume tries again.
        	frag.show(ft, "dialog_delete_info");
        } catch (IllegalStateException e) {
        	
        	DeleteInfoDialogFragment.setCloseFrag(false);
        }
    }
    
    /**
     * The static closeFrag flag is shared by every instance and by the activity for as long as the
     * process lives. A value of true means no delete notice is waiting to be shown.
     */
    public static class DeleteInfoDialogFragment extends SherlockDialogFragment {
		
    	private static boolean closeFrag = true;
    	
    	public static boolean isCloseFrag() {
			return closeFrag;
		}

		public static void setCloseFrag(boolean closeFrag) {
			DeleteInfoDialogFragment.closeFrag = closeFrag;
		}

		public static DeleteInfoDialogFragment newInstance() {
			
			return new DeleteInfoDialogFragment();
		}
    	
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		
    		LayoutInflater factory = LayoutInflater.from(getSherlockActivity());
            View view = factory.inflate(R.layout.dialog, null);
            TextView message = (TextView) view.findViewById(R.id.message);
            message.setText(R.string.list_deleted_message);
            return new AlertDialog.Builder(getSherlockActivity())
            		.setTitle(R.string.list_deleted).setView(view)
            		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

	                	@Override
	                	public void onClick(DialogInterface dialog, int whichButton) {
	                		
	                		dialog.dismiss();
	                		// The flag is set back to true only here, so a notice that failed to
	                		// show keeps being retried on each onResume until the user presses OK.
	                		setCloseFrag(true);
	                	}
            		}).create();
    	}
    }
}
