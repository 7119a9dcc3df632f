/*
 * Tests the push registration work for the device. A signed-in start queues REGISTER. A start that
 * carries a reset event queues UNREGISTER and shows onboarding. Each test reads the final state of
 * the unique work by name.
 */
package work

import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.rensavio.android.ddd.activity.HomeActivity
import de.rensavio.android.ddd.activity.OnboardingActivity
import events.AppResetEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRule

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    @get:Rule
    val app = AppRule()

    /**
     * single() fails the test unless WorkManager lists exactly one run under the name.
     */
    private fun state(name: String) = WorkManager.getInstance(app.app).getWorkInfosForUniqueWork(name).get().single().state

    @Test
    fun aSignedInStartRegistersTheDeviceForPush() {
        app.signIn(newAccount("finn@example.com"))
        // The sign-in's own REGISTER run must end first, so that awaitWorkAfter counts only the
        // run the launch queues.
        app.awaitWork(REGISTER)
        // Launching the home screen while signed in must queue a new REGISTER run.
        app.awaitWorkAfter(REGISTER) { app.launch(Intent(app.app, HomeActivity::class.java)) }
        assertEquals(WorkInfo.State.SUCCEEDED, state(REGISTER))
    }

    /** After a reset the app ends its process; Android starts it anew with the intent AppLifecycleObserver left. */
    @Test
    fun theStartAfterAResetUnregistersTheDevice() {
        val screen = app.launch(Intent(app.app, HomeActivity::class.java)
            .putExtra("de.rensavio.android.ddd.extra.APP_RESET_EVENT", AppResetEvent(true, false)))
        app.awaitWork(UNREGISTER)
        // launch returns the screen that is actually shown: with the reset extra set, HomeActivity
        // hands over to onboarding.
        assertTrue(screen is OnboardingActivity)
        assertEquals(WorkInfo.State.SUCCEEDED, state(UNREGISTER))
    }
}
