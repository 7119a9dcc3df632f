/*
 * Declares the Retrofit service for the sync server: account creation, login and third-party
 * sign-in, password and email changes, suggestion lists and their items, list sync, and device
 * registration. Each call takes the Authorization value as a plain string, which is sent exactly
 * as given. The companion builds one Moshi instance and one Retrofit proxy. The proxy's OkHttp
 * client runs every request through HeaderInterceptor, which adds device headers and can force a
 * logout on a 403.
 */
package app.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.entity.ShoppingList
import de.rensavio.android.ddd.entity.SuggestionItem
import de.rensavio.android.ddd.entity.SuggestionList
import de.rensavio.android.ddd.model.Device
import de.rensavio.android.ddd.model.FacebookUser
import de.rensavio.android.ddd.model.GoogleUser
import de.rensavio.android.ddd.model.ListsResponse
import de.rensavio.android.ddd.model.User
import de.rensavio.android.ddd.model.WrappingData
import de.rensavio.android.ddd.network.StatusCodeAdapter
import de.rensavio.android.ddd.network.UnitAdapter
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit builds the implementation at runtime. Suspend methods that return a bare User throw
 * HttpException on a non-2xx status. Methods that return Response hand back every status, so
 * callers must check the code themselves, for example a 304 answer to a conditional GET.
 */
interface Api {

  @POST("sync/user/create")
  suspend fun createUser(@Header("Authorization") userBase64: String, @Body user: User): User

  @POST("sync/user/login")
  suspend fun login(@Header("Authorization") userBase64: String): User

  /**
   * For this call the Authorization header carries the Facebook id rather than encoded
   * credentials.
   */
  @POST("sync/user/authenticate/facebook")
  suspend fun authenticateFacebook(@Header("Authorization") facebookId: String, @Body user: FacebookUser)
      : User

  /**
   * Here the Authorization header carries the email address.
   */
  @POST("sync/user/authenticate/google")
  suspend fun authenticateGoogle(@Header("Authorization") email: String, @Body user: GoogleUser)
      : User

  @POST("sync/user/forgot-password")
  suspend fun forgotPassword(@Header("Authorization") userBase64: String, @Body user: User): Response<Unit>

  @POST("sync/user/change-email")
  suspend fun changeEmail(@Header("Authorization") userBase64: String, @Body user: User): Response<Unit>

  /**
   * Retrofit leaves out a header whose value is null, so passing null for since makes this an
   * unconditional fetch.
   */
  @GET("suggestions")
  suspend fun getSuggestions(@Header("Authorization") userBase64: String,
                             @Header("Date") date: String,
                             @Header("If-Modified-Since") since: String?): Response<WrappingData<SuggestionList>>

  @POST("suggestions/{uuid}/items")
  suspend fun createSuggestionItem(@Header("Authorization") userBase64: String,
                                   @Path("uuid") listUUID: String,
                                   @Body item: SuggestionItem): Response<SuggestionItem>

  @PUT("suggestions/{listUUID}/items/{itemUUID}")
  suspend fun updateSuggestionItem(@Header("Authorization") userBase64: String,
                                   @Path("listUUID") listUUID: String,
                                   @Path("itemUUID") itemUUID: String,
                                   @Body item: SuggestionItem): Response<SuggestionItem>

  @DELETE("suggestions/{listUUID}/items/{itemUUID}")
  suspend fun deleteSuggestionItem(@Header("Authorization") userBase64: String,
                                   @Path("listUUID") listUUID: String,
                                   @Path("itemUUID") itemUUID: String): Response<Unit>

  /**
   * The If-Modified-Since header works the same way as in getSuggestions, but this call targets a
   * single list's items.
   */
  @GET("suggestions/{uuid}/items")
  suspend fun getSuggestionItems(@Header("Authorization") userBase64: String,
                                 @Header("Date") date: String,
                                 @Header("If-Modified-Since") since: String?,
                                 @Path("uuid") uuid: String): Response<WrappingData<SuggestionItem>>

  @POST("sync/user/send-activation-mail")
  suspend fun sendActivationMail(@Header("Authorization") userBase64: String): Response<Unit>

  /**
   * Both Long values go into the path as decimal text, so since = 0 and time = 1000 become
   * "sync/0/1000".
   */
  @POST("sync/{since}/{time}")
  suspend fun syncLists(@Header("Authorization") userBase64: String,
                        @Path("since") since: Long,
                        @Path("time") time: Long,
                        @Body lists: List<ShoppingList>): Response<ListsResponse>

  @POST("sync/user/register-device")
  suspend fun registerDevice(@Header("Authorization") userBase64: String, @Body device: Device): Response<Unit>

  @POST("sync/user/unregister-device")
  suspend fun unregisterDevice(@Header("Authorization") userBase64: String, @Body device: Device): Response<Unit>

  /**
   * Both properties are created when the companion is first used. App.instance must already be set
   * by then, and the base URL is read only once, so a later change to the preference has no effect
   * on this proxy.
   */
  companion object {

    // Adapters added here take precedence over Moshi's built-in ones. nullSafe lets a Date field
    // be JSON null instead of failing. The same instance backs the Retrofit converter.
    val moshi: Moshi = Moshi.Builder()
        .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
        .add(StatusCodeAdapter())
        .add(UnitAdapter())
        .build()

    // callTimeout bounds the whole call, so a slow connect, write and read (30 s + 1 min + 1 min)
    // is still cut off at 2 minutes. The base URL (setting "api_base_url", the server's address by
    // default) must end in a slash so relative paths such as "suggestions" resolve beneath it.
    val api: Api = Retrofit.Builder()
        .client(OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .callTimeout(2, TimeUnit.MINUTES)
            .addInterceptor(HeaderInterceptor(App.instance))
            .build())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .baseUrl(AppPreferences.getPreferences(App.instance)
            .getString("api_base_url", "https://shopping-sync.example/rest/v5/")!!)
        .build()
        .create(Api::class.java)
  }
}
