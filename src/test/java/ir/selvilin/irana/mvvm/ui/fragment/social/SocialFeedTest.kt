package ir.selvilin.irana.mvvm.ui.fragment.social

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.ShellAppData
import standin.SocialRoutes

/** Job 7: the social feed behind the toolbar's social icon, and a like. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SocialFeedTest {
    private val kit = ChatTestKit()

    @After
    fun close() = kit.close()

    @Test
    fun theFeedShowsThePostsAndALikeCountsOnTheServer() {
        ShellAppData.setting(kit.backend).addProperty("showSocialIcon", true)
        val activity = kit.launch()
        activity.binding.toolbarMain.imvMainSocial!!.performClick()
        var feed: RecyclerView? = null
        ChatTestKit.until("the feed") { feed = kit.shown(SocialFragment::class.java)?.view?.findViewById(R.id.rvSocialFeed); feed?.let { kit.rowTexts(it).size == 3 } == true }
        // the story row, then the posts, newest first
        val first = feed!!.getChildAt(1)
        assertEquals("Our science fair stand is ready.", first.findViewById<TextView>(R.id.tvPostCaption).text.toString())

        first.findViewById<android.view.View>(R.id.btnPostLike).performClick()
        val likes = kit.backend.module(SocialRoutes::class.java).likedBy[1]!!
        ChatTestKit.until("the like") { likes == setOf(ShellTestKit.MOBILE) }
        ChatTestKit.until("the count") { feed!!.getChildAt(1).findViewById<TextView>(R.id.tvPostLikeCount).text.toString() == "5" }
    }
}
