/*
 * Runs the app from the launcher under Robolectric with native graphics, and prints the activity
 * it lands on together with its visible texts. It then writes a PNG of that screen to
 * target/screen.png.
 */
package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import de.rensavio.android.ddd.activity.HomeActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.AppRule
import testing.texts
import java.io.File

/**
 * The README's start command (not a test): starts the app as Android does, with the sync server
 * stand-in running, follows the launcher to the screen it routes to, prints that screen's activity
 * and texts and writes a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val app = AppRule()

    @Test
    fun start() {
        var activity: Activity = app.start()
        println("started: " + HomeActivity::class.java.name)
        app.idle()
        val root = activity.window.decorView
        println("screen: " + activity.javaClass.name)
        texts(root).forEach { println("  text: $it") }
        // coerceAtLeast(1) because createBitmap throws for a zero width or height, as a decor view
        // that was never laid out would have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument of 100 has no effect.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/screen.png")
    }

}
