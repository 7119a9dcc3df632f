/*
 * Base activity for screens that show sync progress and sync-related dialogs. Subclasses call
 * setContentView, which nests their layout in a frame that carries a progress bar. onResume starts
 * SyncService when the last sync is old enough and listens for its broadcasts, which toggle the
 * bar and raise error, status-code, change-email and progress dialogs. Those dialogs are static
 * nested fragments that read their content from static fields filled by their newInstance methods,
 * and the static helpers reach the UI through mContext, the most recently created instance. Static
 * closeFrag flags mark a show or dismiss still pending, and onResume replays it.
 */
package de.rensavio.android.ddd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gcm.GCMRegistrar;

import app.onboarding.SettingsFragment;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.exception.EmailAlreadyExistsException;
import de.rensavio.android.ddd.exception.NotAuthorizedException;
import de.rensavio.android.ddd.exception.ServiceNotAvailableException;
import de.rensavio.android.ddd.network.RESTClient;
import de.rensavio.android.ddd.service.SyncService;

/**
 * State shared with the dialogs lives in static fields, so the static helpers act on the activity
 * held in mContext rather than on the caller.
 */
public class SyncActivity extends FinishReceiverActivity {

    static final String TAG = SyncActivity.class.getName();

    /**
     * Minimum age of the last sync before onResume starts another: 15 × 60 × 1000 = 900,000 ms. A
     * sync that finished 10 minutes ago gives diff 600,000, so no sync starts unless
     * forceSyncOnResume is set.
     */
    private static final int SYNC_DIFF = 15 * 60 * 1000; // 15 minutes

    /**
     * Set by init from the progress layout and null until setContentView has run, so showProgress
     * and hideProgress, which onResume calls, expect a subclass to set its content view in
     * onCreate.
     */
    private ProgressBar mProgressBar;

    /**
     * Settings screen intent built in onCreate; on API 11 and above its extras open the settings
     * fragment directly without a header list.
     */
    public static Intent mSettingsIntent;
    /**
     * True while sync broadcasts report a running sync; taken from the launching intent,
     * overridden by saved state, and written back in onSaveInstanceState.
     */
    public boolean syncStarted = false;

    /**
     * Error code that ErrorDialogFragment reads when it builds its dialog; set through
     * ErrorDialogFragment.newInstance and restored from saved state.
     */
    private static int mError;
    /**
     * This field and the next three hold the status-code dialog content.
     * StatusCodeDialogFragment.newInstance writes them and its onCreateDialog reads them, so a
     * recreated fragment shows the last values passed in.
     */
    private static int mStatusCode;
    private static String mTitle;
    private static String mMessage;
    /**
     * Address shown in the status and change-email dialogs; checkEmail clears it after a
     * successful change.
     */
    static String mEmail;

    private int mTheme;
    private int mThemeRes;
    /**
     * Theme-matched alert icon chosen in onCreate; static so the dialog fragments can read it.
     */
    private static int mDialogAlertIconRes;

    /**
     * True while the change-email dialog exists, set in its onCreateDialog and cleared in its
     * onDismiss; while it holds, showErrorDialog and showStatusCodeDialog show nothing.
     */
    private static boolean statusCodeDialogIsShown;

    /**
     * Most recently created instance, used by the static dialog helpers and the change-email
     * fragment to reach the fragment manager and to run code on the UI thread.
     */
    static SherlockFragmentActivity mContext;
    static SharedPreferences mPreferences;

    /**
     * Closes the activity when the theme changes. It stays registered from onCreate to onDestroy,
     * so it fires even while the activity is in the background.
     */
    private BroadcastReceiver mThemeChangedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("de.rensavio.android.ddd.DenkstDuDaran.theme.changed")) {
                finish();
            }
        }
    };

    /**
     * Tracks SyncService progress. It is registered only between onResume and onPause, so
     * broadcasts sent while paused are missed and onResume rechecks SyncService.isRunning instead.
     */
    private BroadcastReceiver mSyncBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("de.rensavio.android.ddd.DenkstDuDaran.sync.started")) {
                syncStarted = true;
                showProgress();
            } else if (intent.getAction().equals("de.rensavio.android.ddd.DenkstDuDaran.sync.finished")) {
                syncStarted = false;
                hideProgress();
            } else if (intent.getAction().equals("de.rensavio.android.ddd.DenkstDuDaran.sync.failed")) {
                syncStarted = false;
                hideProgress();
                // A failure without an error extra counts as 500; only 403 opens a dialog, the one
                // that offers to log in again.
                int error = intent.getIntExtra("error", 500);
                if (error == 403) {
                    showErrorDialog(403);
                }
            } else if (intent.getAction().equals("de.rensavio.android.ddd.DenkstDuDaran.sync.cancelled")) {
                syncStarted = false;
                hideProgress();
            } else if (intent.getAction()
                    .equals("de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.error")) {
                // When the interrupt_sync preference is set, a status-code error also ends the
                // sync indicator; sendActivationMail and checkEmail remove this preference on
                // success.
                if (mPreferences.getBoolean("interrupt_sync", false)) {
                    syncStarted = false;
                    hideProgress();
                }
                // The status code defaults to 100, which StatusCodeDialogFragment renders through
                // its default branch with a sync-failed title.
                int statusCode = intent.getIntExtra("status_code", 100);
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                String email = intent.getStringExtra("email");
                showStatusCodeDialog(statusCode, title, message, email);
            } else if (intent.getAction().equals("de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.info")) {
                int statusCode = intent.getIntExtra("status_code", 100);
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                String email = intent.getStringExtra("email");
                showStatusCodeDialog(statusCode, title, message, email);
            } else if (intent.getAction().equals("de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.okay")) {
                // An okay status closes any status-code dialog still on screen.
                dismissStatusCodeDialog();
            }
        }
    };

    /**
     * Subclasses call this as usual, but their layout is inflated into the frame of the shared
     * progress layout instead of replacing it, so every screen gets the progress bar alongside its
     * own content.
     */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup frame = init();
        getLayoutInflater().inflate(layoutResID, frame, true);
    }

    /**
     * Installs the progress layout through the superclass, keeps its progress bar and returns the
     * container for the subclass layout.
     */
    private ViewGroup init() {
        super.setContentView(R.layout.progress);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        return (ViewGroup) findViewById(R.id.frame);

    }

    /**
     * In offline mode no sync runs, so the bar is not shown there.
     */
    public void showProgress() {

        if (!mPreferences.getBoolean("isOffline", false)) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setIndeterminate(true);
        }

    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
     */
    public void hideProgress() {
        mProgressBar.setIndeterminate(false);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * A reused instance takes the sync flag from the new intent; without the extra it becomes
     * false.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        syncStarted = intent.getBooleanExtra("syncStarted", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Preferences are read first because the theme has to be set before super.onCreate, so
        // that views created afterwards use it.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Theme 1 is dark, 2 is light with a dark action bar, and anything else, including the
        // default 0, is light; the alert icon follows the brightness of the theme.
        mTheme = mPreferences.getInt("theme", 0);
        switch (mTheme) {
        case 1:
            mThemeRes = R.style.Theme_Dark;
            mDialogAlertIconRes = R.drawable.ic_alerts_and_states_warning_dark;
            break;
        case 2:
            mThemeRes = R.style.Theme_Light_DarkActionBar;
            mDialogAlertIconRes = R.drawable.ic_alerts_and_states_warning_light;
            break;
        default:
            mThemeRes = R.style.Theme_Light;
            mDialogAlertIconRes = R.drawable.ic_alerts_and_states_warning_light;
            break;
        }
        setTheme(mThemeRes);

        super.onCreate(savedInstanceState);
        // The static references now point at this instance, so dialogs opened later attach to it.
        mContext = this;

        if (getIntent() != null) {
            syncStarted = getIntent().getBooleanExtra("syncStarted", false);
        }

        // On recreation the saved state wins over the launch intent.
        if (savedInstanceState != null) {
            syncStarted = savedInstanceState.getBoolean("syncStarted");
        }

        mSettingsIntent = new Intent(this, SettingsActivity.class);

        if (Build.VERSION.SDK_INT >= 11) {
            /* No header at the settings screen and the list is directly shown. */
            mSettingsIntent.putExtra(":android:show_fragment",
                    SettingsFragment.class.getName());
            mSettingsIntent.putExtra(":android:no_headers", true);
        }

        // Restores the dialog content so onResume can show a pending error or status dialog again
        // after recreation; 500 and 100 are used when the keys are absent.
        if (savedInstanceState != null) {
            mError = savedInstanceState.getInt("error", 500);
            mStatusCode = savedInstanceState.getInt("statusCode", 100);
            mTitle = savedInstanceState.getString("title");
            mMessage = savedInstanceState.getString("message");
        }

        // Unregistered in onDestroy, in contrast to the sync receiver that onPause removes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("de.rensavio.android.ddd.DenkstDuDaran.theme.changed");
        registerReceiver(mThemeChangedBroadcastReceiver, intentFilter);

        // Push registration is skipped in offline mode. When GCM holds no registration id, a
        // registration request is started; when it holds one the server does not know yet, a
        // background task sends it to the backend.
        if (!mPreferences.getBoolean("isOffline", false)) {
            try {
                // Throws when the device cannot use GCM; the catch below logs the error and the
                // activity carries on.
                GCMRegistrar.checkDevice(this);
                final String regId = GCMRegistrar.getRegistrationId(this);
                if (regId.equals("")) {
                    GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                } else {
                    if (!GCMRegistrar.isRegisteredOnServer(this)) {
                        final Context activity = this;
                        // Runs the network call off the UI thread; when the backend rejects the
                        // id, the GCM registration is undone.
                        mRegisterTask = new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {

                                RESTClient restClient = new RESTClient(activity);
                                boolean registered = restClient.registerDevice(regId);
                                if (!registered) {
                                    GCMRegistrar.unregister(activity);
                                }
                                return null;

                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // Clears the field once the registration attempt has ended.
                                mRegisterTask = null;
                            }

                        };
                        mRegisterTask.execute(null, null, null);

                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "An error for GCM occurred: " + e.getMessage());
            }
        }
    }

    private AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Static, so it reflects whichever instance last resumed or paused, not this instance alone.
     */
    private static boolean isVisible = false;

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;

        // The flag alone can be stale after broadcasts missed while paused, so the bar is shown
        // only when the service also reports that it runs.
        if (getSyncStarted() && SyncService.isRunning()) {
            showProgress();
        } else {
            hideProgress();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("de.rensavio.android.ddd.DenkstDuDaran.sync.started");
        intentFilter.addAction("de.rensavio.android.ddd.DenkstDuDaran.sync.finished");
        intentFilter.addAction("de.rensavio.android.ddd.DenkstDuDaran.sync.failed");
        intentFilter.addAction("de.rensavio.android.ddd.DenkstDuDaran.sync.cancelled");
        intentFilter.addAction("de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.error");
        intentFilter.addAction("de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.info");
        intentFilter.addAction("de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.okay");
        registerReceiver(mSyncBroadcastReceiver, intentFilter);

        // Replays dialog actions that the closeFrag flags mark as pending, and only the first
        // matching branch runs: a failed progress dismissal, then an error dialog whose show
        // failed, then a status dialog meant to be open, which is rebuilt from the static fields;
        // otherwise any status dialog is dismissed.
        if (ProgressDialogFragment.isCloseFrag()) {
            dismissProgressDialog();
        } else if (!ErrorDialogFragment.isCloseFrag()) {
            showErrorDialog(mError);
        } else if (!StatusCodeDialogFragment.isCloseFrag()) {
            showStatusCodeDialog(mStatusCode, mTitle, mMessage, mEmail);
        } else if (StatusCodeDialogFragment.isCloseFrag()) {
            dismissStatusCodeDialog();
        }

        // A sync without the catalog starts when none is running and the last one is at least
        // SYNC_DIFF old, or when forced. With lastSync missing, last is 0 and diff equals the
        // current time, so a first resume online with no sync running starts one.
        if (!mPreferences.getBoolean("isOffline", false)) {
            long now = System.currentTimeMillis();
            final long last = mPreferences.getLong("lastSync", 0);
            long diff = now - last;

            boolean forceSyncOnResume = mPreferences.getBoolean("forceSyncOnResume", false);

            if (!getSyncStarted()
                    && (diff >= SYNC_DIFF || forceSyncOnResume)) {
                Intent service = new Intent(this, SyncService.class);
                service.setAction("de.rensavio.android.ddd.service.UPDATE_WITHOUT_CATALOG");
                startService(service);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        // Pairs with the registration in onResume, so the sync receiver is active only while the
        // activity is in the foreground.
        unregisterReceiver(mSyncBroadcastReceiver);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the theme receiver registration in onCreate.
        unregisterReceiver(mThemeChangedBroadcastReceiver);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreate when the activity is recreated.
        outState.putBoolean("syncStarted", syncStarted);
        outState.putInt("error", mError);
        outState.putInt("statusCode", mStatusCode);
        outState.putString("title", mTitle);
        outState.putString("message", mMessage);
        super.onSaveInstanceState(outState);
    }

    /**
     * @return whether a sync has been started
     */
    public boolean getSyncStarted() {
        return syncStarted;
    }

    public static boolean isVisible() {
        return isVisible;
    }

    /**
     * Static so background threads can call it through runOnUiThread. It replaces any dialog under
     * the same tag. closeFrag becomes true once the show goes through; an IllegalStateException,
     * which the fragment manager throws once the state is saved, leaves it false so onResume shows
     * mError again.
     */
    static void showErrorDialog(int error) {

        if (!statusCodeDialogIsShown) {
            try {
                ErrorDialogFragment frag = ErrorDialogFragment.newInstance(error);
                ErrorDialogFragment prevFrag = (ErrorDialogFragment) mContext
                        .getSupportFragmentManager().findFragmentByTag(
                                "dialog_error");
                if (prevFrag != null) {
                    prevFrag.dismiss();
                }

                // Tagged so the next call can find and dismiss this dialog before showing a new
                // one.
                frag.show(mContext.getSupportFragmentManager(), "dialog_error");
                ErrorDialogFragment.setCloseFrag(true);
            } catch (IllegalStateException e) {
                ErrorDialogFragment.setCloseFrag(false);
            }
        }

    }

    /**
     * Show the status code dialog.
     * 
     * @param statusCode
     * @param title
     * @param message
     * @param email
     */
    public void showStatusCodeDialog(int statusCode, String title, String message, String email) {

        // Expiry stored by putExpireForStatusCode. A code never dismissed reads 0, which is always
        // earlier than now.
        long expires = mPreferences.getLong("status_code_" + statusCode, 0);
        long now = System.currentTimeMillis();

        try {
            /* Show dialog only for status codes whose dismissal has expired. */
            if (expires < now) {
                // Marked open before the show, so a show that throws still leaves the dialog
                // pending for onResume.
                StatusCodeDialogFragment.setCloseFrag(false);

                StatusCodeDialogFragment prevFrag = (StatusCodeDialogFragment) this
                        .getSupportFragmentManager().findFragmentByTag(
                                "dialog_status_code");
                boolean show = true;
                if (prevFrag != null) {
                    // An attached dialog for the same code stays as it is; one for a different
                    // code is replaced.
                    if (prevFrag.isAdded() && prevFrag.getStatusCode() == statusCode) {
                        show = false;
                    } else {
                        prevFrag.dismiss();
                    }
                }

                if (show && !statusCodeDialogIsShown) {
                    StatusCodeDialogFragment frag = StatusCodeDialogFragment.newInstance(statusCode,
                            title, message, email);
                    frag.show(this.getSupportFragmentManager(), "dialog_status_code");
                }
            }
        } catch (IllegalStateException e) {
            StatusCodeDialogFragment.setCloseFrag(false);
        }
    }

    /**
     * Close status code dialog.
     */
    public void dismissStatusCodeDialog() {
        // closeFrag becomes true even when dismiss throws, so onResume takes its dismiss branch
        // and tries again.
        StatusCodeDialogFragment frag = (StatusCodeDialogFragment) this
                .getSupportFragmentManager().findFragmentByTag(
                        "dialog_status_code");

        if (frag != null) {
            try {
                StatusCodeDialogFragment.setCloseFrag(true);
                frag.dismiss();
            } catch (IllegalStateException e) {
                StatusCodeDialogFragment.setCloseFrag(true);
            }
        }
    }

    /**
     * Dialog for sync errors. It reads its code from the outer mError, and its static closeFrag
     * starts as true, meaning that no show is pending.
     */
    public static class ErrorDialogFragment extends SherlockDialogFragment {

        private static boolean closeFrag = true;

        /**
         * @return the closeFrag
         */
        public static boolean isCloseFrag() {
            return closeFrag;
        }

        /**
         * @param closeFrag the closeFrag to set
         */
        public static void setCloseFrag(boolean closeFrag) {
            ErrorDialogFragment.closeFrag = closeFrag;
        }

        /**
         * Stores the status in the outer static field instead of fragment arguments, so a fragment
         * rebuilt after recreation shows whatever mError holds at that time.
         */
        public static ErrorDialogFragment newInstance(int status) {
            mError = status;
            return new ErrorDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Neither back nor a touch outside closes this dialog.
            setCancelable(false);

            View view = LayoutInflater.from(getSherlockActivity())
                    .inflate(R.layout.dialog, null, false);

            TextView message = (TextView) view.findViewById(R.id.message);

            AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());

            // Before Honeycomb the platform alert icon is used; later versions use the
            // theme-matched icon from onCreate.
            builder.setIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? android.R.drawable.ic_dialog_alert
                    : mDialogAlertIconRes);

            // 403 offers a fresh login and 500 a close button; any other code shows only the
            // service-unavailable message.
            switch (mError) {
            case 403:
                builder.setTitle(R.string.sync_failed);

                builder.setPositiveButton(R.string.login_again,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Logging in again wipes all preferences and the data behind
                                // DenkstDuDaran.CLEAR_URI, announces the account reset by
                                // broadcast, and opens HomeActivity with the reset action.
                                SharedPreferences.Editor editor = mPreferences.edit();
                                editor.clear();
                                editor.commit();

                                getActivity().getContentResolver().delete(DenkstDuDaran.CLEAR_URI,
                                        null, null);

                                Intent broadcastIntent = new Intent();
                                broadcastIntent
                                        .setAction("de.rensavio.android.ddd.DenkstDuDaran.account.reset");
                                getActivity().sendBroadcast(broadcastIntent);

                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                intent.setAction("de.rensavio.android.ddd.action.APP_RESETTED");
                                getActivity().startActivity(intent);

                            }
                        }).create();
                message.setText(R.string.error_not_authorized);
                break;
            case 500:
                builder.setPositiveButton(R.string.close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                getDialog().cancel();
                            }
                        }).create();
                message.setText(R.string.error_service_not_available);
                break;
            default:
                message.setText(R.string.error_service_not_available);
                break;
            }

            builder.setView(view);

            return builder.create();
        }

    }

    /**
     * Non-cancelable dialog with an indeterminate progress indicator and a
     * "please wait" message.
     */
    public static class ProgressDialogFragment extends SherlockDialogFragment {

        /**
         * True when a dismissal failed and onResume has to retry it; it starts false because no
         * dismissal is pending.
         */
        private static boolean closeFrag = false;

        /**
         * @return the closeFrag
         */
        public static boolean isCloseFrag() {
            return closeFrag;
        }

        /**
         * @param closeFrag the closeFrag to set
         */
        public static void setCloseFrag(boolean closeFrag) {
            ProgressDialogFragment.closeFrag = closeFrag;
        }

        public static ProgressDialogFragment newInstance() {
            return new ProgressDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            ProgressDialog progressDialog = new ProgressDialog(getSherlockActivity());
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            // Back and outside touches are ignored, so the dialog stays until
            // dismissProgressDialog removes it.
            progressDialog.setCanceledOnTouchOutside(false);
            return progressDialog;
        }
    }

    /**
     * Replaces any progress dialog under the same tag; the background requests show it first and
     * dismiss it in each outcome they handle.
     */
    private static void showProgressDialog() {
        ProgressDialogFragment frag = ProgressDialogFragment.newInstance();
        ProgressDialogFragment prevFrag = (ProgressDialogFragment) mContext
                .getSupportFragmentManager().findFragmentByTag(
                        "dialog_progress");
        if (prevFrag != null) {
            prevFrag.dismiss();
        }
        frag.setCancelable(false);
        frag.show(mContext.getSupportFragmentManager(), "dialog_progress");
    }

    /**
     * The pending flag is cleared first and set again only if the dismissal throws.
     */
    static void dismissProgressDialog() {
        ProgressDialogFragment.setCloseFrag(false);
        ProgressDialogFragment frag = (ProgressDialogFragment) mContext.getSupportFragmentManager()
                .findFragmentByTag("dialog_progress");
        if (frag != null) {
            try {
                // Allowing state loss, as a dismiss refused after the state was saved marks the
                // fragment dismissed, so the retry in onResume would not remove it either.
                frag.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                ProgressDialogFragment.setCloseFrag(true);
            }
        }
    }

    /**
     * Dialog for server status codes, with content taken from the outer static fields that
     * newInstance sets. closeFrag false means the dialog is meant to be visible; true means it was
     * closed or is due to be.
     */
    public static class StatusCodeDialogFragment extends SherlockDialogFragment {

        private static boolean closeFrag = true;

        /**
         * @return the closeFrag
         */
        public static boolean isCloseFrag() {
            return closeFrag;
        }

        /**
         * @param closeFrag the closeFrag to set
         */
        public static void setCloseFrag(boolean closeFrag) {
            StatusCodeDialogFragment.closeFrag = closeFrag;
        }

        /**
         * Writes the shared static fields, so every instance shows the same content and
         * getStatusCode returns the code last passed here.
         */
        public static StatusCodeDialogFragment newInstance(int statusCode, String title,
                String message, String email) {
            mStatusCode = statusCode;
            mTitle = title;
            mMessage = message;
            mEmail = email;

            return new StatusCodeDialogFragment();
        }

        public int getStatusCode() {
            return mStatusCode;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            setCancelable(false);

            // Set only for 102, whose button gets its click handler after the dialog is shown.
            boolean goToPlayStore = false;

            View view = LayoutInflater.from(getSherlockActivity())
                    .inflate(R.layout.dialog, null);
            TextView message = (TextView) view.findViewById(R.id.message);
            AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());

            // 101 is an info with a close button and 102 asks for an upgrade. 103 to 105 concern
            // the account address and each offers an action plus close, both of which hide that
            // code for an hour. Any other code gets a sync-failed title.
            switch (mStatusCode) {
            case 101:
                builder.setTitle(R.string.menu_info);
                builder.setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setCloseFrag(true);
                        getDialog().cancel();
                    }
                });
                break;

            case 102:
                builder.setIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? mDialogAlertIconRes
                        : android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.upgrade_required);
                message.setText(R.string.upgrade_required_message);
                // The listener is null here and replaced in onShow, so a click opens the store
                // page without closing the dialog.
                builder.setNeutralButton(R.string.upgrade_required_to_play_store, null);
                goToPlayStore = true;
                break;

            case 103:
                builder.setIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? mDialogAlertIconRes
                        : android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.email_not_valid);
                // The current address from mEmail is inserted into the formatted message.
                message.setText(getString(R.string.email_not_valid_message, mEmail));

                builder.setNegativeButton(R.string.close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setCloseFrag(true);
                                putExpireForStatusCode(103);
                            }
                        });

                builder.setPositiveButton(R.string.change_email,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                setCloseFrag(true);
                                // -1 opens the change-email dialog without an error line.
                                showChangeEmailDialog(-1);
                                putExpireForStatusCode(103);
                            }
                        });
                break;

            case 104:
                builder.setIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? mDialogAlertIconRes
                        : android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.not_activated);
                message.setText(getString(R.string.not_activated_message, mEmail));

                builder.setNegativeButton(R.string.close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setCloseFrag(true);
                                putExpireForStatusCode(104);
                            }
                        });

                builder.setPositiveButton(R.string.resend_activation_link,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                setCloseFrag(true);
                                // The mail goes out on a background thread behind a progress
                                // dialog, while this code is hidden for an hour right away.
                                sendActivationMail();
                                putExpireForStatusCode(104);
                            }
                        });
                break;

            case 105:
                builder.setIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? mDialogAlertIconRes
                        : android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.activation_required);
                message.setText(getString(R.string.activation_required_message, mEmail));

                builder.setNegativeButton(R.string.close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setCloseFrag(true);
                                putExpireForStatusCode(105);
                            }
                        });

                builder.setPositiveButton(R.string.resend_activation_link,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                setCloseFrag(true);
                                sendActivationMail();
                                putExpireForStatusCode(105);
                            }
                        });
                break;

            default:
                builder.setTitle(R.string.sync_failed);
            }

            // A non-empty title or message from the broadcast overrides the default chosen above.
            if (mTitle != null && mTitle.length() > 0) {
                builder.setTitle(mTitle);
            }

            if (mMessage != null && mMessage.length() > 0) {
                message.setText(mMessage);
            }

            builder.setView(view);

            final AlertDialog d = builder.create();

            if (goToPlayStore) {

                // The dialog buttons exist only once the dialog is shown, hence the show listener.
                d.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {

                        // Replacing the button's own click listener bypasses the automatic
                        // dismissal that AlertDialog applies to its buttons, so the dialog stays
                        // open after the store opens.
                        Button button = d.getButton(AlertDialog.BUTTON_NEUTRAL);
                        button.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri
                                                .parse("market://details?id=de.rensavio.android.ddd"));
                                startActivity(goToMarket);

                            }
                        });

                    }
                });
            }

            return d;
        }

    }

    /**
     * Works through mContext and mPreferences, so it acts on the last created activity. The REST
     * call runs on a new thread, and each handled outcome returns to the UI thread to dismiss the
     * progress dialog and report the result.
     */
    static void sendActivationMail() {
        showProgressDialog();

        new Thread(new Runnable() {

            @Override
            public void run() {
                RESTClient restClient = new RESTClient(mContext);

                try {
                    restClient.sendActivationMail();
                    // Success removes the interrupt_sync flag that the sync receiver reads.
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.remove("interrupt_sync");
                    editor.commit();

                    // Toasts and dialogs have to be created on the UI thread, not on this worker
                    // thread.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.send_activation_link, mEmail),
                                    Toast.LENGTH_LONG).show();

                        }
                    });

                } catch (ServiceNotAvailableException e) {
                    Log.e(TAG, e.getMessage());

                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressDialog();
                            showErrorDialog(500);
                        }
                    });

                } catch (NotAuthorizedException e) {
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressDialog();
                            showErrorDialog(403);
                        }
                    });
                    // The finally block still closes the connection after this return.
                    return;
                } finally {
                    restClient.closeConnection();
                }

            }
        }).start();
    }

    /**
     * -1 or any unmatched code shows the dialog without an error line, while 204, 403 and 500 show
     * the matching message. An earlier change-email dialog is dismissed first. A show refused with
     * IllegalStateException is only logged and not retried.
     */
    static void showChangeEmailDialog(int error) {
        try {
            ChangeEmailDialogFragment frag = ChangeEmailDialogFragment.newInstance(error);
            ChangeEmailDialogFragment prevFrag = (ChangeEmailDialogFragment) mContext
                    .getSupportFragmentManager().findFragmentByTag(
                            "dialog_change_email");
            if (prevFrag != null) {
                prevFrag.dismiss();
            }
            frag.setCancelable(false);
            frag.show(mContext.getSupportFragmentManager(), "dialog_change_email");
        } catch (IllegalStateException e) {
            Log.e(TAG, "Change email dialog could not be shown.");
        }
    }

    public static class ChangeEmailDialogFragment extends SherlockDialogFragment {

        /**
         * Its own static field, which shadows the outer mError and is set by newInstance.
         */
        private static int mError;

        public static ChangeEmailDialogFragment newInstance(int error) {
            mError = error;
            return new ChangeEmailDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Blocks error and status-code dialogs until onDismiss clears the flag.
            statusCodeDialogIsShown = true;

            View view = LayoutInflater.from(getSherlockActivity())
                    .inflate(R.layout.dialog_change_email, null);
            TextView error = (TextView) view.findViewById(R.id.error);
            final EditText email = (EditText) view.findViewById(R.id.email);

            switch (mError) {
            case 204:
                error.setText(R.string.error_email_already_exists);
                break;

            case 403:
                error.setText(R.string.error_not_authorized);
                break;

            case 500:
                error.setText(R.string.error_service_not_available);
                break;

            // Collapsing the error view to zero size removes the gap it would otherwise leave.
            default:
                error.setText(null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
                params.setMargins(0, 0, 0, 0);
                error.setLayoutParams(params);
                break;
            }

            // Prefills the current address, which also serves as the value the text has to differ
            // from.
            email.setText(mEmail);

            AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
            builder.setTitle(R.string.change_email_address);
            builder.setView(view);

            // The trimmed text goes to checkEmail, which reopens this dialog with an error code
            // when the change fails.
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            checkEmail(email.getText().toString().trim());
                        }
                    });

            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getDialog().cancel();
                        }
                    });

            final AlertDialog d = builder.create();

            d.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // OK stays disabled until the text differs from mEmail and matches
                    // Patterns.EMAIL_ADDRESS; this check runs on the untrimmed text.
                    final Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setEnabled(false);

                    email.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void afterTextChanged(Editable s) {
                            String newEmail = email.getText().toString();
                            if (!newEmail.equals(mEmail) && isValidEmail(newEmail)) {
                                b.setEnabled(true);
                            } else {
                                b.setEnabled(false);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                    });
                }
            });

            // Keeps the keyboard open when the dialog appears, so the address can be edited at
            // once.
            d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            return d;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Removes the fragment from the manager and lifts the block on the other dialogs.
            FragmentTransaction ft = mContext.getSupportFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commit();
            statusCodeDialogIsShown = false;
        }

    }

    /**
     * The whole input has to match the platform email pattern, not just a part of it.
     */
    static boolean isValidEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Sends the new address from a background thread behind the progress dialog and reports on the
     * UI thread. An existing address, an unavailable service or refused authorization reopen the
     * change-email dialog with 204, 500 or 403.
     */
    static void checkEmail(final String email) {
        showProgressDialog();

        new Thread(new Runnable() {

            @Override
            public void run() {
                RESTClient restClient = new RESTClient(mContext);

                try {
                    restClient.changeEmail(email);
                    // With mEmail cleared, the next change-email dialog starts empty and accepts
                    // any valid address.
                    mEmail = null;
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.remove("interrupt_sync");
                    editor.commit();

                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressDialog();
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.send_activation_link, email),
                                    Toast.LENGTH_LONG).show();
                        };
                    });

                } catch (EmailAlreadyExistsException e) {
                    Log.e(TAG, e.getMessage());

                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressDialog();
                            showChangeEmailDialog(204);
                        }
                    });

                } catch (ServiceNotAvailableException e) {
                    Log.e(TAG, e.getMessage());

                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressDialog();
                            showChangeEmailDialog(500);
                        }
                    });

                } catch (NotAuthorizedException e) {
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressDialog();
                            showChangeEmailDialog(403);
                        }
                    });
                    return;
                } finally {
                    // Runs on every path, including the early return after NotAuthorizedException.
                    restClient.closeConnection();
                }

            }
        }).start();
    }

    /**
     * Hides the status code for one hour by storing now + 60 × 60 × 1000 = now + 3,600,000 ms;
     * showStatusCodeDialog shows it again only once that value is below the current time, so a
     * code dismissed at 12:00 can reappear after 13:00.
     */
    static void putExpireForStatusCode(int statusCode) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong("status_code_" + statusCode, System.currentTimeMillis() + 60 * 60 * 1000);
        editor.commit();
    }

    /**
     * Forces a full sync, unlike the sync without the catalog that onResume starts.
     */
    public void refresh() {
        Intent service = new Intent(getApplicationContext(), SyncService.class);
        service.setAction("de.rensavio.android.ddd.service.UPDATE_FORCE_ALL");
        startService(service);
    }

}
