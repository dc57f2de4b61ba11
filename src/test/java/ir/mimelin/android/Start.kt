/*
 * Boots the app as a launcher tap would, under Robolectric with native graphics, so views really
 * draw into a bitmap. run starts StubServer, resolves the launcher activity from the package
 * manager's launch intent rather than naming a class, and builds it through setup. It then drains
 * the main looper repeatedly, so server answers and posted work land before the screen is read.
 * texts walks the visible view tree, and the decor view is drawn into target/screen.png.
 */
package ir.mimelin.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import java.io.FileOutputStream

/**
 * Starts the app as a device would (README): the stand-in server, then Base and the launcher
 * activity from the manifest; prints the screen's visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun run() {
        println("Stand-in server: " + StubServer.start())
        val launcher = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage("ir.mimelin.android")!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launcher.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launcher).setup().get()
        // 50 rounds of idle, each followed by a 20 ms sleep, give about one second of real time.
        // Work posted from other threads can reach the main looper between the idles.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val root = activity.window.decorView
        println("Application: " + activity.application.javaClass.name)
        texts(root).forEach { println("  " + it) }
        // coerceAtLeast(1) keeps createBitmap from getting a zero width or height when the decor
        // view has not been laid out, because createBitmap throws on zero.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target directory must already
        // exist for FileOutputStream to open the file.
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }

    /**
     * A hidden view contributes nothing, and neither do its children. A TextView yields its text
     * unless that text is blank. Groups are walked child by child, in index order.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
