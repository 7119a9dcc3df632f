/*
 * Signs the current Facebook user in to the backend from a headless, retained fragment. onCreate
 * fires a Graph "me" request, and its onCompleted callback starts FacebookTask with the email, id
 * and name. The task authenticates through RESTClient off the main thread and records the login in
 * shared preferences. Because the instance is retained, mTask and mPreferences survive activity
 * recreation, while onAttach and onDetach swap mActivity and mDialog. On success the host is sent
 * on to the shopping lists with a sync started; on failure the Facebook session is logged out and
 * a toast is shown.
 */
package de.rensavio.android.ddd.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.activity.ShoppingListActivity;
import de.rensavio.android.ddd.exception.ServiceNotAvailableException;
import de.rensavio.android.ddd.network.RESTClient;
import de.rensavio.android.ddd.service.SyncService;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Fragment that runs a task to authenticate a user with the backend service or to register a new user. Keeps the AsyncTask across
 * configuration changes. This is non-UI logic that fits nicely into a headless Fragment.
 */
public class FacebookTaskFragment extends Fragment implements GraphRequest.GraphJSONObjectCallback {

    /**
     * Codes returned by doInBackground and switched on in onPostExecute.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 1;
    private static final String TAG = FacebookTaskFragment.class.getName();
    private SharedPreferences mPreferences;
    /**
     * Current host activity, or null between onDetach and the next onAttach; onPostExecute checks
     * it before touching the UI.
     */
    private Activity mActivity;
    private ProgressDialog mDialog;
    /**
     * Non-null only while a login task is running; onAttach and onDetach use it to decide whether
     * a progress dialog belongs to the host.
     */
    private FacebookTask mTask;

    public FacebookTaskFragment() {
        // empty default constructor, every fragment needs one
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // After a configuration change the retained task may still be running, so the dialog is
        // shown again on the new activity.
        if (mTask != null) {
            mDialog = ProgressDialog.show(mActivity, getString(R.string.title_login), getString(R.string.please_wait), true, false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        if (mTask != null) {
            // The dialog is bound to the activity that is leaving, so it is closed here and
            // reopened in onAttach.
            mDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance means onCreate runs once, so the Graph request and the task are
        // not restarted on rotation.
        setRetainInstance(true);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), this);
        request.executeAsync();
    }

    @Override
    public void onCompleted(JSONObject user, GraphResponse response) {
        // A null user means the Graph request returned no profile, and no login is attempted.
        if (user != null) {
            mTask = new FacebookTask();
            mTask.execute(user.opt("email").toString(), user.optString("id"), user.optString("name"));
        }
    }

    private void forwardToShoppingLists(Activity activity) {
        Intent service = new Intent(activity, SyncService.class);
        // Picks a full update unless the stored offline flag is set, in which case only the
        // catalog is refreshed.
        if (!mPreferences.getBoolean("isOffline", false)) {
            service.setAction("de.rensavio.android.ddd.service.UPDATE_FORCE_ALL");
        } else {
            service.setAction("de.rensavio.android.ddd.service.UPDATE_ONLY_CATALOG");
        }
        activity.startService(service);
        Intent intent = new Intent(activity, ShoppingListActivity.class);
        // Clearing the top and finishing the current activity leaves the shopping list in front
        // without a way back to the login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("syncStarted", true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * AsyncTask to authenticate a user with the backend service or to register a new user. Dismisses the progress dialog on completion. Reports
     * an error if the login was unsuccessful
     */
    private class FacebookTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = ProgressDialog.show(mActivity, getString(R.string.title_login), getString(R.string.please_wait), true, false);
        }

        @Override
        protected Integer doInBackground(String... params) {
            RESTClient restClient = new RESTClient(mActivity);
            try {
                restClient.authenticateWithFacebook(params[0], params[1], params[2]);
                SharedPreferences.Editor editor = mPreferences.edit();
                // A user who was offline keeps the stored locale code, falling back to Germany's
                // when none is stored; otherwise the device default is saved.
                if (mPreferences.getBoolean("isOffline", false)) {
                    editor.putString("locale_code", mPreferences.getString("locale_code", Locale.GERMANY.toString()));
                } else {
                    editor.putString("locale_code", Locale.getDefault().toString());
                }
                editor.putBoolean("isOffline", false);
                editor.putBoolean("authenticatedWithFacebook", true);
                editor.putBoolean("authenticatedWithGoogle", false);
                // commit writes synchronously, which is acceptable on this background thread and
                // stores the flags before onPostExecute runs.
                editor.commit();
            } catch (ServiceNotAvailableException e) {
                Log.e(TAG, e.getMessage());
                // Only ServiceNotAvailableException is mapped to an error; the finally block still
                // closes the connection.
                return RESULT_ERROR;
            } finally {
                restClient.closeConnection();
            }
            return RESULT_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Cleared first so that a later onAttach does not reopen a dialog for a finished task.
            mTask = null;
            mDialog.dismiss();
            switch (result) {
                case RESULT_ERROR:
                    // Logging out the Facebook session undoes the client-side login when the
                    // backend cannot complete it.
                    LoginManager.getInstance().logOut();
                    if (mActivity != null) {
                        Toast.makeText(mActivity, R.string.error_service_not_available, Toast.LENGTH_LONG).show();
                    }
                    break;
                case RESULT_OK:
                default:
                    // When the fragment is detached at completion the result is dropped, since
                    // there is no activity to forward or notify.
                    if (mActivity != null) {
                        forwardToShoppingLists(mActivity);
                    }
            }
        }
    }

}
