package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DebugHubTest {
    private val kit = ChatTestKit()

    @After
    fun close() = kit.close()

    @Test
    fun debug() {
        kit.launch()
        org.robolectric.shadows.ShadowLog.stream = System.out
        kit.chat.say(ChatTestKit.MINA, kit.chat.byKey("news")!!.id, "Exam rooms are posted.")
        for (h in listOf("AppuserHub", "ChatHub")) println("DBG $h " + kit.backend.hub(h).connections.map { it.mobile + " " + it.query })
        repeat(40) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100) }
        for (h in listOf("AppuserHub", "ChatHub")) println("DBG2 $h " + kit.backend.hub(h).connections.map { it.mobile + " " + it.query })
        kotlinx.coroutines.runBlocking { val d = ir.selvilin.irana.controller.MApp.database!!.getMChatDao(); println("DBG4 me=" + d.getProfileAppUserId() + " " + d.getChatEntriesList()) }
        println("DBG3 " + kit.backend.log.takeLast(30))
    }
}
