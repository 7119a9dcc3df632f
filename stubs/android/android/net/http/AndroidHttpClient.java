/*
 * Wraps one DefaultHttpClient that sends the given user agent, with static helpers to request and
 * unwrap gzip.
 */
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for the platform's android.net.http.AndroidHttpClient, which no runtime jar holds any
 * more: an Apache HttpClient that sends the given user agent, with the gzip helpers RESTClient
 * calls. The requests go through the served httpclient's DefaultHttpClient.
 */
public final class AndroidHttpClient {

    private final DefaultHttpClient delegate;

    private AndroidHttpClient(String userAgent) {
        // Only the user agent is set here, whereas the platform's client also set timeouts and
        // turned redirects off.
        delegate = new DefaultHttpClient();
        HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    /** Shuts the connections down; the client is not used after this. */
    public void close() {
        delegate.getConnectionManager().shutdown();
    }

    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }

    /** The entity's content, unzipped when the server sent it gzip-encoded. */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        Header encoding = entity.getContentEncoding();
        if (content != null && encoding != null && encoding.getValue().contains("gzip")) {
            return new GZIPInputStream(content);
        }
        return content;
    }
}
