/*
 * Signs the user in with email and password and, on success, starts a full sync and opens the
 * shopping lists. The login button is enabled only for an email matching the platform pattern and
 * a non-empty password. doLogin hands the credentials to a retained, headless LoginTaskFragment,
 * whose AsyncTask calls the REST client off the UI thread and reports back to whichever activity
 * is attached, so a rotation doesn't lose the result. Failures become the codes 403 or 500, shown
 * by ErrorDialogFragment through static fields shared with this activity.
 */
package de.rensavio.android.ddd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import de.rensavio.android.ddd.exception.NotAuthorizedException;
import de.rensavio.android.ddd.exception.ServiceNotAvailableException;
import de.rensavio.android.ddd.network.RESTClient;
import de.rensavio.android.ddd.service.SyncService;

import java.util.Calendar;
import java.util.Locale;

public class LoginActivity extends SherlockFragmentActivity {
  private static final String TAG = LoginActivity.class.getName();
  private EditText mEmailEditText;
  private EditText mPasswordEditText;
  private Button mButton;
  private TextView mForgotPassword;
  private LoginTaskFragment mTaskFragment;
  private Intent mIntent;
  /**
   * Static so that the nested task's doInBackground can write to the same preferences. onCreate
   * sets it, and that must happen before a login starts.
   */
  private static SharedPreferences mPreferences;
  /**
   * Last login error code. ErrorDialogFragment.newInstance writes it; onCreateDialog and onResume
   * read it, and it is also saved in the instance state.
   */
  private static int mError;
  private static int mThemeRes;
  /**
   * Static so that the static ErrorDialogFragment can use the themed warning icon.
   */
  private static int mDialogAlertIconRes;
  /**
   * Holds a colour resource id, not a colour value. It is used for the button text while login is
   * not possible.
   */
  private int mDisableTextColor;
  private int mTheme;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    mTheme = mPreferences.getInt("theme", 0);

    // Same mapping as the stored theme number elsewhere: 1 is dark, 2 is light with a dark action
    // bar, and anything else is light.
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
      case 0:
      default:
        mThemeRes = R.style.Theme_Light;
        mDisableTextColor = R.color.text_color_secondary_light;
        mDialogAlertIconRes = R.drawable.ic_alerts_and_states_warning_light;
        break;
    }

    setTheme(mThemeRes);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.login);

    // Built once here. forwardToShoppingLists adds the syncStarted extra before starting it.
    mIntent = new Intent(this, ShoppingListActivity.class);
    mEmailEditText = (EditText) findViewById(R.id.edit_text_email);
    mPasswordEditText = (EditText) findViewById(R.id.edit_text_password);

    mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        // Checked only when the field loses focus, so this error never appears while the user is
        // still typing.
        if (!hasFocus) {
          String email = mEmailEditText.getText().toString().trim();
          if (email.equalsIgnoreCase("")) {
            mEmailEditText.setError(getString(R.string.field_cannot_be_empty));
          } else if (!isValidEmail(email)) {
            mEmailEditText.setError(getString(R.string.email_is_not_valid));
          }
        }
      }
    });
    mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
          // The password is compared untrimmed, here and in checkEnableButton and doLogin, so a
          // password made only of spaces counts as filled.
          if (mPasswordEditText.getText().toString().equalsIgnoreCase("")) {
            mPasswordEditText.setError(getString(R.string.field_cannot_be_empty));
          }
        }
      }
    });
    mEmailEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        checkEnableButton();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });

    mPasswordEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        checkEnableButton();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });

    mButton = (Button) findViewById(R.id.button_login);
    // Starts in the disabled colour. checkEnableButton switches between this colour and white.
    mButton.setTextColor(getResources().getColor(mDisableTextColor));
    mButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard for both fields before the progress dialog appears.
        imm.hideSoftInputFromWindow(mEmailEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        doLogin();
      }
    });

    mForgotPassword = (TextView) findViewById(R.id.forgot_password);
    mForgotPassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
      }
    });

    if (savedInstanceState != null) {
      // Restores the error code after recreation, using 500 if the key is absent.
      mError = savedInstanceState.getInt("error", 500);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("error", mError);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Shows an error dialog that showErrorDialog could not show earlier because the state had
    // already been saved.
    if (ErrorDialogFragment.haveToShow) {
      showErrorDialog(mError);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getSupportMenuInflater().inflate(R.menu.login, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;

    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      // Registration replaces this screen: this activity finishes after starting it.
      case R.id.menu_register:
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
        break;
      case R.id.menu_info:
        showInfoDialog();
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  private boolean isValidEmail(CharSequence target) {
    return Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  private void checkEnableButton() {
    if (isValidEmail(mEmailEditText.getText().toString().trim())
      && !mPasswordEditText.getText().toString().equalsIgnoreCase("")) {
      mButton.setEnabled(true);
      mButton.setTextColor(getResources().getColor(R.color.white));
    } else {
      mButton.setEnabled(false);
      mButton.setTextColor(getResources().getColor(mDisableTextColor));
    }
  }

  /**
   * Removes any earlier task fragment and adds a new one in a single transaction. The new
   * fragment's onCreate starts the login at once, with the arguments in email, password order.
   */
  private void doLogin() {
    String email = mEmailEditText.getText().toString().trim();
    String password = mPasswordEditText.getText().toString();

    mTaskFragment = new LoginTaskFragment();
    Bundle args = new Bundle();
    args.putString("email", email);
    args.putString("password", password);
    mTaskFragment.setArguments(args);
    Fragment previousFragment = getSupportFragmentManager().findFragmentByTag("LoginTaskFragment");
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (previousFragment != null) {
      transaction.remove(previousFragment);
    }
    transaction.add(mTaskFragment, "LoginTaskFragment");
    transaction.commit();
  }

  /**
   * Headless fragment retained across configuration changes so its running task survives activity
   * recreation. mActivity points at the attached activity, or is null between onDetach and
   * onAttach.
   */
  public static class LoginTaskFragment extends Fragment {
    private LoginTask mTask;
    private ProgressDialog mDialog;
    private LoginActivity mActivity;

    private class LoginTask extends AsyncTask<String, Integer, Integer> {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        // The progress dialog is indeterminate and not cancelable, so it stays up until
        // onPostExecute or onDetach dismisses it.
        mDialog = ProgressDialog.show(mActivity, getString(R.string.title_login), getString(R.string.please_wait), true,
          false);
      }

      @Override
      protected Integer doInBackground(String... args) {
        // args[0] is the email and args[1] the password. On success, a previously offline user
        // keeps the stored locale code, falling back to Locale.GERMANY's string; otherwise the
        // device default locale is stored. The offline flag is then cleared.
        final RESTClient restClient = new RESTClient(mActivity);
        try {
          restClient.login(args[0], args[1]);
          SharedPreferences.Editor editor = mPreferences.edit();
          if (mPreferences.getBoolean("isOffline", false)) {
            editor.putString("locale_code", mPreferences.getString("locale_code", Locale.GERMANY.toString()));
          } else {
            editor.putString("locale_code", Locale.getDefault().toString());
          }
          editor.putBoolean("isOffline", false);
          editor.commit();
        } catch (NotAuthorizedException e) {
          Log.e(TAG, e.getMessage());
          // 403 stands for rejected credentials and 500 for an unreachable service. onPostExecute
          // shows either one through the error dialog.
          return 403;
        } catch (ServiceNotAvailableException e) {
          Log.e(TAG, e.getMessage());
          return 500;
        } finally {
          // Runs on every path, including the early returns from the catch blocks.
          restClient.closeConnection();
        }
        // -1 signals a successful login
        return -1;
      }

      @Override
      protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Clearing mTask marks the task as finished, so a later onAttach won't reopen the progress
        // dialog.
        mTask = null;
        mDialog.dismiss();
        // Without an attached activity there is nowhere to deliver the result, so the method
        // returns after closing the dialog.
        if (mActivity == null) {
          return;
        }
        switch (result) {
          case -1:
            mActivity.forwardToShoppingLists();
            break;
          default:
            mActivity.showErrorDialog(result);
        }
      }
    }

    @Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Binds to the new activity after recreation. If the task is still running it shows a fresh
      // progress dialog, because onDetach dismissed the previous one.
      mActivity = (LoginActivity) activity;
      if (mTask != null) {
        mDialog = ProgressDialog.show(activity, getString(R.string.title_login), getString(R.string.please_wait), true, false);
      }
    }

    @Override
    public void onDetach() {
      super.onDetach();
      mActivity = null;
      // Dismisses the dialog tied to the leaving activity while the task still runs; onAttach
      // reopens it.
      if (mTask != null) {
        mDialog.dismiss();
      }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Because the fragment is retained, onCreate runs once per fragment, so the task starts only
      // once even across rotations.
      setRetainInstance(true);
      mTask = new LoginTask();
      mTask.execute(getArguments().getString("email"), getArguments().getString("password"));
    }
  }

  /**
   * Starts the sync service with the force-all update action and broadcasts the initial-login
   * action. It then opens the shopping lists with syncStarted set and finishes this screen.
   */
  private void forwardToShoppingLists() {
    Intent service = new Intent(getApplicationContext(), SyncService.class);
    service.setAction("de.rensavio.android.ddd.service.UPDATE_FORCE_ALL");
    startService(service);
    mIntent.putExtra("syncStarted", true);
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("de.rensavio.android.ddd.DenkstDuDaran.initial.login");
    sendBroadcast(broadcastIntent);
    startActivity(mIntent);
    finish();
  }

  public void showInfoDialog() {
    InfoDialogFragment frag = InfoDialogFragment.newInstance();
    // Dismisses an info dialog already shown under the same tag before the new one is shown.
    InfoDialogFragment prevFrag = (InfoDialogFragment)getSupportFragmentManager().findFragmentByTag("InfoDialogFragment");
    if (prevFrag != null) {
      prevFrag.dismiss();
    }
    frag.show(getSupportFragmentManager(), "InfoDialogFragment");
  }

  public static class InfoDialogFragment extends SherlockDialogFragment {
    public static InfoDialogFragment newInstance() {
      InfoDialogFragment frag = new InfoDialogFragment();
      return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      View view = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog_info, null);
      TextView version = (TextView)view.findViewById(R.id.version);
      TextView copyright = (TextView)view.findViewById(R.id.copyright);
      // versionName stays null if the package lookup fails, and that lookup error is ignored.
      String versionName = null;
      try {
        versionName = getSherlockActivity().getPackageManager().getPackageInfo(getSherlockActivity().getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
      }
      Calendar cal = Calendar.getInstance();
      int year = cal.get(Calendar.YEAR);
      // The layout's texts serve as format patterns, filled with the version name and the current
      // year.
      version.setText(String.format(version.getText().toString(), versionName));
      copyright.setText(String.format(copyright.getText().toString(), year));
      return new AlertDialog.Builder(getSherlockActivity())
        .setCancelable(false)
        .setTitle(R.string.info_settings)
        .setView(view)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
          }
        }).create();
    }
  }

  private void showErrorDialog(int code) {
    DialogFragment frag = ErrorDialogFragment.newInstance(code);
    // Closes an earlier error dialog before showing the one for the new code.
    DialogFragment prevFrag = (DialogFragment)getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment");
    if (prevFrag != null) {
      prevFrag.dismiss();
    }
    // show commits a fragment transaction, which can throw IllegalStateException once
    // onSaveInstanceState has run, for example when the login finishes while the activity is in
    // the background.
    try {
      frag.show(getSupportFragmentManager(), "ErrorDialogFragment");
    } catch (IllegalStateException e) {
      // The dialog can't be shown after the state was saved; retry in onResume
      ErrorDialogFragment.haveToShow = true;
    }
  }

  public static class ErrorDialogFragment extends SherlockDialogFragment {
    /**
     * Shared by every instance and cleared whenever any error dialog is dismissed.
     */
    private static boolean haveToShow = false;

    public static ErrorDialogFragment newInstance(int error) {
      // The code goes into the outer static field instead of the fragment arguments, so a
      // recreated dialog shows whatever code that field holds at the time.
      mError = error;
      ErrorDialogFragment frag = new ErrorDialogFragment();
      return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      setCancelable(false);
      View view = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog, null, false);
      TextView message = (TextView) view.findViewById(R.id.message);

      // 403 gives the access-denied text; 500 and every other code give the service-unavailable
      // text.
      switch (mError) {
        case 403:
          message.setText(R.string.dialog_error_access_denied);
          break;
        case 500:
          message.setText(R.string.error_service_not_available);
          break;
        default:
          message.setText(R.string.error_service_not_available);
      }

      // Before Honeycomb the platform alert icon is used; from Honeycomb on, the themed icon
      // chosen in onCreate.
      return new AlertDialog.Builder(getSherlockActivity())
        .setCancelable(false)
        .setIcon((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ? android.R.drawable.ic_dialog_alert : mDialogAlertIconRes)
        .setTitle(R.string.dialog_login_error_title)
        .setView(view)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
          }
        }).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      // Clearing the flag stops onResume from showing the dialog again once the user has closed
      // it.
      haveToShow = false;
    }
  }
}
