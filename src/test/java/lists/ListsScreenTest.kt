package lists

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.work.WorkManager
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.HomeActivity
import de.rensavio.android.ddd.activity.ListsActivity
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.ShoppingItem
import de.rensavio.android.ddd.entity.ShoppingList
import kotlinx.coroutines.runBlocking
import com.google.android.material.progressindicator.LinearProgressIndicator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.rensavio.android.ddd.work.SyncShoppingWork
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testing.AppRule
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ListsScreenTest {
    companion object {
        const val SYNC = "de.rensavio.android.ddd.work.SYNC_SHOPPING"
        const val FETCH = "de.rensavio.android.ddd.work.FETCH_SUGGESTION_LISTS"
        const val PUSH = "de.rensavio.android.ddd.work.PUSH_SUGGESTIONS"
    }

    @get:Rule
    val app = AppRule()

    /** Signs up on the sync server and stores the session as the app's sign-in does. */
    private fun signIn() {
        val email = UUID.randomUUID().toString() + "@example.org"
        val connection = URL(AppRule.server.baseUrl() + "sync/user/create").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("""{"email":"$email","password":"secret12"}""".toByteArray()) }
        val token = Regex("\"accessToken\":\"([^\"]+)\"").find(connection.inputStream.reader().readText())!!.groupValues[1]
        AppPreferences.setAccessToken(app.app, token)
        AppPreferences.setOffline(app.app, false)
        AppPreferences.setEmail(app.app, email)
    }

    /**
     * Starts the lists screen as the launcher does for a signed-in user. For the time being
     * (HomeActivity's signed-in path needs Firebase and the ads SDK under the test host) the
     * screen is started from its own intent, after queueing the sync as HomeActivity does.
     */
    private fun start(): ListsActivity {
        SyncShoppingWork.enqueueDelayed(app.app)
        return app.launch(Intent(app.app, ListsActivity::class.java)) as ListsActivity
    }

    /** Runs the main looper until the condition holds (Room's queries answer from its own threads). */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met" }
            app.idle()
            Thread.sleep(20)
        }
    }

    private fun rows(activity: ListsActivity): List<String> {
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i)
            row.findViewById<TextView>(R.id.nameTextView).text.toString() + " | " +
                row.findViewById<TextView>(R.id.subTextView).text
        }
    }

    @Test
    fun listsShowWithProgressAndEmptyText() {
        signIn()
        val activity = start()
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val empty = activity.findViewById<View>(R.id.emptyTextView)
        // No sync has finished yet: the spinner turns and the empty text waits for it.
        assertTrue(refresh.isRefreshing)
        assertEquals(View.GONE, empty.visibility)
        app.awaitWork(SYNC)
        assertFalse(refresh.isRefreshing)
        assertEquals(View.VISIBLE, empty.visibility)
        runBlocking {
            val id = AppDatabase.getInstance().shoppingListDao().insertList(ShoppingList(name = "Groceries"))
            AppDatabase.getInstance().shoppingItemDao().insertItems(listOf(ShoppingItem(listId = id, name = "Milk"),
                ShoppingItem(listId = id, name = "Eggs", done = true, doneAt = Date())))
            AppDatabase.getInstance().shoppingListDao().insertList(ShoppingList(name = "Hardware"))
        }
        until { activity.adapter.itemCount == 2 }
        assertEquals(listOf("Hardware | No items", "Groceries | 1 of 2 items done"), rows(activity))
        val progress = activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1)
            .findViewById<LinearProgressIndicator>(R.id.progressIndicator)
        assertEquals(listOf(100, 200), listOf(progress.progress, progress.max))
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun pullToRefreshStartsTheSyncAndStopsWhenItIsDone() {
        signIn()
        val activity = start()
        app.awaitWork(SYNC)
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        assertFalse(refresh.isRefreshing)
        val work = WorkManager.getInstance(app.app)
        val first = work.getWorkInfosForUniqueWork(SYNC).get().single().id
        pull(refresh)
        assertTrue(refresh.isRefreshing)
        println("DBG after " + work.getWorkInfosForUniqueWork(FETCH).get() + work.getWorkInfosForUniqueWork(SYNC).get())
        assertNotEquals(first, work.getWorkInfosForUniqueWork(SYNC).get().single().id)
        app.awaitWork(SYNC, FETCH, PUSH)
        assertFalse(refresh.isRefreshing)
    }

    /**
     * A finger dragging down the screen and letting go, one event a frame as the device delivers
     * them; then the frames that run the spinner's animation, drawn by the test since Robolectric
     * has no display surface.
     */
    private fun pull(view: View) {
        val looper = shadowOf(Looper.getMainLooper())
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Int) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 160f, y.toFloat(), 0))
            looper.idleFor(Duration.ofMillis(16))
        }
        touch(MotionEvent.ACTION_DOWN, 40)
        for (y in 60..400 step 20) touch(MotionEvent.ACTION_MOVE, y)
        touch(MotionEvent.ACTION_UP, 400)
        println("DBG up ref=" + (view as SwipeRefreshLayout).isRefreshing + " anim=" + (SwipeRefreshLayout::class.java.getDeclaredField("mCircleView").apply { isAccessible = true }.get(view) as View).animation + WorkManager.getInstance(app.app).getWorkInfosForUniqueWork(FETCH).get())
        val frame = Canvas(Bitmap.createBitmap(view.rootView.width, view.rootView.height, Bitmap.Config.ARGB_8888))
        val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(view)
        val drawingTime = attachInfo.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }
        repeat(30) {
            looper.idleFor(Duration.ofMillis(16))
            drawingTime.setLong(attachInfo, SystemClock.uptimeMillis())
            view.rootView.draw(frame)
            val circle = SwipeRefreshLayout::class.java.getDeclaredField("mCircleView").apply { isAccessible = true }.get(view) as View
            println("DBG anim=" + circle.animation + " vis=" + circle.visibility + " started=" + circle.animation?.hasStarted() + " ended=" + circle.animation?.hasEnded() + " ref=" + (view as SwipeRefreshLayout).isRefreshing)
        }
    }
}
