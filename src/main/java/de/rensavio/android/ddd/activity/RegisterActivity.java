package de.rensavio.android.ddd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.exception.EmailAlreadyExistsException;
import de.rensavio.android.ddd.exception.ServiceNotAvailableException;
import de.rensavio.android.ddd.network.RESTClient;
import de.rensavio.android.ddd.service.SyncService;
import de.rensavio.ddd.dto3.UserResponseDTO;

import java.util.Calendar;
import java.util.Locale;

public class RegisterActivity extends SherlockFragmentActivity {

    private static final String TAG = RegisterActivity.class.getName();

    /**
     * Static because the register task reads and edits it from its background thread; it is
     * assigned in onCreate before any task can start.
     */
    private static SharedPreferences mPreferences;

    private Intent mIntent;
    private Button mButton;
    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private RegisterTaskFragment mTaskFragment;
    private int mTheme;
    private static int mThemeRes;
    /**
     * Static because the static ErrorDialogFragment picks its icon from it.
     */
    private static int mDialogAlertIconRes;
    private int mDisableTextColor;
    /**
     * Static so that the static ErrorDialogFragment.newInstance can store the code and its
     * onCreateDialog can read it back; only one code is held at a time, and it is kept across
     * recreation through the "error" bundle entry, defaulting to 500.
     */
    private static int mError;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // retrieve shared preferences
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // set theme
        mTheme = mPreferences.getInt("theme", 0);
        // 1 selects dark, 2 light with a dark action bar; any other value, including the missing
        // preference read as 0, falls back to light.
        switch (mTheme) {
            case 1:
                mThemeRes = R.style.Theme_Dark;
                mDisableTextColor = R.color.text_color_secondary_dark;
                mDialogAlertIconRes = R.drawable.ic_alerts_and_states_warning_dark;
                break;
            case 2:
                mThemeRes = R.style.Theme_Light_DarkActionBar;
                mDisableTextColor = R.color.text_color_secondary_light;
                mDialogAlertIconRes = R.drawable.ic_alerts_and_states_warning_light;
                break;
            default:
                mThemeRes = R.style.Theme_Light;
                mDisableTextColor = R.color.text_color_secondary_light;
                mDialogAlertIconRes = R.drawable.ic_alerts_and_states_warning_light;
                break;
        }
        // The theme has to be applied before super.onCreate and setContentView, otherwise the
        // views are inflated with the default theme.
        setTheme(mThemeRes);
        super.onCreate(savedInstanceState);

        // set layout
        setContentView(R.layout.register);

        // enable home action button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set action bar title
        getSupportActionBar().setTitle(R.string.register);

        // load intent for forwarding to shopping lists
        mIntent = new Intent(RegisterActivity.this, ShoppingListActivity.class);

        // retrieve email and password text fields
        mEmailEditText = (EditText) findViewById(R.id.edit_text_email);
        mPasswordEditText = (EditText) findViewById(R.id.edit_text_password);

        // enable hyperlinks in terms and conditions text field
        TextView terms = (TextView) findViewById(R.id.terms);
        // Without a movement method the links in the terms text do not react to taps.
        terms.setMovementMethod(LinkMovementMethod.getInstance());

        // set focus change listener to email input field
        mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // Checked only when focus leaves the field; the address is trimmed first, so spaces
            // alone count as empty.
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {

                // if focus if lost then check input
                if (!hasFocus) {
                    // retrieve input of email
                    String email = mEmailEditText.getText().toString().trim();

                    // check if the field is empty
                    if (email.equalsIgnoreCase("")) {
                        // set error message
                        mEmailEditText.setError(getString(R.string.field_cannot_be_empty));

                    // check if the email address is valid
                    } else if (!isValidEmail(email)) {
                        // set error message
                        mEmailEditText.setError(getString(R.string.email_is_not_valid));
                    }
                }
            }
        });

        // set focus change listener to password input field
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // The password is not trimmed, so spaces count towards the minimum of 6 characters.
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {

                // if focus if lost then check input
                if (!hasFocus) {
                    // check if the field is empty
                    if (mPasswordEditText.getText().toString().equalsIgnoreCase("")) {
                        // set error message
                        mPasswordEditText.setError(getString(R.string.field_cannot_be_empty));

                    // check the password length
                    } else if (mPasswordEditText.getText().length() < 6) {
                        // set error message
                        mPasswordEditText.setError(getString(R.string.password_min_length));
                    }
                }
            }
        });

        // add text change listener to email input field
        mEmailEditText.addTextChangedListener(new TextWatcher() {

            // Every edit re-evaluates the button, so its state always follows the current input.
            @Override
            public void afterTextChanged(final Editable s) {
                // enable or disable register button
                checkEnableButton();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });

        // add text change listener to password input field
        mPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                // enable or disable register button
                checkEnableButton();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });

        // retrieve register button
        mButton = (Button) findViewById(R.id.button_register);
        // show register button as disabled by default
        mButton.setTextColor(getResources().getColor(mDisableTextColor));
        // add click listener to register button
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // retrieve input manager
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // hide soft input for email and password input fields
                imm.hideSoftInputFromWindow(mEmailEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Both fields are handled because either may hold focus; HIDE_NOT_ALWAYS leaves
                // the keyboard open if the user opened it explicitly.
                imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // try to register
                doRegister();
            }
        });

        // retrieve state of error field
        if (savedInstanceState != null) {
            // restore current error field value
            mError = savedInstanceState.getInt("error", 500);
        }
    }

    /**
     * If showing the error dialog failed with IllegalStateException, the flag is still set and the
     * dialog is shown again here with the remembered mError.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // if the fragment dialog has to be shown
        if (ErrorDialogFragment.haveToShow) {
            // show fragment dialog
            showErrorDialog(mError);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // save current error field values
        outState.putInt("error", mError);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // add menu items to the action bar
        getSupportMenuInflater().inflate(R.menu.register, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handled items return true; unknown ids are passed to super.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // close register view
                finish();
                break;

            case R.id.menu_info:
                // show info dialog
                showInfoDialog();
                break;

            case R.id.menu_login:
                // start login view and finish register view
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing after starting login makes the two screens replace each other instead
                // of stacking.
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Check if the current email is a valid email.
     */
    private boolean isValidEmail(final CharSequence target) {
        // use android pattern for email
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Enable or disable the register button. For enabling the fields 'email' and
     * 'password' cannot be empty. The email has to be correct in address and the
     * password should have at least 6 chars.
     */
    private void checkEnableButton() {
        // retrieve email address
        String email = mEmailEditText.getText().toString().trim();

        // check if the email is valid and the password length is equal or more than 6
        if (isValidEmail(email) && mPasswordEditText.getText().length() >= 6) {
            // enable button
            mButton.setEnabled(true);
            // Same rule as the focus checks: a trimmed address matching Patterns.EMAIL_ADDRESS and
            // at least 6 password characters, so a 5-character password keeps the button disabled.
            mButton.setTextColor(getResources().getColor(R.color.white));

        } else {
            // disable button
            mButton.setEnabled(false);
            // The enabled flag and the text colour always change together; the colour is the
            // theme's secondary text colour.
            mButton.setTextColor(getResources().getColor(mDisableTextColor));
        }
    }

    /**
     * Try to register. For performing networking the registration is done asynchronous.
     */
    private void doRegister() {
        // retrieve input from email and password text fields
        String email = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();

        // instantiate register task
        mTaskFragment = new RegisterTaskFragment();
        // add parameters
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("password", password);
        mTaskFragment.setArguments(args);

        // if a previous register task fragment exists, then remove and retrieve it
        Fragment previousFragment = getSupportFragmentManager().findFragmentByTag("RegisterTaskFragment");
        // create fragment transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Removing a leftover fragment under the same tag in the same transaction keeps only one
        // task fragment attached under that tag.
        if (previousFragment != null) {
            // remove previous register fragment
            ft.remove(previousFragment);
        }
        // add register task fragment,
        // as this is a headless fragment no view has to be added
        ft.add(mTaskFragment, "RegisterTaskFragment");
        // commit transaction to execute the removing/adding process
        ft.commit();
    }

    /**
     * Send an intent to the shopping lists activity. Also start {@link SyncService}
     * to force a sync of all shopping lists.
     */
    private void forwardToShoppingLists() {

        // start the synchronisation service
        Intent service = new Intent(getApplicationContext(), SyncService.class);
        service.setAction("de.rensavio.android.ddd.service.UPDATE_FORCE_ALL");
        startService(service);

        // add extra to signal sync started
        mIntent.putExtra("syncStarted", true);

        // send broadcast to mark initial login happened
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("de.rensavio.android.ddd.DenkstDuDaran.initial.login");
        sendBroadcast(broadcastIntent);

        // start shopping list activity
        startActivity(mIntent);
        // Finishing removes the register screen, so going back from the shopping lists does not
        // return here.
        finish();
    }

    public void showInfoDialog() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        InfoDialogFragment newFragment = InfoDialogFragment.newInstance();

        InfoDialogFragment prev = (InfoDialogFragment) getSupportFragmentManager().findFragmentByTag("InfoDialogFragment");
        if (prev != null) {
            // Dismissing the earlier info dialog keeps at most one on screen.
            prev.dismiss();
        }

        newFragment.show(getSupportFragmentManager(), "InfoDialogFragment");
    }

    /**
     * A {@link DialogFragment} showing general information about the application.
     * The dialog can be closed by tapping the affirmation button labeled with 'Ok'.
     */
    public static class InfoDialogFragment extends SherlockDialogFragment {

        /**
         * Create a new instance of {@link InfoDialogFragment}.
         *
         * @return a new instance of {@link InfoDialogFragment}
         */
        public static InfoDialogFragment newInstance() {

            // return new instance
            return new InfoDialogFragment();
        }

        /**
         * Show dialog with app's version name.
         */
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // inflate layout ignoring the parent
            View layout = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog_info, null);

            TextView version = (TextView) layout.findViewById(R.id.version);
            TextView copyright = (TextView) layout.findViewById(R.id.copyright);

            // get version name
            String versionName = null;
            try {
                // If the package lookup fails, versionName stays null and the format below shows
                // "null".
                versionName = getSherlockActivity().getPackageManager().getPackageInfo(
                        getSherlockActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            // get current year
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);

            // set texts
            version.setText(String.format(version.getText().toString(), versionName));
            // The layout texts act as format templates that receive the version name and the
            // current year.
            copyright.setText(String.format(copyright.getText().toString(), year));

            // build alert dialog
            return new AlertDialog.Builder(getSherlockActivity()).setCancelable(false).setTitle(R.string.info_settings).setView(layout).setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        public void onClick(final DialogInterface dialog, final int whichButton) {

                            // dismiss this dialog
                            dialog.dismiss();
                        }
                    }).create();
        }

    }

    private void showErrorDialog(final int error) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        ErrorDialogFragment newFragment = ErrorDialogFragment.newInstance(error);

        // Dismissing the earlier error dialog keeps at most one on screen.
        ErrorDialogFragment prev = (ErrorDialogFragment) getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment");
        if (prev != null) {
            prev.dismiss();
        }

        // show throws once the activity has saved its state; the flag then makes onResume retry
        // instead of dropping the error.
        try {
            newFragment.show(getSupportFragmentManager(), "ErrorDialogFragment");
        } catch (IllegalStateException e) {
            // fragment manager already saved its state, so remember we have to show the dialog
            ErrorDialogFragment.haveToShow = true;
        }
    }

    /**
     * A {@link DialogFragment} for showing an error occurred on registration. The
     * dialog cannot be closed by touching outside of the dialog. The dialog can be
     * closed by tapping the affirmation button labeled with 'Ok'.
     */
    public static class ErrorDialogFragment extends SherlockDialogFragment {

        /**
         * Shared by every instance; it is set only when show fails after the state is saved and
         * cleared only in onDismiss, so one error is not lost across a pause.
         */
        private static boolean haveToShow = false;

        /**
         * Create a new instance of {@link ErrorDialogFragment}.
         *
         * @return a new instance of {@link ErrorDialogFragment}
         */
        public static ErrorDialogFragment newInstance(final int error) {
            // set error information for proper displaying
            mError = error;
            // construct new fragment
            return new ErrorDialogFragment();
        }

        /**
         * Show dialog with the error message.
         */
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // dialog cannot be canceled by clicking out interface
            // also the back button cannot cancel this dialog
            setCancelable(false);

            // inflate layout ignoring the parent
            View layout = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog, null, false);

            TextView info = (TextView) layout.findViewById(R.id.message);

            // set error message according to the error code
            switch(mError) {
                // Codes come from the register task: 204 means the email already exists and 500
                // means the service is not available; 403 is mapped too, and every other value
                // falls back to the service-unavailable text.
                case 204:
                    info.setText(R.string.error_email_already_exists);
                    break;

                case 403:
                    info.setText(R.string.dialog_error_access_denied);
                    break;

                case 500:
                default:
                    info.setText(R.string.error_service_not_available);
            }

            // build alert dialog
            return new AlertDialog.Builder(getSherlockActivity()).setCancelable(false).setIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? android.R.drawable.ic_dialog_alert : mDialogAlertIconRes).setTitle(R.string.dialog_login_error_title).setView(layout).setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        public void onClick(final DialogInterface dialog, final int whichButton) {

                            // dismiss this dialog
                            dialog.dismiss();
                        }
                    }).create();
        }

        /**
         * Clearing the flag here means a dialog the user has closed is not shown again on the next
         * onResume.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // dialog is don't have to shown anymore
            haveToShow = false;
        }
    }

    /**
     * A headless register task as a fragment using an asynchronous task.
     */
    public static class RegisterTaskFragment extends Fragment {

        /**
         * The fragment is retained, so mActivity and mDialog are replaced on every attach; mTask
         * is non-null only while the registration is running.
         */
        private RegisterActivity mActivity;
        private ProgressDialog mDialog;
        private RegisterTask mTask;

        /**
         * On reattach during a running task a new progress dialog is opened for the new activity,
         * because the old dialog belonged to the old window.
         */
        @Override
        public void onAttach(final Activity activity) {
            super.onAttach(activity);

            // save the calling activity
            mActivity = (RegisterActivity) activity;

            // if task is executing then create the process dialog again
            if (mTask != null) {
                // show progress dialog while registering
                mDialog = ProgressDialog.show(activity, getString(R.string.title_login), getString(R.string.please_wait), true, false);
            }
        }

        /**
         * Dropping the reference keeps the retained fragment from holding the destroyed activity.
         */
        @Override
        public void onDetach() {
            super.onDetach();

            // activity is destroyed
            mActivity = null;

            // if task is executing then dismiss progress dialog
            if (mTask != null) {
                // An open dialog exists only while the task runs; after onPostExecute mTask is
                // null and the dialog is already closed.
                mDialog.dismiss();
            }
        }

        /**
         * Retaining the instance keeps the fragment and its task across configuration changes, so
         * onCreate and the request run once per fragment, not once per rotation.
         */
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // retain this calling fragment across Activity lifecycle
            setRetainInstance(true);

            // create task and execute it
            mTask = new RegisterTask();
            // Input arrives only through the arguments set in doRegister: the trimmed email and
            // the password as typed.
            mTask.execute(new String[]{getArguments().getString("email"), getArguments().getString("password")});
        }

        /**
         * Perform registration for the user asynchronously. Show a progress dialog while
         * performing the registration in the background.
         */
        private class RegisterTask extends AsyncTask<String, Integer, Integer> {

            /**
             * mActivity is already set, since onAttach runs before the fragment's onCreate starts
             * the task.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // show progress dialog while registering
                mDialog = ProgressDialog.show(mActivity, getString(R.string.title_login), getString(R.string.please_wait), true, false);
            }

            /**
             * Returns -1 on success, 204 if the email already exists and 500 if the service is not
             * available; onPostExecute treats anything but -1 as an error.
             */
            @Override
            protected Integer doInBackground(final String... params) {
                // create a rest client for registering at the server
                RESTClient restClient = new RESTClient(mActivity);

                // try to register by using a network connection
                try {
                    // register to the server and retrieve the access token by using dto
                    UserResponseDTO dto = restClient.register(params[0], params[1]);

                    // open editor for shared preferences to set login items
                    SharedPreferences.Editor editor = mPreferences.edit();
                    // if offline, then use locale code from shared preferences,
                    // which is set to GERMANY as default
                    if (mPreferences.getBoolean("isOffline", false)) {
                        // Offline: keep the stored locale code, or Locale.GERMANY's "de_DE" if
                        // none is stored.
                        editor.putString("locale_code", mPreferences.getString("locale_code", Locale.GERMANY.toString()));

                    // if online, then use the locale code from system
                    } else {
                        // Online: the device locale, for example "en_US".
                        editor.putString("locale_code", Locale.getDefault().toString());
                    }
                    // write the flag offline is not enable
                    editor.putBoolean("isOffline", false);
                    // write access token from server
                    editor.putString("accessToken", dto.getAccessToken());
                    // commit all user changes to shared preferences
                    editor.commit();

                // if email already exists on the server then return 204
                } catch (EmailAlreadyExistsException e) {
                    Log.e(TAG, e.getMessage());
                    // return email exists code
                    return 204;

                // the service is not available
                } catch (ServiceNotAvailableException e) {
                    Log.e(TAG, e.getMessage());
                    // return server error code
                    return 500;

                // closing connection
                } finally {
                    // Runs on every path, including both early returns.
                    restClient.closeConnection();
                }

                // no error message is returned
                return -1;
            }

            /**
             * mTask is cleared before dismissing, so a later onDetach does not dismiss the same
             * dialog a second time.
             */
            @Override
            protected void onPostExecute(final Integer result) {
                super.onPostExecute(result);

                // register task fragment finish
                mTask = null;
                // dismiss progress dialog
                mDialog.dismiss();
                if (mActivity == null) {
                    return;
                }

                // check the result and act on it
                switch (result) {
                    // no error occurred
                    case -1:
                        // forward to shopping lists view
                        mActivity.forwardToShoppingLists();
                        break;
                    // error occurred
                    default:
                        // print message
                        mActivity.showErrorDialog(result);
                }
            }
        }
    }
}
