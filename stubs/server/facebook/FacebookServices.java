/*
 * Stand-in for Facebook's login dialog and its Graph API server, which can't be reached here.
 * signIn(...) answers the FacebookActivity start of the app's real LoginManager (facebook-login
 * 11.2.0) as the login dialog does for the account the user signs in with: a login result with a
 * new access token holding the permissions asked for. install() puts the Graph server into the
 * JVM's https handler: GET me answers the token's user with the fields asked for, every other Graph
 * call gets Graph's error answer, and no other https host is reached.
 */
package facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookServices {
    private static final String GRAPH_HOST = "graph.facebook.com";
    /** The signed-in users' profiles by access token. */
    private static final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    private static boolean installed;

    private FacebookServices() {
    }

    /** Makes this the JVM's https handler (once). */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!GRAPH_HOST.equals(url.getHost())) {
                    throw new UnknownHostException(url.getHost() + " is not reached from here");
                }
                return new GraphConnection(url);
            }
        });
        installed = true;
    }

    /** The login dialog's result intent for the user signing in with the account (id, address, name). */
    public static Intent signIn(Intent loginIntent, String id, String email, String name) throws ReflectiveOperationException {
        Class<?> requestType = Class.forName("com.facebook.login.LoginClient$Request");
        Bundle extras = loginIntent.getBundleExtra("com.facebook.LoginFragment:Request");
        extras.setClassLoader(requestType.getClassLoader());
        Parcelable request = extras.getParcelable("request");
        Method permissions = requestType.getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        String token = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), id,
                (Set<String>) permissions.invoke(request), List.of(), List.of(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(now + 3_600_000L), new Date(now), new Date(now + 3_600_000L), "facebook");
        profiles.put(token, Map.of("id", id, "email", email, "name", name));
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", requestType, AccessToken.class);
        result.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, accessToken));
    }

    /** A Graph API call, answered in memory when its answer is first read. */
    private static final class GraphConnection extends HttpURLConnection {
        private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        private int status;
        private byte[] answer;

        GraphConnection(URL url) {
            super(url);
        }

        @Override
        public void connect() {
            connected = true;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public OutputStream getOutputStream() {
            return sent;
        }

        @Override
        public int getResponseCode() {
            answer();
            return status;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            answer();
            if (status >= 400) {
                throw new IOException("Graph answered " + status);
            }
            return new ByteArrayInputStream(answer);
        }

        @Override
        public InputStream getErrorStream() {
            answer();
            return status >= 400 ? new ByteArrayInputStream(answer) : null;
        }

        @Override
        public String getContentType() {
            return "application/json";
        }

        private synchronized void answer() {
            if (answer != null) {
                return;
            }
            try {
                Uri uri = Uri.parse(url.toString());
                Map<String, String> profile = profiles.get(String.valueOf(uri.getQueryParameter("access_token")));
                JSONObject out = new JSONObject();
                if (!"GET".equals(method) || !uri.getPath().endsWith("/me")) {
                    status = 400;
                    out.put("error", error("Unsupported " + method + " request", "GraphMethodException", 100));
                } else if (profile == null) {
                    status = 400;
                    out.put("error", error("Invalid OAuth access token.", "OAuthException", 190));
                } else {
                    status = 200;
                    String fields = uri.getQueryParameter("fields");
                    for (String field : (fields == null ? "id,name" : "id," + fields).split(",")) {
                        if (profile.containsKey(field)) {
                            out.put(field, profile.get(field));
                        }
                    }
                }
                answer = out.toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private static JSONObject error(String message, String type, int code) throws JSONException {
            return new JSONObject().put("message", message).put("type", type).put("code", code);
        }
    }
}
