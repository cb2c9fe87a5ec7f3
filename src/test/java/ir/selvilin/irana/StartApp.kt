package ir.selvilin.irana

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.time.Duration

/**
 * The README's start command (not part of the test run): the host starts the stand-in backend, points
 * the app's base-URL setting at it and launches the manifest's launcher activity; the app's own
 * classes do the rest. Each screen it reaches is written to target/start/: its visible texts and,
 * where Robolectric's native graphics run, a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val backend = AppHost.start()
        val out = File(System.getProperty("start.out", "target/start")).apply { mkdirs() }
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (intent != null && screen < 10) {
            val target = intent.component ?: intent.resolveActivity(app.packageManager)
            if (target == null || target.packageName != app.packageName) {
                println("leaves the app: $intent")
                intent = shadowOf(app).nextStartedActivity
                continue
            }
            val activity = Robolectric.buildActivity(Class.forName(target.className).asSubclass(Activity::class.java), intent).setup().get()
            // the main looper's clock runs on while the app's network calls answer on their own threads;
            // each step draws a frame, as a device's display does (a MotionLayout moves on when drawn)
            val frame = activity.window.decorView.let { Canvas(Bitmap.createBitmap(it.width.coerceAtLeast(1), it.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)) }
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                activity.window.decorView.draw(frame)
                Thread.sleep(50)
            }
            val name = "${++screen}-${activity.javaClass.simpleName}"
            val texts = mutableListOf<String>()
            collectTexts(activity.window.decorView, texts)
            File(out, "$name.txt").writeText(texts.joinToString("\n") + "\n")
            try {
                val root = activity.window.decorView
                val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (e: Throwable) {
                println("no picture of $name: $e")
            }
            println("screen $name: ${texts.size} texts, backend calls ${backend.log}")
            intent = shadowOf(app).nextStartedActivity
        }
        backend.shutdown()
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (!view.isShown || view.alpha == 0f) return
        val text = (view as? TextView)?.run { text.ifEmpty { hint ?: "" } } // an empty field shows its hint
        if (!text.isNullOrBlank()) into.add(text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
