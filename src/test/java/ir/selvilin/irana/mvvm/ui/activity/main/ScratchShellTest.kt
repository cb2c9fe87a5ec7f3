package ir.selvilin.irana.mvvm.ui.activity.main

import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScratchShellTest {
    @Test
    fun probe() {
        val backend = ShellTestKit.startBackend()
        ShellTestKit.signIn(backend)
        try {
            val r = RetrofitInstance.apiInterface.setBookMark(
                RequestBody.create("text/plain".toMediaTypeOrNull(), "12"),
                RequestBody.create("text/plain".toMediaTypeOrNull(), "true")
            ).execute()
            println("PROBE code=" + r.code() + " body=" + r.body() + " url=" + r.raw().request.url)
        } catch (e: Throwable) {
            println("PROBE exception " + e)
            e.printStackTrace(System.out)
        }
        println("PROBE log=" + backend.log)
        backend.shutdown()
    }
}
