package app.session;

import com.google.android.gms.tasks.Task;

/**
 * Offers the session id both directly and wrapped in a {@link Task}.
 */
public interface SessionIdProvider {
    String getSessionId();

    Task<String> getSessionIdAsync();

    void refreshSession();

    void invalidateSession();
}
