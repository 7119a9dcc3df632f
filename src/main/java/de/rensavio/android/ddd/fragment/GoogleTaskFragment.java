/*
 * Signs a Google user in to the backend from a headless, retained fragment, using the email, id
 * and displayName passed in its arguments. onCreate starts GoogleTask straight away, and the task
 * authenticates through RESTClient off the main thread and records the Google login in shared
 * preferences. Retention keeps mTask and mPreferences across activity recreation, while onAttach
 * and onDetach swap mActivity and rebuild the progress dialog. On success the host goes on to the
 * shopping lists; on failure the host, which must implement OnErrorListener, is told and a toast
 * is shown.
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

import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.activity.ShoppingListActivity;
import de.rensavio.android.ddd.exception.ServiceNotAvailableException;
import de.rensavio.android.ddd.network.RESTClient;
import de.rensavio.android.ddd.service.SyncService;

import java.util.Locale;

/**
 * Fragment that runs a task to authenticate a user with the backend service or to register a new user. Keeps the AsyncTask across
 * configuration changes. This is non-UI logic that fits nicely into a headless Fragment.
 */
public class GoogleTaskFragment extends Fragment {

    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 1;
    private static final String TAG = GoogleTaskFragment.class.getName();
    private SharedPreferences mPreferences;
    private Activity mActivity;
    private ProgressDialog mDialog;
    /**
     * Non-null only while the login task runs; tells onAttach and onDetach whether to show or
     * close the dialog.
     */
    private GoogleTask mTask;

    /**
     * Defines a contract for activities listening to errors occurred while processing the task.
     */
    public interface OnErrorListener {
        /**
         * Called on the host after a failed login, before the error toast; the host must implement
         * this interface because onPostExecute casts it without a check.
         */
        void onError();
    }

    public GoogleTaskFragment() {
        // empty default constructor, every fragment needs one
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Shows the dialog again on the new activity when a retained task is still running after a
        // configuration change.
        if (mTask != null) {
            mDialog = ProgressDialog.show(mActivity, getString(R.string.title_login), getString(R.string.please_wait), true, false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mTask != null) {
            // Closes the dialog bound to the departing activity before the reference is dropped.
            mDialog.dismiss();
        }
        mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Since the instance is retained, onCreate runs once and the task is not started again on
        // rotation.
        setRetainInstance(true);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mTask = new GoogleTask();
        // The fragment must be created with arguments holding these three keys; they become params
        // 0 to 2 for authenticateWithGoogle.
        mTask.execute(getArguments().getString("email"), getArguments().getString("id"), getArguments()
                .getString("displayName"));
    }

    private void forwardToShoppingLists(Activity activity) {
        Intent service = new Intent(activity, SyncService.class);
        // Requests a full update unless the offline flag is set, otherwise only the catalog
        // update.
        if (!mPreferences.getBoolean("isOffline", false)) {
            service.setAction("de.rensavio.android.ddd.service.UPDATE_FORCE_ALL");
        } else {
            service.setAction("de.rensavio.android.ddd.service.UPDATE_ONLY_CATALOG");
        }
        activity.startService(service);
        Intent intent = new Intent(activity, ShoppingListActivity.class);
        // With CLEAR_TOP and finish, the login screen does not stay under the shopping list.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("syncStarted", true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * AsyncTask to authenticate a user with the backend service or to register a new user. Dismisses the progress dialog on completion. Reports
     * an error if the login was unsuccessful
     */
    private class GoogleTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = ProgressDialog.show(mActivity, getString(R.string.title_login), getString(R.string.please_wait), true, false);
        }

        @Override
        protected Integer doInBackground(String... params) {
            RESTClient restClient = new RESTClient(mActivity);
            try {
                restClient.authenticateWithGoogle(params[0], params[1], params[2]);
                SharedPreferences.Editor editor = mPreferences.edit();
                // Keeps the stored locale code, or Germany's if none is stored, for a user coming
                // from offline mode; otherwise stores the device default.
                if (mPreferences.getBoolean("isOffline", false)) {
                    editor.putString("locale_code", mPreferences.getString("locale_code", Locale.GERMANY.toString()));
                } else {
                    editor.putString("locale_code", Locale.getDefault().toString());
                }
                editor.putBoolean("isOffline", false);
                editor.putBoolean("authenticatedWithFacebook", false);
                // Marks Google as the active provider and clears the Facebook flag so only one of
                // the two is set.
                editor.putBoolean("authenticatedWithGoogle", true);
                editor.commit();
            } catch (ServiceNotAvailableException e) {
                Log.e(TAG, e.getMessage());
                // The connection is closed in finally whether authentication succeeds or throws.
                return RESULT_ERROR;
            } finally {
                restClient.closeConnection();
            }
            return RESULT_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Cleared before dismissing so that a later onAttach does not show a dialog for a
            // finished task.
            mTask = null;
            mDialog.dismiss();
            // Without an attached activity there is nothing to notify or forward, so the result is
            // dropped.
            if (mActivity == null) {
                return;
            }
            switch (result) {
                case RESULT_ERROR:
                    OnErrorListener listener = (OnErrorListener) mActivity;
                    listener.onError();
                    Toast.makeText(mActivity, R.string.error_service_not_available, Toast.LENGTH_LONG).show();
                    break;
                case RESULT_OK:
                default:
                    forwardToShoppingLists(mActivity);
            }
        }
    }

}
