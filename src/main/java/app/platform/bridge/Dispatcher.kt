/*
 * Gathers unrelated library callbacks into one class, where the mode fixed at construction picks
 * the branch that most callbacks run. Branches supply components to a dependency container, turn a
 * database, cursor or encodable object into a list, a number or bytes, build records from JSON
 * objects, and react to an activation flag by loading settings or starting repeated work. Apart
 * from mode the instance holds no state. The branches read and write static fields of other
 * classes, so their effects are shared by every instance. Each mode-based callback ends in a
 * fallback branch, so any mode value still gets an answer from every interface.
 */
package app.platform.bridge

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.util.Base64
import android.util.JsonReader

import b3.g0_2
import b3.x_2

import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FirebaseMessagingRegistrar

import i7.r

import java.io.IOException
import java.io.StringWriter
import java.nio.charset.Charset
import java.util.HashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import l2.a0_2
import l2.l0_2
import l2.q_2
import l2.s_2
import l2.z_2

import runtime.y_2

import org.json.JSONException
import org.json.JSONObject

import q7.b0_2

import y3.o_2

// Shared implementation of several library callbacks; [mode] selects the behaviour.
class Dispatcher(@JvmField val mode: Int): i7.e_2,
    m0.g_2,
    p.a_2,
    b3.l_2.a_2,
    o_2.a_2,
    n8.f.a_2,
    f8.a_2.a_3,
    r7.a_2.a_3,
    o3.e_2
{
    // Mode 0 ignores the container and returns the executor held by ExecutorsRegistrar.b; mode 1
    // goes to the installations registrar, and every other mode goes to the messaging registrar.
    override fun f(container: r): Any {
        return when (mode) {
            0 -> ExecutorsRegistrar.b.get() as ScheduledExecutorService
            1 -> FirebaseInstallationsRegistrar.a(container)
            else -> FirebaseMessagingRegistrar.a(container)
        }
    }

    // The result type follows the mode: mode 8 gives a list, mode 9 a Long, and any mode other
    // than 2, 8 or 9 gives a UTF-8 byte array, so callers must know the mode before casting.
    override fun apply(obj: Any?): Any {
        return when(mode) {
            2 -> (obj as j1.e_2).u()
            8 -> {
                val sqLiteDatabase = obj as SQLiteDatabase
                o_2.v
                // The join keeps only contexts that have at least one event, and DISTINCT
                // collapses the repeated rows a context gets from having several events.
                o_2.I(
                    sqLiteDatabase.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf()
                    ), g1.b_2(13)
                ) as List<*>
            }
            9 -> {
                val cursor: Cursor = obj as Cursor
                o_2.v
                // Only the first column of the first row is read; an empty cursor gives 0L, the
                // same value a stored zero would give.
                if (cursor.moveToNext()) {
                    cursor.getLong(0)
                } else {
                    0L
                }
            }
            else -> {
                val payload = obj as b0_2
                val encoder = r7.a_2.a
                val stringWriter = StringWriter()
                // An IOException from the encoder is ignored, so the returned bytes are whatever
                // reached the writer before the failure, possibly none.
                try {
                    encoder.a(payload, stringWriter)
                } catch (unused: IOException) {
                }
                return stringWriter
                    .toString()
                    .toByteArray(Charset.forName("UTF-8"))
            }
        }
    }

    // Modes 12 and 13 read one JSON object, accept its keys in any order, skip unknown keys and
    // throw if a required key is absent; any other mode passes the reader to r7.a_2.a.
    override fun b(jsonReader: JsonReader?): Any {
        var str: String? = ""
        return when(mode) {
            12 -> {
                r7.a_2.a
                jsonReader?.beginObject()
                var str2: String? = null
                var bArr: ByteArray? = null
                while (jsonReader!!.hasNext()) {
                    val nextName = jsonReader.nextName()
                    if (nextName != "filename") {
                        if (nextName != "contents") {
                            jsonReader.skipValue()
                        } else {
                            // The contents value is Base64 text decoded to bytes here; malformed
                            // text makes decode throw IllegalArgumentException.
                            bArr  = Base64.decode(jsonReader.nextString(), 2)
                            if (bArr == null) {
                                throw NullPointerException("Null contents")
                            }
                        }
                    } else {
                        str2 = jsonReader.nextString()
                        if (str2 == null) {
                            throw NullPointerException("Null filename")
                        }
                    }
                }
                jsonReader.endObject()
                // Each missing name is appended with a leading space, so an object holding only
                // contents produces the message "Missing required properties: filename".
                if (str2 == null) {
                    str = "$str filename"
                }
                if (bArr == null) {
                    str = "$str contents"
                }
                if (str!!.isNotEmpty()) {
                    throw IllegalStateException("Missing required properties:$str")
                }
                // Both values are non-null here because the check above has already thrown
                // otherwise.
                q7.g_2(str2!!, bArr!!)
            }
            13 -> {
                r7.a_2.a
                jsonReader?.beginObject()
                var arch: String? = null
                var library: String? = null
                var buildId: String? = null
                while (jsonReader!!.hasNext()) {
                    when (jsonReader.nextName()) {
                        "libraryName" -> {
                            library = jsonReader.nextString()
                            if (library == null) {
                                throw NullPointerException("Null libraryName")
                            }
                        }
                        "arch" -> {
                            arch = jsonReader.nextString()
                            if (arch == null) {
                                throw NullPointerException("Null arch")
                            }
                        }
                        "buildId" -> {
                            buildId = jsonReader.nextString()
                            if (buildId == null) {
                                throw NullPointerException("Null buildId")
                            }
                        }
                        else -> jsonReader.skipValue()
                    }
                }
                jsonReader.endObject()
                // The checks run in the fixed order arch, libraryName, buildId whatever the JSON
                // order was, so an object with only buildId reports "Missing required properties:
                // arch libraryName".
                if (arch == null) {
                    str = "$str arch"
                }
                if (library == null) {
                    str = "$str libraryName"
                }
                if (buildId == null) {
                    str = "$str buildId"
                }
                if (str!!.isNotEmpty()) {
                    throw IllegalStateException("Missing required properties:$str")
                }
                q7.d_2(arch!!, library!!, buildId!!)
            }
            else -> {
                r7.a_2.a(jsonReader)
            }
        }
    }

    // Does not depend on mode. Features are tested as television, then watch, automotive and
    // embedded, and the first match wins, so a device reporting both television and watch gets
    // "tv". Embedded is tested only on API 26 and above.
    override fun c(context: Context?): String {
        val sdkInt: Int = Build.VERSION.SDK_INT
        val packageManager: PackageManager = context!!.packageManager
        var str = if (packageManager.hasSystemFeature("android.hardware.type.television")) {
            "tv"
        } else if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
            "watch"
        } else if (packageManager.hasSystemFeature("android.hardware.type.automotive")) {
            "auto"
        } else if (sdkInt >= 26 && packageManager.hasSystemFeature("android.hardware.type.embedded")) {
            "embedded"
        } else {
            ""
        }
        return str
    }

    // Does nothing in every mode.
    override fun e(ignored: f8.b_2?) {
        return
    }

    // Every branch acts only when isActivated is true, except mode 3, which reads q_2.a when it is
    // false. Any mode outside 3 to 6 takes the last branch.
    override fun h(isActivated: Boolean) {
        when(mode) {
            3 -> {
                if (isActivated) {
                    q_2.m = true
                } else {
                    q_2.a
                }
            }
            4 -> {
                if (isActivated) {
                    // The flag is set before the settings load, so it stays true even when the
                    // load returns early or throws.
                    x2.a_2.b = true
                    try {
                        b3.r.a
                        val serverConfig =
                            b3.r.f(q_2.b(), false) ?: return
                        val restrictiveParamJson = serverConfig.m
                        if (restrictiveParamJson == null || restrictiveParamJson.length == 0) {
                            return
                        }

                        val jsonObject = JSONObject(restrictiveParamJson)
                        val restrictiveParamsList = x2.a_2.d
                        // Both lists are cleared before the loop. An exception inside the loop
                        // leaves them holding only the keys handled so far.
                        restrictiveParamsList.clear()
                        val eventDeprecationParser = x2.a_2.e
                        eventDeprecationParser.clear()
                        val keys = jsonObject.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            // getJSONObject throws when a value is not an object, and the catch
                            // below then ends the whole loop.
                            val json = jsonObject.getJSONObject(key)
                            if (json != null) {
                                val param = json.optJSONObject("restrictive_param")
                                val emptyMap = HashMap<String, Any>()
                                // Example:
                                // {"a":{"restrictive_param":{...}},"b":{"process_event_name":1}}
                                // adds a rule for a to the first list and adds b to the second. A
                                // key that has both fields lands in both lists.
                                val replaceRegex = x2.a_2.a_3(key, emptyMap)
                                if (param != null) {
                                    replaceRegex.b = g0_2.i(param)
                                    restrictiveParamsList.add(replaceRegex)
                                }
                                if (json.has("process_event_name")) {
                                    eventDeprecationParser.add(key)
                                }
                            }
                        }
                    } catch (unused: Exception) {
                    }
                }
            }
            5 -> {
                if (isActivated) {
                    // The flag is set first, so s2.g_2.a() already sees it as true.
                    s2.g_2.a.set(true)
                    s2.g_2.a()
                }
            }
            6 -> {
                if (isActivated) {
                    val cloudBridgeURL = o2.d_2.b
                    val cloudBridgeCredentials = a0_2.APP_EVENTS
                    try {
                        val jsonObject = o2.c_2(0)
                        val request = s_2(null, la.i_2.k("/cloudbridge_settings", q_2.b()), null, z_2.GET, jsonObject, 32)
                        val pref_cloudbridge_dataset_id = x_2.d
                        // A null o2.d_2.b throws NullPointerException, which the JSONException
                        // handler does not catch, so neither q_2.i nor request.d() runs.
                        if (cloudBridgeURL == null) {
                            throw NullPointerException("null cannot be cast to non-null type kotlin.String")
                        }
                        q_2.i(cloudBridgeCredentials)
                        // request.d() runs only when building the parameter object threw no
                        // JSONException.
                        request.d()
                    } catch (e: JSONException) {
                        val pref_cloudbridge_dataset_id = x_2.d
                        if (cloudBridgeURL == null) {
                            throw NullPointerException("null cannot be cast to non-null type kotlin.String")
                        }
                        // On JSONException the error goes to y_2.r, q_2.i still runs, and
                        // request.d() is skipped.
                        y_2.r(e)
                        q_2.i(cloudBridgeCredentials)
                    }
                }
            }
            else -> {
                if (isActivated) {
                    e3.c_2.a
                    // The class lock and getAndSet let the setup run once while e3.c_2.a stays
                    // true: the first activated call sets the flag and schedules the task, and
                    // later calls find it set and do nothing.
                    synchronized(e3.c_2::class.java) {
                        if (!e3.c_2.a.getAndSet(true)) {
                            q_2.a
                            // e3.c_2.a() runs only when l0_2.a() is true, but the scheduling below
                            // happens either way.
                            if (l0_2.a()) {
                                e3.c_2.a()
                            }
                            val scheduledExecutorService = e3.a_2.b
                            val schedule = e3.a_2.d
                            // The task starts at once and then 500 ms after each run ends, because
                            // a fixed delay counts from completion; a run that takes 100 ms gives
                            // starts about 600 ms apart.
                            scheduledExecutorService.scheduleWithFixedDelay(schedule, 0, 500, TimeUnit.MILLISECONDS)
                        }
                    }
                }
            }
        }
    }
}
