package app.session;

import v5.g_2;

/**
 * Offers the session id both directly and wrapped in g_2.
 */
public interface SessionIdProvider {
    String getSessionId();

    g_2<String> getSessionIdAsync();

    void refreshSession();

    void invalidateSession();
}
