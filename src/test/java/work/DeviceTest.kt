package work

import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.HomeActivity
import de.rensavio.android.ddd.activity.OnboardingActivity
import de.rensavio.android.ddd.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppRule
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    @get:Rule
    val app = AppRule()

    private fun state(name: String) = WorkManager.getInstance(app.app).getWorkInfosForUniqueWork(name).get().single().state

    @Test
    fun aSignedInStartRegistersTheDeviceForPush() {
        app.signIn(newAccount("finn@example.com"))
        app.awaitWork(REGISTER)
        app.awaitWorkAfter(REGISTER) { app.launch(Intent(app.app, HomeActivity::class.java)) }
        assertEquals(WorkInfo.State.SUCCEEDED, state(REGISTER))
    }

    /**
     * The app's reset ends the process (AppLifecycleObserver: Runtime.exit) once it has started
     * HomeActivity anew; the test's JVM must go on, so here the host refuses that exit.
     */
    private class NoExit : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) = throw SecurityException("exit($status)")
    }

    @Test
    fun aRevokedTokenSignsTheUserOutAndUnregistersTheDevice() {
        newAccount("gina@example.com")
        // a session the server no longer knows, so it answers 403 to the sync
        app.signIn(User("revoked", "gina@example.com"))
        System.setSecurityManager(NoExit())
        val restart = try {
            app.awaitWork(SYNC)
            val end = System.currentTimeMillis() + 10_000
            var next: Intent? = null
            while (next == null && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                app.idle()
                next = shadowOf(app.app).nextStartedActivity
            }
            next!!
        } finally {
            System.setSecurityManager(null)
        }
        assertFalse(AppPreferences.isLoggedIn(app.app))

        val screen = app.launch(restart)
        app.awaitWork(UNREGISTER)
        assertTrue(screen is OnboardingActivity)
        assertTrue(app.app.getString(R.string.access_revoked) in texts(screen))
        assertEquals(WorkInfo.State.SUCCEEDED, state(UNREGISTER))
    }
}
