/*
 * Adds a fixed set of client and device identification headers to every outgoing request. The
 * values are computed once, when the interceptor is built. After the call, a 403 whose Basic
 * credentials carry the stored access token as the password starts a logout in the background. The
 * response is always returned unchanged.
 */
package app.api

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.util.Base64
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.coroutineScope
import app.common.AccountService
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.InputUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.nio.charset.StandardCharsets

class HeaderInterceptor(app: App) : Interceptor {

  private val context: Context = app
  private val deviceId = InputUtils.getDeviceId(context)
  /**
   * API 28 and later expose longVersionCode; older releases only have the int versionCode, which
   * is widened to Long.
   */
  private val versionCode: Long = context.packageManager.getPackageInfo(context.packageName, 0).let { packageInfo: PackageInfo ->
    if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
  }
  private val osVersion = android.os.Build.VERSION.RELEASE
  /**
   * This is captured at construction, so a locale change while the process runs is not reflected
   * in Accept-Language.
   */
  private val language = LocaleListCompat.getDefault().toLanguageTags()
  private val userAgent: String = ("ddd/2.1.1 (de.rensavio.android.ddd; build:2314017"
      + "; " + "Android " + osVersion + ") " + "okhttp/4.10.0")
  private val manufacturer = android.os.Build.MANUFACTURER
  private val model = android.os.Build.MODEL

  override fun intercept(chain: Interceptor.Chain): Response {
    // header() replaces any value already set under the same name, so these entries override
    // headers given on individual calls.
    val request = chain.request().newBuilder().apply {
      header("Accept", "application/json")
      header("Accept-Language", language)
      header("User-Agent", userAgent)
      header("x-request-ver", versionCode.toString())
      header("x-request-dev", deviceId)
      header("x-request-dev-type", "android")
      header("x-request-dev-manufacturer", manufacturer)
      header("x-request-dev-model", model)
      header("x-request-os-ver", osVersion)
    }.build()

    val response = chain.proceed(request)

    // Only requests that carried an Authorization header are examined.
    if (response.code == 403) {
      // retrieve authorization header
      request.header("Authorization")?.let { authorization ->
        // extract password from authorization header
        val password = String(
            Base64.decode(authorization.substring(authorization.indexOf(" ") + 1), Base64.NO_WRAP), StandardCharsets.ISO_8859_1
        ).let { credentials -> credentials.substring(startIndex = credentials.indexOf(':') + 1) }
        // if password from authorization is equal to stored access token, force logout
        if (password == AppPreferences.getAccessToken(context)) {
          val instance = App.instance
          // The logout runs asynchronously on the IO dispatcher, so the response is returned
          // without waiting for it.
          App.processLifecycle.coroutineScope.launch(Dispatchers.IO) {
            AccountService.logout(instance, true)
          }
        }
      }
    }

    return response
  }

}
