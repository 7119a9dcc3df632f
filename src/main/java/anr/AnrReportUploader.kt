/*
 * Unless DataPolicy reports a restriction, collects the valid ANR report files, orders them with
 * ReportComparator and sends at most the first five, five out of eight for example, while the
 * callback gets the whole ordered list.
 */
package anr

import callbacks.AnrCallback
import common.AppUtils
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import report.AnrReport
import support.AnrFileFilter0
import support.DataPolicy

object AnrReportUploader {
    val isUploading = AtomicBoolean(false)

    fun uploadReports() {
        if (DataPolicy.isRestricted()) {
            return
        }
        val folder = AppUtils.getAnrReportsDirectory()
        // A missing folder or a failed listing gives no files.
        val reportFiles = folder?.listFiles(AnrFileFilter0(1)) ?: emptyArray()
        val anrReports = reportFiles.map { AnrReport(it) }
        val orderedAnrs = anrReports.filter { it.isValid() }.sortedWith(
                ReportComparator(0)
        )
        val reports = JSONArray()
        for (i in 0 until minOf(orderedAnrs.size, 5)) {
            reports.put(orderedAnrs[i])
        }
        AppUtils.sendReports("anr_reports", reports, AnrCallback(2, orderedAnrs))
    }
}
