/*
 * Tests what the daily periodic work fans out to. dailyRun makes the device look plugged in and
 * charging so the work's constraints are met, and waits until WorkManager records a finished
 * period. It then waits for every unique work whose runs changed meanwhile, and returns each one's
 * final state. With an account the daily work queues SYNC, PUSH and FETCH; without one, it queues
 * only FETCH.
 */
package work

import android.content.Intent
import android.os.BatteryManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRule

/** The daily work App.onCreate queues: it waits for a charging device, then fans out. */
@RunWith(RobolectricTestRunner::class)
class PeriodicWorkTest {
    @get:Rule
    val app = AppRule()

    private val works = listOf(SYNC, PUSH, FETCH)

    /**
     * Maps each work name to the ids of its runs so far; a name whose ids differ afterwards was
     * queued by the daily run.
     */
    private fun ids() = works.associateWith { name -> WorkManager.getInstance(app.app).getWorkInfosForUniqueWork(name).get().map { it.id } }

    /** Plugs the device in, then waits for the daily work's run; answers which works it queued, with their ends. */
    private fun dailyRun(): Map<String, WorkInfo.State> {
        val before = ids()
        // The broadcast is sticky, so receivers that register later still read the charging state.
        // Level 100 on scale 100 is a full battery.
        app.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
            .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100))
        // ACTION_CHARGING and ACTION_BATTERY_OKAY go to receivers that are already listening.
        app.app.sendBroadcast(Intent(BatteryManager.ACTION_CHARGING))
        app.app.sendBroadcast(Intent(Intent.ACTION_BATTERY_OKAY))
        val workManager = WorkManager.getInstance(app.app)
        val end = System.currentTimeMillis() + 20_000
        // The daily work's id is taken as a string, which is what the work spec lookup takes.
        val daily = workManager.getWorkInfosForUniqueWork("de.rensavio.android.ddd.work.PERIODIC").get().single().id.toString()
        // WorkManager counts the periods a periodic work has finished
        fun periods() = runBlocking(Dispatchers.IO) { WorkManagerImpl.getInstance(app.app).workDatabase.workSpecDao().getWorkSpec(daily)!!.periodCount }
        // periodCount stays 0 until the first period has finished.
        while (periods() == 0) {
            check(System.currentTimeMillis() < end) { "the daily work did not run" }
            app.idle()
            Thread.sleep(20)
        }
        // Only the names that gained runs during the daily run count.
        val queued = ids().filter { (name, ids) -> ids != before[name] }.keys
        // Waits for all of them together before their states are read.
        app.awaitWork(*queued.toTypedArray())
        return queued.associateWith { name -> workManager.getWorkInfosForUniqueWork(name).get().last().state }
    }

    @Test
    fun theDailyWorkSyncsPushesAndFetchesForASignedInUser() {
        app.signIn(newAccount("eva@example.com"))
        // The sign-in's own SYNC and FETCH runs must end first, so they are already in before and
        // only the daily run's works count.
        app.awaitWork(SYNC, FETCH)
        assertEquals(works.associateWith { WorkInfo.State.SUCCEEDED }, dailyRun())
    }

    @Test
    fun theDailyWorkOnlyFetchesSuggestionsWithoutAnAccount() {
        val onboarding = app.launch(Intent(app.app, HomeActivity::class.java))
        // Skipping onboarding leaves the app without an account, and the only work it then queues
        // is FETCH.
        onboarding.findViewById<android.view.View>(R.id.skipButton).performClick()
        app.idle()
        app.awaitWork(FETCH)
        assertEquals(mapOf(FETCH to WorkInfo.State.SUCCEEDED), dailyRun())
    }
}
