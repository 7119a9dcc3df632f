/*
 * Runs one of two background jobs, picked by kind. Kind 0 records a heartbeat description with the
 * current time in a FidManager's status store, holding the same manager lock that getStatus takes.
 * Any other kind reads an InstallationsService's stored entry and persists it with status 2. When
 * the entry has status 4, it first sends an authorized DELETE to the server and marks the entry
 * only after the server accepts. Both kinds return null on success.
 */
package fid.installations;

import android.net.TrafficStats;
import android.util.Log;

import com.google.firebase.installations.FirebaseInstallationsException;

import core.AppInstance;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import local.InstallationEntry;

import platform.HeartbeatSource;

import remote.InstallationsClient;

import service.InstallationsService;

public final class InstallationsTask implements Callable {
    public final int kind;
    public final Object target;

    public InstallationsTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() throws FirebaseInstallationsException {
        switch (kind) {
            case 0: {
                FidManager manager = (FidManager) this.target;
                synchronized (manager) {
                    StatusStore persistence = manager.persistence.get();
                    long now = System.currentTimeMillis();
                    HeartbeatSource heartbeatInfo = manager.heartbeat.get();
                    persistence.record(heartbeatInfo.describe(), now);
                    return null;
                }
            }
            default: {
                InstallationsService installations = (InstallationsService) this.target;
                Object lock = InstallationsService.lock;
                installations.refresh(null);
                InstallationEntry installationResponse = installations.readEntry();
                int attempt = 0;
                // Entries with status 4 are deleted on the server before they are marked locally
                if (installationResponse.status() == 4) {
                    AppInstance requestBundle = installations.app;
                    requestBundle.checkActive();
                    String apiKey = requestBundle.options.apiKey;
                    requestBundle = installations.app;
                    requestBundle.checkActive();
                    String projectId = requestBundle.options.projectId;
                    String token = installationResponse.authToken;
                    InstallationsClient client = installations.client;
                    client.getClass();
                    // The path names the project and this entry's installation id, in the form
                    // projects/P/installations/F.
                    URL url = InstallationsClient.buildUrl(String.format("projects/%s/installations/%s", projectId, installationResponse.installationId));
                    // attempt starts at 0 and the loop runs while it is at most 1, so at most two
                    // requests are sent.
                    while (attempt <= 1) {
                        TrafficStats.setThreadStatsTag(32770);
                        HttpURLConnection httpRequest = client.openConnection(url, apiKey);
                        boolean deleted = false;
                        try {
                            httpRequest.setRequestMethod("DELETE");
                            httpRequest.addRequestProperty("Authorization", "FIS_v2 " + token);
                            int responseCode = httpRequest.getResponseCode();
                            // 200, 401 and 404 all count as deleted. For example, a 404 for an id
                            // the server no longer has still lets the entry be marked locally.
                            if (responseCode == 200 || responseCode == 401 || responseCode == 404) {
                                deleted = true;
                            } else {
                                InstallationsClient.logError(httpRequest, null, apiKey, projectId);
                                // Only 429 and 5xx responses are retried
                                if (responseCode != 429 && (responseCode < 500 || responseCode >= 600)) {
                                    // A 400, for example, logs a configuration error and throws at
                                    // once without a retry.
                                    Log.e("Firebase-Installations", "Firebase Installations can not communicate with Firebase server APIs due to invalid configuration. Please update your Firebase initialization process and set valid Firebase options (API key, Project ID, Application ID) when initializing Firebase.");
                                    throw new FirebaseInstallationsException("Bad config while trying to delete FID");
                                }
                            }
                        } catch (IOException e) {
                        } catch (Throwable throwable) {
                            // Any throwable passes through here, including the bad-config
                            // exception thrown above. This closes the connection and clears the
                            // traffic tag before the throwable propagates.
                            httpRequest.disconnect();
                            TrafficStats.clearThreadStatsTag();
                            throw throwable;
                        }
                        // An IOException skips the block above and reaches here with deleted still
                        // false, so it counts as a failed attempt and is retried.
                        httpRequest.disconnect();
                        TrafficStats.clearThreadStatsTag();
                        if (deleted) {
                            InstallationEntry.Builder builder = installationResponse.toBuilder();
                            builder.setStatus(2);
                            installations.persistEntry(builder.build());
                            return null;
                        }
                        // Trace: a 503 on both attempts raises attempt to 2, ends the loop and
                        // throws the unavailable error below, and the entry keeps status 4.
                        attempt++;
                    }
                    throw new FirebaseInstallationsException("Firebase Installations Service is unavailable. Please try again later.");
                }
                // An entry with any status other than 4 is marked with status 2 without a network
                // call.
                InstallationEntry.Builder builder = installationResponse.toBuilder();
                builder.setStatus(2);
                installations.persistEntry(builder.build());
                return null;
            }
        }
    }
}
