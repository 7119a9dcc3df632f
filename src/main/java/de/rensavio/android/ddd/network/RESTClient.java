/*
 * Wraps the sync server's REST API for the app. Each public method builds an HTTP request, adds
 * headers and, where needed, serializes a DTO to UTF-8 JSON with Jackson. It then hands the
 * request to processRequest, which sends it, maps the status to exceptions and returns the
 * unzipped body as a string. Three kinds of Basic authorization are used: the app's own
 * credentials for calls without a session, the email plus a password hashed by Utils.sha1hash for
 * login, and the device id plus a stored access token for user calls. The access token, email,
 * password, catalog locale and offline flag are shared with the rest of the app through the
 * default SharedPreferences, so a token must have been stored by login or a social login before
 * token-based calls can authorize without logging in first.
 */
package de.rensavio.android.ddd.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gcm.GCMRegistrar;

import de.rensavio.android.ddd.Utils;
import de.rensavio.android.ddd.exception.EmailAlreadyExistsException;
import de.rensavio.android.ddd.exception.NotAuthorizedException;
import de.rensavio.android.ddd.exception.ServiceNotAvailableException;
import de.rensavio.ddd.dto3.CatalogItemDTO;
import de.rensavio.ddd.dto3.ChangeEmailDTO;
import de.rensavio.ddd.dto3.FacebookUserDTO;
import de.rensavio.ddd.dto3.ForgotPasswordDTO;
import de.rensavio.ddd.dto3.GoogleUserDTO;
import de.rensavio.ddd.dto3.RegisterUserDTO;
import de.rensavio.ddd.dto3.RegisterUserDeviceDTO;
import de.rensavio.ddd.dto3.ShoppingListDTO;
import de.rensavio.ddd.dto3.SyncCatalogDTO;
import de.rensavio.ddd.dto3.SyncListDTO;
import de.rensavio.ddd.dto3.UserResponseDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SyncFailedException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class RESTClient {
    /**
     * Initial wait between retry attempts in milliseconds, doubled after every failed attempt.
     * With MAX_ATTEMPTS of 5 the waits are 4000, 8000, 16000 and 32000 ms, 60 seconds in all, and
     * no wait follows the last attempt.
     */
    private static final int BACKOFF = 1000 * 4;
    private static final boolean DEBUG = false;

    /**
     * Attempt limit used by registerDevice and unregisterDevice; synchronize takes its limit from
     * the caller instead.
     */
    public static final int MAX_ATTEMPTS = 5;

    private static final String PATH_CHANGE_EMAIL = "/sync/user/change-email";
    private static final String PATH_FORGOT_PASSWORD = "/sync/user/forgot-password";
    private static final String PATH_SEND_ACTIVATION_MAIL = "/sync/user/send-activation-mail";
    /**
     * The %s is filled with the caller's last sync time, and the literal mobileTime segment is
     * swapped for the current clock time in processRequest just before sending.
     */
    private static final String PATH_SYNC_CATALOG = "/sync/%s/catalog/mobileTime";
    private static final String PATH_SYNC = "/sync/%s/mobileTime";
    private static final String PATH_USER_LOGIN = "/sync/user/login";
    private static final String PATH_REGISTER_USER = "/sync/user/create";
    private static final String PATH_UNREGISTER_DEVICE = "/sync/user/unregister-device";
    private static final String PATH_REGISTER_DEVICE = "/sync/user/register-device";
    private static final String PATH_AUTHENTICATE_WITH_GOOGLE = "/sync/user/authenticate/google";
    private static final String PATH_AUTHENTICATE_WITH_FACEBOOK = "/sync/user/authenticate/facebook";
    private static final String SERVER_PATH = "https://www.listsync.example/rest/v3";

    private static final String TAG = RESTClient.class.getName();

    /**
     * Created lazily by getHttpClient and set back to null by closeConnection, which
     * processRequest calls after every request, so each request runs on a fresh client.
     */
    private AndroidHttpClient httpclient;

    /**
     * App version code, sent as X_REQUEST_VER and in the user agent; it stays 1 if the package
     * lookup fails.
     */
    private int versionCode;
    /**
     * Identifies the device in the X_REQUEST_DEV header and the user agent, and forms the user
     * part of the Basic credentials for token-based calls.
     */
    private String androidId;
    private Context context;
    /**
     * Read once at construction, so a later change of the default locale is not seen by
     * non-catalog requests made through this instance.
     */
    private Locale locale;
    private String buildManufacturer;

    private String buildModel;

    /**
     * Default shared preferences holding accessToken, email, password, locale_code and isOffline,
     * which the methods below read and write.
     */
    private SharedPreferences mPreferences;

    /**
     * App-level credentials sent as Basic authorization where no user token is used: register,
     * forgotPassword, unregisterDevice, the social logins and offline catalog loading.
     */
    private static final String REGISTER_USER = "YOUR_API_USER";
    private static final String REGISTER_PASSWORD = "YOUR_API_PASSWORD";

    /**
     * Constructor
     */
    public RESTClient(Context context) {
        // Kept for the package lookup below and for GCMRegistrar after device registration
        // changes.
        this.context = context;

        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Fallback value, kept if the lookup below throws NameNotFoundException, which is
        // swallowed.
        this.versionCode = 1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        this.locale = Locale.getDefault();
        this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.buildManufacturer = Build.MANUFACTURER;
        this.buildModel = Build.MODEL;
    }

    private void insertDefaultHeader(HttpRequestBase request) {
        // Catalog requests ask for the catalog language stored as locale_code, falling back to the
        // string form of Locale.GERMANY, while every other request uses the locale read at
        // construction. The test looks for /catalog/ anywhere in the URI, so only
        // PATH_SYNC_CATALOG matches among the paths here.
        if (request.getURI().toString().contains("/catalog/")) {
            String localeCode = mPreferences.getString("locale_code", Locale.GERMANY.toString());
            request.setHeader("Accept-Language", localeCode);
        } else {
            request.setHeader("Accept-Language", locale.toString());
        }
        // Device identification headers are added to every request, whichever authorization it
        // carries.
        request.setHeader("X_REQUEST_VER", String.valueOf(versionCode));
        request.setHeader("X_REQUEST_DEV", androidId);
        request.setHeader("X_REQUEST_DEV_TYPE", "android");
        request.setHeader("X_REQUEST_DEV_MANUFACTURER", buildManufacturer);
        request.setHeader("X_REQUEST_DEV_MODEL", buildModel);
    }

    /**
     * Prepare Http Request used for the all services that need access privileges
     *
     * @param request
     * @throws NotAuthorizedException
     * @throws ServiceNotAvailableException
     */
    private void prepareRequestHeader(HttpRequestBase request)
            throws NotAuthorizedException, ServiceNotAvailableException {
        // With no stored token, this logs in with the email and password kept in preferences,
        // using empty strings when they are absent. login stores the new token, and the password
        // is removed only afterwards; if login throws, the exception passes to the caller and the
        // password stays.
        String accessToken = mPreferences.getString("accessToken", null);
        if (accessToken == null) {
            String email = mPreferences.getString("email", "");
            String password = mPreferences.getString("password", "");
            login(email, password);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove("password");
            editor.commit();
        }
        // Read again because login may just have written it. The Basic value is the device id and
        // the token joined by a colon, e.g. id abc and token t1 encode abc:t1, and NO_WRAP keeps
        // the Base64 text on a single header line.
        accessToken = mPreferences.getString("accessToken", null);
        String authorization = Base64.encodeToString(
                new String(androidId + ":" + accessToken).getBytes(), Base64.NO_WRAP);
        request.setHeader("Authorization", "Basic " + authorization);

        // The default headers never set Authorization, so adding them afterwards leaves the
        // credentials in place.
        insertDefaultHeader(request);
    }

    /**
     * Prepare Http Request used for all services
     *
     * @param request
     */
    private void prepareOfflineRequestHeader(HttpRequestBase request) {
        // Uses the app credentials instead of a user token, so no stored token is read and no
        // login is triggered.
        String authorization = Base64.encodeToString(
                new String(REGISTER_USER + ":" + REGISTER_PASSWORD).getBytes(), Base64.NO_WRAP);
        request.setHeader("Authorization", "Basic " + authorization);

        insertDefaultHeader(request);
    }

    /**
     * Common send step for every call. It adds gzip acceptance, fills the time placeholder,
     * executes, turns non-success statuses into exceptions and returns the body as text, or null
     * when the response has no entity. The client is closed in finally whatever the outcome, so
     * the next call builds a new one.
     */
    private String processRequest(HttpRequestBase request)
            throws NotAuthorizedException, ServiceNotAvailableException {
        String result = null;
        // The local variable shadows the field, but it refers to the same client instance that
        // closeConnection closes below.
        AndroidHttpClient httpclient = getHttpClient();
        try {
            // Gzip acceptance is only added when the header is not already exactly gzip, so
            // sending the same request object again does not change it twice.
            Header header = request.getFirstHeader("Accept-Encoding");
            if (header == null || !header.getValue().equals("gzip")) {
                AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
            }

            String uri = request.getURI().toString();

            // Every occurrence of mobileTime in the URI becomes the current time in milliseconds;
            // e.g. /sync/1000/mobileTime sent at clock 5000 becomes /sync/1000/5000. setURI keeps
            // the change on the request, so a retry of the same request object sends the time of
            // its first attempt.
            request.setURI(URI.create(uri.replace("mobileTime",
                    String.valueOf(System.currentTimeMillis()))));

            HttpResponse response = httpclient.execute(request);

            // Only 200 and 204 count as success. A 403 becomes NotAuthorizedException; any other
            // status, e.g. 401 or 500, becomes ServiceNotAvailableException.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
                    && response.getStatusLine().getStatusCode() != HttpStatus.SC_NO_CONTENT) {
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                    throw new NotAuthorizedException("You are not authorized to access API");
                } else {
                    throw new ServiceNotAvailableException("Service is not available");
                }
            }

            // A reply without an entity yields null, which register and changeEmail read as an
            // address already in use and loadCatalogItems passes on as null; the finally block
            // still closes the client.
            if (response.getEntity() == null)
                return null;

            // The body is decompressed only when the response is marked as gzip-encoded; otherwise
            // the raw entity stream is read.
            InputStream is = AndroidHttpClient.getUngzippedContent(response.getEntity());

            result = inputStreamToString(is);

            is.close();
        } catch (ClientProtocolException e) {
            // Aborting releases the connection before the failure is rethrown as
            // ServiceNotAvailableException with the original cause attached.
            request.abort();
            throw new ServiceNotAvailableException("Error while accessing the api", e);
        } catch (IOException e) {
            request.abort();
            throw new ServiceNotAvailableException("Error while accessing the api", e);
        } finally {
            closeConnection();
        }

        return result;
    }

    /**
     * Registers a User with e-mail and password
     */
    public UserResponseDTO register(String email, String password)
            throws EmailAlreadyExistsException, ServiceNotAvailableException {
        // Registration authorizes with the app credentials, since it runs before the user has any
        // token.
        HttpPost request = new HttpPost(SERVER_PATH + PATH_REGISTER_USER);
        String authorization = Base64.encodeToString(
                new String(REGISTER_USER + ":" + REGISTER_PASSWORD).getBytes(), Base64.NO_WRAP);
        request.setHeader("Authorization", "Basic " + authorization);

        insertDefaultHeader(request);
        RegisterUserDTO user = new RegisterUserDTO();
        user.setEmail(email);
        // The server receives only the Utils.sha1hash value of the password, the same transform
        // login applies, so the two must stay in step for a new account to log in.
        String passwordHash = Utils.sha1hash(password);
        user.setPassword(passwordHash);
        try {
            StringEntity entity = new StringEntity(new ObjectMapper().writeValueAsString(user),
                    HTTP.UTF_8);
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json; charset="
                    + HTTP.UTF_8));
            request.setEntity(entity);

            String response = processRequest(request);

            // A missing or empty body is treated as the server refusing the address, so even a 204
            // reply ends as EmailAlreadyExistsException.
            if (response == null || response.length() == 0) {
                throw new EmailAlreadyExistsException("E-Mail-Address already exists");
            }

            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown response fields are ignored, so the server may send fields UserResponseDTO
            // does not declare.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserResponseDTO userResponseDTO = objectMapper.readValue(response,
                    UserResponseDTO.class);
            return userResponseDTO;
        } catch (JsonGenerationException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (JsonMappingException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (NotAuthorizedException e) {
            // A 403 during registration is reported as ServiceNotAvailableException, so callers
            // only ever see the two declared exceptions.
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        }
    }

    /**
     * User Login with email and password
     */
    public void login(String email, String password) throws NotAuthorizedException,
            ServiceNotAvailableException {
        // Sends no body; the email and the hashed password form the Basic credentials. On success
        // the access token from the response is stored for prepareRequestHeader to use.
        HttpPost request = new HttpPost(SERVER_PATH + PATH_USER_LOGIN);
        String passwordHash = Utils.sha1hash(password);
        String authorization = Base64.encodeToString(new String(email + ":" + passwordHash)
                .getBytes(), Base64.NO_WRAP);
        request.setHeader("Authorization", "Basic " + authorization);
        insertDefaultHeader(request);

        // A 403 passes up unchanged as NotAuthorizedException, which is how rejected credentials
        // reach the caller; other failures become ServiceNotAvailableException.
        String response = processRequest(request);
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            UserResponseDTO userResponseDTO = objectMapper.readValue(response,
                    UserResponseDTO.class);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("accessToken", userResponseDTO.getAccessToken());
            // commit writes synchronously, so the token is already in preferences when
            // prepareRequestHeader reads it right after login returns.
            editor.commit();
        } catch (JsonGenerationException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (JsonMappingException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        }
    }

    /**
     * Synchronizes shopping list items with the server
     *
     * @throws NotAuthorizedException
     * @throws ServiceNotAvailableException
     */
    public SyncListDTO synchronize(List<ShoppingListDTO> shoppingLists, long mobileTime,
                                   int maxAttempts) throws NotAuthorizedException, ServiceNotAvailableException,
            SyncFailedException {
        // Stays null if the loop ends without success: when the thread is interrupted during a
        // wait, or when maxAttempts is zero or less, in which case nothing is sent.
        SyncListDTO syncListDTO = null;
        // E.g. mobileTime 1000 gives /sync/1000/mobileTime here, and processRequest replaces the
        // last segment with the clock time at sending.
        HttpPost request = new HttpPost(SERVER_PATH
                + String.format(PATH_SYNC, String.valueOf(mobileTime)));
        // Authorization is resolved once before the loop, so any login it triggers happens at most
        // once per call, and its errors are thrown directly rather than retried.
        prepareRequestHeader(request);
        long backoff = BACKOFF;
        for (int i = 1; i <= maxAttempts; i++) {
            try {
                StringEntity entity = new StringEntity(new ObjectMapper()
                        .writeValueAsString(shoppingLists), HTTP.UTF_8);
                entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json; charset="
                        + HTTP.UTF_8));
                request.setEntity(entity);

                String response = processRequest(request);

                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                syncListDTO = objectMapper.readValue(response, SyncListDTO.class);

                // After a successful sync the stored email and password are removed. Any later
                // token refresh through prepareRequestHeader would then log in with empty strings.
                if (mPreferences.contains("email")) {
                    mPreferences.edit().remove("email").commit();
                }
                if (mPreferences.contains("password")) {
                    mPreferences.edit().remove("password").commit();
                }

                break;
            } catch (NotAuthorizedException e) {
                // A rejected token is never retried; it is rethrown at once as a new exception
                // that carries only the message.
                throw new NotAuthorizedException(e.getMessage());
            } catch (Exception e) {
                // Any other failure, including a parse error or ServiceNotAvailableException, is
                // retried after a growing wait. E.g. with maxAttempts 3 it waits 4000 ms, then
                // 8000 ms, then throws SyncFailedException after the third failure.
                Log.e(TAG, "Failed to synchronize on attempt " + i);
                if (i == maxAttempts) {
                    throw new SyncFailedException("Sync failed for all attempts");
                } else {
                    try {
                        Thread.sleep(backoff);
                    } catch (InterruptedException e1) {
                        // The interrupt flag is restored and the loop stops, so the method returns
                        // null instead of throwing.
                        Thread.currentThread().interrupt();
                        break;
                    }
                    backoff *= 2;
                }
            }
        }

        return syncListDTO;
    }

    /**
     * Loads all new catalog items from the server
     *
     * @param mobileTime last sync date
     * @return list of new catalog items
     * @throws NotAuthorizedException
     * @throws ServiceNotAvailableException
     */
    public List<CatalogItemDTO> loadCatalogItems(long mobileTime) throws NotAuthorizedException,
            ServiceNotAvailableException {
        SyncCatalogDTO syncCatalogDTO = null;
        HttpGet request = new HttpGet(SERVER_PATH
                + String.format(PATH_SYNC_CATALOG, String.valueOf(mobileTime)));

        // When the app is marked offline the app credentials are used, so catalog loading needs
        // neither a user token nor a login.
        if (!mPreferences.getBoolean("isOffline", false)) {
            prepareRequestHeader(request);
        } else {
            prepareOfflineRequestHeader(request);
        }

        String response = processRequest(request);

        if (response != null) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // This mapper keeps Jackson's default of failing on unknown properties, unlike the
                // other parsers here, so an unexpected field in the reply ends as
                // ServiceNotAvailableException.
                syncCatalogDTO = mapper.readValue(response, SyncCatalogDTO.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                throw new ServiceNotAvailableException("Error while access Service, parsing failed");
            } catch (JsonMappingException e) {
                e.printStackTrace();
                throw new ServiceNotAvailableException("Error while access Service, parsing failed");
            } catch (IOException e) {
                e.printStackTrace();
                throw new ServiceNotAvailableException("Error while access Service, parsing failed");
            }
        }

        // No body: the caller skips the merge.
        return syncCatalogDTO == null ? null : syncCatalogDTO.getItems();
    }

    /**
     * Sends a Mail to the user containing a link to forgot his password
     *
     * @throws ServiceNotAvailableException
     * @throws NotAuthorizedException
     */
    public void forgotPassword(String email) throws NotAuthorizedException,
            ServiceNotAvailableException {
        HttpPost request = new HttpPost(SERVER_PATH + PATH_FORGOT_PASSWORD);

        // Authorizes with the app credentials, so no stored token or login is needed to request
        // the mail.
        prepareOfflineRequestHeader(request);

        ForgotPasswordDTO user = new ForgotPasswordDTO();
        user.setEmail(email);

        try {
            StringEntity entity = new StringEntity(new ObjectMapper().writeValueAsString(user),
                    HTTP.UTF_8);
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json; charset="
                    + HTTP.UTF_8));
            request.setEntity(entity);

            // The reply body is ignored; only the status matters, and a 403 is thrown as
            // NotAuthorizedException.
            processRequest(request);
        } catch (JsonGenerationException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (JsonMappingException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        }
    }

    /**
     * Enables user to change its e-mail address without creating a new account
     *
     * @param email
     * @throws EmailAlreadyExistsException
     * @throws ServiceNotAvailableException
     * @throws NotAuthorizedException
     */
    public void changeEmail(String email) throws EmailAlreadyExistsException,
            ServiceNotAvailableException, NotAuthorizedException {
        HttpPost request = new HttpPost(SERVER_PATH + PATH_CHANGE_EMAIL);
        // Needs a user token and logs in first if none is stored; a failure of that login is
        // thrown before any body is built.
        prepareRequestHeader(request);

        ChangeEmailDTO user = new ChangeEmailDTO();
        user.setEmail(email);
        try {
            StringEntity entity = new StringEntity(new ObjectMapper().writeValueAsString(user),
                    HTTP.UTF_8);
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json; charset="
                    + HTTP.UTF_8));
            request.setEntity(entity);

            String response = processRequest(request);

            // As in register, a missing or empty body means the address is already in use.
            if (response == null || response.length() == 0)
                throw new EmailAlreadyExistsException("E-Mail-Address already exists");
        } catch (IOException e) {
            // Jackson's generation and mapping errors are IOException subtypes, so this one
            // handler turns them, and encoding errors, into ServiceNotAvailableException.
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        }
    }

    /**
     * Sends a Mail to the user to reactivate his account
     *
     * @throws NotAuthorizedException
     * @throws ServiceNotAvailableException
     */
    public void sendActivationMail() throws ServiceNotAvailableException,
            NotAuthorizedException {
        // Sends an empty POST with the user token; the reply body is discarded and only the status
        // can raise an exception.
        HttpPost request = new HttpPost(SERVER_PATH + PATH_SEND_ACTIVATION_MAIL);
        prepareRequestHeader(request);
        processRequest(request);
    }

    /**
     * Registers the device to the server
     */
    public boolean registerDevice(String registrationId) {
        // Never throws: every failure is logged and reported as a false return.
        boolean result = false;

        HttpPost request = new HttpPost(SERVER_PATH + PATH_REGISTER_DEVICE);
        try {
            // Token lookup and any login it triggers happen once, outside the retry loop; their
            // exceptions skip the loop and reach the outer handlers.
            prepareRequestHeader(request);
            long backoff = BACKOFF;
            for (int i = 1; i <= MAX_ATTEMPTS; i++) {
                try {
                    RegisterUserDeviceDTO device = new RegisterUserDeviceDTO();
                    device.setRegistrationId(registrationId);

                    StringEntity entity = new StringEntity(new ObjectMapper()
                            .writeValueAsString(device), HTTP.UTF_8);
                    entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                            "application/json; charset=" + HTTP.UTF_8));

                    request.setEntity(entity);

                    // Any failure here, a 403 included, is caught by the inner handler and retried
                    // after the doubling wait.
                    processRequest(request);
                    // The registration is marked as known to the server only after the request
                    // succeeded.
                    GCMRegistrar.setRegisteredOnServer(context, true);

                    result = true;
                    break;
                } catch (Exception e) {
                    Log.e(TAG, "Failed to register on attempt " + i);
                    // No wait follows the last attempt; the loop ends with result still false.
                    if (i == MAX_ATTEMPTS) {
                        break;
                    }
                    try {
                        Thread.sleep(backoff);
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    backoff *= 2;
                }
            }
        } catch (NotAuthorizedException e) {
            Log.e(TAG, "Failed to register: "+e.getMessage());
        } catch (ServiceNotAvailableException e) {
            Log.e(TAG, "Failed to register: "+e.getMessage());
        }

        return result;
    }

    /**
     * Unregisters the device to the server
     */
    public boolean unregisterDevice(String registrationId) {
        boolean result = false;
        HttpPost request = new HttpPost(SERVER_PATH + PATH_UNREGISTER_DEVICE);
        // Authorizes with the app credentials, so unregistering works without a stored user token
        // and never triggers a login.
        prepareOfflineRequestHeader(request);

        // Same schedule as registerDevice: up to MAX_ATTEMPTS tries with waits of 4000, 8000,
        // 16000 and 32000 ms between them.
        long backoff = BACKOFF;
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
                RegisterUserDeviceDTO device = new RegisterUserDeviceDTO();
                device.setRegistrationId(registrationId);

                StringEntity entity = new StringEntity(
                        new ObjectMapper().writeValueAsString(device), HTTP.UTF_8);
                entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json; charset=" + HTTP.UTF_8));

                request.setEntity(entity);

                processRequest(request);
                // The server-registered flag is cleared only after success, so if every attempt
                // fails GCMRegistrar still reports the device as registered.
                GCMRegistrar.setRegisteredOnServer(context, false);
                result = true;
                break;
            } catch (Exception e) {
                Log.e(TAG, "Failed to unregister on attempt " + i);
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                    break;
                }
                backoff *= 2;
            }
        }

        return result;
    }

    public void authenticateWithGoogle(String accountName, String id, String displayName)
            throws ServiceNotAvailableException {
        // Authorizes with the app credentials, posts the account name, id and display name, then
        // stores the returned access token as login does, so later calls through
        // prepareRequestHeader use it.
        HttpPost request = new HttpPost(SERVER_PATH + PATH_AUTHENTICATE_WITH_GOOGLE);
        String authorization = Base64.encodeToString(
                new String(REGISTER_USER + ":" + REGISTER_PASSWORD).getBytes(), Base64.NO_WRAP);
        request.setHeader("Authorization", "Basic " + authorization);

        insertDefaultHeader(request);
        GoogleUserDTO googleUserDTO = new GoogleUserDTO();
        googleUserDTO.setAccountName(accountName);
        googleUserDTO.setId(id);
        googleUserDTO.setDisplayName(displayName);
        try {
            StringEntity entity = new StringEntity(new ObjectMapper()
                    .writeValueAsString(googleUserDTO), HTTP.UTF_8);
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json; charset="
                    + HTTP.UTF_8));

            request.setEntity(entity);

            String response = processRequest(request);

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserResponseDTO userResponseDTO = objectMapper.readValue(response,
                    UserResponseDTO.class);

            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("accessToken", userResponseDTO.getAccessToken());
            editor.commit();
        } catch (JsonGenerationException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (JsonMappingException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (NotAuthorizedException e) {
            // A 403 is folded into ServiceNotAvailableException, so callers cannot tell a rejected
            // account from a server failure.
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        }
    }

    public void authenticateWithFacebook(String email, String id, String name)
            throws ServiceNotAvailableException {
        // Works like authenticateWithGoogle, but posts the email, id and name, and stores the
        // returned access token the same way.
        HttpPost request = new HttpPost(SERVER_PATH + PATH_AUTHENTICATE_WITH_FACEBOOK);
        String authorization = Base64.encodeToString(
                new String(REGISTER_USER + ":" + REGISTER_PASSWORD).getBytes(), Base64.NO_WRAP);
        request.setHeader("Authorization", "Basic " + authorization);

        insertDefaultHeader(request);
        FacebookUserDTO facebookUserDTO = new FacebookUserDTO();
        facebookUserDTO.setEmail(email);
        facebookUserDTO.setId(id);
        facebookUserDTO.setName(name);
        try {
            StringEntity entity = new StringEntity(new ObjectMapper()
                    .writeValueAsString(facebookUserDTO), HTTP.UTF_8);
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json; charset="
                    + HTTP.UTF_8));

            request.setEntity(entity);

            String response = processRequest(request);

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserResponseDTO userResponseDTO = objectMapper.readValue(response,
                    UserResponseDTO.class);

            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("accessToken", userResponseDTO.getAccessToken());
            editor.commit();
        } catch (JsonGenerationException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (JsonMappingException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        } catch (NotAuthorizedException e) {
            // As in the Google variant, a 403 surfaces as ServiceNotAvailableException.
            Log.e(TAG, e.getMessage());
            throw new ServiceNotAvailableException("Error while access Service, parsing failed");
        }
    }

    /**
     * Returns a String object of the InputStream
     *
     * @throws IOException
     */
    private String inputStreamToString(InputStream is) throws IOException {
        String line = "";
        StringBuilder total = new StringBuilder();

        // readLine strips line terminators, so a multi-line body is joined without breaks; this
        // leaves JSON parsing intact because breaks between tokens are only whitespace there. The
        // reader decodes with the platform default charset.
        BufferedReader rd = new BufferedReader(new InputStreamReader(is), 8192);

        while ((line = rd.readLine()) != null) {
            total.append(line);
        }

        // Closing the reader also closes the stream; processRequest then closes it once more.
        rd.close();

        return total.toString();
    }

    /**
     * Closes the connection to the server
     */
    public void closeConnection() {
        // A second call does nothing, because the field is set to null after closing.
        if (httpclient != null) {
            httpclient.close();
            httpclient = null;
        }
    }

    /**
     * Returns the httpclient object
     *
     * @return httpclient object
     */
    public AndroidHttpClient getHttpClient() {
        if (httpclient != null) {
            return httpclient;
        }
        // The user agent carries the version code, the device id and a final 1 or 0 for the
        // isOffline preference. Because processRequest closes the client after each request, the
        // flag is read anew for every request.
        String userAgent = "Android ddd v" + versionCode + " " + androidId
                + (mPreferences.getBoolean("isOffline", false) ? " 1" : " 0");
        httpclient = AndroidHttpClient.newInstance(userAgent);
        // Each socket read may wait at most 15000 ms before failing with an IOException, which
        // processRequest turns into ServiceNotAvailableException.
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15 * 1000); // timeout
        // in 15 seconds
        return httpclient;
    }
}
