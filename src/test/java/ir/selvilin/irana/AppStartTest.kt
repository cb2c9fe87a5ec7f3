/*
 * A Robolectric test that lets AppHost prepare the StandInBackend and the app's base-URL setting,
 * then starts the real application and its launcher screen.
 */
package ir.selvilin.irana

import android.graphics.Bitmap
import android.graphics.Canvas
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import standin.StandInBackend

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartTest {
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        // Null when AppHost.start failed before returning, so there is nothing to shut down.
        backend?.shutdown()
    }

    @Test
    fun applicationStartsFromTheManifestAndTheLauncherShowsItsFirstScreen() {
        // Kept in the field so @After shuts the backend down even when an assertion below fails.
        val backend = AppHost.start().also { backend = it }
        assertTrue(RuntimeEnvironment.getApplication() is MApp)
        // The API base URL equals the backend's only if the app read the setting that AppHost
        // wrote.
        assertEquals(backend.baseUrl(), ApiService.baseUrl)
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertTrue(activity.window.decorView.isShown)
        // the splash moves on to the login form (frames drawn as a device draws them)
        val frame = activity.window.decorView.let { Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)) }
        // Polls until the continue button is shown and the inner login layout is fully opaque,
        // drawing the whole window into the offscreen frame on each try.
        HomeTestKit.waitFor("the login form") { activity.window.decorView.draw(frame); activity.binding.btnLoginContinue.isShown && activity.binding.rlLoginInnerFirst.alpha == 1f }
    }
}
