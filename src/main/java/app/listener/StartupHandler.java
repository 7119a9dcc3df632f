/*
 * Picks its behaviour from the constructor's kind and serves many callback interfaces with one
 * class. The mapping path reads query results and database state, runs statements or serializes a
 * ReportEvent to bytes; the JSON path parses thread records and delegates other records; the
 * factory path supplies executors or a user agent provider backed by a lazily created
 * VersionRegistry singleton. The feature callbacks queue further feature requests, set static
 * flags, load event names into EventFilter, and in the default case install a crash handler and
 * upload stored crash shield reports. initMessaging starts session work and messaging token work
 * on background executors.
 */
package app.listener;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.JsonReader;
import android.util.Log;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.messaging.FirebaseMessaging;

import de.rensavio.android.ddd.activity.HomeActivity;

import fid.installations.InstallationsTask;

import app.platform.bridge.Dispatcher;
import bridge.MainExecutor;

import app.AppInstance;

import blocking.EventFilter;

import cache.CacheStore;

import components.Container;
import components.Factory;
import components.LazyValue;
import components.RegistrarProcessor;

import config.AnrConfig;
import config.AppSettings;
import config.BatchUtils;
import config.FeatureManager;
import config.FeatureRequest;
import config.FeatureRequests;
import config.SettingsManager;

import crash.CrashHandler;

import encoders.DataEncoder;

import events.ReportEvent;

import json.ReportJson;

import mapping.Mapper;

import model.ThreadInfo;
import model.ValueList;

import platforminfo.LibraryVersion;
import platforminfo.UserAgentProvider;
import platforminfo.VersionComponent;
import platforminfo.VersionRegistry;

import runnables.TaskRunnable;

import sdk.Request;
import sdk.RequestBatch;
import sdk.RequestTask;
import sdk.Sdk;
import sdk.SdkRunnable;

import serialization.EventSerializer;

import sessions.SessionGenerator;
import sessions.SessionsComponent;

import sqlite.Database;
import sqlite.Statement;

import store.EventStore;

import tasks.CompletionListener;
import tasks.TaskHandle;
import tasks.TaskSource;
import tasks.TaskUtils;

import threadcheck.ThreadChecks;

import threads.NamedThreadFactory;

import transport.PayloadEncoding;
import transport.PayloadTransformer;

import utils.AppUtils;

import instrument.AnrReport;
import instrument.ReportFileFilter;

import ui.ViewFinder;

import sdk.AnrCallback;

import monitoring.BoundedCache;

import util.weak.WeakSets;

import writers.ReportWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import sdk.UserSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StartupHandler implements Mapper, FeatureManager.Callback, EventStore.Query, VersionComponent.Extractor, RegistrarProcessor, ReportJson.Parser, PayloadTransformer, CompletionListener, Factory {

    //Chooses which behaviour each method runs.
    public final int kind;

    /**
     * Kind is not validated; any value a method's switch does not list runs that method's default
     * branch, as kind 8 does in setFeatureEnabled.
     */
    public StartupHandler(int kind) {

        this.kind = kind;

    }

    @Override
    public List getComponents(ComponentRegistrar registrar) {

        // The registrar's own list is passed through unchanged.
        return registrar.getComponents();

    }

    @Override
    public Object apply(Object t) {

        // Kinds 0 to 2 work on a Database or Statement, 9 to 11 read a Cursor, and any other kind
        // serializes a ReportEvent.
        switch(kind) {
            case 0: return ((Database) t).getState();
            case 1:
                Database db = (Database) t;
                return null;
            case 2: return ((Statement) t).executeUpdate();
            case 9:

                Cursor cursor = (Cursor) t;
                PayloadEncoding encoding = EventStore.DEFAULT_ENCODING;

                // Reads column 0 of the first row only, as a Long, or returns null when the cursor
                // has no rows.
                return cursor.moveToNext() ? cursor.getLong(0) : null;

            case 10:

                cursor = (Cursor) t;
                encoding = EventStore.DEFAULT_ENCODING;

                // The count is checked without moving the cursor, so no row is consumed.
                return (cursor.getCount() > 0);

            // Each call advances the cursor by one row and reports whether a row was there.
            case 11: return ((Cursor) t).moveToNext();
            default:

                ReportEvent audEvent = (ReportEvent) t;

                ReportWriter abstractAudReportWriter = EventSerializer.WRITER;

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                // An IOException is swallowed, and whatever bytes were written before it are
                // returned, possibly none.
                try {

                    abstractAudReportWriter.write(audEvent, outputStream);

                } catch(IOException ignored) {}

                return outputStream.toByteArray();

        }

    }

    @Override
    public Object readJson(JsonReader reader) throws IOException {

        // Kind 15 parses an attribute and kinds other than 15 and 16 parse an entry; kind 16
        // builds a ThreadInfo.
        switch(kind) {
            case 15: return ReportJson.parseAttribute(reader);
            case 16:

                DataEncoder adapter = ReportJson.ENCODER;

                reader.beginObject();

                String name = null;
                Integer importance = null;
                ValueList frames = null;

                // Keys may come in any order; all three fields are required and checked only after
                // the object closes, while unknown keys are skipped.
                while(reader.hasNext()) {

                    String key = reader.nextName();
                    switch(key) {
                        case "frames":

                            // Each element of the frames array is parsed by the Dispatcher of kind
                            // 14 handed to parseList.
                            frames = ReportJson.parseList(reader, new Dispatcher(14));

                            break;
                        case "name":

                            name = reader.nextString();

                            if(name == null) {
                                throw new NullPointerException("Null name");
                            }

                            break;
                        case "importance":

                            importance = reader.nextInt();

                            break;
                        default: reader.skipValue();
                    }

                }

                reader.endObject();

                // Example: an object with name and frames but no importance gives the message
                // "Missing required properties: importance".
                String missing = (name == null) ? " name" : "";

                if(importance == null) {
                    missing = missing.concat(" importance");
                }

                if(frames == null) {
                    missing = androidx.activity.b_2.c(missing, " frames");
                }

                if(!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:".concat(missing));
                }

                // importance cannot be null here, because the check above throws first.
                return new ThreadInfo(name, importance.intValue(), frames);

            default: return ReportJson.parseEntry(reader);
        }

    }

    @Override
    public Object createComponent(Container container) {

        switch(kind) {
            case 0: return ExecutorsRegistrar.a.get();
            case 1:
                LazyValue<ScheduledExecutorService> provider = ExecutorsRegistrar.a;
                return MainExecutor.INSTANCE;
            default:

                // Every registered LibraryVersion is collected for the provider.
                Set libraryNames = container.getAll(LibraryVersion.class);

                VersionRegistry ruleBasedUserAgent = VersionRegistry.instance;

                // Double-checked locking: the unlocked read skips the lock once the registry
                // exists, and the second read inside the lock stops two threads from both creating
                // one.
                if(ruleBasedUserAgent == null) {

                    synchronized(VersionRegistry.class) {

                        ruleBasedUserAgent = VersionRegistry.instance;

                        if(ruleBasedUserAgent == null) {

                            ruleBasedUserAgent = new VersionRegistry();
                            VersionRegistry.instance = ruleBasedUserAgent;

                        }

                    }

                }

                return new UserAgentProvider(libraryNames, ruleBasedUserAgent);

        }

    }

    @Override
    public String extract(Context context) {

        String targetVersion;
        PackageManager packageManager;
        ApplicationInfo applicationInfo;

        switch(kind) {
            case 12:

                applicationInfo = context.getApplicationInfo();
                targetVersion = "";

                // A null info gives the empty string.
                return (applicationInfo != null) ? String.valueOf(applicationInfo.targetSdkVersion) : targetVersion;

            default:

                packageManager = context.getPackageManager();
                String installingPackageName = packageManager.getInstallerPackageName(context.getPackageName());

                // With no known installer the result is the empty string; otherwise the name is
                // passed through FirebaseCommonRegistrar.a.
                return (installingPackageName != null) ? FirebaseCommonRegistrar.a(installingPackageName) : "";

        }

    }

    @Override
    public void setFeatureEnabled(boolean enabled) throws JSONException {

        JSONArray events;

        switch(kind) {
            case 3:

                Sdk l2q = Sdk.INSTANCE;

                // When enabled and UserSettings allows it, three requests are queued in order:
                // crash reports for StartupHandler kind 8 (this method's default branch), error
                // reports for ReportingHandler kind 8 (its upload branch) and ANR reports for
                // Dispatcher kind 7.
                if(enabled && UserSettings.isEnabled()) {

                    FeatureManager featureManager = FeatureManager.INSTANCE;

                    FeatureManager.Feature feature = FeatureManager.Feature.CrashReport;

                    StartupHandler handler = new StartupHandler(8);

                    FeatureRequests.enqueue(new FeatureRequest(handler, feature));

                    feature = FeatureManager.Feature.ErrorReport;

                    ReportingHandler anotherHandler = new ReportingHandler(8);

                    FeatureRequests.enqueue(new FeatureRequest(anotherHandler, feature));

                    feature = FeatureManager.Feature.AnrReport;

                    Dispatcher differentHandler = new Dispatcher(7);

                    FeatureRequests.enqueue(new FeatureRequest(differentHandler, feature));

                }

                return;
            case 4:

                if(enabled) {

                    // instrumentEnabled is only ever set here, never cleared.
                    Sdk.instrumentEnabled = true;

                } else {

                    l2q = Sdk.INSTANCE;

                }

                return;
            case 6:

                if(enabled) {

                    ConcurrentHashMap cache = CacheStore.ENTRIES;

                    // The BoundedCache of kind 3 is handed to AnrConfig only when enabled.
                    AnrConfig.submit(new BoundedCache(3));

                }

                return;
            case 7:

                if(enabled) {

                    // The flag is set first, so filtering is on even when no settings exist, and
                    // events then keeps its earlier value.
                    EventFilter.enabled = true;

                    SettingsManager remoteConfigManager = SettingsManager.INSTANCE;
                    AppSettings appSettings = SettingsManager.getSettings(Sdk.getAppId(), false);

                    if(appSettings != null) {

                        events = appSettings.eventNames;
                        HashSet<String> eventBindings = null;

                        // A null or empty eventNames array leaves eventBindings null, which falls
                        // back to defaultEvents below.
                        if(events != null && events.length() != 0) {

                            eventBindings = new HashSet<String>();

                            int length = events.length();

                            if(length > 0) {

                                int i = 0;

                                // Copies every index from 0 to length minus 1: with three names i
                                // takes 0, 1 and 2, and the loop breaks when counter reaches 3;
                                // duplicate names collapse in the set.
                                while(true) {

                                    int counter = i + 1;

                                    String string = events.getString(i);

                                    eventBindings.add(string);

                                    if(counter >= length) {
                                        break;
                                    }

                                    i = counter;

                                }

                            }

                        }

                        HashSet<String> eventList = eventBindings;

                        eventList = (eventList == null) ? ((HashSet<String>) EventFilter.defaultEvents.getValue()) : eventList;

                        EventFilter.events = eventList;

                    }

                }

                return;
            default:

                if(enabled) {

                    FeatureManager featureManager;

                    // Holding CrashHandler.LOCK makes the check and install one step, so two
                    // concurrent calls cannot both wrap the default handler.
                    synchronized(CrashHandler.LOCK) {

                        l2q = Sdk.INSTANCE;
                        boolean isDebugEnabled = UserSettings.isEnabled();

                        if(isDebugEnabled) {

                            // Pending crash uploads start under the lock before the handler check.
                            CrashHandler.Uploader.upload();

                        }

                        // A second call only logs a warning, so the crash handler is never wrapped
                        // around itself.
                        if(CrashHandler.instance != null) {

                            Log.w("f3.b", "Already enabled!");

                        } else {

                            // The previous default handler is captured and passed to the new
                            // CrashHandler before it replaces it.
                            Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                            CrashHandler.instance = new CrashHandler(currentExceptionHandler);
                            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance);

                        }

                    }

                    featureManager = FeatureManager.INSTANCE;

                    if(FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {

                        ViewFinder.enabled = true;

                        boolean isInDebugMode = UserSettings.isEnabled();

                        // Stored reports are uploaded only when UserSettings reports enabled and
                        // AnrConfig does not report restricted.
                        if(isInDebugMode && !AnrConfig.isRestricted()) {

                            File reportDirectory = AppUtils.getReportDir();
                            File[] appReportFiles;

                            if(reportDirectory == null) {

                                appReportFiles = new File[0];

                            } else {

                                appReportFiles = reportDirectory.listFiles(new ReportFileFilter(0));

                                // A null listing becomes an empty array, so the loop below always
                                // has an array to walk.
                                appReportFiles = (appReportFiles == null) ? new File[0] : appReportFiles;

                            }

                            ArrayList requests = new ArrayList();

                            int length = appReportFiles.length;
                            int i = 0;

                            while(i < length) {

                                File file = appReportFiles[i++];

                                AnrReport anrReport = new AnrReport(file);

                                // Invalid reports are skipped and get no request.
                                if(!anrReport.isValid()) {

                                    continue;

                                }

                                JSONObject params = new JSONObject();

                                // A JSONException while building one request drops only that
                                // report.
                                try {

                                    params.put("crash_shield", anrReport.toString());

                                    String url = Request.DEFAULT_URL;
                                    String appId = Sdk.getAppId();

                                    // Example: an app id of 123 gives the path "123/instruments";
                                    // the callback receives the report the request belongs to.
                                    String format = String.format("%s/instruments", Arrays.copyOf(new Object[]{appId}, 1));

                                    Request postRequest = Request.factory.newPost(null, format, params, new AnrCallback( 1, anrReport));

                                    requests.add(postRequest);

                                } catch(JSONException ignored) {}

                            }

                            // All requests go in one batch, and nothing is sent when no valid
                            // report was found.
                            if(requests.isEmpty() == false) {

                                RequestBatch requestBatch = new RequestBatch(requests);

                                String url = Request.DEFAULT_URL;
                                // The batch is prepared before the task is created and run on the
                                // Sdk executor.
                                BatchUtils.prepare(requestBatch);

                                RequestTask requestAsyncTask = new RequestTask(requestBatch);

                                requestAsyncTask.executeOnExecutor(Sdk.getExecutor(), new Void[0]);

                            }

                        }

                        int reportingFlags = WeakSets.INITIAL_VALUE;

                    }

                    featureManager = FeatureManager.INSTANCE;

                    if(FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {

                        int flags = ThreadChecks.FLAGS;

                    }

                }

                return;
        }

    }

    @Override
    public void initMessaging(TaskHandle it) {

        int flags = HomeActivity.DEFAULT_FLAGS;

        FirebaseMessaging.c().i(false);

        Object object = SessionGenerator.LOCK;

        AppInstance appInstance = AppInstance.getInstance();
        // The instance is checked as active before its components are looked up.
        appInstance.ensureActive();

        SessionGenerator sessionGenerator = (SessionGenerator) appInstance.components.get(SessionsComponent.class);

        InstallationsTask installationsTask = new InstallationsTask(1, sessionGenerator);

        // Session work runs on the generator's own executor through InstallationsTask of kind 1.
        TaskUtils.callOn(sessionGenerator.executor, installationsTask);

        FirebaseMessaging messaging = FirebaseMessaging.c();

        // Three paths: when field b is set, a TaskRunnable of kind 9 runs on messaging.h;
        // otherwise, when g() returns null, the method returns after creating a completed task;
        // otherwise a SdkRunnable of kind 7 runs on a new executor.
        if(messaging.b != null) {

            TaskSource pendingToken = new TaskSource<>();
            TaskRunnable task = new TaskRunnable( 9, messaging, pendingToken);

            messaging.h.execute(task);

        } else if(messaging.g() == null) {

            // The completed task is created but not returned, since this method returns nothing.
            TaskUtils.completed(null);

            return;

        } else {

            TaskSource pendingToken = new TaskSource<>();

            // A new single-thread executor is created for this call, and its thread is named
            // Firebase-Messaging-Network-Io.
            ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Firebase-Messaging-Network-Io"));
            executor.execute(new SdkRunnable( 7, messaging, pendingToken));

        }

    }

}
