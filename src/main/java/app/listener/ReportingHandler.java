/*
 * Dispatches on the constructor's kind to serve several callback interfaces, so one instance
 * answers only the methods and cases its kind selects. The mapping path turns database cursors
 * into destination lists or one joined byte payload, and wraps timeouts as
 * SynchronizationException. The feature callbacks react to settings: they register listeners, set
 * static flags in Sdk, DeprecatedParams, SessionLogger and r0_2, or gather stored error report
 * files and send them. Other callbacks read a binary image record from JSON, report the minimum
 * SDK version and build components. The instance holds only kind, so all shared state lives in
 * static fields of other classes.
 */
package app.listener;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

import androidx.fragment.app.r0_2;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;

import sort.ErrorReport;
import app.sort.SortComparator;

import utils.AppUtils;

import model.BinaryImage;
import model.Item;

import shopping.ShoppingListDetails;

import anr.AnrMonitor;

import backend.Destination;
import backend.Destinations;

import collections.ListUtils;

import components.Container;
import components.Factory;

import config.AnrConfig;
import config.AppSettings;
import config.FeatureManager;
import config.SettingsManager;

import detection.Detector;

import encoders.DataEncoder;

import instrument.ReportFileFilter;

import json.ReportJson;

import mapping.Mapper;

import monitoring.MonitorTask;
import monitoring.SettingsListener;

import platforminfo.VersionComponent;

import priorities.PriorityMapping;

import restrictions.DeprecatedParams;

import sdk.ReportsCallback;
import sdk.Sdk;

import serialization.SerializerState;

import sessionlog.SessionLogger;

import store.EventStore;

import tasks.TaskContinuation;
import tasks.TaskHandle;

import transport.PayloadEncoding;
import transport.ScheduleCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.UserSettings;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportingHandler implements Mapper, FeatureManager.Callback, ScheduleCallback, EventStore.Query, VersionComponent.Extractor, ReportJson.Parser, TaskContinuation, androidx.activity.result.b_2, com.google.android.material.tabs.e_2.b_2, Factory {

    //Chooses which behaviour each method runs.
    public final int kind;

    /**
     * No check is made on kind. A value that no switch matches falls into that method's default
     * branch; for example, kind 8 reaches the error report upload in setFeatureEnabled.
     */
    public ReportingHandler(int kind) {

        this.kind = kind;

    }

    /**
     * Cases 0 and 1 read from a sqlite.Database, 11 and 12 rethrow the given Throwable, 13 and 14
     * drain a Cursor, and any other kind tests a ShoppingListDetails for null and returns a
     * Boolean.
     */
    @Override
    public Object apply(Object t) {

        switch(kind) {
            case 0: return ((sqlite.Database) t).getAttached();
            case 1: return ((sqlite.Database) t).getPath();
            case 11:

                Throwable throwable = (Throwable) t;
                PayloadEncoding encoding = EventStore.DEFAULT_ENCODING;

                // The incoming throwable becomes the cause, so the original failure stays in the
                // stack trace; this branch never returns a value.
                throw new SynchronizationException("Timed out while trying to open db.", throwable);

            case 12:

                throwable = (Throwable) t;
                encoding = EventStore.DEFAULT_ENCODING;

                throw new SynchronizationException("Timed out while trying to acquire the lock.", throwable);

            case 13:

                Cursor cursor = (Cursor) t;
                encoding = EventStore.DEFAULT_ENCODING;

                ArrayList backends = new ArrayList();

                // Columns are read by position: 1 is the name, 2 the numeric priority and 3 the
                // optional Base64 extras; column 0 is not read.
                while(cursor.moveToNext()) {

                    Destination.Builder builder = Destinations.builder();

                    builder.setName(cursor.getString(1));
                    builder.setPriority(PriorityMapping.fromValue(cursor.getInt(2)));

                    String extras = cursor.getString(3);

                    // A null column leaves extras null rather than an empty array; flag 0 is
                    // Base64.DEFAULT.
                    builder.extras = (extras == null) ? null : Base64.decode(extras, 0);

                    backends.add(builder.build());
                }

                return backends;

            case 14:

                cursor = (Cursor) t;
                encoding = EventStore.DEFAULT_ENCODING;

                ArrayList blobs = new ArrayList();

                // The lengths are summed in a first pass so the output array can be sized exactly
                // before any copying.
                int totalLength = 0;

                while(cursor.moveToNext()) {

                    /* Holt sich den Datensatz, der für die “blob”-Spalte steht. */
                    byte[] blob = cursor.getBlob(0);

                    blobs.add(blob);

                    //Aktualisiert die Gesamtlänge
                    totalLength += blob.length;

                }

                // Example: blobs of 3 and 5 bytes give an 8-byte array; the first copy fills
                // positions 0 to 2 and moves index to 3, and the second fills 3 to 7. A cursor
                // with no rows gives an empty array.
                byte[] payloadBytes = new byte[totalLength];
                int index = 0;

                for(int i = 0; i < blobs.size(); i++) {

                    byte[] blob = (byte[]) blobs.get(i);

                    System.arraycopy( blob, 0, payloadBytes, index, blob.length);
                    index += blob.length;

                }

                return payloadBytes;
            default:

                ShoppingListDetails itemsRemaining = (ShoppingListDetails) t;

                // A missing details object maps to true and any present one to false.
                return (itemsRemaining == null);

        }

    }

    @Override
    public void a(Object data) {

        // The method only casts its argument, so a value that is not a Boolean throws
        // ClassCastException; otherwise it has no effect.
        Boolean taskFailedSuccessfully = (Boolean) data;

    }

    /**
     * Errors passed here are ignored.
     */
    @Override
    public void onError(Exception exception) {

    }

    /**
     * Case 7 copies the flag into SessionLogger.offlineOnly both ways. Every other case acts only
     * when enabled is true, and case 3 never clears monitorEnabled.
     */
    @Override
    public void setFeatureEnabled(boolean enabled) {

        ArrayList crashLogs;

        switch(kind) {
            case 2:

                Sdk l2q = Sdk.INSTANCE;

                if(enabled) {

                    SettingsListener anotherItem = new SettingsListener();

                    // The listener is registered before load(), so it is already in place for
                    // whatever loading the settings triggers.
                    SettingsManager.listeners.add(anotherItem);
                    SettingsManager.load();

                }

                return;
            case 3:

                if(enabled) {

                    Sdk.monitorEnabled = true;

                } else {

                    l2q = Sdk.INSTANCE;

                }

                return;
            case 4:

                if(enabled) {

                    AnrMonitor anrListener = AnrMonitor.INSTANCE;

                    try {

                        // MonitorTask of kind 1 runs on the Sdk executor; any exception from
                        // getting the executor or submitting the task is caught and dropped, so
                        // enabling does not throw from here.
                        Sdk.getExecutor().execute(new MonitorTask( 1));

                    } catch(Exception e) {

                        Sdk someClass = Sdk.INSTANCE;

                    }

                }

                return;
            case 5:

                if(enabled) {

                    // The flag is set before parsing, so it stays true even when settings are
                    // missing or their JSON fails to parse.
                    DeprecatedParams.enabled = true;

                    // Holding DeprecatedParams.LOCK keeps the clear-and-refill of entries from
                    // being seen half done by other code that locks on it.
                    synchronized(DeprecatedParams.LOCK) {

                        boolean isFeatureEnabled;

                        // Any exception, such as malformed JSON or a value that is not an object,
                        // is swallowed and leaves entries as filled so far.
                        try {

                            SettingsManager remoteConfigManager = SettingsManager.INSTANCE;
                            AppSettings appSettings = SettingsManager.getSettings(Sdk.getAppId(), false);

                            if(appSettings != null) {

                                String eventBindings = appSettings.restrictiveParams;

                                // Null or empty restrictiveParams leaves the earlier entries and
                                // deprecated events untouched.
                                isFeatureEnabled = (eventBindings != null && eventBindings.length() > 0);

                                if(isFeatureEnabled) {

                                    JSONObject restrictiveParamsJson = new JSONObject(eventBindings);

                                    // Only entries is cleared; deprecatedEvents keeps names from
                                    // earlier loads and only grows.
                                    DeprecatedParams.entries.clear();
                                    Iterator<String> eventNames = restrictiveParamsJson.keys();

                                    // Example:
                                    // {"e1":{"is_deprecated_event":true},"e2":{"deprecated_param":["p"]}}
                                    // adds e1 to deprecatedEvents and an entry for e2 with the
                                    // params ["p"].
                                    while(eventNames.hasNext()) {

                                        String eventName = eventNames.next();
                                        JSONObject eventParamsJson = restrictiveParamsJson.getJSONObject(eventName);

                                        if(eventParamsJson != null) {

                                            if(eventParamsJson.optBoolean("is_deprecated_event")) {

                                                HashSet<String> events = DeprecatedParams.deprecatedEvents;

                                                events.add(eventName);

                                                continue;

                                            }

                                            JSONArray deprecatedParams = eventParamsJson.optJSONArray("deprecated_param");

                                            // Each entry starts with an empty list, so an event
                                            // without deprecated_param still gets an entry with no
                                            // params.
                                            DeprecatedParams.Entry eventParamEntry = new DeprecatedParams.Entry(eventName, new ArrayList());

                                            if(deprecatedParams != null) {

                                                eventParamEntry.params = AnrConfig.toList(deprecatedParams);

                                            }

                                            ArrayList restrictiveEvents = DeprecatedParams.entries;

                                            restrictiveEvents.add(eventParamEntry);

                                        }

                                    }

                                }

                            }

                        } catch(Exception ignored) {}

                    }

                }

                return;
            case 6:

                if(enabled) {

                    SettingsManager remoteConfigManager = SettingsManager.INSTANCE;
                    AppSettings appSettings = SettingsManager.getSettings(Sdk.getAppId(), false);

                    if(appSettings != null) {

                        JSONArray suggestedEvents = appSettings.suggestedEvents;

                        // r0_2.J is overwritten only when settings exist; otherwise the value
                        // already held is kept and still checked below.
                        r0_2.J = suggestedEvents;

                    }

                    JSONArray postSuggestedEvents = r0_2.J;

                    if(postSuggestedEvents != null) {

                        // r0_2.I is only ever set to true here and is not reset when the array is
                        // null.
                        r0_2.I = true;

                    }

                }

                return;
            case 7:

                Detector seDetector = Detector.INSTANCE;

                if(enabled) {

                    AtomicBoolean useOfflineSessionLoggingOnly = SessionLogger.offlineOnly;

                    useOfflineSessionLoggingOnly.set(true);

                } else {

                    AtomicBoolean useOfflineSessionLoggingOnly = SessionLogger.offlineOnly;

                    useOfflineSessionLoggingOnly.set(false);

                }

                return;
            default:

                if(enabled) {

                    l2q = Sdk.INSTANCE;
                    boolean isDebugEnabled = UserSettings.isEnabled();

                    // Reports are collected only when UserSettings reports enabled and AnrConfig
                    // does not report restricted.
                    if(isDebugEnabled && !AnrConfig.isRestricted()) {

                        File reportDirectory = AppUtils.getReportDir();
                        File[] crashFiles;

                        if(reportDirectory == null) {

                            // A missing directory yields no files, yet an empty array is still
                            // sent below.
                            crashFiles = new File[0];

                        } else {

                            /** Filtert Fehlerberichte (in Datei “reportDirectory”) und listet sie auf. */
                            crashFiles = reportDirectory.listFiles(new ReportFileFilter(1));

                        }

                        crashLogs = new ArrayList();

                        int length = crashFiles.length;
                        int i = 0;

                        while(i < length) {

                            int index = i;

                            File file = crashFiles[index];
                            i++;

                            /* Erstellt einen ErrorReport. */
                            ErrorReport errorReport = new ErrorReport(file);

                            // Reports lacking either a message or a timestamp are dropped before
                            // sorting.
                            boolean isFilterActive = (errorReport.message != null && errorReport.timestamp != null);

                            if(isFilterActive) {

                                crashLogs.add(errorReport);

                            }

                        }

                        // The order set by SortComparator of kind 0 decides which reports fall
                        // within the first 1000.
                        ListUtils.sortWith(crashLogs, new SortComparator( 0));

                        JSONArray errorReportsArray = new JSONArray();

                        for(int index = 0; index < crashLogs.size(); index++) {

                            // Indexes 1000 and above are skipped, so at most 1000 reports go into
                            // the array, while the callback still receives the full list.
                            if(index >= 1000) {

                                continue;

                            }

                            Object crashLogEntry = crashLogs.get(index);

                            errorReportsArray.put(crashLogEntry);

                        }

                        AppUtils.sendReports("error_reports", errorReportsArray, new ReportsCallback( 1, crashLogs));

                    }

                }

                return;
        }

    }

    @Override
    public String extract(Context context) {

        // ApplicationInfo has minSdkVersion only from API 24, so older devices, like a null info,
        // return the empty string.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String minVersion = "";

        return (applicationInfo != null && Build.VERSION.SDK_INT >= 24) ? String.valueOf(applicationInfo.minSdkVersion) : minVersion;

    }

    @Override
    public Object createComponent(Container container) {

        switch(kind) {
            case 0: return ExecutorsRegistrar.c.get();
            default: return TransportRegistrar.a(container);
        }

    }

    /**
     * Kinds 16 and 17 delegate to ReportJson; every other kind reads one JSON object into a
     * BinaryImage, and skipValue passes over unknown keys so extra fields do not break parsing.
     */
    @Override
    public Object readJson(JsonReader reader) throws IOException {

        BinaryImage.Builder builder;
        String value;

        switch(kind) {
            case 16: return ReportJson.parseProcess(reader);
            case 17: return ReportJson.parseAttribute(reader);
            default:

                DataEncoder adapter = ReportJson.ENCODER;
                builder = new BinaryImage.Builder();

                reader.beginObject();

                while(reader.hasNext()) {

                    String key = reader.nextName();
                    switch(key) {
                        case "baseAddress":

                            builder.baseAddress = reader.nextLong();

                            break;
                        case "size":

                            builder.size = reader.nextLong();

                            break;
                        case "name":

                            value = reader.nextString();

                            if(value == null) {
                                // Guards name explicitly before it is stored in the builder.
                                throw new NullPointerException("Null name");
                            }

                            builder.name = value;

                            break;
                        case "uuid":

                            String uuid = reader.nextString();

                            byte[] bytes = Base64.decode(uuid, 2); //KEINE NL-TRENNER IM STREAM

                            // Item.CHARSET turns the decoded bytes into text, so uuid holds the
                            // decoded string rather than the Base64 form.
                            builder.uuid = new String(bytes, Item.CHARSET);

                            break;
                        default: reader.skipValue();
                    }

                }

                // endObject throws if the reader is not at the end of the object opened above.
                reader.endObject();

                return builder.build();

        }

    }

    @Override
    public Object then(TaskHandle task) {

        // The task is ignored, and the result is always the Integer 403.
        Object state = SerializerState.STATE;

        return 403;

    }

}
