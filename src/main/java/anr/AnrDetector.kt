/*
 * Scans the processes in an error state for a not-responding process with this app's uid, and
 * saves a report built from the main thread's current stack. Identical stacks in a row are
 * reported once through lastReport, and stacks without a qualifying frame are dropped.
 */
package anr

import android.app.ActivityManager
import android.os.Looper
import cache.BoundedCache
import common.AppUtils
import org.json.JSONArray
import report.AnrReport
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object AnrDetector {
    val uid = android.os.Process.myUid()
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    var lastReport = ""
    val reportCache = BoundedCache(4)

    fun detectANRReports(am: ActivityManager) {
        // When no process is in an error state, there is nothing to report.
        val errors = am.processesInErrorState ?: return
        for (info in errors) {
            if (info.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING || info.uid != uid) {
                continue
            }
            val mainThread = Looper.getMainLooper().thread
            val jsonArray = JSONArray()
            for (element in mainThread.stackTrace) {
                jsonArray.put(element.toString())
            }
            // The stack is flattened into a JSON array string, which serves both as the key for
            // repeats and as the saved trace.
            val javastackTrace = jsonArray.toString()
            if (javastackTrace == lastReport) continue

            val trace = mainThread.stackTrace
            var skip = true
            for (element in trace) {
                if (AppUtils.isInAppOrApacheCall(element)) {
                    // A frame counts unless it is a click or touch handler of the codeless or suggested-events code
                    if (!(element.className.startsWith("com.facebook.appevents.codeless")
                                || element.className.startsWith("com.facebook.appevents.suggestedevents"))
                        || !(element.methodName.startsWith("onClick")
                                || element.methodName.startsWith("onItemClick")
                                || element.methodName.startsWith("onTouch"))
                    ) {
                        skip = false
                        break
                    }
                }
            }
            // skip stays true unless some in-app or Apache frame passes the check above.
            if (skip) continue
            // lastReport changes only when a report is saved, so a dropped stack does not block a
            // later one.
            lastReport = javastackTrace
            val report = AnrReport(info.shortMsg, javastackTrace)
            report.save()
        }
    }

}
