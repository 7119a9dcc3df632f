package lists

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration

class Srl(c: Context) : SwipeRefreshLayout(c) {
    override fun onStopNestedScroll(target: View) { Exception("STOP").printStackTrace(System.out); super.onStopNestedScroll(target) }
    override fun post(action: Runnable?): Boolean { Exception("POST").printStackTrace(System.out); return super.post(action) }
    override fun setEnabled(enabled: Boolean) { Exception("ENABLED $enabled").printStackTrace(System.out); super.setEnabled(enabled) }
    override fun onDetachedFromWindow() { Exception("DETACH").printStackTrace(System.out); super.onDetachedFromWindow() }
}

@RunWith(RobolectricTestRunner::class)
class ScratchTest {
    @Test fun t() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val srl = Srl(a)
        val rv = RecyclerView(a); rv.layoutManager = LinearLayoutManager(a)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: android.view.ViewGroup, t: Int) = object : RecyclerView.ViewHolder(View(a)) {}
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, p: Int) {}
            override fun getItemCount() = 0
        }
        srl.addView(rv)
        a.setContentView(srl)
        val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
        looper.idle()
        val view = srl
        val circle = SwipeRefreshLayout::class.java.getDeclaredField("mCircleView").apply { isAccessible = true }.get(view) as View
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Int) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 160f, y.toFloat(), 0))
            println("EV $action anim=" + circle.animation)
            looper.idleFor(Duration.ofMillis(16))
            println("EV idle anim=" + circle.animation)
        }
        touch(MotionEvent.ACTION_DOWN, 40)
        for (y in 60..400 step 20) touch(MotionEvent.ACTION_MOVE, y)
        println("UP NOW")
        touch(MotionEvent.ACTION_UP, 400)
    }
}
